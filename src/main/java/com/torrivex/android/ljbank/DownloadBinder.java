/*
 * Binder that gives a client direct control of DownloadService fields: it starts a download
 * thread, sets the progress callback, and sets or reads the cancel flag.
 */
package com.torrivex.android.ljbank;

import android.os.Binder;

public class DownloadBinder extends Binder {
    
    final DownloadService service;
    
    public DownloadBinder (DownloadService service) {
        this.service = service;
    }
    
    public void startDownload() {
        // A download starts only when no thread exists or the last one has ended, so a call during
        // a live download does nothing.
        if (service.thread == null || !this.service.thread.isAlive()) {
            service.progress = 0;
            service.showNotification();
            new DownloadThread(this).start();
        }
    }
    
    public void setCallback(ProgressCallback callback){
        service.callback = callback;
    }
    
    public void cancel() {
        service.cancelled = true;
    }
    
    public boolean isCancelled() {
        return service.cancelled;
    }
    
    public void sendUpdateMessage() {
        service.handler.sendEmptyMessage(2);
    }
}
