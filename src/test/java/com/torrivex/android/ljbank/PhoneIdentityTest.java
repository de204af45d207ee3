package com.torrivex.android.ljbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.util.Xml;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.SAXException;

/** The server's identity reply (mode 1) into the user data and the channel list. */
@RunWith(RobolectricTestRunner.class)
public class PhoneIdentityTest {
    @Test
    public void identityReplyFillsUserAndChannelsAndAnErrorReplyThrowsItsMessage() throws Exception {
        Host.launchPastSplash();
        AppContext app = BaseView.pageManager;
        ChannelRepository channels = new ChannelRepository(app);
        app.xmlHandler.setModel(1, app.sessionManager, channels, null);
        Xml.parse("<phone_identity userName=\"王五\" loginState=\"1\" bannerImages=\"a.png,b.png\">"
                + "<channel id=\"c1\" name=\"转账\" tag=\"http://h/channel/c1\" type=\"2\" defaultFlag=\"1\""
                + " signRequired=\"1\" order=\"7\" secure=\"true\"/>"
                + "<channel id=\"c2\" name=\"公告\" type=\"3\" defaultFlag=\"0\"/></phone_identity>", app.xmlHandler);
        assertEquals("王五", app.sessionManager.userName);
        assertEquals("1", app.sessionManager.loginState);
        assertEquals("a.png,b.png", app.sessionManager.bannerImages);
        assertEquals(2, channels.getChannels().size());
        Channel first = (Channel) channels.getChannels().elementAt(0);
        // The tab list comes from type, the home grid from defaultFlag, the sign-up rule from
        // signRequired, as the main view and the shortcut copiers read them.
        assertEquals("c1", first.getChannelId());
        assertEquals("转账", first.getName());
        assertEquals("http://h/channel/c1", first.getTag());
        assertEquals("2", first.getSummary());
        assertEquals("1", first.getDetail());
        assertEquals("1", first.getSubtitle());
        assertEquals(7, first.getNumber());
        assertTrue(first.secure);

        app.xmlHandler.setModel(1, app.sessionManager, channels, null);
        try {
            Xml.parse("<error string=\"会话已结束\" type=\"timeout\"/>", app.xmlHandler);
            fail("an error reply must not parse as an identity");
        } catch (SAXException e) {
            assertEquals("会话已结束", e.getMessage());
        }
    }
}
