/*
 * Converts both ways by counting days from the anchor. For AD to BS, the day offset from AD
 * 1943-04-14 is taken in UTC epoch days, and whole BS months are subtracted from it in table
 * order. For BS to AD, the month lengths up to the given date are summed and that many days are
 * added to the anchor on a local calendar. The table's row count sets the supported span, BS 2000
 * to lastBsYear(), and both methods reject dates outside it.
 */
package com.example.adminschool.converters.date.nepali;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Converts dates between Bikram Sambat (BS) and Gregorian (AD), counting days
 * from the anchor BS 2000/01/01 = AD 1943-04-14 over a table of BS month lengths.
 */
public class DateConverter {

    private static final int FIRST_BS_YEAR = 2000;
    /**
     * Length of a UTC day, which is exact because epochDay works in UTC, where no daylight-saving
     * shift occurs.
     */
    private static final long MS_PER_DAY = 24L * 60 * 60 * 1000;

    /*
     * Days in each month (Baisakh .. Chaitra) of BS 2000 to 2090, taken from the npm
     * package bikram-sambat 1.8.1 (src/index.js, ENCODED_MONTH_LENGTHS). The same table
     * is in @sbmdkl/nepali-date-converter 2.0.5; nepali-date-converter 3.4.0 and
     * nepali-datetime 2.0.0 agree up to BS 2083 and differ from 2084 on, years not yet
     * fixed by a published calendar.
     */
    private static final int[][] MONTH_LENGTHS = {
            {30, 32, 31, 32, 31, 30, 30, 30, 29, 30, 29, 31}, // 2000
            {31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30}, // 2001
            {31, 31, 32, 32, 31, 30, 30, 29, 30, 29, 30, 30}, // 2002
            {31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 31}, // 2003
            {30, 32, 31, 32, 31, 30, 30, 30, 29, 30, 29, 31}, // 2004
            {31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30}, // 2005
            {31, 31, 32, 32, 31, 30, 30, 29, 30, 29, 30, 30}, // 2006
            {31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 31}, // 2007
            {31, 31, 31, 32, 31, 31, 29, 30, 30, 29, 29, 31}, // 2008
            {31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30}, // 2009
            {31, 31, 32, 32, 31, 30, 30, 29, 30, 29, 30, 30}, // 2010
            {31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 31}, // 2011
            {31, 31, 31, 32, 31, 31, 29, 30, 30, 29, 30, 30}, // 2012
            {31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30}, // 2013
            {31, 31, 32, 32, 31, 30, 30, 29, 30, 29, 30, 30}, // 2014
            {31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 31}, // 2015
            {31, 31, 31, 32, 31, 31, 29, 30, 30, 29, 30, 30}, // 2016
            {31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30}, // 2017
            {31, 32, 31, 32, 31, 30, 30, 29, 30, 29, 30, 30}, // 2018
            {31, 32, 31, 32, 31, 30, 30, 30, 29, 30, 29, 31}, // 2019
            {31, 31, 31, 32, 31, 31, 30, 29, 30, 29, 30, 30}, // 2020
            {31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30}, // 2021
            {31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 30}, // 2022
            {31, 32, 31, 32, 31, 30, 30, 30, 29, 30, 29, 31}, // 2023
            {31, 31, 31, 32, 31, 31, 30, 29, 30, 29, 30, 30}, // 2024
            {31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30}, // 2025
            {31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 31}, // 2026
            {30, 32, 31, 32, 31, 30, 30, 30, 29, 30, 29, 31}, // 2027
            {31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30}, // 2028
            {31, 31, 32, 31, 32, 30, 30, 29, 30, 29, 30, 30}, // 2029
            {31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 31}, // 2030
            {30, 32, 31, 32, 31, 30, 30, 30, 29, 30, 29, 31}, // 2031
            {31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30}, // 2032
            {31, 31, 32, 32, 31, 30, 30, 29, 30, 29, 30, 30}, // 2033
            {31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 31}, // 2034
            {30, 32, 31, 32, 31, 31, 29, 30, 30, 29, 29, 31}, // 2035
            {31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30}, // 2036
            {31, 31, 32, 32, 31, 30, 30, 29, 30, 29, 30, 30}, // 2037
            {31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 31}, // 2038
            {31, 31, 31, 32, 31, 31, 29, 30, 30, 29, 30, 30}, // 2039
            {31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30}, // 2040
            {31, 31, 32, 32, 31, 30, 30, 29, 30, 29, 30, 30}, // 2041
            {31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 31}, // 2042
            {31, 31, 31, 32, 31, 31, 29, 30, 30, 29, 30, 30}, // 2043
            {31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30}, // 2044
            {31, 32, 31, 32, 31, 30, 30, 29, 30, 29, 30, 30}, // 2045
            {31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 31}, // 2046
            {31, 31, 31, 32, 31, 31, 30, 29, 30, 29, 30, 30}, // 2047
            {31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30}, // 2048
            {31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 30}, // 2049
            {31, 32, 31, 32, 31, 30, 30, 30, 29, 30, 29, 31}, // 2050
            {31, 31, 31, 32, 31, 31, 30, 29, 30, 29, 30, 30}, // 2051
            {31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30}, // 2052
            {31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 30}, // 2053
            {31, 32, 31, 32, 31, 30, 30, 30, 29, 30, 29, 31}, // 2054
            {31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30}, // 2055
            {31, 31, 32, 31, 32, 30, 30, 29, 30, 29, 30, 30}, // 2056
            {31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 31}, // 2057
            {30, 32, 31, 32, 31, 30, 30, 30, 29, 30, 29, 31}, // 2058
            {31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30}, // 2059
            {31, 31, 32, 32, 31, 30, 30, 29, 30, 29, 30, 30}, // 2060
            {31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 31}, // 2061
            {30, 32, 31, 32, 31, 31, 29, 30, 29, 30, 29, 31}, // 2062
            {31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30}, // 2063
            {31, 31, 32, 32, 31, 30, 30, 29, 30, 29, 30, 30}, // 2064
            {31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 31}, // 2065
            {31, 31, 31, 32, 31, 31, 29, 30, 30, 29, 29, 31}, // 2066
            {31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30}, // 2067
            {31, 31, 32, 32, 31, 30, 30, 29, 30, 29, 30, 30}, // 2068
            {31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 31}, // 2069
            {31, 31, 31, 32, 31, 31, 29, 30, 30, 29, 30, 30}, // 2070
            {31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30}, // 2071
            {31, 32, 31, 32, 31, 30, 30, 29, 30, 29, 30, 30}, // 2072
            {31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 31}, // 2073
            {31, 31, 31, 32, 31, 31, 30, 29, 30, 29, 30, 30}, // 2074
            {31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30}, // 2075
            {31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 30}, // 2076
            {31, 32, 31, 32, 31, 30, 30, 30, 29, 30, 29, 31}, // 2077
            {31, 31, 31, 32, 31, 31, 30, 29, 30, 29, 30, 30}, // 2078
            {31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30}, // 2079
            {31, 32, 31, 32, 31, 30, 30, 30, 29, 29, 30, 30}, // 2080
            {31, 32, 31, 32, 31, 30, 30, 30, 29, 30, 29, 31}, // 2081
            {31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30}, // 2082
            {31, 31, 32, 31, 31, 31, 30, 29, 30, 29, 30, 30}, // 2083
            {31, 31, 32, 31, 31, 30, 30, 30, 29, 30, 30, 30}, // 2084
            {31, 32, 31, 32, 30, 31, 30, 30, 29, 30, 30, 30}, // 2085
            {30, 32, 31, 32, 31, 30, 30, 30, 29, 30, 30, 30}, // 2086
            {31, 31, 32, 31, 31, 31, 30, 30, 29, 30, 30, 30}, // 2087
            {30, 31, 32, 32, 30, 31, 30, 30, 29, 30, 30, 30}, // 2088
            {30, 32, 31, 32, 31, 30, 30, 30, 29, 30, 30, 30}, // 2089
            {30, 32, 31, 32, 31, 30, 30, 30, 29, 30, 30, 30}  // 2090
    };

    /**
     * Epoch day of the anchor, computed once when the class loads; it uses only MS_PER_DAY, a
     * compile-time constant, so the value is ready by then.
     */
    private static final long ANCHOR_EPOCH_DAY = epochDay(1943, 4, 14);

    public DateConverter() {
    }

    /** Converts an AD date "dd-MM-yyyy" to a BS date "yyyy-MM-dd". */
    public String convertAdToBs(String adDate) throws ParseException {
        // A null date becomes an empty array and fails the same way as a wrong field count; trim
        // removes only outer spaces, and a space inside a field fails in parseNumber.
        String[] parts = adDate == null ? new String[0] : adDate.trim().split("-");
        if (parts.length != 3) {
            throw new ParseException("Unparseable AD date: " + adDate, 0);
        }
        // Fields are read day, month, year, as in dd-MM-yyyy; parseNumber checks only that each is
        // 1 to 4 digits, and ranges are left to the calendar.
        int day = parseNumber(parts[0], adDate);
        int month = parseNumber(parts[1], adDate);
        int year = parseNumber(parts[2], adDate);
        long days;
        try {
            // epochDay's non-lenient calendar rejects impossible dates such as 31-02-2024 or month
            // 0 with IllegalArgumentException, turned here into the same checked ParseException as
            // malformed text.
            days = epochDay(year, month, day) - ANCHOR_EPOCH_DAY;
        } catch (IllegalArgumentException e) {
            throw new ParseException("Invalid AD date: " + adDate, 0);
        }
        // A date before the anchor is a range error rather than a parse error, so it is thrown
        // unchecked.
        if (days < 0) {
            throw new IllegalArgumentException("AD date before BS " + FIRST_BS_YEAR + ": " + adDate);
        }
        // Subtracts each month's length until the remainder fits. Example: AD 15-05-1943 is 31
        // days after the anchor; Baisakh 2000 has 30, leaving 1, which fits Jestha (32) and gives
        // 2000-02-02.
        for (int y = 0; y < MONTH_LENGTHS.length; y++) {
            for (int m = 0; m < 12; m++) {
                if (days < MONTH_LENGTHS[y][m]) {
                    return String.format(Locale.ROOT, "%04d-%02d-%02d",
                            FIRST_BS_YEAR + y, m + 1, days + 1);
                }
                days -= MONTH_LENGTHS[y][m];
            }
        }
        // Reached only when days outlasts every row, that is, the date lies past the last day of
        // lastBsYear().
        throw new IllegalArgumentException("AD date after BS " + lastBsYear() + ": " + adDate);
    }

    /** Converts a BS date "ddMMyyyy" to the AD date at midnight, default time zone. */
    public Date convertBsToAd(String bsDate) {
        // matches() tests the whole string, so only exactly eight ASCII digits pass, e.g.
        // 01012000; separators or seven digits fail.
        if (bsDate == null || !bsDate.matches("[0-9]{8}")) {
            throw new IllegalArgumentException("BS date must be ddMMyyyy: " + bsDate);
        }
        int day = Integer.parseInt(bsDate.substring(0, 2));
        int month = Integer.parseInt(bsDate.substring(2, 4));
        int year = Integer.parseInt(bsDate.substring(4));
        // The day is checked against that month's table length, so day 32 passes only in a month
        // the table gives 32 days.
        if (year < FIRST_BS_YEAR || year > lastBsYear() || month < 1 || month > 12
                || day < 1 || day > MONTH_LENGTHS[year - FIRST_BS_YEAR][month - 1]) {
            throw new IllegalArgumentException("Invalid or unsupported BS date: " + bsDate);
        }
        // Offset from the anchor, 0 for BS 2000/01/01: day minus 1, plus every month of earlier
        // years, plus the earlier months of this year. Example: 05022000 gives 4 + 30 (Baisakh
        // 2000) = 34, which is AD 1943-05-18.
        int days = day - 1;
        for (int y = FIRST_BS_YEAR; y <= year; y++) {
            int months = y < year ? 12 : month - 1;
            for (int m = 0; m < months; m++) {
                days += MONTH_LENGTHS[y - FIRST_BS_YEAR][m];
            }
        }
        // Unlike epochDay this uses the default time zone, so the result is local midnight;
        // clear() zeroes the time fields, and add() carries days over month and year ends.
        Calendar calendar = new GregorianCalendar();
        calendar.clear();
        calendar.set(1943, Calendar.APRIL, 14);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    private static int lastBsYear() {
        // 91 rows from 2000 give 2090; adding or removing a row moves the supported range with no
        // other change.
        return FIRST_BS_YEAR + MONTH_LENGTHS.length - 1;
    }

    private static int parseNumber(String text, String adDate) throws ParseException {
        // Empty text or more than four characters is refused before the loop, so the value stays
        // below 10000 and cannot overflow.
        if (text.isEmpty() || text.length() > 4) {
            throw new ParseException("Unparseable AD date: " + adDate, 0);
        }
        int value = 0;
        for (int i = 0; i < text.length(); i++) {
            // Character.digit returns -1 for a sign or any non-digit, so negatives fail; it also
            // accepts other Unicode decimal digits such as Devanagari ones, and the error offset
            // is the index within this field.
            int digit = Character.digit(text.charAt(i), 10);
            if (digit < 0) {
                throw new ParseException("Unparseable AD date: " + adDate, i);
            }
            value = value * 10 + digit;
        }
        return value;
    }

    /** Days since 1970-01-01; throws IllegalArgumentException for an invalid date. */
    private static long epochDay(int year, int month, int day) {
        // UTC keeps daylight-saving shifts from moving a date across midnight, and non-lenient
        // mode makes out-of-range fields throw when getTimeInMillis computes the time.
        Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        calendar.setLenient(false);
        calendar.clear();
        calendar.set(year, month - 1, day);
        // At UTC midnight the millis are an exact multiple of MS_PER_DAY, so this gives a whole
        // day count, negative before 1970, as for the 1943 anchor.
        return Math.floorDiv(calendar.getTimeInMillis(), MS_PER_DAY);
    }
}
