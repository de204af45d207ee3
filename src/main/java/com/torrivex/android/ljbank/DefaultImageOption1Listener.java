/*
 * Handles the first default-image choice in a picker dialog. It records the choice name on the
 * LPImageItem, loads the bitmap for icons[0] and shows it on the item, then closes the dialog.
 */
package com.torrivex.android.ljbank;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.torrivex.android.bank.color.BitmapUtil;

final class DefaultImageOption1Listener implements View.OnClickListener
{
    final
    LPImageItem item;
    final
    Context context;
    final
    int[] icons;
    final
    Dialog dialog;

    DefaultImageOption1Listener(final LPImageItem item, final Context context, final int[] icons, final Dialog dialog) {
        super();
        this.item = item;
        this.context = context;
        this.icons = icons;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View view) {
        DefaultImageOption1Listener imageoption1Listener = this;
        // The name is stored before the bitmap loads, so if loading throws, the item keeps the new
        // name with its old image and the dialog stays open.
        imageoption1Listener .item.imageAction = "appdefault01.png";
        Context context =imageoption1Listener.context;
        Resources r = context.getResources();
        final Resources resources = r;
        // icons must hold at least one entry, or this index throws.
        final int n = this.icons[0];
        imageoption1Listener.item.setImage(BitmapUtil.loadBitmap(resources, n));
        imageoption1Listener.dialog.dismiss();
    }
}
