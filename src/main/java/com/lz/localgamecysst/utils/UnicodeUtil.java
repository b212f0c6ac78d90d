package com.lz.localgamecysst.utils;

/**
 * Turns \\uXXXX escapes in a text into their characters.
 */
public class UnicodeUtil {

    /**
     * Every \\u followed by four hex digits becomes that character; everything else is kept.
     */
    public static String unicodeToString(String str) {
        if (str == null || str.indexOf("\\u") < 0) {
            return str;
        }
        StringBuilder sb = new StringBuilder(str.length());
        int i = 0;
        while (i < str.length()) {
            char c = str.charAt(i);
            if (c == '\\' && i + 1 < str.length() && str.charAt(i + 1) == 'u' && isHex(str, i + 2, i + 6)) {
                sb.append((char) Integer.parseInt(str.substring(i + 2, i + 6), 16));
                i += 6;
            } else {
                sb.append(c);
                i++;
            }
        }
        return sb.toString();
    }

    private static boolean isHex(String str, int start, int end) {
        if (end > str.length()) {
            return false;
        }
        for (int i = start; i < end; i++) {
            if (Character.digit(str.charAt(i), 16) < 0) {
                return false;
            }
        }
        return true;
    }
}
