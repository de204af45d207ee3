package com.torrivex.android.ljbank;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.WeakHashMap;

/**
 * Scrolls a text that does not fit sideways, for the selects (LPSelect). Each view keeps its own
 * offset; every draw moves the text on by a step and asks the view to draw again shortly after,
 * so the text keeps running while the view is shown. reset() starts every text from the left.
 */
public class TextMarquee {
    static TextMarquee instance;
    /** Pixels moved per frame and the frame delay. */
    private static final int STEP = 2;
    private static final long FRAME_DELAY = 50L;
    private final WeakHashMap offsets = new WeakHashMap();

    private TextMarquee() {
    }

    public static synchronized TextMarquee getInstance() {
        if (instance == null) {
            instance = new TextMarquee();
        }
        return instance;
    }

    /**
     * Draws text from x at baseline y, clipped to x..width, shifted left by the view's current
     * offset. Once the text has run out a copy follows a gap of a quarter of width, and the offset
     * starts again when the copy reaches x.
     */
    public void drawScrollingText(View view, Canvas canvas, int width, Paint paint, int color,
            String text, int x, int y) {
        if (text == null) {
            return;
        }
        int textWidth = (int) paint.measureText(text);
        int gap = Math.max(width / 4, 1);
        Integer stored = (Integer) offsets.get(view);
        int offset = stored == null ? 0 : stored.intValue();
        canvas.save();
        canvas.clipRect(x, 0, width, view.getHeight());
        paint.setColor(color);
        canvas.drawText(text, x - offset, y, paint);
        canvas.drawText(text, x - offset + textWidth + gap, y, paint);
        canvas.restore();
        offset += STEP;
        if (offset >= textWidth + gap) {
            offset = 0;
        }
        offsets.put(view, Integer.valueOf(offset));
        view.postInvalidateDelayed(FRAME_DELAY);
    }

    /** Forgets every offset, so the texts start from the left again. */
    public void reset() {
        offsets.clear();
    }
}
