/*
 * Checks a 15-character tax identifier. The text must first match the fixed layout pattern, and
 * then its last character must equal a base-36 check character computed from the first fourteen.
 */
package com.galridex.reader.utility;

public abstract class GstinValidator {

    public static boolean matches2(String source, String regex) {
        return source.trim().matches(regex);
    }

    /**
     * Walks the characters from right to left. Each one's index in 0-9A-Z is multiplied by a
     * factor that alternates 2, 1, 2, and so on. Each product is folded into its quotient plus
     * remainder by 36, and the results are summed. The check index is (36 - sum % 36) % 36.
     * Example: input "A" (index 10) gives 10*2 = 20, so the sum is 20 and the check index is 16,
     * which is 'G'. The input is returned with that character appended.
     */
    public static String computeCheckDigit(String gstin) throws Exception {
        if (gstin == null) {
            throw new Exception("GSTIN supplied for checkdigit calculation is null");
        }
        char[] chars = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

        char[] inputChars = gstin.trim().toUpperCase().toCharArray();
        int factor = 2;
        int sum = 0;
        int n = chars.length;

        // Starting from the right and working leftwards is easier since
        // the initial "factor" will always be "2"
        for (int i = inputChars.length - 1; i >= 0; i--) {
            int codePoint = -1;
            for (int j = 0; j < chars.length; j++) {
                if (chars[j] == inputChars[i]) {
                    codePoint = j;
                }
            }
            int digit = factor * codePoint;
            factor = (factor == 2) ? 1 : 2;
            // Example: 'Z' (index 35) times 2 is 70, and 70/36 + 70%36 = 1 + 34 = 35.
            digit = (digit / n) + (digit % n);
            sum += digit;
        }
        int checkCodePoint = (n - (sum % n)) % n;
        char cp = chars[checkCodePoint];
        return gstin + cp;
    }

    public static boolean isValidGstin(String gstin) {
        boolean result = false;
        try {
            // The match runs on trimmed text and needs an uppercase Z as the fourteenth character.
            // A null input throws inside matches2, the exception is caught, and the method returns
            // false.
            if (matches2(gstin, "[0-9]{2}[a-zA-Z]{5}[0-9]{4}[a-zA-Z]{1}[1-9A-Za-z]{1}[Z]{1}[0-9a-zA-Z]{1}")) {
                result = verifyCheckDigit(gstin);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private static boolean verifyCheckDigit(String gstin) throws Exception {
        // Drops the last character, recomputes it, and compares the whole string
        // case-insensitively.
        String gstinWCheckDigit = computeCheckDigit(gstin.trim().substring(0, gstin.trim().length() - 1));
        return gstin.trim().equalsIgnoreCase(gstinWCheckDigit);
    }

}
