package com.torrivex.android.ljbank;

/**
 * Sends one location fix of UploadMyLocationService to the bank (AppConfig.addLocationPath),
 * as the app's other background requests go: through the session's HTTP manager.
 */
class LocationUploadTask extends Task {

    final double latitude;
    final double longitude;

    LocationUploadTask(final double latitude, final double longitude) {
        super(0);
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public void execute(TaskQueue taskQueue) {
        BaseView.pageManager.httpManager.sendRequest(AppConfig.baseUrl + AppConfig.addLocationPath,
                "latitude=" + latitude + "&longitude=" + longitude, this, null, null);
    }

    /** A failed upload leaves the screen as it is; the service sends its next fix again. */
    @Override
    public void onFinish(TaskQueue taskQueue) {
    }
}
