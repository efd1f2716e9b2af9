/*
 * Tracks open frames so a look-and-feel change can be pushed to all of them and the JVM can exit
 * when the last one closes. register adds a frame; refreshAll reapplies theme defaults and then
 * updates each window's component tree. close disposes a frame, removes it from the list and from
 * WindowManager's frame stacks, and calls System.exit(0) once the list is empty.
 */
package app.ui;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class WindowRegistry {
    private static List<Window> windows = new ArrayList();

    public static void register(JFrame frame) {
        windows.add(frame);
    }

    public static void refreshAll() {
        Messages[] messages = WindowUtils.getMessages();
        // Defaults are applied before the loop so each updated component tree picks up the new
        // values.
        ThemeDefaults.applyDefaults();
        Messages[] flags = messages;
        Iterator iterator = windows.iterator();

        while(iterator.hasNext()) {
            Window window = (Window)iterator.next();

            try {
                // A failure on one window is logged and the loop moves on to the next window.
                SwingUtilities.updateComponentTreeUI(window);
            } catch (Exception e) {
                Log.logException(e);
            }

            // When getMessages() returns non-null, only the first registered window is updated.
            if(flags != null) {
                break;
            }
        }

    }

    public static void close(JFrame frame) {
        // A null frame is ignored and nothing is removed.
        if(frame == null) {
            return;
        } else {
            frame.dispose();
            windows.remove(frame);
            WindowManager.removeFrameStacks(frame);
            // Empty after removal means no tracked window is left, so the process exits with
            // status 0; this also happens if the frame was never registered and the list was
            // already empty.
            if(windows.isEmpty()) {
                System.exit(0);
            }

        }
    }
}
