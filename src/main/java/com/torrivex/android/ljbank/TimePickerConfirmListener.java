/*
 * Confirms the time picker. It reads the selected positions of the hour and minute wheels and
 * formats each with its formatter. The result is written as hours followed by 时 and minutes
 * followed by 分 into the shared BaseView.dateField, and the dialog is closed if it is still
 * showing.
 */
package com.torrivex.android.ljbank;

import android.app.Dialog;
import android.view.View;

import com.torrivex.android.ljbank.widget.HourFormatter;
import com.torrivex.android.ljbank.widget.MinuteFormatter;
import com.torrivex.android.ljbank.widget.WheelView;

class TimePickerConfirmListener implements View.OnClickListener {
   final Dialog dialog;
   final HourFormatter hourFormatter;
   final WheelView hourWheel;
   final MinuteFormatter minuteFormatter;
   final WheelView minuteWheel;
   final BaseView view;

   TimePickerConfirmListener(BaseView view, WheelView hourWheel, WheelView minuteWheel, HourFormatter hourFormatter, MinuteFormatter minuteFormatter, Dialog dialog) {
      this.view = view;
      this.hourWheel = hourWheel;
      this.minuteWheel = minuteWheel;
      this.hourFormatter = hourFormatter;
      this.minuteFormatter = minuteFormatter;
      this.dialog = dialog;
   }

   public void onClick(View clickedView) {
      // getCurrentItem gives wheel positions, not times; the formatters turn them into text. For
      // example, if they return "09" and "05", the field shows 09时05分.
      int hourItem = this.hourWheel.getCurrentItem();
      int minuteItem = this.minuteWheel.getCurrentItem();
      // dateField is static, so the text goes to whichever field was stored there most recently.
      BaseView.dateField.setContentText(this.hourFormatter.format(hourItem) + "时" + this.minuteFormatter.format(minuteItem) + "分");
       if(this.dialog.isShowing()) {
           this.dialog.dismiss();

      }

   }
}
