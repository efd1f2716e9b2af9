package app.ui;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JFileChooser;

/** Imports into the project from the main window; in a name list window, reads names from a file the user picks. */
class ImportAction extends WindowAction {
    private final TreeListFrame names;

    ImportAction(SplitPane owner) {
        super(owner, "import");
        this.names = null;
    }

    ImportAction(TreeListFrame owner) {
        super(owner, "import");
        this.names = owner;
    }

    @Override
    void handleAction(ActionEvent event) {
        if (names == null) {
            super.handleAction(event);
            return;
        }
        FileChooserDialog chooser = TreeListFrame.getPending(names);
        if (chooser == null) {
            chooser = TreeListFrame.setPending(names, new FileChooserDialog());
        }
        if (chooser.showOpenDialog(getFrame()) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File file = chooser.getSelectedFile();
        try {
            TreeListFrame.openFile(names, file);
        } catch (Exception e) {
            MessageDialogs.showException(getFrame(), TreeListFrame.getTitle(names), e);
        }
    }
}
