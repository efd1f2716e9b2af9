package app.ui;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JFileChooser;

/**
 * Imports into the project from the main window; in a name list window, reads names from a file the user picks; in a
 * control window, reads the groups to show from a file.
 */
class ImportAction extends WindowAction {
    private final TreeListFrame names;
    private final ControlWindow control;

    ImportAction(SplitPane owner) {
        super(owner, "import");
        this.names = null;
        this.control = null;
    }

    /** Control window: reads group names, one a line, from a file and shows those groups. */
    ImportAction(ControlWindow owner) {
        super(owner, "import");
        this.names = null;
        this.control = owner;
    }

    ImportAction(TreeListFrame owner) {
        super(owner, "import");
        this.names = owner;
        this.control = null;
    }

    @Override
    void handleAction(ActionEvent event) {
        if (control != null) {
            importGroups();
            return;
        }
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

    private void importGroups() {
        JFileChooser chooser = new JFileChooser();
        if (chooser.showOpenDialog(getFrame()) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File file = chooser.getSelectedFile();
        Set<String> wanted = new HashSet<>();
        try {
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                if (!line.trim().isEmpty()) {
                    wanted.add(line.trim());
                }
            }
        } catch (IOException e) {
            MessageDialogs.showException(getFrame(), ControlWindow.getTitle(control), e);
            return;
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        NodeSelection selection = ControlWindow.copySelection(control, dot > 0 ? name.substring(0, dot) : name);
        for (GroupNode node : ControlWindow.getContext(control).getNodeRegistry().getFlatNodes()) {
            selection.setSelected(node, wanted.contains(node.getName()));
        }
        ControlWindow.setSelectionOf(control, selection);
    }
}
