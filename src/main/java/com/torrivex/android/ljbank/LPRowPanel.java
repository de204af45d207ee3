package com.torrivex.android.ljbank;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * One horizontal row of plain (non-panel) components, built by BaseView.fillGroup and
 * appendComponents. The views are added as they are; mould() moulds the components in the row and
 * sizes the row to them: the widths side by side, the height of the highest.
 */
public class LPRowPanel extends LinearLayout implements Component {
    private CssStyle cssStyle;
    private boolean inTable;
    private int lpWidth;
    private int lpHeight;

    public LPRowPanel(Context context) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
    }

    /**
     * Passes a touch the content layout received to the gesture lock of this row, which follows
     * the finger beyond its own bounds. Always false, so the event goes on as usual.
     */
    public boolean onTouchNextViewEvent(MotionEvent event) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof LPGestureLockView) {
                ((LPGestureLockView) child).dispatchTouch(event);
            }
        }
        return false;
    }

    @Override
    public String getContentText() {
        return null;
    }

    @Override
    public CssStyle getCssStyle() {
        return cssStyle;
    }

    @Override
    public void setCssStyle(CssStyle cssStyle) {
        this.cssStyle = cssStyle;
    }

    @Override
    public LPFormLayout getForm() {
        return null;
    }

    @Override
    public int getLPWidth() {
        return lpWidth;
    }

    @Override
    public int getLPHeight() {
        return lpHeight;
    }

    @Override
    public View getLPView() {
        return this;
    }

    @Override
    public boolean isInTable() {
        return inTable;
    }

    @Override
    public void setInTable(boolean inTable) {
        this.inTable = inTable;
    }

    /**
     * Moulds each component of the row (a failing one is logged and measured as it is), then sets
     * the row's size: the sum of the children's widths and side margins, and the largest child
     * height with its vertical margins. Children of 100 and 60 wide with 5 px margins each side,
     * 40 and 30 high, give 180 x 40.
     */
    @Override
    public void mould() {
        int w = 0;
        int h = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int cw;
            int ch;
            if (child instanceof Component) {
                try {
                    ((Component) child).mould();
                } catch (Exception e) {
                    AppUtils.logException(e);
                }
                cw = ((Component) child).getLPWidth();
                ch = ((Component) child).getLPHeight();
                // one that reports its laid-out size (LPGestureLockView) has none before layout
                ViewGroup.LayoutParams p = child.getLayoutParams();
                cw = cw <= 0 && p != null && p.width > 0 ? p.width : cw;
                ch = ch <= 0 && p != null && p.height > 0 ? p.height : ch;
                if (cw <= 0) {
                    // a component that leaves its width to its content (SegmentLinearLayout)
                    child.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
                    cw = child.getMeasuredWidth();
                }
            } else if (child instanceof Component.SelfLayout) {
                cw = ((Component.SelfLayout) child).getRealWidth();
                ch = ((Component.SelfLayout) child).getRealHeight();
            } else {
                ViewGroup.LayoutParams p = child.getLayoutParams();
                cw = p != null && p.width > 0 ? p.width : child.getMeasuredWidth();
                ch = p != null && p.height > 0 ? p.height : child.getMeasuredHeight();
            }
            if (child.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) child.getLayoutParams();
                cw += lp.leftMargin + lp.rightMargin;
                ch += lp.topMargin + lp.bottomMargin;
            }
            w += cw;
            h = Math.max(h, ch);
        }
        lpWidth = w;
        lpHeight = h;
        LinearLayout.LayoutParams params;
        if (getLayoutParams() instanceof LinearLayout.LayoutParams) {
            params = (LinearLayout.LayoutParams) getLayoutParams();
        } else {
            params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
        }
        params.width = w > 0 ? w : LayoutParams.WRAP_CONTENT;
        params.height = h > 0 ? h : LayoutParams.WRAP_CONTENT;
        setLayoutParams(params);
    }

    @Override
    public void releaseResource(View view) {
        AppUtils.releaseViewResources(this);
    }

    /** A row holds no value of its own, so there is nothing to encrypt. */
    @Override
    public void setEncrypt(String encrypt) {
    }
}
