package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

/** Opens the update page in the browser; tells the user over the frame when no browser can be started. */
class UpdateCheckAction extends AbstractAction {
    private final JFrame frame;

    UpdateCheckAction(JFrame frame) {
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

    private static final String label = "update.check";
}
