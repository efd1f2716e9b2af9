package app.ui;

import java.awt.GraphicsConfiguration;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

/**
 * Frame of a project whose window manager entry is dismissed when the user closes it.
 */
class ShutdownPanel {
    private final JFrame frame;

    ShutdownPanel(AppContext context, String title, GraphicsConfiguration gc) {
        this.frame = Messages.createFrame(title, gc);
        this.frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        this.frame.addWindowListener(new ShutdownWindowListener(this, context));
    }

    JFrame getFrame() {
        return this.frame;
    }
}
