/*
 * Runs the same popup-then-offset logic as ScrollTask, statement for statement. It builds and
 * shows a keyboard popup, then sets selectedIndex from the field's scroll offset on a login
 * action. Otherwise it sets selectedIndex from the gap between anchorY and the screen bottom, and
 * finally calls showKeyboardAt with it.
 */
package com.torrivex.android.ljbank;

import android.os.Build;
import android.view.Gravity;

import java.util.Locale;

class ScrollTask2
        implements Runnable
{
    final PasswordTextField textField;
    final int anchorY;

    ScrollTask2(PasswordTextField field, int y)
    {
        this.textField = field;
        this.anchorY = y;
    }

    @Override
    public void run()
    {
        PasswordTextField.keyboardPopup = new KeyboardPopup(this.textField.parentActivity, this.textField.name, this.textField.maxLength);
        PasswordTextField.keyboardPopup.showAtLocation(this.textField, Gravity.BOTTOM, 0, 0);

        if ("login_aes".equals(this.textField.getEncryptModel())
                && this.textField.parentActivity.findListener(this.textField).actionUrl.contains("phone_s/login/")) {
            this.textField.selectedIndex = this.textField.getScrollOffset();
        } else {
            String brand = Build.BRAND;
            // Brand matching lower-cases Build.BRAND first, and a null brand takes the general
            // branch. That brand uses a 170 threshold and a 180 target instead of 135 and 160,
            // both scaled by scaleWidth.
            if ((brand != null) && (brand.toLowerCase(Locale.getDefault()).contains("meizu"))) {
                if (AppUtils.screenHeight - this.anchorY < AppUtils.scaleWidth(170))
                    this.textField.selectedIndex = Math.abs(AppUtils.screenHeight - this.anchorY - AppUtils.scaleWidth(180));
            } else if (AppUtils.screenHeight - this.anchorY < AppUtils.scaleWidth(135)) {
                // Math.abs keeps the result non-negative whether the gap is above or below the
                // target, e.g. |50 - 180| = 130.
                this.textField.selectedIndex = Math.abs(AppUtils.screenHeight - this.anchorY - AppUtils.scaleWidth(160));
            }
        }
        // When the anchor is far from the bottom, selectedIndex keeps whatever value it already
        // had.
        this.textField.showKeyboardAt(this.textField, this.textField.selectedIndex);
    }
}
