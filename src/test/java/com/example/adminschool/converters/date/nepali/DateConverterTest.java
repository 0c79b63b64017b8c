/*
 * Checks the Bikram Sambat date converter in both directions against fixed pairs of BS and
 * Gregorian dates, and checks that malformed or out-of-range input is rejected. assertPair drives
 * both calls from one expected pair, so every pair is tested from AD to BS and from BS to AD.
 */
package com.example.adminschool.converters.date.nepali;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.text.ParseException;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;

// Expected pairs checked against the npm packages bikram-sambat 1.8.1 and nepali-date-converter 3.4.0.
public class DateConverterTest {

    private final DateConverter converter = new DateConverter();

    /**
     * Calendar months count from zero, so the one-based month is lowered by one; ad(2024, 2, 29)
     * builds 29 February 2024 at local midnight.
     */
    private static Date ad(int year, int month, int day) {
        return new GregorianCalendar(year, month - 1, day).getTime();
    }

    private void assertPair(String bsYmd, String adDmy, Date ad) throws ParseException {
        assertEquals(bsYmd, converter.convertAdToBs(adDmy));
        // The BS text is reordered into day, month and year digits, so "2081-04-32" becomes
        // "32042081".
        String[] bs = bsYmd.split("-");
        assertEquals(ad, converter.convertBsToAd(bs[2] + bs[1] + bs[0]));
    }

    @Test
    public void knownDatesConvertBothWays() throws ParseException {
        assertPair("2000-01-01", "14-04-1943", ad(1943, 4, 14));
        assertPair("2080-01-01", "14-04-2023", ad(2023, 4, 14));
        assertPair("2057-09-15", "30-12-2000", ad(2000, 12, 30));
        assertPair("2080-11-17", "29-02-2024", ad(2024, 2, 29));
        assertPair("2082-06-10", "26-09-2025", ad(2025, 9, 26));
        assertPair("2090-12-30", "13-04-2034", ad(2034, 4, 13));
    }

    @Test
    public void monthAndYearBoundaries() throws ParseException {
        // Month 4 of BS 2081 ends on day 32, and day 1 of month 5 falls on the next AD day.
        assertPair("2081-04-32", "16-08-2024", ad(2024, 8, 16));
        assertPair("2081-05-01", "17-08-2024", ad(2024, 8, 17));
        assertPair("2079-12-30", "13-04-2023", ad(2023, 4, 13));
        // The last BS day of 2080 and the first of 2081 fall on consecutive AD days.
        assertPair("2080-12-30", "12-04-2024", ad(2024, 4, 12));
        assertPair("2081-01-01", "13-04-2024", ad(2024, 4, 13));
    }

    @Test
    public void badInputIsRejected() {
        // AD input must be dd-MM-yyyy and a real date; 29-02-2023 fails because 2023 is not a leap
        // year.
        for (String bad : new String[] {"", "abc", "15/01/2024", "32-01-2024", "29-02-2023", "2024-01-15"}) {
            assertThrows(bad, ParseException.class, () -> converter.convertAdToBs(bad));
        }
        // These are rejected: a seven-digit string, day 32 in month 03 of 2081, and the years 1999
        // and 2091, which lie just outside the 2000 to 2090 span that the pairs above use.
        for (String bad : new String[] {"1201208", "32032081", "01011999", "01012091"}) {
            assertThrows(bad, IllegalArgumentException.class, () -> converter.convertBsToAd(bad));
        }
    }
}
