/*
 * Base for frames that ask before closing. The frame does not close itself and leaves that to a
 * PromptSaveCloseListener, which reaches the title, frame, save and cancel through the static
 * accessors.
 */
package app.ui;

import java.awt.GraphicsConfiguration;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

/**
 * Frame that asks whether to keep its changes when the user closes it by its window frame.
 */
abstract class PromptDialog {
    private final String title;
    private final JFrame frame;
    /**
     * Only markChanged sets this, and nothing here clears it.
     */
    private boolean changed = false;

    PromptDialog(String title, GraphicsConfiguration gc) {
        this.title = title;
        this.frame = Messages.createFrame(title, gc);
        // Without DO_NOTHING_ON_CLOSE the frame would close before the listener could ask about
        // the changes.
        this.frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        this.frame.addWindowListener(new PromptSaveCloseListener(this));
    }

    abstract void save();

    abstract void cancel();

    void markChanged() {
        this.changed = true;
    }

    boolean hasChanges() {
        return this.changed;
    }

    static String getTitle(PromptDialog dialog) {
        return dialog.title;
    }

    static JFrame getFrame(PromptDialog dialog) {
        return dialog.frame;
    }

    static void invokeSave(PromptDialog dialog) {
        dialog.save();
    }

    static void invokeCancel(PromptDialog dialog) {
        dialog.cancel();
    }
}
