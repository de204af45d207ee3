/*
 * Orders LPRadio components by the bindText before its first comma (char 44), compared in upper
 * case under the default locale, so "beijing,1" sorts before "Chengdu,2". Both arguments must be
 * LPRadio with a comma in bindText, or a cast or substring exception is thrown.
 */
package com.torrivex.android.ljbank;

import java.util.Comparator;
import java.util.Locale;

final class LabelComparator
  implements Comparator
{
  public int compareLabels(Component first, Component second)
  {
    String firstText = ((LPRadio)first).bindText;
    int firstComma = firstText.indexOf(44);
    String firstKey = firstText.substring(0, firstComma).toUpperCase(Locale.getDefault());
    int secondComma = ((LPRadio)second).bindText.indexOf(44);
    String secondText = ((LPRadio)second).bindText;
    return firstKey.compareTo(secondText.substring(0, secondComma).toUpperCase(Locale.getDefault()));
  }

  public int compare(Object first, Object second)
  {
    return compareLabels((Component)first, (Component)second);
  }
}
