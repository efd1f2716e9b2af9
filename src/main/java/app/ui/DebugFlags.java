package app.ui;

/** Boolean run-mode flags on ControlFlags' mode: in the normal mode (0) the check flags are off and test/detail/strict are on. */
final class DebugFlags {
    private DebugFlags() {
    }

    static boolean isEnabled() {
        return ControlFlags.current() != 0;
    }

    static boolean isDebug() {
        return ControlFlags.current() != 0;
    }

    static boolean isTest() {
        return ControlFlags.current() == 0;
    }

    static boolean isTraceOn() {
        return ControlFlags.current() != 0;
    }

    static boolean isVerbose() {
        return ControlFlags.current() != 0;
    }

    static boolean isDetailOn() {
        return ControlFlags.current() == 0;
    }

    static boolean isStrict() {
        return ControlFlags.current() == 0;
    }
}
