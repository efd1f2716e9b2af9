/*
 * Places a given tree and a table beside each other in a split pane, with the table's model built
 * from the project and the tree. The first column uses the given renderer, and a CellKeyListener
 * is attached to the table. Static accessors expose the table, model, project, renderer and
 * window. forward collects the Item2 values of the tree's selected entries and passes them to the
 * model as its selection, and refresh marks all table data changed.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Window;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreePath;

/** Panel pairing a project tree with a table of its visible rows; forwarding highlights the rows related to the tree's selection. */
class TableOwner extends JPanel {
    private final AppContext project;
    private final JTree tree;
    private final HighlightingTreeTableModel model;
    private final JTable table;
    private final TableCellRenderer renderer;

    TableOwner(AppContext project, JTree tree, TableCellRenderer renderer) {
        super(new BorderLayout());
        this.project = project;
        this.tree = tree;
        this.renderer = renderer;
        this.model = new HighlightingTreeTableModel(project, tree);
        this.table = new JTable(this.model);
        // Matching the tree's row height helps table rows line up with tree rows. A tree row
        // height of 0 or less means varying heights, so the table keeps its own.
        this.table.setRowHeight(tree.getRowHeight() > 0 ? tree.getRowHeight() : this.table.getRowHeight());
        this.table.getColumnModel().getColumn(0).setCellRenderer(renderer);
        this.table.addKeyListener(new CellKeyListener(this, null));
        this.add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(tree), new JScrollPane(this.table)),
                BorderLayout.CENTER);
    }

    void refresh() {
        this.model.fireTableDataChanged();
    }

    static JTable getTable(TableOwner owner) {
        return owner.table;
    }

    static HighlightingTreeTableModel getModel(TableOwner owner) {
        return owner.model;
    }

    static AppContext getProject(TableOwner owner) {
        return owner.project;
    }

    static Window getWindow(TableOwner owner) {
        return SwingUtilities.getWindowAncestor(owner);
    }

    static boolean hasEditors(TableOwner owner) {
        // True only when the default editor for String cells is a StringEditor.
        return owner.table.getDefaultEditor(String.class) instanceof StringEditor;
    }

    static TableCellRenderer getRenderer(TableOwner owner) {
        return owner.renderer;
    }

    static void forward(TableOwner owner) {
        // A LinkedHashSet keeps the tree's selection order and drops duplicate items.
        Set<Item2> selected = new LinkedHashSet<>();
        TreePath[] paths = owner.tree.getSelectionPaths();
        // getSelectionPaths gives null when nothing is selected. An empty set is then passed on,
        // which hands the model an empty selection.
        if (paths != null) {
            for (TreePath path : paths) {
                Object node = path.getLastPathComponent();
                // Only tree entries whose value is an Item2 are forwarded; other selected nodes
                // are skipped.
                if (node instanceof TreeEntry && ((TreeEntry) node).getValue() instanceof Item2) {
                    selected.add((Item2) ((TreeEntry) node).getValue());
                }
            }
        }
        owner.model.setSelection(selected);
    }
}
