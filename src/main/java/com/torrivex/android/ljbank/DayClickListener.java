/*
 * Callback that DayCellView.fireClick invokes for a clicked current-month day.
 */
package com.torrivex.android.ljbank;

public abstract interface DayClickListener
{
    public abstract void onDayClick(DayCellView dayCellView);
}
