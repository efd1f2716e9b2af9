/*
 * Writes the list window's resolved report row as CSV. Once a file is chosen in the save dialog,
 * it is opened as UTF-8 and the row writes itself through a CsvWriter bound to the window's
 * session.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JFrame;

/** Panel menu item of a list window: writes the current item's chart data to a CSV file. */
class ExportItem extends AbstractAction {
    final ListOwner owner;

    ExportItem(ListOwner owner) {
        this.owner = owner;
        Messages.setupAction(this, "export");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JFrame frame = ListOwner.getFrame(owner);
        JFileChooser chooser = new JFileChooser();
        if (chooser.showSaveDialog(frame) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File file = chooser.getSelectedFile();
        AppContext session = ListOwner.getSession(owner);
        try (PrintWriter out = new PrintWriter(file, StandardCharsets.UTF_8.name())) {
            // resolve with a null argument yields the row to export; when it returns null, the
            // chosen file is still created but left empty.
            ReportRow row = ListOwner.resolve(owner, null);
            if (row != null) {
                row.writeTo(new CsvWriter(out, session));
            }
        } catch (IOException | RuntimeException ex) {
            MessageDialogs.showError(frame, String.valueOf(getValue(NAME)), ex);
        }
    }
}
