package app.ui;

import java.awt.GraphicsConfiguration;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

/**
 * Frame of a project that is dismissed through {@link WindowManager} when the user closes it.
 */
class ExitPanel {
    private final AppContext context;
    private final JFrame frame;

    ExitPanel(AppContext context, String title, GraphicsConfiguration gc) {
        this.context = context;
        this.frame = Messages.createFrame(title, gc);
        this.frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        this.frame.addWindowListener(new ExitWindowListener(this));
    }

    JFrame getFrame() {
        return this.frame;
    }

    static void exit(ExitPanel panel) {
        WindowManager.dismiss(panel.context);
    }
}
