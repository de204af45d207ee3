/*
 * Turns a decimal amount into written Chinese currency text. It works on the amount as whole cents
 * and pairs each digit with a unit from a 15-character table read from the right.
 */
package com.torrivex.android.ljbank;

public class ChineseAmountFormatter {
   public String convertToChineseAmount(String amount) {
      String result = "您输入的格式不正确！请输入数字";

      double value;
      long cents;
      String digits;
      String text;
      int index;
      int unitIndex;
      char digit;
      try {
         // Empty input gets a prompt. A null amount fails in parseDouble and lands in the catch,
         // returning the format error.
         if("".equals(amount)) {
            return "请输入金额 ";
         }

         value = Double.parseDouble(amount);
         // The upper limit keeps the cent count at no more than 15 digits, so unitIndex never goes
         // below 0. "NaN" passes this check, and Math.round(NaN) is 0, giving 零元整.
         if(value < 0.0D || value > 9.99999999999999E12D) {
            return "请输入正确金额!";
         }

         cents = Math.round(100.0D * value);
         if(cents == 0L) {
            return "零元整";
         }

         digits = cents + "";
         text = "";
         // Aligns the last digit with 分. For example, 1005.3 gives 100530, six digits, so
         // unitIndex starts at 9 (仟) and the result is 壹仟零伍元叁角整.
         unitIndex = "万仟佰拾亿仟佰拾万仟佰拾元角分".length() - digits.length();
         index = 0;
      } catch (Exception e) {
         return result;
      }

      boolean pendingZero;
      for(pendingZero = false; index < digits.length(); ++index) {
         digit = digits.charAt(index);
         if(digit == 48) {
            pendingZero = true;
            char unitChar = "万仟佰拾亿仟佰拾万仟佰拾元角分".charAt(unitIndex);
            char currentUnit = "万仟佰拾亿仟佰拾万仟佰拾元角分".charAt(unitIndex);
            // 亿 (20159), 万 (19975) and 元 (20803) are written even when their digit is zero
            if(currentUnit == 20159 || unitChar == 19975 || currentUnit == 20803) {
               text = text + "万仟佰拾亿仟佰拾万仟佰拾元角分".charAt(unitIndex);
               pendingZero = false;
            }
         } else {
            // A run of zeros collapses into a single 零, written only before the next nonzero
            // digit.
            if(pendingZero) {
               text = text + "零";
               pendingZero = false;
            }

            text = text + "零壹贰叁肆伍陆柒捌玖".charAt(digit - 48) + "万仟佰拾亿仟佰拾万仟佰拾元角分".charAt(unitIndex);
         }

         ++unitIndex;
      }

      result = text;
      // Text ending in 角 or 元 gets 整. For 100000000 the loop yields 壹亿万元, which becomes 壹亿元整.
      if(!text.endsWith("分")) {
         result = text + "整";
      }

      result = result.replaceAll("亿万", "亿");
      return result;
   }
}
