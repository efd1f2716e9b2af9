/*
 * Expands or collapses a JTree that is chosen by the owner's type, following an ExpandMode and a
 * collapse flag fixed at construction. Each typed constructor maps its owner to a mode, a collapse
 * flag and an optional tree, table and column. All of them end in one private constructor, which
 * also picks the menu label. When triggered, ChartFrame and TreeOwnerA owners hand the work to
 * their panels. For other owners, treeOf finds the tree, the tree is expanded or collapsed, and a
 * linked table is told its data changed and is scrolled to the selection.
 */
package app.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.TreePath;

/** Expands the owner's tree: all rows, the first level, or the rows below the selection; mode 1 collapses instead. */
class ExpandAction extends AbstractAction {
    final Object owner;
    private final ExpandMode mode;
    /**
     * When true, rows are collapsed and the mode is ignored.
     */
    private final boolean collapse;
    private final JTree tree;
    private final JTable table;
    private final int column;

    ExpandAction(BrowserFrame2 owner, Object unused) { this((Object) owner, ExpandMode.ALL); }

    ExpandAction(BrowserWindow owner) { this((Object) owner, ExpandMode.ALL); }

    ExpandAction(MainFrame2 owner) { this((Object) owner, ExpandMode.ALL); }

    /** Frame's expand menu: expands (true) or collapses (false) every row of the selected tab's tree. */
    ExpandAction(MainFrame2 owner, boolean expand) {
        this(owner, ExpandMode.ALL, !expand, null, null, -1);
    }

    /** Frame's expand menu: expands (true) or collapses (false) every row of the table's tree. */
    ExpandAction(MainFrame owner, boolean expand) {
        // Column 2 is the column scrolled to after expanding, when a tree row is selected.
        this(owner, ExpandMode.ALL, !expand, null, null, 2);
    }

    ExpandAction(MainWindow3 owner) { this((Object) owner, ExpandMode.ALL); }

    ExpandAction(ProjectWindow owner) { this((Object) owner, ExpandMode.ALL); }

    ExpandAction(TreeRowPopupListener owner) { this((Object) owner, ExpandMode.BELOW_TARGET); }

    ExpandAction(ControlWindow owner, ExpandMode mode) { this((Object) owner, mode); }

    ExpandAction(ListOwner owner) { this((Object) owner, ExpandMode.ALL); }

    ExpandAction(ChartFrame owner) { this((Object) owner, ExpandMode.ALL); }

    ExpandAction(TreeOwnerA owner) { this((Object) owner, ExpandMode.ALL); }

    ExpandAction(SplitPane owner, int mode) {
        // Mode 1 collapses the rows; any other value expands every row.
        this(owner, ExpandMode.ALL, mode == 1, null, null, -1);
    }

    ExpandAction(JTree tree, JTable table) {
        // The tree itself is the owner, and expansion works below the selected rows, which are
        // read from the table.
        this(tree, ExpandMode.BELOW_TARGET, false, tree, table, -1);
    }

    ExpandAction(JComponent panel, JTable table, int column, JTree tree, String title, Window window) {
        this(panel, ExpandMode.ALL, false, tree, table, column);
        putValue(SHORT_DESCRIPTION, title);
    }

    private ExpandAction(Object owner, ExpandMode mode) {
        this(owner, mode, false, null, null, -1);
    }

    private ExpandAction(Object owner, ExpandMode mode, boolean collapse, JTree tree, JTable table, int column) {
        super();
        this.owner = owner;
        this.mode = mode;
        this.collapse = collapse;
        this.tree = tree;
        this.table = table;
        this.column = column;
        // A collapsing action always gets the collapseAll label, whatever its mode.
        Messages.setupAction(this, collapse ? "collapseAll" : label(mode));
    }

    private static String label(ExpandMode mode) {
        switch (mode) {
            case BELOW_LX:
                return "expandFirstLevel";
            case BELOW_TARGET:
                return "expandSelection";
            default:
                return "expandAll";
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // These two owners delegate to their panel and ignore mode and collapse; a missing panel
        // makes the action do nothing.
        if (owner instanceof ChartFrame) {
            TreeTablePanel2 panel = ((ChartFrame) owner).getChartPanel();
            if (panel != null) {
                panel.triggerExpand();
            }
            return;
        }
        if (owner instanceof TreeOwnerA) {
            TreeTablePanel panel = ((TreeOwnerA) owner).getTreePanel();
            if (panel != null) {
                panel.runContextAction();
            }
            return;
        }
        // When no table was given, a MainFrame owner supplies its own table, so MainFrame actions
        // also refresh and scroll that table.
        JTable table = this.table == null && owner instanceof MainFrame ? MainFrame.getTable((MainFrame) owner) : this.table;
        JTree target = tree != null ? tree : treeOf(owner, e);
        if (target == null) {
            return;
        }
        if (collapse) {
            collapseAll(target);
            // The table is refreshed so its rows follow the tree rows that just disappeared.
            if (table != null && table.getModel() instanceof AbstractTableModel) {
                ((AbstractTableModel) table.getModel()).fireTableDataChanged();
            }
            return;
        }
        switch (mode) {
            case BELOW_LX:
                TreeHelper.collapseToDepth(target, 1);
                break;
            case BELOW_TARGET:
                // With a table, the selected table rows are taken as tree row indexes; without
                // one, the tree's own selection is used, which JTree returns as null when nothing
                // is selected.
                TreePath[] selected = table != null ? rowPaths(target, table) : target.getSelectionPaths();
                if (selected == null) {
                    // With no selection, the whole tree is expanded rather than nothing.
                    TreeHelper.setExpandedAll(target, true);
                } else {
                    for (TreePath path : selected) {
                        expandBelow(target, path);
                    }
                }
                break;
            default:
                TreeHelper.setExpandedAll(target, true);
        }
        if (table != null && table.getModel() instanceof AbstractTableModel) {
            ((AbstractTableModel) table.getModel()).fireTableDataChanged();
        }
        if (table != null && target.getSelectionPath() != null) {
            // A column of -1 is clamped to 0, so the scroll targets a valid column index.
            TreeHelper.scrollToCell(target.getSelectionPath(), Math.max(column, 0), target, table);
        }
    }

    private static TreePath[] rowPaths(JTree tree, JTable table) {
        int[] rows = table.getSelectedRows();
        // Returning null here makes the caller expand everything; rows without a tree path are
        // skipped, which can leave an empty array and so expand nothing.
        if (rows == null || rows.length == 0) {
            return null;
        }
        java.util.List<TreePath> paths = new java.util.ArrayList<>();
        for (int row : rows) {
            TreePath path = tree.getPathForRow(row);
            if (path != null) {
                paths.add(path);
            }
        }
        return paths.toArray(new TreePath[0]);
    }

    private static void expandBelow(JTree tree, TreePath path) {
        Object node = path.getLastPathComponent();
        // Depth-first: each node is expanded before its children, so every descendant in the model
        // is opened, including nodes never shown before; expanding a leaf path has no effect.
        tree.expandPath(path);
        for (int i = 0, n = tree.getModel().getChildCount(node); i < n; i++) {
            expandBelow(tree, path.pathByAddingChild(tree.getModel().getChild(node, i)));
        }
    }

    static void collapseAll(JTree tree) {
        // Walks from the bottom up, so collapsing a row only removes rows that have already been
        // visited and the indexes still to visit stay valid; the loop stops before row 0, which is
        // never collapsed.
        for (int row = tree.getRowCount() - 1; row > 0; row--) {
            tree.collapseRow(row);
        }
    }

    /** The tree an action of this owner works on: the owner's own tree, else the first tree shown in the window the event came from. */
    static JTree treeOf(Object owner, ActionEvent e) {
        // Owners with a known tree are checked first, in this order; any other owner falls back to
        // the event.
        if (owner instanceof BrowserFrame2) {
            return BrowserFrame2.getTree((BrowserFrame2) owner);
        }
        if (owner instanceof ProjectWindow) {
            return ProjectWindow.getTree((ProjectWindow) owner);
        }
        if (owner instanceof TreeRowPopupListener) {
            return ((TreeRowPopupListener) owner).tree;
        }
        if (owner instanceof JTree) {
            return (JTree) owner;
        }
        if (owner instanceof ControlWindow) {
            ResultView view = ((ControlWindow) owner).getView();
            return view == null ? null : view.getTree();
        }
        if (owner instanceof ListOwner) {
            ItemPanel panel = ((ListOwner) owner).currentPanel();
            return panel == null ? null : panel.getTree();
        }
        if (owner instanceof MainFrame) {
            return MainFrame.getTree((MainFrame) owner);
        }
        if (owner instanceof MainFrame2) {
            ProjectPanel panel = MainFrame2.selectedBoxOf((MainFrame2) owner);
            return panel == null ? null : ExportAction2.findTree(panel);
        }
        Component source = e != null && e.getSource() instanceof Component ? (Component) e.getSource() : null;
        // A menu item sits in a JPopupMenu; climbing to each popup's invoker, through nested
        // menus, reaches the component the menu was opened on, such as a tree that showed a
        // context menu.
        while (source != null && source.getParent() instanceof JPopupMenu) {
            source = ((JPopupMenu) source.getParent()).getInvoker();
        }
        if (source instanceof JTree) {
            return (JTree) source;
        }
        Window window = source == null ? null : SwingUtilities.getWindowAncestor(source);
        if (window == null) {
            // An event with no component source, or a source outside any window, falls back to the
            // window that currently has focus.
            window = javax.swing.FocusManager.getCurrentManager().getActiveWindow();
        }
        return window == null ? null : findTree(window);
    }

    private static JTree findTree(Container container) {
        for (Component child : container.getComponents()) {
            // Only a tree that is showing counts, so a tree on a hidden tab or card is passed
            // over; the search runs depth-first in component order.
            if (child instanceof JTree && child.isShowing()) {
                return (JTree) child;
            }
            if (child instanceof Container) {
                JTree found = findTree((Container) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
