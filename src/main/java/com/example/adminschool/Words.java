/*
 * Spells a whole number in English words. It cuts the number into groups of three digits from the
 * right, words each non-zero group below a thousand and adds that group's scale name.
 */
package com.example.adminschool;

//an amount in English words, e.g. 1400 -> "One Thousand Four Hundred" (the cash receipt's amount_in_word)
public class Words {
    private static final String[] ones = {"", "One", "Two", "Three", "Four", "Five", "Six", "Seven", "Eight", "Nine", "Ten",
            "Eleven", "Twelve", "Thirteen", "Fourteen", "Fifteen", "Sixteen", "Seventeen", "Eighteen", "Nineteen"};
    private static final String[] tens = {"", "", "Twenty", "Thirty", "Forty", "Fifty", "Sixty", "Seventy", "Eighty", "Ninety"};
    private static final String[] groups = {"", " Thousand", " Million", " Billion", " Trillion", " Quadrillion", " Quintillion"};

    public static String convert(long number) {
        if (number == 0) {
            return "Zero";
        }
        if (number < 0) {
            return "Minus " + convert(-number);
        }
        String words = "";
        // For 1400, group 0 is 400, giving "Four Hundred", and group 1 is 1, giving "One Thousand
        // Four Hundred". Zero groups are skipped, so 1000000 gives "One Million".
        for (int group = 0; number > 0; group++, number /= 1000) {
            int part = (int) (number % 1000);
            if (part > 0) {
                words = (belowThousand(part) + groups[group] + " " + words).trim();
            }
        }
        return words;
    }

    private static String belowThousand(int n) {
        String words = n >= 100 ? ones[n / 100] + " Hundred " : "";
        n %= 100;
        // Numbers below twenty take a single word; larger ones take tens plus ones, so 45 gives
        // "Forty Five", and the trailing space left for 40 is trimmed.
        words += n < 20 ? ones[n] : tens[n / 10] + " " + ones[n % 10];
        return words.trim();
    }
}
