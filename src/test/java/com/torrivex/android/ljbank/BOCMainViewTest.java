package com.torrivex.android.ljbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home screen after the start. */
@RunWith(RobolectricTestRunner.class)
public class BOCMainViewTest {
    @Test
    public void homeShowsGridBannersAndBadgeAndItsTabsSwitch() throws Exception {
        Host host = Host.launchPastSplash();
        BOCMainView main = host.runUntilTop(BOCMainView.class, 20000);
        host.runUntil(5000, () -> AppUtils.bulletinCount > 0);

        // The grid: the identity's home-grid channels in their order, then the "add" cell; one
        // page of eight or fewer cells shows no page dots.
        List<String> cells = new ArrayList<>();
        for (Object channel : main.getAllChannels()) {
            cells.add(channel == null ? null : ((Channel) channel).getName());
        }
        assertEquals(java.util.Arrays.asList("转账汇款", "定期存款", "银行公告", "存款利率", "网点查询", "扫一扫", null), cells);
        assertEquals(1, main.scrollLayout.getChildCount());
        assertEquals(0, ((android.view.ViewGroup) main.dragGridLayout.findViewById(R.id.layoutPoint)).getChildCount());
        // The server's unread count, on the bulletin channel's cell.
        assertEquals(3, AppUtils.bulletinCount);

        // The banner carousel holds the identity's two banners and moves on by itself.
        assertEquals(2, main.bannerUrls.length);
        int shown = main.gallery.getSelectedItemPosition();
        assertTrue(host.runUntil(8000, () -> main.gallery.getSelectedItemPosition() != shown));

        // The four tabs: each puts its own list into the tab bar.
        main.tabHome1.performClick();
        host.step();
        assertTrue(AppUtils.firstTypeSelected);
        assertSame(main.firstGrid, BaseView.mainTabBar.getContentChildAt(0));
        assertEquals(5, main.firstGrid.getAdapter().getCount());
        main.tabHome2.performClick();
        host.step();
        assertSame(main.secondGrid, BaseView.mainTabBar.getContentChildAt(0));
        main.tabMore.performClick();
        host.step();
        assertSame(main.thirdList, BaseView.mainTabBar.getContentChildAt(0));
        main.tabMyApp.performClick();
        host.step();
        assertSame(main.dragGridLayout, BaseView.mainTabBar.getContentChildAt(0));
    }
}
