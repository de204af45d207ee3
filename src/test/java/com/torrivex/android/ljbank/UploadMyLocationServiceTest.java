package com.torrivex.android.ljbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;

import bankserver.BankServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The location upload: the start runs UploadMyLocationService, whose receiver sends the
 * device's location to the bank (location/add); the home screen stops the service.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadMyLocationServiceTest {
    @Test
    public void theStartUploadsTheLocationAndHomeStopsTheService() throws Exception {
        LocationClient.setLocation(new BDLocation(31.2380, 121.5167));
        BankServer server = Host.server();
        Host host = Host.launch();
        assertTrue(host.runUntil(10000, () -> {
            host.followServices();
            return server.lastLocation() != null;
        }));
        assertEquals("31.238,121.5167", server.lastLocation());
        assertTrue(host.services.containsKey(UploadMyLocationService.class));

        host.passGuide();
        host.runUntilTop(BOCMainView.class, 20000);
        host.followServices();
        assertTrue(host.services.isEmpty());
    }
}
