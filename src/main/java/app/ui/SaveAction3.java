/*
 * Handles save for two kinds of owner: a schedule editor is passed straight to its own save
 * routine, while a chart host has its page rendered to an image that the user saves as PNG through
 * a file chooser. A null image or a cancelled chooser ends the action silently; a write failure is
 * reported.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/** Saves: the page of a chart window as a PNG file, or the dates of a schedule editor. */
class SaveAction3 extends AbstractAction {
    final Object owner;

    SaveAction3(DisposableHostA owner) {
        this((Object) owner);
    }

    SaveAction3(ScheduleEditorWindow owner) {
        this((Object) owner);
    }

    private SaveAction3(Object owner) {
        super();
        this.owner = owner;
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (owner instanceof ScheduleEditorWindow) {
            ScheduleEditorWindow.saveFrom((ScheduleEditorWindow) owner);
            return;
        }
        DisposableHostA host = (DisposableHostA) owner;
        BufferedImage image = DisposableHostA.renderPrintImage(host);
        if (image == null) {
            return;
        }
        JFileChooser chooser = new JFileChooser(Messages.defaultDirectory());
        chooser.setFileFilter(new FileNameExtensionFilter(FORMAT.toUpperCase(), FORMAT));
        // Suggests the model's name plus ".png", starting in the default directory from Messages.
        chooser.setSelectedFile(new File(DisposableHostA.getModel(host).getName() + "." + FORMAT));
        if (chooser.showSaveDialog(DisposableHostA.getFrame(host)) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File file = chooser.getSelectedFile();
        // Adds the extension when it is missing, ignoring case: "report" becomes "report.png",
        // while "report.PNG" is kept as typed.
        if (!file.getName().toLowerCase().endsWith("." + FORMAT)) {
            file = new File(file.getParentFile(), file.getName() + "." + FORMAT);
        }
        try {
            ImageIO.write(image, FORMAT, file);
        } catch (IOException ex) {
            MessageDialogs.reportFileError(String.valueOf(getValue(NAME)), file);
        }
    }

    private static final String FORMAT = "png";
    private static final String label = "save";
}
