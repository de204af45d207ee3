/*
 * Adapter that feeds an LPCoverFlow gallery from the cover flow's own items list, building an
 * ImageView from each LPImageItem's bitmap. Sizes are fractions of the screen measured against a
 * 320 by 480 baseline, with a different box for the selected position and compactMode switching
 * shapes. getView builds a fresh view on every call and never reuses the supplied one.
 */
package com.torrivex.android.ljbank;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

class GalleryAdapter extends BaseAdapter
{
	private ImageView imageView;
    final LPCoverFlow coverFlow;
    private Context context;
    int styleResId;

    public GalleryAdapter(final LPCoverFlow coverFlow, final Context context, final List items) {
        super();
        this.coverFlow = coverFlow;
        this.context = context;
        // Stores the list on the cover flow rather than here, and replaces a null list with an
        // empty one so getCount returns 0 instead of throwing.
        coverFlow.items = items;
        if (coverFlow.items == null) {
            coverFlow.items = new ArrayList<>();
        }
        final TypedArray obtainStyledAttributes = context.obtainStyledAttributes(R.styleable.Gallery1);
        // Resource id from index 0 of the Gallery1 styleable, or 0 if unset; the TypedArray is
        // recycled right after.
        this.styleResId = obtainStyledAttributes.getResourceId(0, 0);
        obtainStyledAttributes.recycle();
    }

    public View createView(final int position) {
        (this.imageView = new ImageView(this.context)).setImageBitmap(((LPImageItem)this.coverFlow.items.get(position)).image);
        if (this.coverFlow.compactMode) {
            // e.g. a 1080 by 1920 screen gives 1080*130/320 = 438 by 1920*45/480 = 180 pixels.
            this.imageView.setLayoutParams(new Gallery.LayoutParams(AppUtils.screenWidth * 130 / 320, AppUtils.screenHeight * 45 / 480));
        }
        else {
            this.imageView.setLayoutParams(new Gallery.LayoutParams(AppUtils.screenWidth * 95 / 320, AppUtils.screenHeight * 95 / 480));
        }
        // Items other than the current one are shown smaller.
        if (position != this.coverFlow.selectedPosition) {
            // Screens up to 720 pixels wide use one size in both modes, e.g. 720 by 1280 gives 270
            // by 101.
            if (AppUtils.screenWidth > 720) {
                if (this.coverFlow.compactMode) {
                    this.imageView.setLayoutParams(new Gallery.LayoutParams(AppUtils.screenWidth * 52 / 320, AppUtils.screenHeight * 43 / 480 - 5));
                }
                else {
                    this.imageView.setLayoutParams(new Gallery.LayoutParams(AppUtils.screenWidth * 130 / 320, AppUtils.screenHeight * 30 / 480 - 5));
                }
            }
            else {
                this.imageView.setLayoutParams(new Gallery.LayoutParams(AppUtils.screenWidth * 120 / 320, AppUtils.screenHeight * 40 / 480 - 5));
            }
        }
        return this.imageView;
    }

    public int getCount() {
        return this.coverFlow.items.size();
    }

    public Object getItem(final int position) {
        return this.coverFlow.items.get(position);
    }

    public long getItemId(final int position) {
        return position;
    }

    public View getView(final int position, final View view, final ViewGroup viewGroup) {
        return this.createView(position);
    }
}
