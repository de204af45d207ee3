/*
 * Table cell container that forwards touch to its LPTable: a tap selects the touched row and fires
 * the table's click, while a horizontal drag scrolls the whole table when the table is wider than
 * the screen. Touch state (downX, downY, scrollStartX, moved) is set on touch-down and read on
 * move and release, so these events must arrive in that order. Most Component methods return null,
 * 0 or false or do nothing. addView moulds the added component and can take this cell's gravity
 * from label text in a row panel.
 */
package com.torrivex.android.ljbank;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

class TableCellLayout extends LinearLayout implements Component {
    public TableCellLayout(LPTable.Cell cell1, LPTable table1, LPTable.Cell cell2) {
        super(table1.baseView);
        scrollEnabled = true;
        moved = false;
        cell = cell1;
        table = table1;
        targetCell = cell2;
        setFocusable(false);
        // 16 is Gravity.CENTER_VERTICAL.
        setGravity(16);
    }

    @Override
    public String getContentText() {
        return null;
    }

    @Override
    public CssStyle getCssStyle() {
        return null;
    }

    @Override
    public LPFormLayout getForm() {
        return null;
    }

    @Override
    public int getLPHeight() {
        return 0;
    }

    @Override
    public View getLPView() {
        return null;
    }

    @Override
    public int getLPWidth() {
        return 0;
    }

    @Override
    public boolean isInTable() {
        return false;
    }

    @Override
    public void mould() {}

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = true;
        int scrollLeft = 0;
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        // Each touch makes the cell focusable, including in touch mode, and requests focus before
        // the event is handled.
        setFocusable(result);
        setFocusableInTouchMode(result);
        requestFocus();
        try {
            // Cases 0, 1 and 2 are MotionEvent ACTION_DOWN, ACTION_UP and ACTION_MOVE.
            switch (action) {
                // Other actions, such as cancel, clear the highlight and return LinearLayout's own
                // result; the handled cases return true.
                default:
                    table.highlightRow = false;
                    result = super.onTouchEvent(event);
                    break;

                case 0: // '\0'
                    downX = (int) event.getX();
                    // The table's horizontal scroll at touch-down is the base for all drag offsets
                    // in this gesture.
                    scrollStartX = table.getScrollX();
                    downY = (int) event.getY();
                    table.setCurrentTouchRow(targetCell);
                    // The row is highlighted only if scrollEnabled is set.
                    if (scrollEnabled)
                        table.highlightRow = result;
                    moved = false;
                    table.invalidate();
                    // When the table sits inside a scroll view, that view and its current vertical
                    // offset are stored in BOCDetailView's static field.
                    if (table.scrollView != null) {
                        BOCDetailView.scrollView = table.scrollView;
                        BOCDetailView.scrollView.scrollOffset =
                                BOCDetailView.scrollView.getScrollY();
                    }
                    break;

                case 1: // '\001'
                    table.setCurrentTouchRow(targetCell);
                    // A click fires only if no drag beyond 5 px happened since touch-down.
                    if (!moved)
                        table.onTableClick();
                    table.highlightRow = false;
                    table.invalidate();
                    break;

                case 2: // '\002'
                    // Movement within 5 px on both axes counts as jitter: the highlight is cleared
                    // but moved stays false, so the release still clicks.
                    if (Math.abs(x - downX) <= 5 && Math.abs(y - downY) <= 5) {
                        table.highlightRow = false;
                        table.invalidate();
                        break;
                    }
                    moved = result;
                    // Horizontal scrolling only happens when the table is wider than the screen.
                    if (table.tableWidth > AppUtils.screenWidth) {
                        // Example: scrollStartX 100, current scroll 100, downX 200, x 230 gives
                        // offsetX 230. That is a drag of +30, and since 30 ≤ 100, leftScroll is
                        // 100 - 230 + 200 = 70.
                        int offsetX = (scrollStartX - table.getScrollX()) + x;
                        int leftScroll;
                        int rightScroll;
                        // A rightward drag scrolls back toward the left edge, and one longer than
                        // scrollStartX clamps to 0.
                        if (offsetX - downX > 0) {
                            if (offsetX - downX <= scrollStartX)
                                leftScroll = (scrollStartX - offsetX) + downX;
                            else
                                leftScroll = scrollLeft;
                            table.scrollTo(leftScroll, 0);
                            // LPTable.counter keeps the applied scroll position in a static field.
                            LPTable.counter = leftScroll;
                        } else if (table.tableWidth > AppUtils.screenWidth + scrollStartX - LPTable.tableMargin) {
                            // Caps the scroll at tableWidth - screenWidth + tableMargin. Example:
                            // width 1000, screen 480, margin 20, scrollStartX 0; a 600 px drag
                            // exceeds 540, so the scroll becomes 540.
                            if (downX - offsetX > (table.tableWidth - AppUtils.screenWidth - scrollStartX)
                                    + LPTable.tableMargin)
                                rightScroll = (table.tableWidth - AppUtils.screenWidth) + LPTable.tableMargin;
                            else
                                rightScroll = (downX - offsetX) + scrollStartX;
                            table.scrollTo(rightScroll, 0);
                            LPTable.counter = rightScroll;
                        }
                    }
                    table.highlightRow = false;
                    table.invalidate();
                    break;
            }
        } catch (Exception exception) {
            // An exception during handling is logged, and the event is still reported with the
            // current result.
            AppUtils.logException(exception);
        }
        return result;
    }

    @Override
    public void releaseResource(View view) {
        AppUtils.releaseViewResources(view);
    }

    @Override
    public void setCssStyle(CssStyle cssstyle) {}

    @Override
    public void setEncrypt(String s) {}

    @Override
    public void setInTable(boolean inTable) {}

    @Override
    public void addView(View view) {
        try {
            // The added view must be a Component; otherwise the cast throws, the exception is
            // logged and nothing is added.
            Component component = (Component) view;
            component.mould();
            if (component instanceof LPRowPanel) {
                LPRowPanel lprowpanel = (LPRowPanel) component;
                // Each LPLabel child whose encryptedText is right, left or center, in any case,
                // sets gravity 5, 3 or 17 (Gravity.RIGHT, LEFT, CENTER), and a later label
                // overrides an earlier one. Every child must be a Component, or the cast aborts
                // the whole add.
                for (int j = 0; j < lprowpanel.getChildCount(); j++) {
                    Component child = (Component) lprowpanel.getChildAt(j);
                    if ((child instanceof LPLabel)) {
                        LPLabel lplabel = (LPLabel) child;
                        if (lplabel.encryptedText != null) {
                            if (lplabel.encryptedText.equalsIgnoreCase("right"))
                                setGravity(5);
                            else if (lplabel.encryptedText.equalsIgnoreCase("left"))
                                setGravity(3);
                            else if (lplabel.encryptedText.equalsIgnoreCase("center"))
                                setGravity(17);
                        }
                    }
                }
            }
            // Adds the component's getLPView, which need not be the view passed in.
            super.addView(component.getLPView());
        } catch (Exception exception) {
            AppUtils.logException(exception);
        }
    }

    final LPTable.Cell cell;
    /**
     * When false, touch-down does not highlight the row.
     */
    public boolean scrollEnabled;
    private final LPTable table;
    private int downX;
    private int scrollStartX;
    private int downY;
    /**
     * Set by a drag beyond 5 px and cleared on touch-down; it decides whether the release counts
     * as a click.
     */
    boolean moved;
    /**
     * Row passed to setCurrentTouchRow on touch-down and on release.
     */
    final LPTable.Cell targetCell;
}
