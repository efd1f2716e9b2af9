package app.ui;

/** The clock the program reads the current time from. */
class TimeSource {

    private TimeSource() {
    }

    static long now() {
        return System.currentTimeMillis();
    }
}
