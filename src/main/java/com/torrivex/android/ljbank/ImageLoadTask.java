/*
 * Background task that downloads each of a POI's image URLs and inserts the bitmaps into that POI;
 * onResult does nothing.
 */
package com.torrivex.android.ljbank;

import android.graphics.Bitmap;

import com.torrivex.android.bank.color.BitmapUtil;

class ImageLoadTask extends Task {
    final PoiInfo poi;
    ImageLoadTask(PoiInfo p, int priority) {
        super(priority);
        poi = p;
    }
    @Override
    public void execute(TaskQueue tq) {
        poi.chooseImageCount();
        for (int i = 0; i < poi.imageTotal; i++) {
            try {
                Bitmap bm = BitmapUtil.fetchIfRemote((String)poi.imageUrls.elementAt(i), 20000);
                // The index is clamped to the list size so a failed earlier download cannot make
                // add go out of range; e.g. if image 0 fails, image 1 lands at 0.
                if (bm != null) poi.bitmaps.add(Math.min(i, poi.bitmaps.size()), bm);
            } catch (Exception ex) {
                AppUtils.logError("POI-checkUpdatesFromServer-ex:", ex);
            }
        }
    }

    @Override
    public void onResult(TaskQueue tq) { }
}
