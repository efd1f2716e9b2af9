/*
 * One import action is built for five kinds of owner, and each constructor stores its owner in its
 * own field. handleAction checks the fields in a fixed order (control, project, browser, main,
 * names) and runs the matching import. The file-based imports read a chosen file and change the
 * owner's selection, styles or shown groups, then refresh the owner's table or selection. I/O
 * failures are shown in a dialog and end the import early.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JFileChooser;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Imports into the project from the main window; in a name list window, reads names from a file the user picks; in a
 * control window, reads the groups to show from a file; in a project window, reads row names from a file and selects
 * those rows; in the unit browser, reads styles from a file for the checked items' units.
 */
class ImportAction extends WindowAction {
    private final TreeListFrame names;
    private final ControlWindow control;
    private final ProjectWindow project;
    private BrowserFrame2 browser;
    private SplitPane main;

    /**
     * From the main window, the import opens a project file through FileOpener.
     */
    ImportAction(SplitPane owner) {
        super(owner, "import");
        this.names = null;
        this.control = null;
        this.project = null;
        this.main = owner;
    }

    /** Project window: reads row names, one a line, from a file and adds the rows of those names to the selection. */
    ImportAction(ProjectWindow owner) {
        super(owner, "import");
        this.names = null;
        this.control = null;
        this.project = owner;
    }

    /** Control window: reads group names, one a line, from a file and shows those groups. */
    ImportAction(ControlWindow owner) {
        super(owner, "import");
        this.names = null;
        this.control = owner;
        this.project = null;
    }

    /** Unit browser: reads styles from a file and gives them to the units of the checked items. */
    ImportAction(BrowserFrame2 owner) {
        super(owner, "import");
        this.names = null;
        this.control = null;
        this.project = null;
        this.browser = owner;
    }

    ImportAction(TreeListFrame owner) {
        super(owner, "import");
        this.names = owner;
        this.control = null;
        this.project = null;
    }

    @Override
    void handleAction(ActionEvent event) {
        // Each constructor sets only its own owner field, so the first non-null field picks the
        // branch.
        if (control != null) {
            importGroups();
            return;
        }
        if (project != null) {
            importSelection();
            return;
        }
        if (browser != null) {
            importStyles();
            return;
        }
        if (main != null) {
            FileOpener.openFile(SplitPane.getProject(main), getFrame().getGraphicsConfiguration());
            return;
        }
        // No owner matched, so the base WindowAction behaviour runs.
        if (names == null) {
            super.handleAction(event);
            return;
        }
        // Reuses the chooser stored on the frame, creating and storing it on first use.
        FileChooserDialog chooser = TreeListFrame.getPending(names);
        if (chooser == null) {
            chooser = TreeListFrame.setPending(names, new FileChooserDialog());
        }
        if (chooser.showOpenDialog(getFrame()) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File file = chooser.getSelectedFile();
        try {
            // Any failure while opening is shown in a dialog titled with the window title instead
            // of being thrown.
            TreeListFrame.openFile(names, file);
        } catch (Exception e) {
            MessageDialogs.showException(getFrame(), TreeListFrame.getTitle(names), e);
        }
    }

    private void importSelection() {
        // Restricted project windows ignore the import.
        if (ProjectWindow.isRestricted(project)) {
            return;
        }
        JFileChooser chooser = new JFileChooser();
        if (chooser.showOpenDialog(getFrame()) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        // Lines are trimmed, blank lines are skipped and duplicate lines collapse; for example,
        // the line "  Pump A " matches a tree node whose value's text is "Pump A".
        Set<String> wanted = new HashSet<>();
        try {
            for (String line : Files.readAllLines(chooser.getSelectedFile().toPath(), StandardCharsets.UTF_8)) {
                if (!line.trim().isEmpty()) {
                    wanted.add(line.trim());
                }
            }
        } catch (IOException e) {
            MessageDialogs.showException(getFrame(), ProjectWindow.getTitle(project), e);
            return;
        }
        // Matches are added to the existing selection; nothing already selected is removed.
        Set selection = ProjectWindow.getSelection(project);
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) ProjectWindow.getTree(project).getModel().getRoot();
        // The preorder walk visits the root and every descendant, so the root's own value can be
        // selected too.
        for (Enumeration<?> e = root.preorderEnumeration(); e.hasMoreElements(); ) {
            Object value = ((DefaultMutableTreeNode) e.nextElement()).getUserObject();
            if (value != null && wanted.contains(value.toString().trim())) {
                selection.add(value);
            }
        }
        // The table shows the selection, so it is redrawn once after all additions.
        ProjectWindow.getTableModel(project).fireTableDataChanged();
    }

    private void importStyles() {
        FileChooserDialog chooser = BrowserFrame2.getFileChooser(browser);
        if (chooser == null) {
            chooser = BrowserFrame2.setFileChooser(browser, new FileChooserDialog());
        }
        if (chooser.showOpenDialog(getFrame()) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        try {
            // A failure while loading or dispatching is shown through showError; units dispatched
            // before the failure keep their new styles.
            StyleLoader loader = StyleLoader.loadFromFile(chooser.getSelectedFile());
            Set<Item2> leaves = BrowserFrame2.getLeaves(browser);
            for (Item2 item : leaves) {
                for (UnitInstance unit : BrowserFrame2.getContext(browser).getUnits(item)) {
                    loader.dispatch(unit);
                }
            }
            // The tree is handed back to the model before the change event so the rows are rebuilt
            // from the restyled units.
            BrowserFrame2.getModel(browser).setTree(BrowserFrame2.getTree(browser));
            BrowserFrame2.getModel(browser).fireTableDataChanged();
        } catch (Exception e) {
            MessageDialogs.showError(BrowserFrame2.getProject(browser), BrowserFrame2.getTitle(browser), e);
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
        // The file name without its extension names the new selection: "pumps.txt" gives "pumps",
        // while ".hidden" has its dot at index 0 and stays whole.
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        NodeSelection selection = ControlWindow.copySelection(control, dot > 0 ? name.substring(0, dot) : name);
        // Every group is set on or off explicitly, so groups missing from the file are hidden;
        // group names are compared untrimmed against the trimmed lines.
        for (GroupNode node : ControlWindow.getContext(control).getNodeRegistry().getFlatNodes()) {
            selection.setSelected(node, wanted.contains(node.getName()));
        }
        // The filled-in copy replaces the window's selection only after all groups have been set.
        ControlWindow.setSelectionOf(control, selection);
    }
}
