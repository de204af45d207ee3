/*
 * Handles the fourth default-image choice. It writes the choice name to the LPImageItem, displays
 * the bitmap loaded for icons[3] on that item, and then dismisses the dialog.
 */
package com.torrivex.android.ljbank;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.torrivex.android.bank.color.BitmapUtil;

final class DefaultImageOption4Listener implements View.OnClickListener
{
    final
    LPImageItem item;
    final
    Context context;
    final
    int[] icons;
    final
    Dialog dialog;

    DefaultImageOption4Listener(final LPImageItem item, final Context context, final int[] icons, final Dialog dialog) {
        super();
        this.item = item;
        this.context = context;
        this.icons = icons;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View view) {
        DefaultImageOption4Listener imageoption4Listener = this;
        // Assigned ahead of the load, so an exception while loading leaves the new name paired
        // with the old image and the dialog not dismissed.
        imageoption4Listener .item.imageAction = "appdefault04.png";
        Context context =imageoption4Listener.context;
        Resources r = context.getResources();
        final Resources resources = r;
        // icons must have at least four entries, or this index throws.
        final int n = this.icons[3];
        imageoption4Listener.item.setImage(BitmapUtil.loadBitmap(resources, n));
        imageoption4Listener.dialog.dismiss();
    }
}
