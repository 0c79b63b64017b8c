/*
 * Reads the device's current date with a GregorianCalendar, passes it to the nepali DateConverter
 * as dd-MM-yyyy, and splits the yyyy-MM-dd result into three ints; until setCurrentDate runs,
 * every getter returns 0.
 */
package com.example.adminschool.converters.date;

import java.text.ParseException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Today's date in AD and in BS; call setCurrentDate() before reading the fields.
 * Months are 1-based.
 */
public class DateConverter {

    private final com.example.adminschool.converters.date.nepali.DateConverter nepaliConverter =
            new com.example.adminschool.converters.date.nepali.DateConverter();

    private int nepaliYear;
    private int nepaliMonth;
    private int nepaliDate;
    private int englishYear;
    private int englishMonth;
    private int englishDate;

    public DateConverter() {
    }

    public void setCurrentDate() {
        Calendar today = new GregorianCalendar();
        englishYear = today.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so the +1 makes January 1.
        englishMonth = today.get(Calendar.MONTH) + 1;
        englishDate = today.get(Calendar.DAY_OF_MONTH);
        String bsDate;
        try {
            // The format must match convertAdToBs's dd-MM-yyyy; Locale.ROOT keeps ASCII digits
            // whatever the device locale.
            bsDate = nepaliConverter.convertAdToBs(String.format(Locale.ROOT, "%02d-%02d-%04d",
                    englishDate, englishMonth, englishYear));
        } catch (ParseException e) {
            // Only a ParseException is wrapped here; a date outside the table's years comes out of
            // convertAdToBs as an IllegalArgumentException and passes through uncaught.
            throw new IllegalStateException("Cannot convert today's date", e);
        }
        String[] parts = bsDate.split("-");
        nepaliYear = Integer.parseInt(parts[0]);
        nepaliMonth = Integer.parseInt(parts[1]);
        nepaliDate = Integer.parseInt(parts[2]);
    }

    public int getNepaliYear() {
        return nepaliYear;
    }

    public int getNepaliMonth() {
        return nepaliMonth;
    }

    public int getNepaliDate() {
        return nepaliDate;
    }

    public int getEnglishYear() {
        return englishYear;
    }

    public int getEnglishMonth() {
        return englishMonth;
    }

    public int getEnglishDate() {
        return englishDate;
    }
}
