package com.torrivex.android.ljbank;

import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The form's own checks before a submit: each names the field by its label and sends nothing. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ButtonHandlerValidationTest {
    private Host host;
    private View page;

    @Test
    public void requiredAndShortFieldsAreNamedInTheMessage() throws Exception {
        host = Host.launchPastSplash();
        page = host.openFromHome("转账汇款").getWindow().getDecorView();
        submitShows("收款人姓名不能为空,请重新输入!");
        ((LPTextField) page.findViewWithTag("payeeName")).setText("王五");
        ((LPTextField) page.findViewWithTag("payeeAccount")).setText("1234");
        submitShows("收款账号输入长度不能小于16位!");
        ((LPTextField) page.findViewWithTag("payeeAccount")).setText("6222020200112233");
        submitShows("转账金额不能为空,请重新输入!");
        assertNull(Host.server().lastForm());
    }

    private void submitShows(String message) throws Exception {
        Host.findText(page, LPButton.class, "确定").performClick((BaseView) host.top());
        host.step();
        Dialog dialog = Host.dialog();
        if (Host.findText(dialog.getWindow().getDecorView(), TextView.class, message) == null) {
            throw new AssertionError("no message " + message + " in " + Host.find(dialog.getWindow().getDecorView(), TextView.class).getText());
        }
        dialog.dismiss();
        host.step();
    }
}
