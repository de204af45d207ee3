package com.torrivex.android.ljbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.util.Xml;

import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A page's place: "latitude,longitude" of its entry (PageXmlHandler, SessionInfo) in millionths of
 * a degree, and the decimal text the map is given (AppUtils.formatAmountCents).
 */
@RunWith(RobolectricTestRunner.class)
public class CoordinatesTest {
    @Test
    public void decimalDegreesToMillionthsAndBack() {
        assertEquals(31239700, AppUtils.parseAmountCents("31.2397"));
        assertEquals(121000000, AppUtils.parseAmountCents("121"));
        // past six decimals the digits are dropped
        assertEquals(31239712, AppUtils.parseAmountCents("31.23971299"));
        assertEquals("31.239700", AppUtils.formatAmountCents(31239700));
        assertEquals("121.499800", AppUtils.formatAmountCents(121499800));
        assertEquals("-33.868800", AppUtils.formatAmountCents(-33868800));

        PoiInfo place = new PoiInfo();
        assertFalse(place.isValid());
        place.parseCoordinates(" 31.2397, 121.4998 ");
        assertEquals(31239700, place.latE6);
        assertEquals(121499800, place.lonE6);
        assertEquals("31.239700,121.499800", place.toString());
        place.parseCoordinates("31.24 121.49");
        assertEquals(121490000, place.lonE6);
        assertEquals("位置格式错误！", parseError("31.2397"));
        assertEquals("位置无效！", parseError("-400,121.4998"));
    }

    @Test
    public void anEntrysLocationIsItsPlace() throws Exception {
        PageXmlHandler handler = new PageXmlHandler(null);
        Vector entries = new Vector();
        handler.setupEntries(5, entries, new Channel(null));
        Xml.parse("<list meta=\"branches\"><entry name=\"陆家嘴支行\" location=\"31.2397,121.4998\"><![CDATA[<title>陆家嘴支行</title>]]></entry>"
                + "<entry name=\"说明\"><![CDATA[<label>营业时间</label>]]></entry></list>", handler);
        assertEquals(2, entries.size());
        assertTrue(((PoiInfo) entries.get(0)).isValid());
        assertEquals("31.239700,121.499800", entries.get(0).toString());
        assertFalse(((PoiInfo) entries.get(1)).isValid());
    }

    private static String parseError(String text) {
        try {
            new PoiInfo().parseCoordinates(text);
            fail(text);
        } catch (NumberFormatException e) {
            return e.getMessage();
        }
        return null;
    }
}
