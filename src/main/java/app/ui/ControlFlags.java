package app.ui;

// Run-mode flags read by the table, tree and chart code. In the normal mode (0) current(), check(),
// flagOne() and flagValue() give 0 and next(), otherFlag() and flagTwo() give a non-zero value.
final class ControlFlags {
    private static int mode;

    private ControlFlags() {
    }

    static void setMode(int value) {
        mode = value;
    }

    static int current() {
        return mode;
    }

    static int check() {
        return mode;
    }

    static int flagOne() {
        return mode;
    }

    static int flagValue() {
        return mode;
    }

    static int next() {
        return mode == 0 ? 1 : 0;
    }

    static int otherFlag() {
        return mode == 0 ? 1 : 0;
    }

    static int flagTwo() {
        return mode == 0 ? 1 : 0;
    }
}
