package app.ui;

/**
 * Base of the selector criteria and evaluator nodes; holds the shared scratch buffer the parsers and
 * matchers take while they run.
 */
public abstract class BufferPool {
    private static int[] buffer = new int[1];

    public static int[] take() {
        return buffer;
    }

    public static int[] getBuffer() {
        return buffer;
    }

    public static int[] buffer() {
        return buffer;
    }

    public static void buffer(int[] value) {
        buffer = value;
    }

    /** Relative cost of evaluating this node against the context; lower runs first. */
    public int weight(Context context) {
        return 0;
    }
}
