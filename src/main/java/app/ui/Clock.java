package app.ui;

/**
 * Time stamps for change tracking, and the phase and cycle words some callers test.
 */
public final class Clock {

    private static int phase;

    private static int cycle = 1;

    private Clock() {
    }

    /** The current time in milliseconds. */
    public static long now() {
        return System.currentTimeMillis();
    }

    public static int snapshot() {
        return cycle;
    }

    public static int elapsed() {
        return phase;
    }

    public static int cycle() {
        return cycle;
    }

    public static int phase() {
        return phase;
    }
}
