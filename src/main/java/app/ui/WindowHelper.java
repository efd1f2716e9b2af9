package app.ui;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Window;
import java.util.IdentityHashMap;
import java.util.Map;

import javax.swing.JFrame;

/**
 * Small window chores: wait cursor while a frame works, bringing a window to front, repainting.
 */
public final class WindowHelper {

    /** How many nested pushFrame calls each frame has open. */
    private static final Map<JFrame, Integer> depth = new IdentityHashMap<JFrame, Integer>();

    private WindowHelper() {
    }

    /** Shows the wait cursor on the frame until the matching popFrame. */
    public static void pushFrame(JFrame frame) {
        if (frame == null) return;
        Integer n = depth.get(frame);
        depth.put(frame, n == null ? 1 : n + 1);
        frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    public static void popFrame(JFrame frame) {
        if (frame == null) return;
        Integer n = depth.get(frame);
        if (n == null || n <= 1) {
            depth.remove(frame);
            frame.setCursor(Cursor.getDefaultCursor());
        } else {
            depth.put(frame, n - 1);
        }
    }

    public static void markBusy(JFrame frame) {
        if (frame == null) return;
        frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    public static void markIdle(JFrame frame) {
        if (frame == null) return;
        frame.setCursor(Cursor.getDefaultCursor());
    }

    public static void focus(Window window) {
        if (window == null) return;
        if (window instanceof Frame && (((Frame) window).getExtendedState() & Frame.ICONIFIED) != 0) {
            ((Frame) window).setExtendedState(((Frame) window).getExtendedState() & ~Frame.ICONIFIED);
        }
        window.toFront();
        window.requestFocus();
    }

    public static void refresh(Window window) {
        if (window == null) return;
        window.invalidate();
        window.validate();
        window.repaint();
    }

    /** Repaints every visible window after the session changed. */
    public static void notifyChanged(AppContext context) {
        for (Window w : Window.getWindows()) {
            if (w.isDisplayable()) {
                w.repaint();
            }
        }
    }
}
