/*
 * String helpers: parsers that fall back to a default on bad input, an English-locale format
 * wrapper, a number extractor and a split on a literal delimiter.
 */
package app.util2;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

    public static float parseFloat(String s, float defaultVal) {
        if (s != null) {
            try {
                // Any parse failure, e.g. "abc", returns defaultVal instead of throwing.
                return Float.parseFloat(s);
            } catch (final Exception ex) {
                return defaultVal;
            }
        } else {
            return defaultVal;
        }
    }

    public static int parseInt(String s, int defaultVal) {
        if (s != null) {
            try {
                return Integer.parseInt(s);
            } catch (final Exception ex) {
                return defaultVal; 
            }
        } else {
            return defaultVal;
        }
    }

    public static String format(String pattern, Object...values) {
        // The fixed English locale keeps the decimal point a dot, whatever the device locale is.
        return String.format(Locale.ENGLISH, pattern, values);
    }

    public static int parseNumber(String a_number) {
        // The character class also matches a literal |, so digits, signs, dots and pipes are kept
        // and joined; e.g. "x-12y" gives -12, while a result such as "1.5" fails parseInt and
        // yields 0.
        Matcher m = Pattern.compile("[0-9|\\-|+|.]").matcher(a_number);
        StringBuilder sb = new StringBuilder();
        while(m.find()) {
            sb.append(m.group());
        }

        return StringUtil.parseInt(sb.toString(), 0);
    }

    /**
     * Splits on the literal delimiter, not a regex; a null text or a null or empty delimiter
     * returns null.
     */
    public static String[] split(String text, String delim) {
        if (text != null && delim != null && delim.length() != 0) {
            ArrayList array = new ArrayList();
            int index = 0;

            while (true) {
                // e.g. "a,,b,," with "," gives a, an empty string and b: leading and inner empty
                // parts stay and trailing ones go, so an empty text gives an empty array.
                int i = text.indexOf(delim, index);
                if (i < 0) {
                    array.add(text.substring(index));
                    // drop trailing empty parts
                    int last = array.size() - 1;
                    while (last >= 0 && ((String)array.get(last)).length() == 0) {
                        array.remove(last);
                        --last;
                    }

                    return (String[])array.toArray(new String[0]);
                }

                array.add(text.substring(index, i));
                // Skipping the delimiter's full length lets delimiters of several characters work
                // without overlapping matches.
                index = i + delim.length();
            }
        }
        else {
            return null;
        }
    }
}
