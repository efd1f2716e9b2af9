package app.ui;

/**
 * Time stamps for change tracking, and the phase word some callers test.
 */
public final class Clock {

    private static int phase;

    private Clock() {
    }

    /** The current time in milliseconds. */
    public static long now() {
        return System.currentTimeMillis();
    }

    public static int snapshot() {
        return phase;
    }

    public static int elapsed() {
        return phase;
    }

    public static int cycle() {
        return phase;
    }

    public static int phase() {
        return phase;
    }
}
