package com.torrivex.android.ljbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The style text of a page: declarations, style sheets and the cascade's merge. */
@RunWith(RobolectricTestRunner.class)
public class CssStyleTest {
    @Test
    public void declarationsSetTheirFieldsAndLeaveTheOthersUnset() {
        AppUtils.screenWidth = 320;
        CssStyle s = CssStyle.parse("width:50%; height:40px; font-size:18; font-weight:Bold; color:#f00;"
                + " background:url('local:bg.png'); text-align:Center; margin-left:7; margin-top:-3;"
                + " display:none; width:abc; unknown:1");
        assertEquals(160, s.width);
        assertEquals(40, s.height);
        assertEquals(18, s.fontSize);
        assertEquals("bold", s.fontWeight);
        assertEquals(0xFFFF0000, s.color);
        assertEquals("local:bg.png", s.backgroundImage);
        assertEquals("center", s.textAlign);
        assertEquals(7, s.leftMargin);
        assertEquals(-3, s.top);
        assertEquals("none", s.display);
        assertEquals(Integer.MIN_VALUE, s.right);
        assertEquals(0, s.backgroundColor);
        assertEquals(0, CssStyle.parse("color:transparent; background:#80112233").color);
        assertEquals(0xFF112233, CssStyle.parse("background:#80112233").backgroundColor);
        assertEquals("aabbcc", CssStyle.normalizeColor("#ABC"));
        assertEquals(0xFFFFFFFF, CssStyle.parse("color:white").color);
    }

    @Test
    public void styleSheetSplitsClassAndTagRulesAndMergesRepeats() {
        HashMap tags = new HashMap();
        HashMap classes = new HashMap();
        CssStyle.parseStyleSheet("<style><![CDATA[/* page */ .t, td {color:#333333} .t{font-size:20}"
                + " a:active{color:#0000ff}]]></style>", tags, classes);
        CssStyle t = (CssStyle) classes.get("t");
        assertEquals(0xFF333333, t.color);
        assertEquals(20, t.fontSize);
        assertEquals(0xFF333333, ((CssStyle) tags.get("td")).color);
        assertEquals(0xFF0000FF, ((CssStyle) tags.get("a:active")).color);

        CssStyle merged = CssStyle.merge(t, CssStyle.parse("font-size:12; width:10"));
        assertEquals(0xFF333333, merged.color);
        assertEquals(12, merged.fontSize);
        assertEquals(10, merged.width);
        assertEquals(20, t.fontSize);
        assertNull(CssStyle.merge(null, null));
    }
}
