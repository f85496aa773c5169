/*
 * Adapts PersianCalendar to DateFields: it starts at the current time and setTime moves it. get
 * answers year, month and day in the Persian calendar, while every other field comes straight from
 * the underlying GregorianCalendar.
 */
package com.valvirix.jalali;

import java.util.Date;

public class SystemDateFields extends DateFields {
    private PersianCalendar c;

    public SystemDateFields() {
        this.c = new PersianCalendar();
        this.c.setTime(new Date(System.currentTimeMillis()));
    }

    // Year, month and day of month come from the Persian calendar
    @Override
    public int get(int field) {
        // Cases 1, 2 and 5 are Calendar.YEAR, MONTH and DAY_OF_MONTH, and each call recomputes the
        // whole Persian date.
        switch (field) {
            case 1:
                return this.c.getPersianDate().getYear();
            case 2:
                return this.c.getPersianDate().getMonth();
            case 5:
                return this.c.getPersianDate().getDay();
        }
        return this.c.get(field);
    }

    @Override
    public void setTime(long time) {
        this.c.setTime(new Date(time));
    }
}
