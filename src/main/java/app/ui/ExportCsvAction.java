/*
 * Exports the owner browser window's contents to a file the user picks, as CSV. Once the save
 * dialog is approved, the file is opened as UTF-8, a CsvWriter over it takes the project's
 * delimiter, and the window writes its rows through that writer.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

/** Writes the browser window's item/chapter references as CSV to a file the user picks. */
class ExportCsvAction extends AbstractAction {
    final BrowserWindow owner;

    ExportCsvAction(BrowserWindow owner) {
        this.owner = owner;
        Messages.setupAction(this, "exportCsv");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JFileChooser chooser = new JFileChooser();
        if (chooser.showSaveDialog(BrowserWindow.getFrame(owner)) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File file = chooser.getSelectedFile();
        AppContext project = BrowserWindow.project(owner);
        try (PrintWriter out = new PrintWriter(file, StandardCharsets.UTF_8.name())) {
            CsvWriter writer = new CsvWriter(out, project);
            // The separator is set before writeToOf runs, so every row the window writes uses the
            // project's delimiter.
            writer.setSeparator(project.getModeState().getDelimiter());
            BrowserWindow.writeToOf(owner, writer);
            writer.flush();
        } catch (Exception ex) {
            // Any exception, including failure to open the file, is shown in a dialog titled with
            // the action's name; try-with-resources has already closed the writer by then.
            MessageDialogs.showError(BrowserWindow.getFrame(owner), String.valueOf(getValue(NAME)), ex);
        }
    }
}
