/*
 * Rounds the amount to paisa, splits it into whole rupees and two paisa digits, and spells each
 * part with the recursive words(), which takes off crores, lakhs, thousands and hundreds in turn.
 */
package com.example.adminschool.converters.numbertowords;

import java.math.BigDecimal;
import java.math.RoundingMode;

//an amount in words, Indian style ("150000.5" -> "One Lakh Fifty Thousand And Fifty Paisa ");
//the words end with a space, the callers add "Only."
public class Currency {
    private static final String[] ONES = {"", "One", "Two", "Three", "Four", "Five", "Six", "Seven", "Eight", "Nine", "Ten",
            "Eleven", "Twelve", "Thirteen", "Fourteen", "Fifteen", "Sixteen", "Seventeen", "Eighteen", "Nineteen"};
    private static final String[] TENS = {"", "", "Twenty", "Thirty", "Forty", "Fifty", "Sixty", "Seventy", "Eighty", "Ninety"};

    public static String convertToIndianCurrency(String num) {
        BigDecimal amount = new BigDecimal(num.trim()).setScale(2, RoundingMode.HALF_UP);
        long rupees = amount.longValue();
        // remainder(ONE) keeps the fraction, e.g. 150000.50 gives 0.50, moved to 50 paisa.
        long paisa = amount.remainder(BigDecimal.ONE).movePointRight(2).longValue();
        String words = rupees == 0 ? "Zero " : words(rupees);
        return paisa == 0 ? words : words + "And " + words(paisa) + "Paisa ";
    }

    private static String words(long n) {
        // Each band recurses on both the quotient and the remainder, so a quotient over 99 is
        // itself spelled out: 1500000000 gives words(150) + "Crore ", that is "One Hundred Fifty
        // Crore ".
        if (n >= 10000000) return words(n / 10000000) + "Crore " + words(n % 10000000);
        if (n >= 100000) return words(n / 100000) + "Lakh " + words(n % 100000);
        if (n >= 1000) return words(n / 1000) + "Thousand " + words(n % 1000);
        if (n >= 100) return words(n / 100) + "Hundred " + words(n % 100);
        if (n >= 20) return TENS[(int) (n / 10)] + " " + words(n % 10);
        // Zero returns empty, so trailing zeros add nothing: 120 gives "One " + "Hundred " +
        // "Twenty " + "".
        return n == 0 ? "" : ONES[(int) n] + " ";
    }
}
