package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

/** Opens the support page in the browser; tells the user over the frame when no browser can be started. */
class SupportAction extends AbstractAction {
    private final JFrame frame;

    SupportAction(JFrame frame) {
        super();
        this.frame = frame;
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (!BrowserLauncher.launch(label, null)) {
            MessageDialogs.showErrorMessage(frame == null ? null : frame.getGraphicsConfiguration(), frame == null ? "" : frame.getTitle(), label);
        }
    }

    private static final String label = "support";
}
