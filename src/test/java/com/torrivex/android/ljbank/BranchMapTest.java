package com.torrivex.android.ljbank;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * The map: the home grid's 网点查询 opens a branch's page, whose 查看地图 link (a
 * showBranch: link) opens the map at the branch's place with the branch's name in its pop-up.
 */
@RunWith(RobolectricTestRunner.class)
public class BranchMapTest {
    @Test
    public void theBranchPageShowsItsPlaceOnTheMap() throws Exception {
        Host host = Host.launchPastSplash();
        host.tapHomeCell("branches");
        BOCDetailView page = host.runUntilTop(BOCDetailView.class, 10000);
        host.runUntil(5000, () -> Host.find(page.getWindow().getDecorView(), LPHtmlText.class) != null);
        LPHtmlText link = Host.find(page.getWindow().getDecorView(), LPHtmlText.class);
        assertEquals("查看地图", link.getText().toString());
        Host.tap(link, 5, 5);
        BaiduMapActivity map = host.runUntilTop(BaiduMapActivity.class, 5000);

        assertEquals("31.239700", map.getIntent().getStringExtra("latitude"));
        assertEquals("121.499800", map.getIntent().getStringExtra("longitude"));
        assertEquals("陆家嘴支行", ((TextView) ReflectionHelpers.getField(map, "popupText")).getText().toString());
    }
}
