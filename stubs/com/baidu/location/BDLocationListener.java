/*
 * Stand-in for the Baidu location SDK interface com.baidu.location.BDLocationListener, written
 * from its callers in this project (LocationReceiver, UploadMyLocationService).
 */
package com.baidu.location;

/**
 * Told each position fix a LocationClient gets.
 */
public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
