package com.torrivex.android.ljbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A channel opened from home shows its page; a link goes on in it and back returns. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BOCDetailViewTest {
    @Test
    public void homeChannelShowsItsPageAndBackWalksThePageStack() throws Exception {
        Host host = Host.launchPastSplash();
        BOCDetailView rates = host.openFromHome("存款利率");
        View page = rates.getWindow().getDecorView();
        assertEquals("人民币存款利率表", rates.titleBar.getTitleAltText());
        assertNotNull(Host.findText(page, LPHtmlText.class, "1.45"));
        assertNotNull(Host.find(page, LPTable.class));
        assertNotNull(Host.find(page, LPChart.class));
        assertNotNull(Host.find(page, LPCoverFlow.class));

        // The link's page is pushed on the channel's page stack.
        Host.tap(Host.findText(page, LPHtmlText.class, "查看最新公告"));
        assertTrue(host.runUntil(5000, () -> Host.find(page, LPLabel.class) != null
                && Host.find(page, LPLabel.class).getText().toString().startsWith("为提升服务质量")));
        assertEquals(2, BaseView.pageManager.channelState.stackSize());

        host.back();
        assertNotNull(Host.findText(host.top().getWindow().getDecorView(), LPHtmlText.class, "查看最新公告"));
        host.back();
        host.runUntilTop(BOCMainView.class, 5000);
    }
}
