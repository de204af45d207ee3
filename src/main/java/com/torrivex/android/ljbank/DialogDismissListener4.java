/*
 * Cancel-button handler for TitleBarView's session dialog. A click only dismisses the dialog and
 * leaves the session and the stored TitleBarView untouched.
 */
package com.torrivex.android.ljbank;

import android.app.Dialog;
import android.view.View;

class DialogDismissListener4 implements View.OnClickListener
{
    final TitleBarView titleBarView;
    final Dialog dialog;
    
    DialogDismissListener4(final TitleBarView titleBarView, final Dialog dialog) {
        super();
        this.titleBarView = titleBarView;
        this.dialog = dialog;
    }
    
    @Override
    public final void onClick(final View view) {
        this.dialog.dismiss();
    }
}
