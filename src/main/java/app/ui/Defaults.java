package app.ui;

/**
 * Fixed sizes shared by the module registry and the extensions built on it.
 */
public final class Defaults {

    private static final int MODULE_COUNT = 10;

    private Defaults() {
    }

    /** The number of module slots. */
    public static int size() {
        return MODULE_COUNT;
    }
}
