/*
 * Gives windows, dialogs and window-like owners a shared "close" menu or button action. Each
 * public-facing constructor takes one owner type and stores it as a plain Object. actionPerformed
 * sorts owners into three paths. ProjectFrame owners are discarded directly and ChoiceDialog2
 * owners have their dialog disposed. Every other owner is resolved to a Window, which is then sent
 * a WINDOW_CLOSING event, so that window's own listeners decide what closing means. When the owner
 * type is not recognised, the window is found by walking up from the component that fired the
 * event.
 */
package app.ui;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

// Closes the owner's window the same way its close box does (through its window listeners).
class CloseAction extends AbstractAction {
    /**
     * One of the owner types accepted by the constructors; actionPerformed tells them apart with
     * instanceof tests.
     */
    final Object owner;

    CloseAction(ChoiceDialog2 owner) { this((Object) owner); }

    CloseAction(ControlWindow owner) { this((Object) owner); }

    CloseAction(ListOwner owner) { this((Object) owner); }

    CloseAction(ItemListFrame2 owner) { this((Object) owner); }

    CloseAction(JDialog owner) { this((Object) owner); }

    CloseAction(MainWindow3 owner) { this((Object) owner); }

    CloseAction(ProjectFrame owner) { this((Object) owner); }

    CloseAction(SplitPane owner) { this((Object) owner); }

    CloseAction(ChartFrame owner) { this((Object) owner); }

    CloseAction(DualTreeFrame owner) { this((Object) owner); }

    CloseAction(ListEditorFrame owner) { this((Object) owner); }

    CloseAction(SettingsDialog2 owner) { this((Object) owner); }

    CloseAction(BrowserFrame2 owner) { this((Object) owner); }

    /**
     * The label constant is declared below, but it is a compile-time constant, so it already holds
     * its value when this runs.
     */
    private CloseAction(Object owner) {
        super();
        this.owner = owner;
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // These two owners are closed by their own calls and return early, so no closing event is
        // dispatched for them.
        if (owner instanceof ProjectFrame) {
            ProjectFrame.callDiscard((ProjectFrame) owner);
            return;
        }
        if (owner instanceof ChoiceDialog2) {
            ChoiceDialog2.getDialog((ChoiceDialog2) owner).dispose();
            return;
        }
        // A JDialog owner matches the Window test directly; each other case asks the owner type
        // for its frame.
        Window window;
        if (owner instanceof Window) {
            window = (Window) owner;
        } else if (owner instanceof ItemListFrame2) {
            window = ItemListFrame2.getFrame((ItemListFrame2) owner);
        } else if (owner instanceof ListOwner) {
            window = ListOwner.getFrame((ListOwner) owner);
        } else if (owner instanceof DualTreeFrame) {
            window = DualTreeFrame.getFrame((DualTreeFrame) owner);
        } else if (owner instanceof ChartFrame) {
            window = ChartFrame.getFrame((ChartFrame) owner);
        } else if (owner instanceof SettingsDialog2) {
            window = SettingsDialog2.getFrame((SettingsDialog2) owner);
        } else if (owner instanceof BrowserFrame2) {
            window = BrowserFrame2.getFrame((BrowserFrame2) owner);
        } else if (owner instanceof ListEditorFrame) {
            window = ListEditorFrame.getFrame((ListEditorFrame) owner);
        } else {
            // An unknown owner falls back to the window that contains the event's source
            // component.
            window = windowOf(e);
        }
        // A null window, whether from a getter or from windowOf, makes the action do nothing.
        if (window != null) {
            window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
        }
    }

    // The window that holds the component which fired the event (menu items are followed to their invoker).
    static Window windowOf(ActionEvent e) {
        // A null event or a non-component source yields null.
        Object source = e == null ? null : e.getSource();
        while (source instanceof Component) {
            Component c = (Component) source;
            if (c instanceof Window) {
                return (Window) c;
            }
            // A popup menu is not inside the window of the component that opened it, so the walk
            // continues from its invoker instead of its parent.
            if (c instanceof JPopupMenu && ((JPopupMenu) c).getInvoker() != null) {
                source = ((JPopupMenu) c).getInvoker();
                continue;
            }
            // A component with no parent ends the walk here; getWindowAncestor gives the window
            // above it, or null if there is none.
            if (c.getParent() == null) {
                return SwingUtilities.getWindowAncestor(c);
            }
            source = c.getParent();
        }
        return null;
    }

    private static final String label = "close";
}
