/*
 * Any click dismisses the dialog it was built with; the listener holds no other state.
 */
package com.torrivex.android.ljbank;

import android.app.Dialog;
import android.view.View;

final class DialogCloseListener implements View.OnClickListener
{
    final
    Dialog dialog;

    DialogCloseListener(final Dialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View view) {
        this.dialog.dismiss();
    }
}
