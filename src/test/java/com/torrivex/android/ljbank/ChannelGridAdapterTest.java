package com.torrivex.android.ljbank;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/** The bulletin badge: a bulletin opened from the bulletins list is one less on the home badge. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChannelGridAdapterTest {
    @Test
    public void openedBulletinIsTakenOffTheHomeBadge() throws Exception {
        Host host = Host.launchPastSplash();
        assertTrue(host.runUntil(20000, () -> "3".equals(badge(host))));

        View list = host.openFromHome("银行公告").getWindow().getDecorView();
        View row = Host.findText(list, LPHtmlText.class, "防范电信诈骗提示");
        while (!(row instanceof TableCellLayout)) {
            row = (View) row.getParent();
        }
        Host.tap(row);
        // the opened row, under its id, in the map the home grid counts
        assertTrue(PageXmlHandler.formValues.containsKey("a2"));
        assertTrue(host.runUntil(5000, () -> host.shows("本行工作人员不会向您索要密码或短信验证码，请勿向任何人透露。")));

        host.back();
        host.back();
        assertTrue(host.runUntil(5000, () -> "2".equals(badge(host))));
    }

    /** The number on the home grid's bulletin cell; null when there is none or home is not on top. */
    private static String badge(Host host) {
        if (!(host.top() instanceof BOCMainView) || ((BOCMainView) host.top()).gridViews.isEmpty()) {
            return null;
        }
        GridView grid = ((BOCMainView) host.top()).gridViews.get(0);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            LPImageItem cell = (LPImageItem) grid.getAdapter().getView(i, null, grid);
            if ("银行公告".equals(cell.getDescriptionText())) {
                return ReflectionHelpers.getField(cell, "numText");
            }
        }
        return null;
    }
}
