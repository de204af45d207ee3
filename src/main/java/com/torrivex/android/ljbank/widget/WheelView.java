package com.torrivex.android.ljbank.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.torrivex.android.ljbank.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel picker: a vertical list of the adapter's items, visibleItems high, with the current
 * item in the middle band. Dragging or flinging turns the wheel; it always comes to rest on an
 * item. Each change of the current item is reported to the changing listeners.
 */
public class WheelView extends View {
    private static final int TEXT_COLOR = 0xFF999999;
    private static final int CURRENT_COLOR = 0xFF222222;
    private static final int BAND_COLOR = 0xFFEDEDED;
    private static final int LINE_COLOR = 0xFFC8C8C8;

    /** The items run round: after the last comes the first. */
    private final boolean cyclic;
    /** Fades the top and bottom items into the background. */
    private final boolean shadows;
    /** Measures to half the screen width (two wheels side by side) instead of the longest item. */
    private final boolean halfWidth;

    private WheelAdapter adapter;
    private int currentItem = 0;
    private int visibleItems = 5;
    private final List changingListeners = new ArrayList();

    private final TextPaint paint;
    private final int itemHeight;
    /** Pixels the wheel is turned past currentItem (positive: towards the earlier items). */
    private int scrollOffset = 0;

    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    private int lastTouchY;
    private int lastScrollY;
    private boolean justifying;
    private final int minFlingVelocity;

    public WheelView(Context context, boolean cyclic, boolean shadows, boolean halfWidth) {
        super(context);
        this.cyclic = cyclic;
        this.shadows = shadows;
        this.halfWidth = halfWidth;
        paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(AppUtils.scaleWidth(18));
        paint.setTextAlign(Paint.Align.CENTER);
        itemHeight = (int) (paint.getTextSize() * 2.2F);
        scroller = new Scroller(context);
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        scrollOffset = 0;
        scroller.forceFinished(true);
        int count = getItemsCount();
        if (currentItem >= count) {
            currentItem = count > 0 ? count - 1 : 0;
        }
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    public void addChangingListener(WheelChangeListener listener) {
        changingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Makes index the current item. A cyclic wheel takes an index out of range round its items
     * (-1 is the last); any other wheel keeps it within them. The listeners hear of a change.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (cyclic) {
            index = ((index % count) + count) % count;
        } else {
            index = Math.max(0, Math.min(count - 1, index));
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (int i = 0; i < changingListeners.size(); i++) {
                ((WheelChangeListener) changingListeners.get(i)).onChanged(this, old, index);
            }
        }
        scrollOffset = 0;
        invalidate();
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;
        if (halfWidth) {
            width = AppUtils.screenWidth / 2;
        } else {
            width = 0;
            for (int i = 0; i < getItemsCount(); i++) {
                width = Math.max(width, (int) paint.measureText(adapter.format(i)));
            }
            width += AppUtils.scaleWidth(20);
        }
        int height = itemHeight * visibleItems;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        int center = h / 2;
        Paint band = new Paint();
        band.setColor(BAND_COLOR);
        canvas.drawRect(0, center - itemHeight / 2, w, center + itemHeight / 2, band);
        band.setColor(LINE_COLOR);
        canvas.drawLine(0, center - itemHeight / 2, w, center - itemHeight / 2, band);
        canvas.drawLine(0, center + itemHeight / 2, w, center + itemHeight / 2, band);

        int count = getItemsCount();
        if (count > 0) {
            int half = visibleItems / 2 + 1;
            float baseline = center - (paint.descent() + paint.ascent()) / 2;
            for (int i = -half; i <= half; i++) {
                int index = currentItem + i;
                if (cyclic) {
                    index = ((index % count) + count) % count;
                } else if (index < 0 || index >= count) {
                    continue;
                }
                paint.setColor(i == 0 && Math.abs(scrollOffset) < itemHeight / 2 ? CURRENT_COLOR : TEXT_COLOR);
                canvas.drawText(adapter.format(index), w / 2, baseline + i * itemHeight + scrollOffset, paint);
            }
        }
        if (shadows) {
            Paint shade = new Paint();
            shade.setShader(new LinearGradient(0, 0, 0, itemHeight, Color.WHITE, 0x00FFFFFF, Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, w, itemHeight, shade);
            shade.setShader(new LinearGradient(0, h - itemHeight, 0, h, 0x00FFFFFF, Color.WHITE, Shader.TileMode.CLAMP));
            canvas.drawRect(0, h - itemHeight, w, h, shade);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getItemsCount() == 0) {
            return true;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                justifying = false;
                lastTouchY = y;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                turn(y - lastTouchY);
                lastTouchY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                int velocity = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (Math.abs(velocity) > minFlingVelocity) {
                    lastScrollY = 0;
                    justifying = false;
                    scroller.fling(0, 0, 0, velocity, 0, 0, -itemHeight * 1000, itemHeight * 1000);
                    invalidate();
                } else {
                    justify();
                }
                break;
        }
        return true;
    }

    /**
     * Turns the wheel by delta pixels; each whole item passed moves the current item by one. A
     * wheel that is not cyclic stops at its first and last items.
     */
    private void turn(int delta) {
        scrollOffset += delta;
        int passed = scrollOffset / itemHeight;
        int count = getItemsCount();
        int target = currentItem - passed;
        if (!cyclic) {
            if (target < 0) {
                target = 0;
                passed = currentItem;
                scrollOffset = Math.min(scrollOffset, passed * itemHeight);
            } else if (target >= count) {
                target = count - 1;
                passed = currentItem - target;
                scrollOffset = Math.max(scrollOffset, passed * itemHeight);
            }
        }
        scrollOffset -= passed * itemHeight;
        if (passed != 0) {
            int offset = scrollOffset;
            setCurrentItem(target);
            scrollOffset = offset;
        }
        invalidate();
    }

    /** Brings the nearest item to the middle band. */
    private void justify() {
        int offset = scrollOffset;
        if (Math.abs(offset) > itemHeight / 2) {
            offset += offset > 0 ? -itemHeight : itemHeight;
        }
        if (offset == 0) {
            return;
        }
        justifying = true;
        lastScrollY = 0;
        scroller.startScroll(0, 0, 0, -offset, 200);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            turn(y - lastScrollY);
            lastScrollY = y;
            if (!cyclic && !justifying && (currentItem == 0 || currentItem == getItemsCount() - 1)
                    && scrollOffset == 0) {
                scroller.forceFinished(true);
            }
            postInvalidate();
        } else if (!justifying && scrollOffset != 0) {
            justify();
        } else if (justifying) {
            justifying = false;
            if (scrollOffset != 0) {
                scrollOffset = 0;
                invalidate();
            }
        }
    }
}
