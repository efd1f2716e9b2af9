/*
 * Builds the shared "about" action for several window kinds, and an accept action for the tree
 * table window. actionPerformed branches on the runtime type of the owner. A tree table window is
 * saved and closed. Every other owner supplies a parent window and a title, and the info dialog
 * shows that title followed by the Java vendor and version and the OS name and version, read from
 * system properties.
 */
package app.ui;

import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

class AboutAction extends AbstractAction {
    /**
     * Typed as Object so one field can hold any of the owner kinds; actionPerformed recovers the
     * kind with instanceof checks.
     */
    final Object owner;

    /**
     * The cast to Object picks the private constructor below. Without it, this(owner) would pick
     * the same overload and call itself.
     */
    AboutAction(ControlWindow owner) { this((Object) owner); }

    AboutAction(ListOwner owner) { this((Object) owner); }

    AboutAction(MainFrame owner) { this((Object) owner); }
    AboutAction(MainFrame2 owner) { this((Object) owner); }

    AboutAction(SplitPane owner) { this((Object) owner); }

    AboutAction(TreeWindow owner) { this((Object) owner); }

    // In the tree table window this is the toolbar's accept button.
    AboutAction(TreeTableWindow owner) {
        super();
        this.owner = owner;
        // Takes the "ok" label key, which matches the save-and-close behaviour that
        // actionPerformed gives this owner.
        Messages.setupAction(this, okLabel);
    }

    private AboutAction(Object owner) {
        super();
        this.owner = owner;
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Tested first, so a tree table owner never reaches the about dialog.
        if (owner instanceof TreeTableWindow) {
            TreeTableWindow.callSaveAndClose((TreeTableWindow) owner);
            return;
        }
        Window window;
        String title;
        if (owner instanceof TreeWindow) {
            window = TreeWindow.getFrame((TreeWindow) owner);
            title = TreeWindow.getTitle((TreeWindow) owner);
        } else if (owner instanceof MainFrame) {
            window = MainFrame.getFrame((MainFrame) owner);
            title = MainFrame.getTitle((MainFrame) owner);
        } else if (owner instanceof MainFrame2) {
            window = MainFrame2.frameOf((MainFrame2) owner);
            title = MainFrame2.titleOf((MainFrame2) owner);
        } else {
            // Owners not matched above, such as ControlWindow, ListOwner and SplitPane, take their
            // window from the event; the title is used only when that window is a JFrame,
            // otherwise it is empty.
            window = CloseAction.windowOf(e);
            title = window instanceof JFrame ? ((JFrame) window).getTitle() : "";
        }
        // The text has three lines: the title, then "java.vendor java.version", then "os.name
        // os.version". A missing property prints as "null" through string concatenation.
        String text = title + "\n" + System.getProperty("java.vendor") + " " + System.getProperty("java.version")
                + "\n" + System.getProperty("os.name") + " " + System.getProperty("os.version");
        MessageDialogs.showInfo(window, title, text);
    }

    private static final String label = "about";
    private static final String okLabel = "ok";
}
