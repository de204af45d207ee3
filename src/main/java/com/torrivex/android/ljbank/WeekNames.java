/*
 * Lookup of weekday names, built once at class load into a ten-slot array that fills only slots 1
 * to 7, plus a helper that steps a weekday number forward.
 */
package com.torrivex.android.ljbank;

class WeekNames
{
    private static final String[] names;
    
    static {
        names = buildNames();
    }
    
    // mode 2 steps two days ahead and wraps to 1 after 7; mode 1 steps one day ahead.
    public static int nextWeekday(final int weekday, final int mode) {
        // e.g. mode 2: 5 gives 7, while 6 and 7 both give 1; mode 1: 7 gives 1; any other mode
        // returns -1.
        int result = -1;
        if (mode == 2) {
            final int next = weekday + 2;
            result = next;
            if (next > 7) {
                result = 1;
            }
        }
        int finalResult = result;
        if (mode == 1) {
            finalResult = weekday + 1;
            if (finalResult > 7) {
                finalResult = 1;
            }
        }
        return finalResult;
    }
    
    public static String getName(final int index) {
        // Slots 0, 8 and 9 hold null, and indexes outside 0 to 9 throw
        // ArrayIndexOutOfBoundsException.
        return WeekNames.names[index];
    }
    
    // Index 1 is Sunday, 7 is Saturday.
    private static String[] buildNames() {
        final String[] array = new String[10];
        array[1] = "周日";
        array[2] = "周一";
        array[3] = "周二";
        array[4] = "周三";
        array[5] = "周四";
        array[6] = "周五";
        array[7] = "周六";
        return array;
    }
}
