package com.torrivex.android.ljbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PopupOverlay;
import com.torrivex.android.bank.view.DragGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Job 10, the map: the home grid's 网点查询 opens a branch's page, whose 查看地图 link (a
 * showBranch: link) shows the branch's place on the map with its marker and pop-up.
 */
@RunWith(RobolectricTestRunner.class)
public class BranchMapTest {
    @Test
    public void theBranchPageShowsItsPlaceOnTheMap() throws Exception {
        Host host = Host.launchPastSplash();
        BOCMainView main = host.runUntilTop(BOCMainView.class, 20000);
        DragGridView grid = (DragGridView) main.gridViews.get(0);
        int branches = main.pageChannelGroups.get(0).indexOf(BaseView.pageManager.allChannels.findChannel("branches"));
        grid.performItemClick(grid.getChildAt(branches), branches, branches);
        BOCDetailView page = host.runUntilTop(BOCDetailView.class, 10000);
        host.runUntil(5000, () -> Host.find(page.getWindow().getDecorView(), LPHtmlText.class) != null);
        LPHtmlText link = Host.find(page.getWindow().getDecorView(), LPHtmlText.class);
        assertEquals("查看地图", link.getText().toString());
        long t = SystemClock.uptimeMillis();
        link.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        link.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        BaiduMapActivity map = host.runUntilTop(BaiduMapActivity.class, 5000);

        assertEquals("31.239700", map.getIntent().getStringExtra("latitude"));
        assertEquals("121.499800", map.getIntent().getStringExtra("longitude"));
        MapView mapView = (MapView) map.findViewById(R.id.bmapsView);
        Bundle state = new Bundle();
        mapView.onSaveInstanceState(state);
        assertTrue(state.toString(), state.toString().contains("31239700") && state.toString().contains("121499800"));
        assertTrue(mapView.getOverlays().get(0) instanceof ItemizedOverlay);
        assertTrue(mapView.getOverlays().get(1) instanceof PopupOverlay);
        assertEquals("陆家嘴支行", ((TextView) ReflectionHelpers.getField(map, "popupText")).getText().toString());
    }
}
