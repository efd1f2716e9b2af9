/*
 * Exports what a window shows to a file the user chooses. A BrowserFrame2 owner writes its table
 * model as XML or CSV through exportRows. For every other owner, the window and tree are found by
 * the owner's type, or through the event's window. The tree model is then written by write as one
 * line per node, indented with one tab per level. Failures are shown in an error dialog rather
 * than thrown.
 */
package app.ui;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;

// Writes the tree of the window as indented text to a file the user picks (the unit browser writes its table rows).
class ExportAction2 extends AbstractAction {
    final Object owner;

    ExportAction2(MainWindow2 owner) { this((Object) owner); }

    ExportAction2(BrowserWindow owner) { this((Object) owner); }

    ExportAction2(ProjectWindow owner) { this((Object) owner); }

    ExportAction2(ProjectFrame owner) { this((Object) owner); }

    ExportAction2(RowMouseHandler owner) { this((Object) owner); }

    ExportAction2(TableMouseListener3 owner) { this((Object) owner); }

    ExportAction2(TableMouseHandler owner) { this((Object) owner); }

    ExportAction2(SplitPane owner) { this((Object) owner); }

    ExportAction2(TreeListFrame owner) { this((Object) owner); }

    ExportAction2(TreeOwnerA owner) { this((Object) owner); }

    ExportAction2(ChartFrame owner) { this((Object) owner); }

    ExportAction2(TreeTableWindow owner) { this((Object) owner); }

    ExportAction2(BrowserFrame2 owner) { this((Object) owner); }

    private ExportAction2(Object owner) {
        super();
        this.owner = owner;
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (owner instanceof BrowserFrame2) {
            exportRows((BrowserFrame2) owner);
            return;
        }
        Window window;
        JTree tree = null;
        if (owner instanceof MainWindow2) {
            window = MainWindow2.getFrame((MainWindow2) owner);
            tree = MainWindow2.getTree((MainWindow2) owner);
        } else if (owner instanceof ProjectFrame) {
            window = ProjectFrame.getFrame((ProjectFrame) owner);
            tree = ProjectFrame.getTree((ProjectFrame) owner);
        } else if (owner instanceof TableMouseListener3 || owner instanceof RowMouseHandler) {
            // Both mouse-handler owners find their panel through TableMouseListener3.panelOf.
            TreeTablePanel3 panel = TableMouseListener3.panelOf(owner);
            window = javax.swing.SwingUtilities.getWindowAncestor(panel);
            tree = TreeTablePanel3.getTree(panel);
        } else if (owner instanceof TableMouseHandler) {
            TreeTablePanel2 panel = ((TableMouseHandler) owner).table;
            window = javax.swing.SwingUtilities.getWindowAncestor(panel);
            tree = TreeTablePanel2.getTree(panel);
        } else {
            // Other owners use the window CloseAction.windowOf gives for the event, and the first
            // JTree found in it.
            window = CloseAction.windowOf(e);
            tree = window == null ? null : findTree(window);
        }
        if (tree == null) {
            // When no tree is found, the action ends silently, before any dialog is shown.
            return;
        }
        // A new chooser is made for each export, unlike the chooser that exportRows keeps on the
        // browser.
        JFileChooser chooser = new JFileChooser();
        if (chooser.showSaveDialog(window) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File file = chooser.getSelectedFile();
        // PrintWriter creates or truncates the file, and try-with-resources closes it even when
        // writing fails; a failure is shown under the action's name.
        try (PrintWriter out = new PrintWriter(file, StandardCharsets.UTF_8.name())) {
            TreeModel model = tree.getModel();
            write(out, model, model.getRoot(), 0);
        } catch (Exception ex) {
            MessageDialogs.showError(window, String.valueOf(getValue(NAME)), ex);
        }
    }

    /** Unit browser: writes the checked rows (all rows when none is checked) as XML, or CSV for other file names. */
    private void exportRows(BrowserFrame2 browser) {
        FileChooserDialog chooser = BrowserFrame2.getFileChooser(browser);
        // The chooser is created once per browser and stored on it, so later exports reuse the
        // same dialog.
        if (chooser == null) {
            chooser = BrowserFrame2.setFileChooser(browser, new FileChooserDialog());
        }
        if (chooser.showSaveDialog(BrowserFrame2.getFrame(browser)) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File file = chooser.getSelectedFile();
        AppContext project = BrowserFrame2.getProject(browser);
        try {
            // Only a name ending in .xml, in any letter case, selects XML; every other name,
            // whatever its extension, gets CSV.
            if (file.getName().toLowerCase().endsWith(".xml")) {
                XmlStreamWriter xml = new XmlStreamWriter(file, StandardCharsets.UTF_8.name(), project);
                try {
                    BrowserFrame2.getModel(browser).writeXml(xml);
                } finally {
                    // Closing in finally closes the XML writer also when writeXml throws.
                    xml.close();
                }
            } else {
                try (PrintWriter out = new PrintWriter(file, StandardCharsets.UTF_8.name())) {
                    BrowserFrame2.getModel(browser).writeCsv(new CsvWriter(out, project));
                }
            }
        } catch (Exception ex) {
            // Errors here are reported against the project, under the browser's title.
            MessageDialogs.showError(project, BrowserFrame2.getTitle(browser), ex);
        }
    }

    /**
     * Writes the node's text after depth tabs, then its children depth-first: a root R with child
     * A, which holds B, gives the lines R, one tab and A, two tabs and B. It walks the model, not
     * the view, so collapsed branches are written too.
     */
    static void write(PrintWriter out, TreeModel model, Object node, int depth) {
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < depth; i++) {
            line.append('\t');
        }
        out.println(line.append(node));
        for (int i = 0; i < model.getChildCount(node); i++) {
            write(out, model, model.getChild(node, i), depth + 1);
        }
    }

    static JTree findTree(java.awt.Container container) {
        for (java.awt.Component c : container.getComponents()) {
            // Returns the first JTree in depth-first component order, whether shown or not, unlike
            // the search in ExpandAction, which passes over trees that are not showing.
            if (c instanceof JTree) {
                return (JTree) c;
            }
            if (c instanceof java.awt.Container) {
                JTree found = findTree((java.awt.Container) c);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static final String label = "export";
}
