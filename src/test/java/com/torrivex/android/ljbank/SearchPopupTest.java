package com.torrivex.android.ljbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The services A-Z, narrowed by the filter box; the chosen one opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchPopupTest {
    @Test
    public void filteredServiceListOpensTheChosenService() throws Exception {
        Host host = Host.launchPastSplash();
        View page = host.openFromMore("服务搜索").getWindow().getDecorView();
        LPSelect service = (LPSelect) page.findViewWithTag("channel");
        Host.tap(service);
        host.step();
        View list = Host.dialog().getWindow().getDecorView();
        assertNotNull(Host.findText(list, LPLabel.class, "D"));
        assertNotNull(Host.findText(list, LPRadio.class, "定期存款"));

        Host.find(list, LPAutoCompleteTextView.class).setText("zh");
        host.step();
        list = Host.dialog().getWindow().getDecorView();
        assertNull(Host.findText(list, LPRadio.class, "定期存款"));
        Host.tap(Host.findText(list, LPRadio.class, "转账汇款"));
        assertEquals("转账汇款", service.getText().toString());

        Host.findText(page, LPButton.class, "打开").performClick((BaseView) host.top());
        host.runUntil(5000, () -> host.top().getWindow().getDecorView().findViewWithTag("payeeName") != null);
        assertEquals("transfer", Host.server().lastForm().get("channel"));
        assertNotNull(host.top().getWindow().getDecorView().findViewWithTag("payeeAccount"));
    }
}
