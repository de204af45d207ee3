/*
 * When the custom amount field loses focus, strips commas from its trimmed text, reformats it with
 * AppUtils.formatAmount and writes it back. It then stores the shown text as moneyView.value and
 * under fastSelectMoneyValue in AppContext.extraMap. Blank input leaves the value unchanged.
 */
package com.torrivex.android.ljbank;

import android.view.View;

class MoneyFocusListener implements View.OnFocusChangeListener
{
    final LPFastSelectMoneyView moneyView;

    MoneyFocusListener(final LPFastSelectMoneyView moneyView) {
        this.moneyView = moneyView;
    }

    @Override
    public void onFocusChange(final View view, final boolean hasFocus) {
        if (!hasFocus) {
            final String text = this.moneyView.amountInput.getText().toString().trim();
            if (!"".equals(text)) {
                final String formatted = AppUtils.formatAmount(text.replace(",", ""));
                this.moneyView.amountInput.setText(formatted);
                this.moneyView.value = this.moneyView.amountInput.getText().toString().trim();
                AppContext.extraMap.put("fastSelectMoneyValue", this.moneyView.value);
            }
        }
    }
}
