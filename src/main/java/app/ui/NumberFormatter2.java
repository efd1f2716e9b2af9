package app.ui;

/**
 * Plain texts of the numbers shown in report cells and ratings, and the texts shown in place of a number.
 */
public final class NumberFormatter2 {
    public static final String NOT_APPLICABLE = "n/a";
    public static final String UNKNOWN = "?";
    public static final String MISSING = "-";

    private NumberFormatter2() {
    }

    /** Whole numbers without a fraction, others without trailing zeros. */
    public static String format(double value) {
        return NumberFormatting.format(value);
    }

    public static String format(int value) {
        return Integer.toString(value);
    }

    public static String formatValue(double value) {
        return NumberFormatting.format(value);
    }

    /** A fraction as a percentage (1 is 100%). */
    public static String formatPercent(double value) {
        return NumberFormatter.formatPercent(value);
    }
}
