package app.ui;

/**
 * Importance of an entry, shown by the size of its icon (one icon per importance, in this order).
 * The number written to files is the ordinal; IMPORTANT is the default.
 */
public enum IconSize {
    NOT_IMPORTANT,
    IMPORTANT,
    VERY_IMPORTANT,
    CRITICAL;

    /** The importance with the given ordinal; numbers out of range give the nearest one. */
    public static IconSize of(int number) {
        IconSize[] all = values();
        return all[Math.max(0, Math.min(all.length - 1, number))];
    }

    public static IconSize fromValue(int number) {
        return of(number);
    }

    public static IconSize fromOrdinal(int number) {
        return of(number);
    }

    /** Rank for comparisons: higher is more important. */
    public int rank() {
        return ordinal();
    }

    /** Weight of the importance: IMPORTANT weighs 1, each step up doubles it, the step below halves it. */
    public double value() {
        return Math.pow(2, ordinal() - IMPORTANT.ordinal());
    }

    public double toDouble() {
        return value();
    }
}
