/*
 * Full-screen loading view that animates eight bitmaps. The constructor loads the frames and
 * starts a thread. Until the static finished flag is set, that thread sleeps 200 ms and calls
 * advanceFrame, which requests a redraw. onDraw fills the background and draws the next frame, and
 * recycleFrames frees the bitmaps.
 */
package com.torrivex.android.ljbank;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrivex.android.bank.color.BitmapUtil;

public class LoadingView extends TextView implements Runnable {

    /**
     * Static, so it is shared by every instance: setting it true ends the loop of each running
     * animation thread after its current sleep, and each constructor resets it to false.
     */
    public static boolean finished;
    public static String loadingText;
    private BaseView owner;
    private Thread animThread;
    private int frame;
    private int frameIndex;
    Bitmap[] frames;

    Paint p;
    int width, height;
    int accentColor = 0x55DB7;
    int backgroundColor = 0x0CCFF;


    public LoadingView(Context context) {
        super(context);
        // The context must be a BaseView, or this cast throws ClassCastException.
        owner = (BaseView) context;
        frames = new Bitmap[8];
        frames[0] = BitmapUtil.loadBitmap(getContext().getResources(),
                R.drawable.loading01);
        frames[1] = BitmapUtil.loadBitmap(getContext().getResources(),
                R.drawable.loading02);
        frames[2] = BitmapUtil.loadBitmap(getContext().getResources(),
                R.drawable.loading03);
        frames[3] = BitmapUtil.loadBitmap(getContext().getResources(),
                R.drawable.loading04);
        frames[4] = BitmapUtil.loadBitmap(getContext().getResources(),
                R.drawable.loading05);
        frames[5] = BitmapUtil.loadBitmap(getContext().getResources(),
                R.drawable.loading06);
        frames[6] = BitmapUtil.loadBitmap(getContext().getResources(),
                R.drawable.loading07);
        frames[7] = BitmapUtil.loadBitmap(getContext().getResources(),
                R.drawable.loading08);
        if (null == WaitView.rotateMatrix) {
            WaitView.rotateMatrix = new Matrix();
        }
        finished = false;
        p = new Paint();

        width = AppUtils.screenWidth;
        height = AppUtils.screenHeight;
        // -1 is MATCH_PARENT, so the view fills its parent in both directions.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1,
                -1);
        setLayoutParams(params);
        animThread = new Thread(this);
        animThread.start();
    }

    /**
     * Steps frame through 0, 1, 2 … 7 and then back to 2, so 0 and 1 appear only once;
     * postInvalidate lets the animation thread request the redraw.
     */
    public void advanceFrame() {
        if (frame == 0) {
            frame = 1;
        } else if (frame == 1) {
            frame = 2;
        } else if (++frame > 7) {
            frame = 2;
        }
        postInvalidate();
    }

    /**
     * onDraw indexes frames without a null check, so this must only be called once the view is no
     * longer drawn.
     */
    public void recycleFrames() {
        if (frames != null) {
            for (Bitmap frame : frames) {
                if (frame != null) {
                    if (!frame.isRecycled()) {
                        frame.recycle();
                    }
                }
            }
            frames = null;
        }
    }

    public void onDraw(Canvas canvas) {
        canvas.drawColor(backgroundColor);

        // Subtraction binds tighter than the shift, so this centres the frame: a 720 px width and
        // a 100 px bitmap give (720 - 100) >> 1 = 310.
        int i3 = width - frames[0].getWidth() >> 1;
        int j3 = (int) ((int) (0.7785714F * (float) height) - p
                .getTextSize() - (frames[0].getHeight() << 1)) + AppUtils.scaleHeight(25);
        // The bitmap drawn is chosen by frameIndex, not frame; frameIndex wraps at 8 and moves on
        // once per onDraw call.
        frameIndex = frameIndex % 8;
        canvas.drawBitmap(frames[frameIndex], i3, j3, p);
        frameIndex++;

        p.setColor(0xFFBE0000);
        p.setAntiAlias(true);
        p.setTextSize(AppUtils.scaleWidth(25));
        p.setTextSkewX(0.0F);
    }


    public void run() {
        while (!LoadingView.this.finished) {
            try {
                animThread.sleep(200);
            } catch (InterruptedException _ex) {
            }
            advanceFrame();
        }
    }


}
