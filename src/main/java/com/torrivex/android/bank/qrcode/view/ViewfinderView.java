package com.torrivex.android.bank.qrcode.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Lies over the camera preview: darkens it outside a centred square frame, outlines the frame
 * and draws a scan line across its middle, so that the user knows where to hold the code.
 */
public final class ViewfinderView extends View {

    private static final int MASK_COLOR = 0x60000000;
    private static final int FRAME_COLOR = Color.GREEN;
    private static final int LASER_COLOR = Color.RED;
    private static final int LINE_WIDTH = 4;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ViewfinderView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Draws the frame again (after the preview has started).
     */
    public void drawViewfinder() {
        invalidate();
    }

    /**
     * The frame is a square of three fifths of the shorter side, in the middle of the view.
     */
    @Override
    protected void onDraw(final Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        int side = Math.min(width, height) * 3 / 5;
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        int right = left + side;
        int bottom = top + side;

        paint.setColor(MASK_COLOR);
        canvas.drawRect(0, 0, width, top, paint);
        canvas.drawRect(0, top, left, bottom, paint);
        canvas.drawRect(right, top, width, bottom, paint);
        canvas.drawRect(0, bottom, width, height, paint);

        paint.setColor(FRAME_COLOR);
        canvas.drawRect(left, top, right, top + LINE_WIDTH, paint);
        canvas.drawRect(left, bottom - LINE_WIDTH, right, bottom, paint);
        canvas.drawRect(left, top, left + LINE_WIDTH, bottom, paint);
        canvas.drawRect(right - LINE_WIDTH, top, right, bottom, paint);

        paint.setColor(LASER_COLOR);
        int middle = (top + bottom) / 2;
        canvas.drawRect(left + LINE_WIDTH, middle - LINE_WIDTH / 2, right - LINE_WIDTH,
                middle + LINE_WIDTH / 2, paint);
    }
}
