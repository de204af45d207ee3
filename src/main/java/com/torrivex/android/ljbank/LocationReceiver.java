package com.torrivex.android.ljbank;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

/**
 * Location listener of UploadMyLocationService: keeps the latest fix in the service's latitude
 * and longitude and uploads it.
 */
class LocationReceiver implements BDLocationListener {

    final UploadMyLocationService service;

    LocationReceiver(final UploadMyLocationService service) {
        this.service = service;
    }

    @Override
    public void onReceiveLocation(final BDLocation location) {
        if (location == null) {
            return;
        }
        service.latitude = location.getLatitude();
        service.longitude = location.getLongitude();
        BaseView.pageManager.taskQueue.queueTask(new LocationUploadTask(service.latitude, service.longitude));
    }
}
