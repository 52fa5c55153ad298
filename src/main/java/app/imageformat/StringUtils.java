/*
 * True for null or zero length; whitespace-only text counts as non-empty.
 */
package app.imageformat;

public final class StringUtils {
    public static final boolean isNullOrEmpty(CharSequence cs) {
        return cs == null || cs.length() == 0;
    }
}
