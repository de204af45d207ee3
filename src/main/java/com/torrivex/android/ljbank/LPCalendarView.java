package com.torrivex.android.ljbank;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

/**
 * Month calendar of the reminder page: a header with the month and two arrows, a row of
 * WeekLabelViews and six rows of seven DayCellViews starting on Sunday. A tapped day goes through
 * AppUtils.applyDateSelection, which sends content (linkDay) with "&date=yyyymmdd"; an arrow shows
 * the next or previous month and sends extraDay with "&date=yyyymm00".
 */
public class LPCalendarView extends LinearLayout implements Component, DayClickListener {
    /** Set by applyDateSelection; appendAtFixedPosition then replaces the page block in place. */
    static boolean pressed = false;
    /** True after a month change (no day chosen), false after a day was chosen. */
    static boolean ready = true;
    /** Set when the calendar channel is opened afresh: the next calendar starts at today. */
    static boolean flag = false;
    /** The "add reminder" form cut out of the reply by LoadFormCallback. */
    static String valueText;
    /** The date shown (its month) and, after a tap, the chosen day. Kept across page reloads. */
    static Calendar now;

    static int todayBgColor = 0xFFC8282D;
    static int dayBgColor = Color.WHITE;
    static int specialReminderColor = 0xFFE8A33D;
    static int presentMonthFontColor = 0xFF333333;
    static int unPresentMonthFontColor = 0xFFBBBBBB;
    static int weekBgColor = 0xFFEDEDED;
    static int weekFontColor = 0xFF666666;

    /** The calendar on the screen, refreshed by refreshCells. */
    private static LPCalendarView shown;

    /** Link sent for a chosen day, and the one sent for a month change. */
    String linkDay;
    String extraDay;
    /** The link of the last action and the date it carries (yyyymmdd). */
    String content;
    String valueTemp;

    private final BaseView baseView;
    private final TextView titleView;
    private final DayCellView[] cells = new DayCellView[42];
    private final int cellWidth;
    private final int cellHeight;
    private final int headerHeight;
    private CssStyle cssStyle;
    private boolean inTable;
    private int lpWidth;
    private int lpHeight;

    public LPCalendarView(Context context) {
        super(context);
        baseView = (BaseView) context;
        setOrientation(LinearLayout.VERTICAL);
        if (now == null || flag) {
            now = Calendar.getInstance();
            ready = true;
            flag = false;
        }
        cellWidth = Component.fullWidth / 7;
        cellHeight = AppUtils.scaleHeight(36);
        headerHeight = AppUtils.scaleHeight(40);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        TextView prev = createArrow(context, "<", -1);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(presentMonthFontColor);
        titleView.setLayoutParams(new LinearLayout.LayoutParams(cellWidth * 5, headerHeight));
        TextView next = createArrow(context, ">", 1);
        header.addView(prev);
        header.addView(titleView);
        header.addView(next);
        addView(header);

        LinearLayout weekRow = new LinearLayout(context);
        weekRow.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 1; i <= 7; i++) {
            WeekLabelView label = new WeekLabelView(context, cellWidth, cellHeight);
            label.setWeekIndex(i);
            weekRow.addView(label);
        }
        addView(weekRow);

        for (int r = 0; r < 6; r++) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            for (int c = 0; c < 7; c++) {
                DayCellView cell = new DayCellView(context, cellWidth, cellHeight);
                cell.setListener(this);
                cells[r * 7 + c] = cell;
                row.addView(cell);
            }
            addView(row);
        }
        shown = this;
        fillCells(now);
    }

    private TextView createArrow(Context context, String text, final int step) {
        TextView arrow = new TextView(context);
        arrow.setText(text);
        arrow.setGravity(Gravity.CENTER);
        arrow.setTextColor(presentMonthFontColor);
        arrow.setLayoutParams(new LinearLayout.LayoutParams(cellWidth, headerHeight));
        arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMonth(step);
            }
        });
        return arrow;
    }

    /**
     * Shows the month step months away and sends the month change with day 0.
     */
    void changeMonth(int step) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), 1);
        c.add(Calendar.MONTH, step);
        now = c;
        fillCells(now);
        AppUtils.applyDateSelection(baseView, this, c.get(Calendar.YEAR),
                c.get(Calendar.MONTH) + 1, 0);
    }

    /** Refills the calendar on the screen for the month of date (on the UI thread). */
    static void refreshCells(Calendar date) {
        if (shown != null && date != null) {
            shown.fillCells(date);
        }
    }

    /**
     * Fills the 42 cells with the month of date: the days of the previous month up to the first
     * Sunday, the month, then the next month. Today is highlighted; the chosen day is selected
     * unless the last action was a month change.
     */
    private void fillCells(Calendar date) {
        int year = date.get(Calendar.YEAR);
        int month = date.get(Calendar.MONTH);
        titleView.setText(year + "年" + (month + 1) + "月");
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(year, month, 1);
        // back to the Sunday on or before the 1st
        day.add(Calendar.DAY_OF_MONTH, 1 - day.get(Calendar.DAY_OF_WEEK));
        Calendar today = Calendar.getInstance();
        for (int i = 0; i < cells.length; i++) {
            int y = day.get(Calendar.YEAR);
            int m = day.get(Calendar.MONTH);
            int d = day.get(Calendar.DAY_OF_MONTH);
            int weekday = day.get(Calendar.DAY_OF_WEEK);
            boolean isToday = y == today.get(Calendar.YEAR) && m == today.get(Calendar.MONTH)
                    && d == today.get(Calendar.DAY_OF_MONTH);
            boolean weekend = weekday == Calendar.SATURDAY || weekday == Calendar.SUNDAY;
            cells[i].setData(y, m, d, Boolean.valueOf(isToday), Boolean.valueOf(weekend), month,
                    false, 0);
            cells[i].setSelected(!ready && m == month && d == date.get(Calendar.DAY_OF_MONTH));
            cells[i].invalidate();
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    /** A day of the shown month was tapped: send it as yyyymmdd. */
    @Override
    public void onDayClick(DayCellView dayCellView) {
        Calendar date = dayCellView.getDate();
        now = date;
        for (int i = 0; i < cells.length; i++) {
            cells[i].setSelected(cells[i] == dayCellView);
        }
        AppUtils.applyDateSelection(baseView, this, date.get(Calendar.YEAR),
                date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH));
    }

    /** Hands the calendar to the page's handler, which requests content + "&date=" + valueTemp. */
    void onDateClick(BaseView view) {
        try {
            view.currentPage.onViewAction(this, view);
        } catch (Exception e) {
            AppUtils.logException(e);
        }
    }

    @Override
    public String getContentText() {
        return valueTemp;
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

    /** Seven cells wide; header, week row and six day rows high. */
    @Override
    public void mould() {
        lpWidth = cellWidth * 7;
        lpHeight = headerHeight + cellHeight * 7;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(lpWidth, lpHeight);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        if (cssStyle != null && cssStyle.top != Integer.MIN_VALUE) {
            params.topMargin = AppUtils.scaleHeight(cssStyle.top);
        }
        setLayoutParams(params);
    }

    @Override
    public void releaseResource(View view) {
        if (shown == this) {
            shown = null;
        }
    }

    /** The chosen date is sent in clear; nothing to encrypt. */
    @Override
    public void setEncrypt(String encrypt) {
    }
}
