/*
 * Draws one calendar day cell and turns touches and center/enter keys into day clicks. setData
 * fills the date and flags. Each onDraw recomputes inset bounds, then drawBackground (with its
 * corner mark) and drawDayText paint through one shared Paint, so each step resets what it
 * changes. fireClick notifies the DayClickListener only for days of the current month.
 */
package com.torrivex.android.ljbank;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

import java.util.Calendar;

class DayCellView extends View {
    /**
     * Text size scaled by AppUtils.scaleWidth from a base of 15, computed once when the class
     * loads.
     */
    private static final int textSize;
    public static int duration;
    private DayClickListener listener;
    private Paint paint;
    private RectF bounds;
    private String dayText;
    private int day;
    private int cornerMark;
    private boolean selected;
    private boolean pressed;
    private boolean holiday;
    /**
     * True when this cell's month equals the currentMonth passed to setData; it gates fireClick
     * and picks the font color.
     */
    private boolean current;
    private int month;
    private boolean highlighted;
    private int year;
    
    static {
        textSize = AppUtils.scaleWidth(15);
        duration = 100;
    }
    
    public DayCellView(final Context context, final int width, final int height) {
        super(context);
        this.listener = null;
        this.paint = new Paint();
        this.bounds = new RectF();
        this.dayText = "";
        this.year = 0;
        this.month = 0;
        this.day = 0;
        this.cornerMark = 0;
        this.selected = false;
        this.current = false;
        this.highlighted = false;
        this.pressed = false;
        this.holiday = false;
        this.setFocusable(true);
        this.setLayoutParams(new LinearLayout.LayoutParams(width, height));
    }
    
    public static int pickColor(final boolean holiday, final boolean highlighted) {
        int color;
        if (highlighted) {
            color = LPCalendarView.todayBgColor;
        }
        else {
            color = LPCalendarView.dayBgColor;
        }
        return color;
    }
    
    private void drawBackground(final Canvas canvas, final boolean active) {
        // Cells that are neither selected nor active get a flat fill; otherwise a one-color
        // LinearGradient shader fills the bounds.
        if (!this.selected && !active) {
            this.paint.setColor(pickColor(this.holiday, this.highlighted));
            canvas.drawRect(this.bounds, this.paint);
        }
        else {
            LinearGradient linearGradient = new LinearGradient(this.bounds.left, 0.0f, this.bounds.right, 0.0f, -526345, -526345, Shader.TileMode.CLAMP);
            // Later assignments win: active overrides the base color, and a selected current-month
            // cell gets the same color as an active one.
            if (active) {
                linearGradient = new LinearGradient(this.bounds.left, 0.0f, this.bounds.right, 0.0f, -5460835, -5460835, Shader.TileMode.CLAMP);
            }
            if (this.selected && this.current) {
                linearGradient = new LinearGradient(this.bounds.left, 0.0f, this.bounds.right, 0.0f, -5460835, -5460835, Shader.TileMode.CLAMP);
            }
            if (linearGradient != null) {
                this.paint.setShader(linearGradient);
                canvas.drawRect(this.bounds, this.paint);
            }
            // Cleared because the Paint is shared, so the corner and text drawn next are not
            // painted with this shader.
            this.paint.setShader(null);
        }
        if (this.cornerMark != 0) {
            this.drawCorner(canvas, LPCalendarView.specialReminderColor);
        }
    }
    
    public static void fadeIn(final View view) {
        final AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 1.0f);
        alphaAnimation.setDuration((long)DayCellView.duration);
        alphaAnimation.startNow();
        view.startAnimation(alphaAnimation);
    }
    
    private int textHeight() {
        // ascent is negative, so negating it and adding descent gives the full text height, e.g.
        // ascent -14 and descent 4 give 18.
        return (int)(-this.paint.ascent() + this.paint.descent());
    }
    
    public Calendar getDate() {
        final Calendar instance = Calendar.getInstance();
        // clear removes the current date and time, so only the year, month and day of month set
        // below carry values.
        instance.clear();
        instance.set(1, this.year);
        // month goes in unchanged, so it follows Calendar's zero-based numbering, e.g. 0 for
        // January.
        instance.set(2, this.month);
        instance.set(5, this.day);
        return instance;
    }
    
    public void setData(final int year, final int month, final int day, final Boolean highlighted, final Boolean holiday, final int currentMonth, final boolean reserved, final int cornerMark) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.dayText = Integer.toString(this.day);
        this.current = (this.month == currentMonth);
        this.highlighted = highlighted;
        this.holiday = holiday;
        int cornerMark2 = cornerMark;
        if (cornerMark == 0) {
            cornerMark2 = 0;
        }
        this.cornerMark = cornerMark2;
    }
    
    public void drawDayText(final Canvas canvas) {
        this.paint.setTypeface(Typeface.DEFAULT_BOLD);
        this.paint.setAntiAlias(true);
        this.paint.setShader(null);
        this.paint.setFakeBoldText(true);
        this.paint.setTextSize((float)DayCellView.textSize);
        this.paint.setColor(LPCalendarView.presentMonthFontColor);
        this.paint.setUnderlineText(false);
        // Color priority: days outside the current month use unPresentMonthFontColor, and
        // highlighted overrides either with a fixed color plus underline.
        if (!this.current) {
            this.paint.setColor(LPCalendarView.unPresentMonthFontColor);
        }
        if (this.highlighted) {
            this.paint.setUnderlineText(true);
            this.paint.setColor(-1);
        }
        // Centers the text horizontally, e.g. left 1, width 58 and text width 16 give 1 + 29 - 8 =
        // 22.
        final int x = (int)this.bounds.left + ((int)this.bounds.width() >> 1) - ((int)this.paint.measureText(this.dayText) >> 1);
        // The baseline centers the text box vertically and then lifts it by the font's bottom,
        // e.g. height 60, text height 18 and bottom 4 give 60 - 21 - 4 = 35.
        canvas.drawText(this.dayText, (float)x, (float)(int)(this.getHeight() - (this.getHeight() - this.textHeight()) / 2 - this.paint.getFontMetrics().bottom), this.paint);
        this.paint.setUnderlineText(false);
    }
    
    // Fills a small triangle in the top-right corner of the cell.
    public void drawCorner(final Canvas canvas, final int color) {
        this.paint.setStyle(Paint.Style.FILL_AND_STROKE);
        this.paint.setColor(color);
        final Path path = new Path();
        // Triangle legs are a quarter of the width, e.g. 14.5 pixels for width 58; FILL_AND_STROKE
        // stays set on the shared Paint afterwards.
        path.moveTo(this.bounds.right - this.bounds.width() / 4.0f, this.bounds.top);
        path.lineTo(this.bounds.right, this.bounds.top);
        path.lineTo(this.bounds.right, this.bounds.top + this.bounds.width() / 4.0f);
        path.lineTo(this.bounds.right - this.bounds.width() / 4.0f, this.bounds.top);
        path.close();
        canvas.drawPath(path, this.paint);
    }
    
    public void setListener(final DayClickListener listener) {
        this.listener = listener;
    }
    
    public boolean isActive() {
        return this.isFocused() || this.pressed;
    }
    
    public void fireClick() {
        // Days of other months never notify the listener, and nothing is notified until
        // setListener is called.
        if (this.listener != null && this.current) {
            this.listener.onDayClick(this);
        }
    }
    
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        this.bounds.set(0.0f, 0.0f, (float)this.getWidth(), (float)this.getHeight());
        this.bounds.inset(1.0f, 1.0f);
        this.drawBackground(canvas, this.isActive());
        this.drawDayText(canvas);
    }
    
    public boolean onKeyDown(final int keyCode, final KeyEvent keyEvent) {
        final boolean handled = super.onKeyDown(keyCode, keyEvent);
        // DPAD_CENTER or ENTER
        if (keyCode == 23 || keyCode == 66) {
            this.fireClick();
        }
        return handled;
    }
    
    public boolean onTouchEvent(final MotionEvent motionEvent) {
        boolean handled = false;
        // Action 0 is ACTION_DOWN: press, redraw and fade in; returning true keeps the rest of the
        // gesture coming here.
        if (motionEvent.getAction() == 0) {
            handled = true;
            this.pressed = true;
            this.invalidate();
            fadeIn(this);
        }
        if (motionEvent.getAction() == 3) {
            handled = true;
            this.pressed = false;
            this.invalidate();
        }
        // Action 1 is ACTION_UP: the press ends and fireClick runs. Other actions, such as moves,
        // return false.
        if (motionEvent.getAction() == 1) {
            this.pressed = false;
            this.invalidate();
            this.fireClick();
            handled = true;
        }
        return handled;
    }
    
    /**
     * Overrides View.setSelected without calling super, keeping the flag in this class's own
     * field, and redraws only when the value changes.
     */
    public void setSelected(final boolean selected) {
        if (this.selected != selected) {
            this.selected = selected;
            this.invalidate();
        }
    }
}
