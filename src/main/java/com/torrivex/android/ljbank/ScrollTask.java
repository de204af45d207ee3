/*
 * Runnable that shows a new keyboard popup under a password field, then picks the offset passed to
 * showKeyboardAt. For the login encrypt model on a login action URL it uses the field's own scroll
 * offset. Otherwise it computes one only when anchorY lies close to the screen bottom, with larger
 * thresholds for one device brand.
 */
package com.torrivex.android.ljbank;

import android.os.Build;
import android.view.Gravity;

import java.util.Locale;

class ScrollTask
        implements Runnable {
  final PasswordTextField textField;
  final int anchorY;

  ScrollTask(PasswordTextField field, int y) {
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
        if ((brand != null) && (brand.toLowerCase(Locale.getDefault()).contains("meizu"))) {
            // E.g. screenHeight 1000, anchorY 900 and scaleWidth(135) of 150: the gap of 100 is
            // below 150, so with scaleWidth(160) of 180 the offset is |100 - 180| = 80.
            if (AppUtils.screenHeight - this.anchorY < AppUtils.scaleWidth(170))
                this.textField.selectedIndex = Math.abs(AppUtils.screenHeight - this.anchorY - AppUtils.scaleWidth(180));
        } else if (AppUtils.screenHeight - this.anchorY < AppUtils.scaleWidth(135)) {
            this.textField.selectedIndex = Math.abs(AppUtils.screenHeight - this.anchorY - AppUtils.scaleWidth(160));
        }
    }
    // If no branch assigned selectedIndex, its previous value is passed on.
    this.textField.showKeyboardAt(this.textField, this.textField.selectedIndex);
  }
}
