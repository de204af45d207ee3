/*
 * Handles the second default-image choice. It stores the choice name on the LPImageItem, loads the
 * bitmap for icons[1] into the item and dismisses the dialog; the three sibling listeners do the
 * same with other indexes and names.
 */
package com.torrivex.android.ljbank;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.torrivex.android.bank.color.BitmapUtil;

final class DefaultImageOption2Listener implements View.OnClickListener
{
    final
    LPImageItem item;
    final
    Context context;
    final
    int[] icons;
    final
    Dialog dialog;

    DefaultImageOption2Listener(final LPImageItem item, final Context context, final int[] icons, final Dialog dialog) {
        super();
        this.item = item;
        this.context = context;
        this.icons = icons;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View view) {
        DefaultImageOption2Listener imageoption2Listener = this;
        // Set first, so a failing bitmap load leaves this name recorded beside the previous image
        // and the dialog still showing.
        imageoption2Listener .item.imageAction = "appdefault02.png";
        Context context =imageoption2Listener.context;
        Resources r = context.getResources();
        final Resources resources = r;
        // Requires icons to hold at least two entries, or this index throws.
        final int n = this.icons[1];
        imageoption2Listener.item.setImage(BitmapUtil.loadBitmap(resources, n));
        imageoption2Listener.dialog.dismiss();
    }
}
