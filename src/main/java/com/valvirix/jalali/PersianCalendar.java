/*
 * A GregorianCalendar that converts its set year, month and day to a Persian date by way of a
 * Julian day number. gregorianToJdn gives the day number, falling back to julianToJdn before the
 * 1582 switch. jdnToPersian then inverts persianToJdn by searching from the start of a 2820-year
 * cycle. truncate rounds toward zero and ceiling rounds away from zero, both through sign. Months
 * are zero-based on both sides, as with Calendar.MONTH.
 */
package com.valvirix.jalali;

import java.util.GregorianCalendar;

class PersianCalendar extends GregorianCalendar {
    private long sign(double value) {
        if (value > 0.0D)
            return 1L;
        if (value < 0.0D)
            return -1L;
        return 0L;
    }

    // Persian date (month zero-based) to Julian day number
    private long persianToJdn(int year, int month, int day) {
        long epbase = year >= 0 ? year - 474L : year - 473L;
        long epyear = 474L + epbase % 2820L;
        // The first seven months have 31 days and the rest 30, so days before month m are 31*m up
        // to m = 6 and 30*m + 6 after that; month 7 gives 216 = 186 + 30.
        long mdays = month + 1L <= 7L ? 31L * (month + 1L - 1L) : 30L * (month + 1L - 1L) + 6L;
        return day + mdays
                + truncate((epyear * 682L - 110L) / 2816.0D)
                + (epyear - 1L) * 365L
                + truncate(epbase / 2820.0D) * 1029983L + 1948320L;
    }

    // Julian day number to Persian date (month zero-based)
    private JalaliDate jdnToPersian(long jdn) {
        // depoch counts days from Persian 475/1/1, the start of a cycle, and cyear is the day
        // within that cycle.
        long depoch = jdn - persianToJdn(475, 0, 1);

        long cycle = truncate(depoch / 1029983.0D);

        long cyear = depoch % 1029983L;

        long ycycle;
        // The final day of a cycle is set directly to year 2820 instead of going through the
        // formula below.
        if (cyear == 1029982L) {
            ycycle = 2820L;
        } else {
            long aux1 = truncate(cyear / 366.0D);
            long aux2 = cyear % 366L;
            ycycle = (long) Math.floor((2134L * aux1 + 2816L * aux2 + 2815L) / 1028522.0D) + aux1 + 1L;
        }

        int year = (int) (ycycle + 2820L * cycle + 474L);
        // There is no year 0 in the result: a computed 0 becomes -1.
        if (year <= 0L) {
            year = (int) (year - 1L);
        }
        long yday = jdn - persianToJdn(year, 0, 1) + 1L;

        // Day-of-year values up to 186 fall in the 31-day months. For example, yday 40 gives
        // ceil(40/31) - 1 = 1, and yday 200 gives ceil(194/30) - 1 = 6.
        int month = (int) ceiling(yday <= 186L ? yday / 31.0D : (yday - 6L) / 30.0D) - 1;

        int day = (int) (jdn - persianToJdn(year, month, 1) + 1L);

        JalaliDate dp = new JalaliDate();
        dp.setYear(year);
        dp.setMonth(month);
        dp.setDay(day);
        return dp;
    }

    private long truncate(double value) {
        double n = Math.floor(Math.abs(value));
        return (long) (n * sign(value));
    }

    // Uses the Julian calendar up to 1582-10-14, the Gregorian one after
    private long gregorianToJdn(int year, int month, int day) {
        if ((year > 1582L)
                || (year == 1582L && month + 1L > 10L)
                || (year == 1582L && month + 1L == 10L && day > 14L)) {
            // month + 1 turns the zero-based month into 1–12. All divisions are long divisions
            // that truncate, which the formula relies on.
            return (1461L * (year + 4800L + (month + 1L - 14L) / 12L)
                    / 4L
                    + 367L * (month + 1L - 2L - 12L * ((month + 1L - 14L) / 12L))
                    / 12L
                    - 3L * ((year + 4900L + (month + 1L - 14L) / 12L) / 100L)
                    / 4L + day - 32075L);
        }
        return julianToJdn(year, month, day);
    }

    /**
     * For example, 2.1 gives floor(-2.1) = -3, times -1 = 3, and -2.1 gives -3, so values round
     * away from zero.
     */
    private long ceiling(double value) {
        double n = Math.floor(-1.0D * Math.abs(value));
        return (long) (n * -1.0D * sign(value));
    }

    private long julianToJdn(int year, int month, int day) {
        return (367L * year - 7L * (year + 5001L + (month + 1L - 9L) / 7L) / 4L
                + 275L * (month + 1L) / 9L + day + 1729777L);
    }

    protected JalaliDate getPersianDate() {
        // Fields 1, 2 and 5 are Calendar.YEAR, MONTH and DAY_OF_MONTH. If any of them is not set,
        // an all-zero JalaliDate is returned.
        if (this.isSet(1) &&
                this.isSet(2) &&
                this.isSet(5)) {
            return jdnToPersian(gregorianToJdn(this.get(1), this.get(2), this.get(5)));
        }

        return new JalaliDate();
    }
}
