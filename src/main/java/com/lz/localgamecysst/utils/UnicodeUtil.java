package com.lz.localgamecysst.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns \\uXXXX escapes in a text into their characters.
 */
public class UnicodeUtil {

    public static String unicodeToString(String str) {
        Matcher matcher = Pattern.compile("\\\\u([0-9a-fA-F]{4})").matcher(str);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            char c = (char) Integer.parseInt(matcher.group(1), 16);
            // quoteReplacement keeps a produced '$' or '\' from being read as a group reference.
            matcher.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf(c)));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }
}
