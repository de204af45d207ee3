package com.torrivex.android.ljbank;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ChineseAmountFormatterTest {
    private final ChineseAmountFormatter formatter = new ChineseAmountFormatter();

    @Test
    public void writesUnitsAndCollapsesZeros() {
        assertEquals("壹拾贰元伍角整", formatter.convertToChineseAmount("12.5"));
        assertEquals("壹仟零伍元整", formatter.convertToChineseAmount("1005"));
        assertEquals("壹亿元整", formatter.convertToChineseAmount("100000000"));
        assertEquals("叁元零伍分", formatter.convertToChineseAmount("3.05"));
        assertEquals("零元整", formatter.convertToChineseAmount("0"));
    }

    @Test
    public void answersBadInputWithItsMessages() {
        assertEquals("请输入金额 ", formatter.convertToChineseAmount(""));
        assertEquals("请输入正确金额!", formatter.convertToChineseAmount("-1"));
        assertEquals("请输入正确金额!", formatter.convertToChineseAmount("1e13"));
        assertEquals("您输入的格式不正确！请输入数字", formatter.convertToChineseAmount("abc"));
    }
}
