/*
 * Base class of window commands. Each constructor takes one owner kind, stores the owner and sets
 * up the action's text from a message key, and getFrame finds that owner's frame by its type.
 * actionPerformed is final and wraps handleAction, so subclasses get the wait cursor and the error
 * dialog without handling them themselves. The default handleAction only brings the window to the
 * front, logging first when the owner is a main window pane. showItems lists values in an info
 * box.
 */
package app.ui;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.util.Collection;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

/**
 * An action of a window. It runs {@link #handleAction(ActionEvent)} with the wait cursor on the window's frame and
 * reports what goes wrong there. By itself it brings the window to the front; subclasses do their own work.
 */
class WindowAction extends AbstractAction {
    /**
     * Holds whichever owner the constructor received. getFrame and handleAction branch on its
     * runtime type.
     */
    private final Object window;

    WindowAction(MainWindow owner) {
        super();
        this.window = owner;
        // This owner kind takes no key parameter and always uses the fixed key "window".
        Messages.setupAction(this, label);
    }

    WindowAction(SplitPane owner, String key) {
        super();
        this.window = owner;
        Messages.setupAction(this, key);
    }

    WindowAction(MainWindow3 owner, String key) {
        super();
        this.window = owner;
        Messages.setupAction(this, key);
    }

    WindowAction(ControlWindow owner, String key) {
        super();
        this.window = owner;
        Messages.setupAction(this, key);
    }

    WindowAction(TableMouseListener3 owner, String key) {
        super();
        this.window = owner;
        Messages.setupAction(this, key);
    }

    WindowAction(RowMouseHandler owner, String key) {
        super();
        this.window = owner;
        Messages.setupAction(this, key);
    }

    WindowAction(TableMouseHandler owner, String key) {
        super();
        this.window = owner;
        Messages.setupAction(this, key);
    }

    WindowAction(ProjectWindow owner, String key) {
        super();
        this.window = owner;
        Messages.setupAction(this, key);
    }

    WindowAction(BrowserFrame2 owner, String key) {
        super();
        this.window = owner;
        Messages.setupAction(this, key);
    }

    WindowAction(TreeListFrame owner, String key) {
        super();
        this.window = owner;
        Messages.setupAction(this, key);
    }

    /** The frame of the window the action belongs to. */
    JFrame getFrame() {
        if (window instanceof MainWindow) {
            return MainWindow.getFrame((MainWindow) window);
        }
        if (window instanceof MainWindow3) {
            return MainWindow3.getFrame((MainWindow3) window);
        }
        if (window instanceof ControlWindow) {
            return ControlWindow.getFrame((ControlWindow) window);
        }
        if (window instanceof TreeListFrame) {
            return TreeListFrame.getFrame((TreeListFrame) window);
        }
        if (window instanceof BrowserFrame2) {
            return BrowserFrame2.getFrame((BrowserFrame2) window);
        }
        if (window instanceof ProjectWindow) {
            return ProjectWindow.getFrame((ProjectWindow) window);
        }
        // Both listener kinds find their table panel through TableMouseListener3.panelOf. A panel
        // that is not inside a JFrame yields null.
        if (window instanceof TableMouseListener3 || window instanceof RowMouseHandler) {
            java.awt.Window ancestor = javax.swing.SwingUtilities.getWindowAncestor(TableMouseListener3.panelOf(window));
            return ancestor instanceof JFrame ? (JFrame) ancestor : null;
        }
        if (window instanceof TableMouseHandler) {
            java.awt.Window ancestor = javax.swing.SwingUtilities.getWindowAncestor(((TableMouseHandler) window).table);
            return ancestor instanceof JFrame ? (JFrame) ancestor : null;
        }
        // Every other constructor type is tested above, so only a SplitPane owner reaches this
        // cast.
        return SplitPane.getFrame((SplitPane) window);
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        JFrame frame = getFrame();
        // The cursor in use is saved so that the finally block can restore it instead of forcing
        // the default cursor.
        Cursor cursor = frame == null ? null : frame.getCursor();
        if (frame != null) {
            frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
        try {
            handleAction(event);
        } catch (RuntimeException e) {
            MessageDialogs.showException(frame, frame == null ? null : frame.getTitle(), e);
        } finally {
            // Restored in finally, so the wait cursor is cleared even when handleAction throws.
            if (frame != null) {
                frame.setCursor(cursor);
            }
        }
    }

    void handleAction(ActionEvent event) {
        // SplitPane owners also log the event before being brought forward. Every other owner is
        // only brought forward, and nothing happens when there is no frame.
        if (window instanceof SplitPane) {
            bringToFront((SplitPane) window, event);
            return;
        }
        JFrame frame = getFrame();
        if (frame != null) {
            frame.toFront();
            frame.requestFocus();
        }
    }

    /** Logs the event of a main window's command and brings that window to the front. */
    static void bringToFront(SplitPane pane, ActionEvent event) {
        AppLogger.log(LogLevel.INFO, SplitPane.describeEventFor(pane, event));
        JFrame frame = SplitPane.getFrame(pane);
        if (frame != null) {
            frame.toFront();
            frame.requestFocus();
        }
    }

    /** Shows the given items one per line in a message box over the window. */
    void showItems(String title, Collection<?> items) {
        StringBuilder text = new StringBuilder();
        if (items != null) {
            for (Object item : items) {
                // Each item ends with a newline, the last one included. A null collection gives an
                // empty message.
                text.append(item).append('\n');
            }
        }
        MessageDialogs.showInfo(getFrame(), title, text.toString());
    }

    private static final String label = "window";
}
