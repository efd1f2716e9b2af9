package app.ui;

/**
 * Receives the result of a window or dialog: callers pass 0 or 1 (see MainWindow, where 0 and 1 are the two choices).
 */
public interface Callback {
    void onResult(int result);
}
