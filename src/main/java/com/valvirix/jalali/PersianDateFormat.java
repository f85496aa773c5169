/*
 * Formats dates and times as strings. currentDate and formatDate read the Persian year, month and
 * day through DateFields and build year/MM/dd with month and day padded to two digits. formatTime
 * builds HH:mm:ss from a plain Calendar. names holds seven weekday names at [0][7], indexed 1–7
 * like Calendar.DAY_OF_WEEK, and twelve month names at [0][2], indexed 0–11 like the zero-based
 * month.
 */
package com.valvirix.jalali;

import java.util.Calendar;

public class PersianDateFormat {
    private static String[][][] names = new String[2][][];

    static {
        names[0] = new String[20][];

        names[0][7] = new String[8];
        names[0][7][1] = "یکشنبه";
        names[0][7][2] = "دوشنبه";
        names[0][7][3] = "سه شنبه";
        names[0][7][4] = "چهارشنبه";
        names[0][7][5] = "پنجشنبه";
        names[0][7][6] = "جمعه";
        names[0][7][7] = "شنبه";

        names[0][2] = new String[12];
        names[0][2][0] = "فروردین";
        names[0][2][1] = "اردیبهشت";
        names[0][2][2] = "خرداد";
        names[0][2][3] = "تیر";
        names[0][2][4] = "مرداد";
        names[0][2][5] = "شهریور";
        names[0][2][6] = "مهر";
        names[0][2][7] = "آبان";
        names[0][2][8] = "آذر";
        names[0][2][9] = "دی";
        names[0][2][10] = "بهمن";
        names[0][2][11] = "اسفند";
    }

    public static String currentDate() {
        DateFields dateobj = DateFields.create();

        // The month from get is zero-based, so one is added before padding; for example, 2 becomes
        // "03".
        String month = Integer.toString(dateobj.get(Calendar.MONTH) + 1).length() < 2 ? "0" + Integer.toString(dateobj.get(Calendar.MONTH) + 1) : Integer.toString(dateobj.get(Calendar.MONTH) + 1);
        String day = Integer.toString(dateobj.get(Calendar.DAY_OF_MONTH)).length() < 2 ? "0" + Integer.toString(dateobj.get(Calendar.DAY_OF_MONTH)) : Integer.toString(dateobj.get(Calendar.DAY_OF_MONTH));

        return Integer.toString(dateobj.get(Calendar.YEAR)) + "/" + month + "/" + day;
    }

    public static String formatTime(Long time) {
        Calendar calendar = Calendar.getInstance();
        // The Long is unboxed here, so a null time throws NullPointerException.
        calendar.setTimeInMillis(time);

        // HOUR runs 0–11, so adding 12 for PM gives 0–23; for example, 3 PM becomes 15, and 12:30
        // AM has HOUR 0 and prints "00".
        int hour = calendar.get(Calendar.HOUR);
        if (calendar.get(Calendar.AM_PM) != Calendar.AM)
            hour += 12;
        return (Integer.toString(hour).length() < 2 ? "0" + Integer.toString(hour) : Integer.toString(hour))
                + ":"
                + (Integer.toString(calendar.get(Calendar.MINUTE)).length() < 2 ? "0" + Integer.toString(calendar.get(Calendar.MINUTE)) : Integer.toString(calendar.get(Calendar.MINUTE)))
                + ":"
                + (Integer.toString(calendar.get(Calendar.SECOND)).length() < 2 ? "0" + Integer.toString(calendar.get(Calendar.SECOND)) : Integer.toString(calendar.get(Calendar.SECOND)));
    }

    public static String formatDate(Long date) {
        DateFields dateobj = DateFields.create();
        // create() starts at the current time, and setTime then replaces it with the given
        // milliseconds.
        dateobj.setTime(date);

        String month = Integer.toString(dateobj.get(Calendar.MONTH) + 1).length() < 2 ? "0" + Integer.toString(dateobj.get(Calendar.MONTH) + 1) : Integer.toString(dateobj.get(Calendar.MONTH) + 1);
        String day = Integer.toString(dateobj.get(Calendar.DAY_OF_MONTH)).length() < 2 ? "0" + Integer.toString(dateobj.get(Calendar.DAY_OF_MONTH)) : Integer.toString(dateobj.get(Calendar.DAY_OF_MONTH));

        return Integer.toString(dateobj.get(Calendar.YEAR)) + "/" + month + "/" + day;
    }
}
