/*
 * Each click opens a new DatePickerDialog preset to the date held in the shared Calendar, and the
 * given listener receives the picked date.
 */
package com.torrivex.android.ljbank;

import android.app.DatePickerDialog;
import android.view.View;

import java.util.Calendar;

class DatePickerClickListener implements View.OnClickListener
{
    final PageXmlHandler handler;
    final DatePickerDialog.OnDateSetListener listener;
    final Calendar c;
    
    DatePickerClickListener(final PageXmlHandler handler, final DatePickerDialog.OnDateSetListener listener, final Calendar c) {
        super();
        this.handler = handler;
        this.listener = listener;
        this.c = c;
    }
    
    @Override
    public final void onClick(final View view) {
        // Fields 1, 2 and 5 are Calendar.YEAR, MONTH and DAY_OF_MONTH; MONTH is zero-based as
        // DatePickerDialog expects, so a Calendar in the third month passes 2.
        new DatePickerDialog(this.handler.view, this.listener, this.c.get(1), this.c.get(2), this.c.get(5)).show();
    }
}
