package com.torrivex.android.ljbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home grid's shortcut store (BOCMainView.saveChannels / loadSavedShortcuts) and its copies. */
@RunWith(RobolectricTestRunner.class)
public class ShortcutStoreTest {
    @Test
    public void storedPerBankTypeWithoutPaddingAndReadBackInPagesOfEight() throws Exception {
        BOCMainView main = Host.launchPastSplash().runUntilTop(BOCMainView.class, 20000);
        Vector<Channel> nine = new Vector<Channel>();
        for (int i = 1; i <= 9; i++) {
            nine.add(channel("c" + i));
            if (i == 4) {
                nine.add(null);
            }
        }
        main.saveChannels(nine);
        main.loadSavedShortcuts();
        // the null is not stored; reading appends one as the "添加" cell
        assertEquals(10, BOCMainView.channelList.size());
        assertEquals("c5", ((Channel) BOCMainView.channelList.get(4)).getName());
        assertNull(BOCMainView.channelList.get(9));
        assertEquals(8, main.pageChannelGroups.get(0).size());
        assertEquals(2, main.pageChannelGroups.get(1).size());

        // electronic banking keeps its own file: none yet, so the current grid is stored for it
        assertTrue(main.getFileStreamPath("shortCuts.dat").exists());
        assertFalse(main.getFileStreamPath("ELECTRONIC_BANKshortCuts.dat").exists());
        AppUtils.bankType = "ELECTRONIC_BANK";
        main.loadSavedShortcuts();
        assertTrue(main.getFileStreamPath("ELECTRONIC_BANKshortCuts.dat").exists());
    }

    @Test
    public void theEditorsCopyKeepsTheChannelsValues() {
        Channel parent = channel("快捷服务");
        parent.setSubchannel("{\"root\":[]}");
        parent.setLabel("quick");
        parent.secure = true;
        Vector<Channel> list = new Vector<Channel>();
        list.add(parent);
        list.add(null);
        Vector copies = AppUtils.copyChannelsFromLocal(AppUtils.copyChannelsToLocal(list));
        assertEquals(1, copies.size());
        Channel copy = (Channel) copies.get(0);
        assertEquals(parent, copy);
        assertEquals("快捷服务", copy.getName());
        assertEquals("http://host/channel/快捷服务", copy.getTag());
        assertEquals("{\"root\":[]}", copy.getSubchannel());
        assertEquals("quick", copy.getLabel());
        assertTrue(copy.secure);
    }

    private static Channel channel(String name) {
        Channel channel = new Channel(null);
        channel.setName(name);
        channel.setChannelId(name);
        channel.shortcut = name;
        channel.setTag("http://host/channel/" + name);
        return channel;
    }
}
