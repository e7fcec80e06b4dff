package com.cydero.analytics.model;

import com.cydero.analytics.util.LogUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.jetbrains.annotations.Nullable;

/**
 * -1 marks a missing year or day; a valid instance always has a month from 1 to 12. The factories
 * return null instead of throwing on invalid input.
 */
public class PartialDateInfo {
    private final int year;
    private final int month;
    private final int day;

    private PartialDateInfo(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    /** A representation of a date with a day and month */
    public static PartialDateInfo monthDay(int month, int day) {
        // The year is missing, so this is validated like a full date; February 29 is accepted.
        PartialDateInfo result = new PartialDateInfo(-1, month, day);

        if (!result.assertValid()) {
            LogUtils.log("Invalid date --%d-%d", month, day);
            result = null;
        }

        return result;
    }

    /** A representation of a date with year and month */
    public static PartialDateInfo yearMonth(int year, int month) {
        // Valid only when the month is 1–12 and the year is 0 or more.
        PartialDateInfo result = new PartialDateInfo(year, month, -1);

        if (!result.assertValid()) {
            LogUtils.log("Invalid date %d-%d", year, month);
            result = null;
        }

        return result;
    }

    /** A representation of a date with year, month and day */
    public static PartialDateInfo yearMonthDay(int year, int month, int day) {
        PartialDateInfo result = new PartialDateInfo(year, month, day);

        if (!result.assertValid()) {
            LogUtils.log("Invalid date %d-%d-%d", year, month, day);
            result = null;
        }

        return result;
    }

    /**
     * A representation of a date object in UTC timezone with day granularity
     * @param date UTC timezone date
     * @return PartialDateInfo will day granularity (or null)
     */
    public static PartialDateInfo fromDate(@Nullable Date date) {
        PartialDateInfo result;
        if (date == null) {
            result = null;

        } else {
            Calendar cal = Calendar.getInstance();
            cal.setTimeZone(TimeZone.getTimeZone("UTC"));
            cal.setTime(date);

            // Calendar.MONTH is zero-based; March reads as 2 and is stored as 3.
            result = new PartialDateInfo(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));

            if (!result.assertValid()) {
                LogUtils.log("Invalid date %s", date);
                result = null;
            }
        }

        return result;
    }

    public long age() {
        if (year == -1) {
            return -1;
        } else {
            // A missing day falls back to 1.
            Date birthdate = new Date(Date.UTC(
                    year - 1900,//Date.UTC expects years since 1900
                    (month == -1 ? 1 : month) - 1,//Date.UTC expects a zero-based month
                    day == -1 ? 1 : day,
                    0,
                    0,
                    0
            ));

            // Returns whole 365-day years (31,536,000,000 ms each), truncated; leap days are
            // ignored. With no year it returns -1.
            return (System.currentTimeMillis() - birthdate.getTime()) / (365L * 24L * 60L * 60L * 1000L);
        }
    }

    /**
     * A very simple validation method just to rule out some obvious numbers
     * @return true if it passed the most common checks
     */
    private boolean assertValid() {
        // With both month and day positive, any year of -1 or more passes, and February allows 29
        // in every year. A year-month needs day exactly -1. Anything else fails, including day 0.
        boolean result;

        // Every candidate is logged, including the ones that fail.
        LogUtils.log(this.toString());

        if (month > 0 && day > 0) {//regular date (or dates with year)

            if (year < -1 || month > 12) {
                result = false;

            } else {

                switch (month) {
                    case 1:
                    case 3:
                    case 5:
                    case 7:
                    case 8:
                    case 10:
                    case 12:
                        result = day <= 31;
                        break;

                    case 2:
                        result = day <= 29;
                        break;
                    case 4:
                    case 6:
                    case 9:
                    case 11:
                        result = day <= 30;
                        break;

                    default:
                        result = false;
                        break;
                }
            }

        } else if (month > 0 && month <= 12 && day == -1 && year > -1) {//year&month
            result = true;

        } else {
            result = false;
        }

        return result;
    }

    @Override
    public String toString() {
        // A year of 0 or less prints "-": monthDay(3, 5) gives "--03-05", and yearMonth(1990, 7)
        // gives "1990-07".
        return (year > 0 ? "" + year : "-")
                + "-" + (month >= 10 ? month : ( month > 0 ? "0" + month : "-"))
                + (day >= 10 ? "-" + day : ( day > 0 ? "-0" + day : ""))
                ;
    }
}
