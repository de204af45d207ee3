package com.torrivex.android.ljbank;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A node of a page: every LP* widget and container the page parser builds implements it. The
 * parser gives it its style (setCssStyle), mould() turns the style into a size and layout params,
 * and the view returned by getLPView() (the component itself or a wrapper around it) is what the
 * parent adds.
 */
public interface Component {

    /**
     * Width of a content row: the screen width less the page margins (7 + 2 + 7 + 8, as
     * BaseView.contentMargin). A label at least maxSize - 10 wide takes a row of its own. The
     * constants are read after AppUtils.initScreenMetrics has set the screen width.
     */
    int maxSize = AppUtils.screenWidth - 7 - 2 - 7 - 8;

    /** The widest component that still keeps its row: the width of a whole segmented radio group. */
    int fullWidth = maxSize - 10;

    /** Default and largest width of a field: a full row less 5 px on each side. */
    int innerPadding = fullWidth - 10;

    /** Text or value of the widget; null for containers. */
    String getContentText();

    CssStyle getCssStyle();

    void setCssStyle(CssStyle cssStyle);

    /** The form the widget belongs to, or null. */
    LPFormLayout getForm();

    /** Width computed by mould(). */
    int getLPWidth();

    /** Height computed by mould(). */
    int getLPHeight();

    /** The view to add to the parent: the component itself or the wrapper mould() made. */
    View getLPView();

    boolean isInTable();

    void setInTable(boolean inTable);

    /** Computes size and layout params from the style; runs before getLPView(). */
    void mould();

    /** Drops bitmaps and other resources when the page is left. */
    void releaseResource(View view);

    /** Encryption mode of the submitted value ("01", "A0", "A1", "login_aes"). */
    void setEncrypt(String encrypt);

    /**
     * A plain wrapper that aligns a component right or bottom (BaseView.wrapWithMargins). It is no
     * Component itself; its real size is that of the components inside it.
     */
    class SelfLayout extends LinearLayout {

        public SelfLayout(Context context) {
            super(context);
        }

        /** Widest child: its LP width plus its side margins. */
        public int getRealWidth() {
            int w = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                int cw;
                if (child instanceof SelfLayout) {
                    cw = ((SelfLayout) child).getRealWidth();
                } else if (child instanceof Component) {
                    cw = ((Component) child).getLPWidth();
                } else {
                    cw = child.getWidth();
                }
                if (child.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) child.getLayoutParams();
                    cw += lp.leftMargin + lp.rightMargin;
                }
                w = Math.max(w, cw);
            }
            return w;
        }

        /** Highest child: its LP height plus its top and bottom margins. */
        public int getRealHeight() {
            int h = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                int ch;
                if (child instanceof SelfLayout) {
                    ch = ((SelfLayout) child).getRealHeight();
                } else if (child instanceof Component) {
                    ch = ((Component) child).getLPHeight();
                } else {
                    ch = child.getHeight();
                }
                if (child.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) child.getLayoutParams();
                    ch += lp.topMargin + lp.bottomMargin;
                }
                h = Math.max(h, ch);
            }
            return h;
        }
    }
}
