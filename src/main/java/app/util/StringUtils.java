/*
 * Static string checks: isEmpty is true only for null or zero length, while isBlank also accepts
 * whitespace-only text.
 */
package app.util;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return (s == null || s.length() == 0) && isBlank(s);
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }
}
