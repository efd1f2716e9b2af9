package app.ui;

// Process-wide flag array; writers set it once and read it on every call.
final class ControlState {
    private static int[] flags = new int[5];

    private ControlState() {
    }

    static int[] get() {
        return flags;
    }

    static void set(int[] values) {
        flags = values;
    }
}
