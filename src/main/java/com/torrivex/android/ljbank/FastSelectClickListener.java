/*
 * Handles taps on the quick-amount buttons of an LPFastSelectMoneyView, choosing the amount by
 * each button's integer tag. Tags 1 to 5 set a fixed value, hide the custom input row and shrink
 * the view. Tag 6 shows the row and grows the view, leaving the value to the input. The chosen tag
 * goes into AppContext.extraMap under fastSelectMoneyTag, and the table is re-laid out so the new
 * height applies.
 */
package com.torrivex.android.ljbank;

import android.view.View;
import android.widget.Button;

class FastSelectClickListener implements View.OnClickListener
{
    final LPFastSelectMoneyView moneyView;

    FastSelectClickListener(final LPFastSelectMoneyView moneyView) {
        this.moneyView = moneyView;
    }

    @Override
    public void onClick(final View view) {
        // Taps on views other than Buttons are ignored entirely.
        if (view instanceof Button) {
            final Button button = (Button)view;
            // The tag is unboxed to int, so a missing tag throws; any other number changes nothing
            // but still re-lays out the table.
            switch ((int)view.getTag()) {
                case 1 : {
                    this.moneyView.value = "50";
                    AppContext.extraMap.put("fastSelectMoneyTag", 1);
                    this.moneyView.height = AppUtils.scaleHeight(106);
                    this.moneyView.inputRow.setVisibility(8);
                    break;
                }
                case 2 : {
                    this.moneyView.value = "100";
                    AppContext.extraMap.put("fastSelectMoneyTag", 2);
                    this.moneyView.height = AppUtils.scaleHeight(106);
                    this.moneyView.inputRow.setVisibility(8);
                    break;
                }
                case 3 : {
                    this.moneyView.value = "300";
                    AppContext.extraMap.put("fastSelectMoneyTag", 3);
                    this.moneyView.height = AppUtils.scaleHeight(106);
                    this.moneyView.inputRow.setVisibility(8);
                    break;
                }
                case 4 : {
                    this.moneyView.value = "500";
                    AppContext.extraMap.put("fastSelectMoneyTag", 4);
                    this.moneyView.height = AppUtils.scaleHeight(106);
                    this.moneyView.inputRow.setVisibility(8);
                    break;
                }
                case 5 : {
                    this.moneyView.value = "1000";
                    AppContext.extraMap.put("fastSelectMoneyTag", 5);
                    this.moneyView.height = AppUtils.scaleHeight(106);
                    this.moneyView.inputRow.setVisibility(8);
                    break;
                }
                case 6 : {
                    // Custom amount: show the input row.
                    AppContext.extraMap.put("fastSelectMoneyTag", 6);
                    // A scaled height of 148 instead of 106 leaves room for the visible input row;
                    // setVisibility 8 in the fixed cases is GONE, so there the row takes no space.
                    this.moneyView.height = AppUtils.scaleHeight(148);
                    this.moneyView.inputRow.setVisibility(0);
                    break;
                }
            }
            this.moneyView.table.mould();
            BaseView.applyTopMargin(this.moneyView.table);
        }
    }
}
