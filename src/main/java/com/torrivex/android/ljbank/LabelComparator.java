package com.torrivex.android.ljbank;

import java.util.Comparator;
import java.util.Locale;

/**
 * Orders radios by bindText up to the first comma, upper-cased in the default locale, so "b,x"
 * follows "A,y". Each bindText must hold a comma, or substring throws.
 */
final class LabelComparator
  implements Comparator
{
  public int compareLabels(Component paramComponent1, Component paramComponent2)
  {
    String str1 = ((LPRadio)paramComponent1).bindText;
    int i = str1.indexOf(44);
    String str2 = str1.substring(0, i).toUpperCase(Locale.getDefault());
    int j = ((LPRadio)paramComponent2).bindText.indexOf(44);
    String str3 = ((LPRadio)paramComponent2).bindText;
    return str2.compareTo(str3.substring(0, j).toUpperCase(Locale.getDefault()));
  }

  public int compare(Object paramObject1, Object paramObject2)
  {
    return compareLabels((Component)paramObject1, (Component)paramObject2);
  }
}
