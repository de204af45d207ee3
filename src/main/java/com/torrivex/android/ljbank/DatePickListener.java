/*
 * Writes a date picked in a DatePickerDialog into an LPDateField by updating the shared Calendar
 * and then formatting it with the given SimpleDateFormat.
 */
package com.torrivex.android.ljbank;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

class DatePickListener implements DatePickerDialog.OnDateSetListener {
	DatePickListener(PageXmlHandler owner, Calendar calendar,
			LPDateField dateField, SimpleDateFormat dateFormat) {
		this.owner = owner;
		this.calendar = calendar;
		this.dateField = dateField;
		this.dateFormat = dateFormat;
	}

	final PageXmlHandler owner;
	final Calendar calendar;
	final LPDateField dateField;
	final SimpleDateFormat dateFormat;

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// The picker's month is zero-based like Calendar.MONTH, so it goes in unchanged (March
		// arrives as 2); the Calendar's other fields, such as time of day, keep their values.
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, monthOfYear);
		calendar.set(Calendar.DATE, dayOfMonth);
		dateField.setText(dateFormat.format(calendar.getTime()));
	}
}
