package com.torrivex.android.ljbank;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * A bar chart of a page: one bar per item, its value above and its label below. An item may carry
 * a link; tapping its bar makes the link selectedLabel, sets itemSelected and hands the chart to
 * the page's handler, which requests the link (the reply then replaces the page content).
 */
public class LPChart extends View implements Component {
    /** A bar with a link was tapped; BaseView.appendAtFixedPosition clears it. */
    static boolean itemSelected = false;
    /** Link of the tapped bar. */
    String selectedLabel;

    private static final int BAR_COLOR = 0xFFD19A64;
    private static final int SELECTED_COLOR = 0xFFB0703A;
    private static final int TEXT_COLOR = 0xFF666666;

    private final BaseView baseView;
    private final ArrayList labels = new ArrayList();
    private final ArrayList values = new ArrayList();
    private final ArrayList links = new ArrayList();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int selectedIndex = -1;
    private CssStyle cssStyle;
    private boolean inTable;
    private int lpWidth;
    private int lpHeight;

    public LPChart(Context context) {
        super(context);
        baseView = (BaseView) context;
        paint.setTextSize(AppUtils.scaleWidth(12));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /** Appends a bar; link may be null for a bar that can't be tapped. */
    void addItem(String label, float value, String link) {
        labels.add(label == null ? "" : label);
        values.add(Float.valueOf(value));
        links.add(link);
    }

    private int textHeight() {
        return (int) (paint.descent() - paint.ascent());
    }

    /** The bar under x, or -1. */
    private int barAt(float x) {
        int n = values.size();
        if (n == 0 || getWidth() == 0) {
            return -1;
        }
        int index = (int) (x * n / getWidth());
        return index >= 0 && index < n ? index : -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int n = values.size();
        if (n == 0) {
            return;
        }
        float max = 0F;
        for (int i = 0; i < n; i++) {
            max = Math.max(max, ((Float) values.get(i)).floatValue());
        }
        int text = textHeight();
        int top = text + 4;
        int bottom = getHeight() - text - 4;
        float slot = (float) getWidth() / n;
        float barWidth = slot * 0.6F;
        int barColor = cssStyle != null && cssStyle.color != 0 ? cssStyle.color : BAR_COLOR;
        for (int i = 0; i < n; i++) {
            float value = ((Float) values.get(i)).floatValue();
            float h = max > 0F ? (bottom - top) * value / max : 0F;
            float cx = slot * i + slot / 2F;
            paint.setColor(i == selectedIndex ? SELECTED_COLOR : barColor);
            canvas.drawRect(cx - barWidth / 2F, bottom - h, cx + barWidth / 2F, bottom, paint);
            paint.setColor(TEXT_COLOR);
            String shown = value == (int) value ? String.valueOf((int) value) : String.valueOf(value);
            canvas.drawText(shown, cx, bottom - h - paint.descent() - 2, paint);
            canvas.drawText((String) labels.get(i), cx, getHeight() - paint.descent(), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int index = barAt(event.getX());
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return index >= 0 && links.get(index) != null;
        }
        if (event.getAction() == MotionEvent.ACTION_UP && index >= 0 && links.get(index) != null) {
            selectedIndex = index;
            selectedLabel = (String) links.get(index);
            itemSelected = true;
            invalidate();
            try {
                baseView.currentPage.onViewAction(this, baseView);
            } catch (Exception e) {
                AppUtils.logException(e);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public String getContentText() {
        return selectedLabel;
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

    /** The style's size, else a full row wide and 160 (scaled) high. */
    @Override
    public void mould() {
        lpWidth = cssStyle != null && cssStyle.width > 0 ? cssStyle.width : Component.fullWidth;
        lpHeight = cssStyle != null && cssStyle.height > 0 ? cssStyle.height : AppUtils.scaleHeight(160);
        setLayoutParams(new LinearLayout.LayoutParams(lpWidth, lpHeight));
    }

    @Override
    public void releaseResource(View view) {
        labels.clear();
        values.clear();
        links.clear();
    }

    /** The chart sends only links; nothing to encrypt. */
    @Override
    public void setEncrypt(String encrypt) {
    }
}
