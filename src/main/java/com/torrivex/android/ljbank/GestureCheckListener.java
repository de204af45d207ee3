/*
 * Copies the no-prompt checkbox state into lockView.noPromptChecked on every change; SyncRequest
 * reads the checkbox directly with isChecked rather than this field.
 */
package com.torrivex.android.ljbank;

import android.widget.CompoundButton;

class GestureCheckListener implements CompoundButton.OnCheckedChangeListener
{
    final LPGestureLockView lockView;

    GestureCheckListener(final LPGestureLockView lockView) {
        this.lockView = lockView;
    }

    @Override
    public void onCheckedChanged(final CompoundButton compoundButton, final boolean noPromptChecked) {
        this.lockView.noPromptChecked = noPromptChecked;
    }
}
