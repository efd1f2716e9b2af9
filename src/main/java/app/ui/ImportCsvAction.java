/*
 * Lets the user pick a CSV file and reads its references into the browser window's project, unless
 * the window is locked. The enabled state is set only once, in the constructor, so each run checks
 * the lock again before opening the chooser.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

/** Reads item/chapter references from a CSV file the user picks into the browser window's model. */
class ImportCsvAction extends AbstractAction {
    final BrowserWindow owner;

    ImportCsvAction(BrowserWindow owner) {
        this.owner = owner;
        Messages.setupAction(this, "importCsv");
        setEnabled(!BrowserWindow.isLockedOf(owner));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (BrowserWindow.isLockedOf(owner)) {
            return;
        }
        JFileChooser chooser = new JFileChooser();
        if (chooser.showOpenDialog(BrowserWindow.getFrame(owner)) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        // The file is read as UTF-8. Try-with-resources closes the reader even when the import
        // throws.
        try (Reader reader = Files.newBufferedReader(chooser.getSelectedFile().toPath(), StandardCharsets.UTF_8)) {
            BrowserWindow.importRefs(BrowserWindow.project(owner), reader);
        } catch (Exception ex) {
            // Any failure, whether opening or parsing, is shown in an error dialog titled with the
            // action's display name.
            MessageDialogs.showError(BrowserWindow.getFrame(owner), String.valueOf(getValue(NAME)), ex);
        }
        // The trees are refreshed after a failed import as well as after a successful one.
        BrowserWindow.refreshTreesOf(owner);
    }
}
