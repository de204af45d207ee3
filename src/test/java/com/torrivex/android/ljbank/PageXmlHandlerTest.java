package com.torrivex.android.ljbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A page body parsed into a detail view: what each tag and attribute makes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageXmlHandlerTest {
    private BOCDetailView view;

    @Test
    public void eachTagMakesItsComponent() throws Exception {
        Host host = Host.launchPastSplash();
        view = host.openFromHome("存款利率");
        view.addedViews.clear();
        AppUtils.parseXmlResponse("<style>.c{color:#ff0000;font-size:18}</style><title>标签</title>"
                + "<label class=\"c\">收款人</label><img src=\"local:success_icon.png\"/><br/>"
                + "说明<a href=\"lp://127.0.0.1/x\">链接</a>"
                + "<table name=\"t1\"><tr><td>甲</td><td>乙</td></tr></table>"
                + "<chart><option value=\"1.5\">一</option></chart><coverflow/>"
                + "<form name=\"f\" action=\"http://127.0.0.1/atompub/form/f\"><input type=\"hidden\" name=\"h\" value=\"9\"/>"
                + "<input type=\"text\" name=\"t\" maxlength=\"5\" minlength=\"2\" style=\"-wap-input-required:'true'\"/>"
                + "<input type=\"text\" name=\"amount\" kind=\"input_show\"/>"
                + "<select name=\"s\"><option value=\"a\">A</option><option value=\"b\" selected=\"selected\">B</option></select>"
                + "<select name=\"w\" url=\"wheel_select://json\" json='[{\"甲\":[{\"一\":{\"vin\":\"17\"}}]},{\"乙\":\"x\"}]'>"
                + "<option value=\"\">请选择</option></select>"
                + "<fieldset name=\"g\"><input type=\"radio\" name=\"r\" value=\"1\" label=\"一\" checked=\"checked\"/>"
                + "<input type=\"radio\" name=\"r\" value=\"2\" label=\"二\"/></fieldset>"
                + "<input type=\"checkbox\" name=\"c\" value=\"1\" label=\"同意\"/>"
                + "<input type=\"date\" name=\"d\" value=\"2026-1-5\"/><input type=\"time\" name=\"tm\" value=\"08时30分\"/>"
                + "<div name=\"list\" style=\"display:none\"><input type=\"search\" placeholder=\"筛选\"/><label>B</label>"
                + "<input type=\"radio\" name=\"p\" value=\"bj\" label=\"北京\" bind=\"beijing,北京\"/></div>"
                + "<input type=\"submit\" name=\"ok\" value=\"确定\"/></form>", view);
        host.step();

        assertEquals("标签", PageXmlHandler.titleText);
        LPLabel label = (LPLabel) find(LPLabel.class, "收款人");
        assertEquals(0xFFFF0000, label.getCssStyle().color);
        assertEquals(18, label.getCssStyle().fontSize);
        assertNotNull(find(LPImageItem.class, null));
        assertEquals("lp://127.0.0.1/x", ((LPHtmlText) find(LPHtmlText.class, "链接")).linkUrl);
        assertNotNull(find(LPHtmlText.class, "说明"));
        assertEquals(2, ((LPTable) tagged("t1")).cells.size());
        assertNotNull(find(LPChart.class, null));
        assertNotNull(find(LPCoverFlow.class, null));

        LPTextField text = (LPTextField) tagged("t");
        assertEquals(5, text.maxLength);
        assertEquals(2, text.minLength);
        assertTrue(text.required);
        assertEquals("text", text.fieldKind);
        LPTextField amount = (LPTextField) tagged("amount");
        amount.setText("1234567.891");
        assertEquals("1,234,567.89", amount.getText().toString());
        assertEquals("h=9&", view.findListener(text).extraParams);

        LPSelect select = (LPSelect) tagged("s");
        assertEquals("B", select.getText().toString());
        assertEquals(1, select.selectedIndex);
        // its row is sized by the height it reports: the one it is laid out at (its frames')
        assertEquals(select.getLayoutParams().height, select.getLPHeight());
        LPSelect wheels = (LPSelect) tagged("w");
        assertEquals(1, wheels.selectType);
        assertEquals("乙", wheels.groupNames[1]);
        assertEquals("一", wheels.groupOptions[0][0]);
        assertNotNull(wheels.primaryWheel);

        SegmentLinearLayout segment = (SegmentLinearLayout) tagged("g");
        assertEquals(2, segment.getChildCount());
        assertTrue(((LPRadio) segment.getChildAt(0)).isChecked());
        LPCheckBox box = (LPCheckBox) tagged("c");
        assertEquals("同意", box.getText().toString());
        assertTrue(box.getLPWidth() > 0);
        assertEquals("2026-01-05", ((LPDateField) tagged("d")).getText().toString());
        LPDateField time = (LPDateField) tagged("tm");
        assertTrue(time.created);
        assertEquals("08时30分", time.getText().toString());

        ArrayList list = (ArrayList) view.componentLists.get("list");
        assertTrue(list.get(0) instanceof LPAutoCompleteTextView);
        assertEquals("beijing,北京", ((LPRadio) list.get(2)).bindText);
        assertNotNull(find(LPButton.class, "确定"));
    }

    private Object tagged(String name) {
        for (Object one : view.addedViews) {
            if (one instanceof android.view.View && name.equals(((android.view.View) one).getTag())) {
                return one;
            }
        }
        throw new AssertionError("no component " + name);
    }

    private Object find(Class<?> cls, String text) {
        for (Object one : view.addedViews) {
            if (cls.isInstance(one) && (text == null || text.equals(((android.widget.TextView) one).getText().toString()))) {
                return one;
            }
        }
        throw new AssertionError("no " + cls.getSimpleName() + " " + text);
    }
}
