package com.torrivex.android.ljbank;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How amounts, dates and times are shown on a form and sent with it. */
@RunWith(RobolectricTestRunner.class)
public class AmountDateRulesTest {
    @Test
    public void amountsGetSeparatorsAndKeepTheirTypedDecimals() {
        assertEquals("1,234,567.8", AppUtils.formatAmount("1234567.8"));
        assertEquals("1,234.", AppUtils.formatAmount("1234."));
        assertEquals("12.05", AppUtils.formatAmount("12.05"));
        assertEquals("999", AppUtils.formatAmount("999"));
        assertEquals("1,234.50", AppUtils.formatMoneyTwoDecimals("1234.5"));
        assertEquals(4, AppUtils.integerPartLength("1234.5"));
    }

    @Test
    public void datesAndTimesAreSentCompact() {
        // a page's date is shown padded, and sent as yyyyMMdd
        assertEquals("2026-01-05", AppUtils.formatDisplayDate(null, "2026-1-5"));
        assertEquals("2026-01-05", AppUtils.formatDisplayDate(null, "20260105"));
        assertEquals("20260105", AppUtils.formatDateCompact("2026-01-05"));
        assertEquals("0905", AppUtils.formatTimeString("9时5分"));
        assertEquals("1430", AppUtils.formatTimeString("14时30分"));
        Calendar day = Calendar.getInstance();
        day.set(2026, Calendar.JANUARY, 5);
        assertEquals("2026-01-05", LPDateField.formatDate(day));
    }
}
