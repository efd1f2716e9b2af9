/*
 * Fills a text field with the canonical path of a file picked in a save dialog each time an action
 * fires. A frame built once from the graphics configuration serves as the dialog's parent for
 * every action. A cancelled dialog, a null selection or any exception leaves the field unchanged.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JTextField;

class FileChooserListener implements ActionListener {

    private JTextField textField;
    private final FileChooserDialog chooser;
    private final JFrame frame;
    final ConnectionDialog owner;

    FileChooserListener(ConnectionDialog owner, JTextField textField,
                        FileChooserDialog chooser,
                        GraphicsConfiguration configuration) {
        this.owner = owner;
        this.textField = textField;
        this.chooser = chooser;
        this.frame = Messages.createFrame(configuration);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        try {
            int result = chooser.showSaveDialog(frame);

            if (result != JFileChooser.APPROVE_OPTION) {
                return;
            }

            File selected = chooser.getSelectedFile();

            // A failure in getCanonicalPath is rethrown and then caught by the outer handler, so
            // the action ends quietly without setting the text.
            try {
                if (selected != null) {
                    textField.setText(selected.getCanonicalPath());
                }
            } catch (Exception ex) {
                throw wrap(ex);
            }
        } catch (Exception ignored) {
            return;
        }
    }

    private static Exception wrap(Exception ex) {
        return ex;
    }
}
