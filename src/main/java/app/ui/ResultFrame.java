/*
 * Puts the given content in the centre of a frame sized to fit it; the window is disposed on
 * close, and the stored callback is available through getResultHandler.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

/** Frame showing one result view; closing it answers 0 to its callback. */
class ResultFrame extends JFrame {
    private final Callback handler;

    ResultFrame(String title, Component content, Callback handler) {
        super(title);
        this.handler = handler;
        this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        this.addWindowListener(new CloseFrameListener(this));
        this.getContentPane().add(content, BorderLayout.CENTER);
        this.pack();
    }

    static Callback getResultHandler(ResultFrame frame) {
        return frame.handler;
    }
}
