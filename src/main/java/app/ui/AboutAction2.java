/*
 * Shows the same about dialog as AboutAction, but for a single MainWindow2 owner. The window's
 * title heads a text of the Java vendor and version and the OS name and version, and the dialog is
 * placed over that window's frame.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class AboutAction2 extends AbstractAction {
    final MainWindow2 owner;

    AboutAction2(MainWindow2 owner) {
        super();
        this.owner = owner;
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String title = MainWindow2.getTitle(owner);
        String text = title + "\n" + System.getProperty("java.vendor") + " " + System.getProperty("java.version")
                + "\n" + System.getProperty("os.name") + " " + System.getProperty("os.version");
        MessageDialogs.showInfo(MainWindow2.getFrame(owner), title, text);
    }

    private static final String label = "about";
}
