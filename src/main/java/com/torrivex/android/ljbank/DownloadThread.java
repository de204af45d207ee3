/*
 * Background thread whose only work is calling the bound service's cancelDownload.
 */
package com.torrivex.android.ljbank;

class DownloadThread extends Thread {

    final DownloadBinder binder;
    
    DownloadThread(DownloadBinder owner) {
        super();
        binder = owner;
    }
    
    @Override
    public void run() {
        binder.service.cancelDownload();
    }
}
