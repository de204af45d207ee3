package com.torrivex.android.ljbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start, from the launcher through the guide and the secure session to home. */
@RunWith(RobolectricTestRunner.class)
public class LPSplashScreenTest {
    @Test
    public void firstStartShowsTheGuideThenMakesTheSessionAndOpensHome() throws Exception {
        Host host = Host.launch();
        // The root warning, as a rooted device shows it: "是" remembers the choice and goes on.
        LPSplashScreen splash = (LPSplashScreen) host.top();
        new ExitDialogTask(splash, splash, "ROOT").run();
        android.app.Dialog warning = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        warning.findViewById(R.id.cancel).performClick();
        assertFalse(warning.isShowing());
        assertTrue(com.torrivex.android.bank.color.PreferenceHelper.getBooleanPref(splash, "isRootCheck"));
        assertEquals(3, host.passGuide());
        host.runUntilTop(BOCMainView.class, 20000);
        // The key exchange gave the session its keys and the server's identity reply its channels.
        byte[] firstKey = AESCipher.sessionKey;
        assertNotNull(firstKey);
        assertNotNull(BaseView.pageManager.sessionManager.serverWriteKey);
        assertFalse(BaseView.pageManager.allChannels.getChannels().isEmpty());

        // The next start skips the guide and resumes the saved session with new keys.
        AppContext.exitApp(host.top());
        host.step();
        Host again = Host.launch();
        assertEquals(0, again.passGuide());
        again.runUntilTop(BOCMainView.class, 20000);
        assertFalse(java.util.Arrays.equals(firstKey, AESCipher.sessionKey));
    }
}
