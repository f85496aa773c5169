/*
 * Formats strings for display. addDashes splits them into groups of four joined by '-'.
 * addThousandSeparators groups digits in threes from the right with ',' and keeps a leading '+' or
 * '-'. Both return an empty string for null or blank input.
 */
package com.com.isc.util;

public class NumberFormatter {

    public static String addDashes(String number) {
        if (number == null || number.trim().length() == 0)
            return "";
        StringBuffer tmpResult = new StringBuffer(number);
        int insertIndex = 0;
        int length = number.length();
        for (int i = 0; i < length; i++) {
            // Inserts a dash before each original index divisible by 4; insertIndex shifts the
            // position by the dashes already added. For example, "1234567890" becomes
            // "1234-5678-90".
            if (i % 4 == 0 && i != 0) {
                tmpResult.insert(i + insertIndex, "-");
                insertIndex++;
            }
        }
        return (tmpResult.toString());
    }

    // تبدیل اعداد به رقم به رقم سه رقم سه رقم و گذاشتن کاما بین آنها

    public static String addThousandSeparators(String number) {
        if (null == number || number.trim().length() == 0)
            return "";

        String sign = "";
        String grouped = "";
        if ("+".equals(number.substring(0, 1)) || "-".equals(number.substring(0, 1))) {
            sign = number.substring(0, 1);
            number = number.substring(1);
        }

        StringBuffer groupedDigits = new StringBuffer(number);
        // Walks leftward from the end in steps of three, e.g. "1234567" becomes "1,234,567". The i
        // > 0 bound stops a leading comma, so "123456" becomes "123,456".
        for (int i = number.length() - 3; i > 0; i = i - 3) {
            groupedDigits.insert(i, ",");
        }
        grouped = groupedDigits.toString();
        return sign + grouped;
    }

}
