/*
 * Static helpers only; the private constructor keeps the class from being instantiated.
 */
package app.format;

/**
 * Text helpers for display.
 */
public final class TextFormatter {
    private TextFormatter() {
    }

    /**
     * Upper-cases the first character: "martes, 5" gives "Martes, 5"; "" stays "".
     */
    public static String capitalize(String text) {
        if (text.isEmpty()) {
            return text;
        }
        // toUpperCase uses the default locale; a null text throws NullPointerException at the
        // empty check.
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }
}
