/*
 * Handles the third default-image choice. It saves the choice name on the LPImageItem, then loads
 * the bitmap for icons[2], shows it on the item and closes the dialog that offered the choice.
 */
package com.torrivex.android.ljbank;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import com.torrivex.android.bank.color.BitmapUtil;

final class DefaultImageOption3Listener implements View.OnClickListener
{
    final
    LPImageItem item;
    final
    Context context;
    final
    int[] icons;
    final
    Dialog dialog;

    DefaultImageOption3Listener(final LPImageItem item, final Context context, final int[] icons, final Dialog dialog) {
        super();
        this.item = item;
        this.context = context;
        this.icons = icons;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View view) {
        DefaultImageOption3Listener imageoption3Listener = this;
        // The name changes before the load, so if the load throws, the name no longer matches the
        // displayed image and the dialog remains open.
        imageoption3Listener .item.imageAction = "appdefault03.png";
        Context context =imageoption3Listener.context;
        Resources r = context.getResources();
        final Resources resources = r;
        // icons needs at least three entries, or this index throws.
        final int n = this.icons[2];
        imageoption3Listener.item.setImage(BitmapUtil.loadBitmap(resources, n));
        imageoption3Listener.dialog.dismiss();
    }
}
