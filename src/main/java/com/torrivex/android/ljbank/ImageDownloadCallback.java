/*
 * Task that loads a renderer's pending remote images. execute fetches each eligible url through
 * LoadImage into the item at the same index and posts a NotifyRunnable for each image. onResult
 * posts InvalidateRunnable to remould and redraw.
 */
package com.torrivex.android.ljbank;

import loadimage.LoadImage;

class ImageDownloadCallback extends Task {
    final HtmlRenderer owner;
    ImageDownloadCallback(HtmlRenderer renderer, int i) {
        super(i);
        owner = renderer;
    }

    @Override
    public void execute(TaskQueue queue) {
        // Index i is read from both pending vectors, so they must stay in step. A failure for one
        // image is logged and the loop moves on to the next.
        if (owner.pendingImageSources != null)
            for (int i = 0; i < owner.pendingImageSources.size(); i++)
                try {
                    // check codes and local images are not loaded here
                    if (owner.pendingImageSources.elementAt(i) == null
                            || !((String) owner.pendingImageSources.elementAt(i)).contains("checkcode") && !((String) owner.pendingImageSources.elementAt(i)).startsWith("local")) {
                        ((LPImageItem) owner.pendingImageItems.elementAt(i)).setImage(LoadImage.getInstance().getBitmap((String) owner.pendingImageSources.elementAt(i)));
                        AppUtils.logDebug((new StringBuilder()).append("notify the images have changed qian").toString());
                        HtmlRenderer.sharedView.runOnUiThread(new NotifyRunnable(this));
                    }
                } catch (Exception exception) {
                    AppUtils.logError("LPParseHtml-downloadImageFromServer-ex:", exception);
                }

    }

    @Override
    public void onResult(TaskQueue queue) {
        HtmlRenderer.sharedView.runOnUiThread(new InvalidateRunnable(this));
    }
}
