/*
 * Queued task with no background work; its result step posts RefreshRunnable to the UI thread to
 * reload the renderer's static-list images.
 */
package com.torrivex.android.ljbank;

class RefreshCallback extends Task {
    final HtmlRenderer owner;
     RefreshCallback(HtmlRenderer renderer, int i) {
        super(i);
        owner = renderer;
    }

    @Override
    public void execute(TaskQueue queue) {
    }

    @Override
    public void onResult(TaskQueue queue) {
        HtmlRenderer.sharedView.runOnUiThread(new RefreshRunnable(this));
    }
}
