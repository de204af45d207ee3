package com.torrivex.android.bank.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.torrivex.android.bank.color.DisplayConfig;

/**
 * The paged container of the home grid (res/layout/drag_gridview_layout, id views): its children
 * are pages of its own size, laid side by side, and a swipe moves to the next or previous page.
 * The page shown is kept in DisplayConfig.currentPage, which the drag grid reads. While a grid item is
 * dragged (DisplayConfig.dragging) the touches are left to the grid.
 */
public class ScrollLayout extends ViewGroup {
    private static final int SNAP_VELOCITY = 600;

    private final Scroller scroller;
    private VelocityTracker velocityTracker;
    private final int touchSlop;
    private int currentPage = 0;
    private float lastMotionX;
    private boolean dragging;
    private OnIntSelectListener pageListener;

    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Told the page index each time a swipe or scrollToPage brings another page. */
    public void setPageListener(OnIntSelectListener listener) {
        this.pageListener = listener;
    }

    /** Slides to page; the caller reports the page itself (the drag grid's page turn). */
    public void setCurrentPage(int page) {
        snapToPage(page, false);
    }

    /** Slides to page and tells the page listener. */
    public void scrollToPage(int page) {
        snapToPage(page, true);
    }

    /** Shows page at once, without sliding (after the pages were built again). */
    public void setOffset(int page) {
        currentPage = clampPage(page);
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        scrollTo(currentPage * getWidth(), 0);
        invalidate();
    }

    private int clampPage(int page) {
        return Math.max(0, Math.min(page, getChildCount() - 1));
    }

    private void snapToPage(int page, boolean notify) {
        page = clampPage(page);
        int delta = page * getWidth() - getScrollX();
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        scroller.startScroll(getScrollX(), 0, delta, 0, Math.min(Math.abs(delta) * 2, 600));
        boolean changed = page != currentPage;
        currentPage = page;
        DisplayConfig.currentPage = page;
        invalidate();
        if (notify && changed && pageListener != null) {
            pageListener.onSelect(page);
        }
    }

    /** Goes to the page most of which is on the screen. */
    private void snapToDestination(boolean notify) {
        int width = getWidth();
        if (width > 0) {
            snapToPage((getScrollX() + width / 2) / width, notify);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                int w = child.getMeasuredWidth();
                child.layout(left, 0, left + w, child.getMeasuredHeight());
                left += w;
            }
        }
        if (scroller.isFinished()) {
            currentPage = clampPage(currentPage);
            scrollTo(currentPage * (r - l), 0);
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (DisplayConfig.dragging) {
            return false;
        }
        float x = ev.getX();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastMotionX = x;
                dragging = !scroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(x - lastMotionX) > touchSlop) {
                    dragging = true;
                    lastMotionX = x;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (DisplayConfig.dragging) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastMotionX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaX = (int) (lastMotionX - x);
                lastMotionX = x;
                int maxX = Math.max(0, (getChildCount() - 1) * getWidth());
                int target = Math.max(0, Math.min(maxX, getScrollX() + deltaX));
                scrollTo(target, 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                velocityTracker.computeCurrentVelocity(1000);
                int velocityX = (int) velocityTracker.getXVelocity();
                if (velocityX > SNAP_VELOCITY && currentPage > 0) {
                    snapToPage(currentPage - 1, true);
                } else if (velocityX < -SNAP_VELOCITY && currentPage < getChildCount() - 1) {
                    snapToPage(currentPage + 1, true);
                } else {
                    snapToDestination(true);
                }
                velocityTracker.recycle();
                velocityTracker = null;
                dragging = false;
                break;
        }
        return true;
    }
}
