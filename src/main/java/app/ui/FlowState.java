package app.ui;

/**
 * Shared control-flow state read by loops over collections: while it is set (never null), such loops visit every
 * element instead of stopping after the first one.
 */
public final class FlowState {

    private static final String[] CURRENT = new String[0];

    private static final String TOKEN = "";

    private FlowState() {
    }

    public static String[] current() {
        return CURRENT;
    }

    public static String token() {
        return TOKEN;
    }
}
