package com.torrivex.android.ljbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torrivex.android.ljbank.widget.WheelView;

import java.util.Calendar;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * A service form filled through its controls (search list, wheels, card list, amount,
 * radio, date and time pickers, checkbox) is sent as ButtonHandler builds it and the server's
 * result page shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ButtonHandlerTest {
    @Test
    public void filledFormIsSentAndItsResultShown() throws Exception {
        Host host = Host.launchPastSplash();
        View page = host.openFromMore("交通罚款").getWindow().getDecorView();
        BaseView form = (BaseView) host.top();
        LPButton pay = Host.findText(page, LPButton.class, "缴款");
        Host.tap(page.findViewWithTag("city"));
        host.step();
        Host.tap(Host.findText(Host.dialog().getWindow().getDecorView(), LPRadio.class, "上海"));

        LPSelect model = (LPSelect) page.findViewWithTag("carModel");
        Host.tap(model);
        host.step();
        model.primaryWheel.setCurrentItem(1);
        model.secondaryWheel.setCurrentItem(0);
        ((AlertDialog) Host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.step();
        assertEquals("卡罗拉", model.getText().toString());

        Host.tap(page.findViewWithTag("plateType"));
        host.step();
        Host.tap(Host.findText(Host.dialog().getWindow().getDecorView(), SelectOption.class, "大型汽车"));

        ((LPTextField) page.findViewWithTag("frameNo")).setText("LFV2A21K6E3012345");
        ((LPTextField) page.findViewWithTag("fine")).setText("1234.5");
        host.step();
        assertEquals("1,234.5", ((LPTextField) page.findViewWithTag("fine")).getText().toString());
        // the capitals as the label draws them
        assertEquals("壹仟贰佰叁拾肆元伍角整", String.join("", ((LPLabel) page.findViewWithTag("input_show123")).lines));
        Host.tap(Host.findText(page, LPRadio.class, "信用卡"));
        Host.tap(page.findViewWithTag("notify"));

        // the last day of the shown month on the app's date picker
        page.findViewWithTag("payDate").performClick();
        host.step();
        LPDateView month = Host.find(Host.dialog().getWindow().getDecorView(), LPDateView.class);
        Calendar last = Calendar.getInstance();
        last.set(month.year, month.month - 1, 1);
        int cell = month.firstWeekday - 2 + last.getActualMaximum(Calendar.DAY_OF_MONTH);
        Host.tap(month, cell % 7 * month.cellWidth + month.cellWidth / 2,
                month.headerHeight + cell / 7 * month.cellHeight + month.cellHeight / 2);
        page.findViewWithTag("payTime").performClick();
        host.step();
        View wheels = Host.dialog().getWindow().getDecorView();
        assertEquals(9, Host.find(wheels, WheelView.class).getCurrentItem());
        Host.find(wheels, WheelView.class).setCurrentItem(14);
        ((ViewGroup) Host.find(wheels, android.widget.RelativeLayout.class)).getChildAt(1).performClick();
        assertEquals("14时00分", ((TextView) page.findViewWithTag("payTime")).getText().toString());

        pay.performClick(form);
        host.runUntil(5000, () -> Host.findText(host.top().getWindow().getDecorView(), LPHtmlText.class, "1,234.50 元") != null);
        Map<String, String> sent = Host.server().lastForm();
        assertEquals("310000", sent.get("city"));
        assertEquals("丰田_卡罗拉", sent.get("carModel"));
        assertEquals("01", sent.get("plateType"));
        assertEquals("1234.5", sent.get("fine"));
        assertEquals("2", sent.get("payWay"));
        assertEquals(String.format("%04d%02d%02d", month.year, month.month, last.getActualMaximum(Calendar.DAY_OF_MONTH)),
                sent.get("payDate"));
        assertEquals("1400", sent.get("payTime"));
        assertEquals("1", sent.get("notify"));
        assertNotNull(Host.findText(host.top().getWindow().getDecorView(), LPLabel.class, "交通罚款已缴纳，操作成功。"));
    }
}
