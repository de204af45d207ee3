/*
 * Draws one weekday header cell: a weekBgColor fill inset one pixel inside the view, then the name
 * WeekNames gives for weekIndex. The name is centered with the same arithmetic DayCellView uses
 * for day numbers.
 */
package com.torrivex.android.ljbank;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.LinearLayout;

class WeekLabelView extends View
{
    private static final int textSize;
    private Paint paint;
    private RectF bounds;
    private int weekIndex;

    static {
        textSize = AppUtils.scaleWidth(15);
    }

    public WeekLabelView(final Context context, final int width, final int height) {
        super(context);
        this.paint = new Paint();
        this.bounds = new RectF();
        // Starts at -1, which WeekNames.getName cannot index, so setWeekIndex with a value from 1
        // to 7 must come before the first draw.
        this.weekIndex = -1;
        this.setLayoutParams(new LinearLayout.LayoutParams(width, height));
    }

    private int textHeight() {
        return (int)(-this.paint.ascent() + this.paint.descent());
    }

    private void drawLabel(final Canvas canvas) {
        this.paint.setColor(LPCalendarView.weekBgColor);
        canvas.drawRect(this.bounds, this.paint);
        // A null typeface restores the default font, because the same Paint is reused across
        // draws.
        this.paint.setTypeface(null);
        this.paint.setTextSize((float)WeekLabelView.textSize);
        this.paint.setAntiAlias(true);
        this.paint.setFakeBoldText(true);
        this.paint.setColor(LPCalendarView.weekFontColor);
        final String name = WeekNames.getName(this.weekIndex);
        // The horizontal center is left + width/2 - text width/2, and the baseline is height -
        // (height - text height)/2 - font bottom, e.g. 60, 18 and 4 give 35.
        canvas.drawText(name, (float)((int)this.bounds.left + ((int)this.bounds.width() >> 1) - ((int)this.paint.measureText(name) >> 1)), (float)(int)(this.getHeight() - (this.getHeight() - this.textHeight()) / 2 - this.paint.getFontMetrics().bottom), this.paint);
    }

    public void setWeekIndex(final int weekIndex) {
        this.weekIndex = weekIndex;
    }

    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        this.bounds.set(0.0f, 0.0f, (float)this.getWidth(), (float)this.getHeight());
        this.bounds.inset(1.0f, 1.0f);
        this.drawLabel(canvas);
    }
}
