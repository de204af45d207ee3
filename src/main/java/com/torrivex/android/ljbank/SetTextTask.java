/*
 * Runnable that calls setText on the captured LPDateField with the captured text when run.
 */
package com.torrivex.android.ljbank;

class SetTextTask implements Runnable
{
    final LPDateField dateField;
    final String text;

    SetTextTask(final LPDateField dateField, final String text) {
        this.dateField = dateField;
        this.text = text;
    }

    @Override
    public void run() {
        dateField.setText(text);
    }
}
