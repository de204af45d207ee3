package com.torrivex.android.ljbank;

import android.view.View;

/**
 * Tap on a time field of a page (input type "time"): the field becomes the one the time wheels
 * write to (BaseView.dateField) and the wheels open on its time, "09时30分" on 09 and 30.
 */
class TimeFieldClickListener implements View.OnClickListener {
    final BaseView view;
    final LPDateField timeField;

    TimeFieldClickListener(BaseView view, LPDateField timeField) {
        this.view = view;
        this.timeField = timeField;
    }

    @Override
    public void onClick(View clicked) {
        BaseView.dateField = this.timeField;
        String time = this.timeField.getContentText();
        int hour = 0;
        int minute = 0;
        if (time.length() > 0) {
            // "9时5分" gives "0905"
            time = AppUtils.formatTimeString(time);
            hour = Integer.parseInt(time.substring(0, 2));
            minute = Integer.parseInt(time.substring(2));
        }
        // the wheels count from 1: hour 9 is item 10, minute 30 is 31
        this.view.showWheelPicker(hour + 1, minute + 1);
    }
}
