/*
 * A mutable holder of year, month and day with no range checks. toString prints the month plus
 * one, so the month is kept zero-based while the day is not.
 */
package com.valvirix.jalali;

public class JalaliDate {
    private int year;
    private int month;
    private int day;

    public JalaliDate() {
        // The no-argument form leaves all three fields at 0, which is what callers get when no
        // date could be computed.
        this(0, 0, 0);
    }

    public JalaliDate(int year, int month, int day) {
        this.setYear(year);
        this.setMonth(month);
        this.setDay(day);
    }

    public int getYear() {
        return this.year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return this.month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return this.day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    @Override
    public String toString() {
        // For example, (1402, 0, 5) prints as "1402/1/5".
        return "" + this.year + "/" + (this.month + 1) + "/" + this.day;
    }
}
