package app.ui;

/**
 * Holds the shared exit-state slots. The array is created when the class loads, so
 * {@link #getCache()} never returns null once set up.
 */
public final class ExitStateCache {

    private static ExitStateEntry[] cache;

    static {
        if (getCache() == null) setCache(new ExitStateEntry[5]);
    }

    private ExitStateCache() {
    }

    public static void setCache(ExitStateEntry[] value) {
        cache = value;
    }

    public static ExitStateEntry[] getCache() {
        return cache;
    }
}
