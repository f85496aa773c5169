package com.com.isc.util;

/**
 * Formatting of figures shown in the chart screens.
 */
public class FormatUtil {

    /**
     * The status figure of an entry with its sign and thousands separators, e.g. -1234 gives
     * "-1,234".
     */
    public static String formatStatus(int status) {
        return NumberFormatter.addThousandSeparators(String.valueOf(status));
    }
}
