/*
 * Display data for one item: title, state, tip and an int color parsed from hex text, with state
 * "1" forcing a fixed color instead of colorText.
 */
package com.torrivex.android.ljbank;

import android.content.Context;

class ItemStyle
{
    Context context;
    String label;
    int color;
    String state;
    String title;
    String tip;
    boolean visible;

    public ItemStyle(final Context context, final String title, final String state, final String colorText, final String tip) {
        this.context = context;
        this.state = state;
        this.title = title;
        try {
            if (!state.equals("1")) {
                this.color = Integer.parseInt(CssStyle.normalizeColor(colorText), 16);
                this.color |= -16777216;
            }
            else {
                this.color = Integer.parseInt(CssStyle.normalizeColor("#dcdcdc"), 16);
                this.color |= -16777216;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        this.tip = tip;
    }
}
