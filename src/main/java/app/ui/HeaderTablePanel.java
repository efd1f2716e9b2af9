/*
 * Shows a list of nodes in a three-column table: an editable check box, the name, and a read-only
 * flag for whether the view's selection tracker holds the node. The inner model keeps its own copy
 * of the node list and reorders it in place when sort keys are added. The static accessors give
 * header listeners access to the table, model and context. The selection helpers read and restore
 * the selected row by node rather than by position, so the selection can survive a re-sort.
 */
package app.ui;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;

/** Panel with a flat table of nodes: a check column, the name, and whether the node is in the view's filter; sortable by header. */
class HeaderTablePanel extends JPanel {
    private final ViewActions context;
    private final HeaderModel model;
    private final JTable table;

    HeaderTablePanel(ViewActions context, List<Node2> nodes) {
        super(new BorderLayout());
        this.context = context;
        // Creates the shared tracker if the context has none yet; the filter column and the filter
        // sort key both read it.
        if (context.panelModel == null) {
            context.panelModel = new SelectionTracker2();
        }
        this.model = new HeaderModel(nodes);
        this.table = new JTable(model);
        this.table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // With reordering off, view and model column indexes stay the same for the header
        // listener.
        this.table.getTableHeader().setReorderingAllowed(false);
        this.table.getTableHeader().addMouseListener(new HeaderMouseHandler2(this));
        add(new JScrollPane(table), BorderLayout.CENTER);
    }

    static TableColumnModel getHeaderColumnModel(HeaderTablePanel panel) {
        return panel.table.getColumnModel();
    }

    static JTable getTable(HeaderTablePanel panel) {
        return panel.table;
    }

    static HeaderModel getHeaderModel(HeaderTablePanel panel) {
        return panel.model;
    }

    static ViewActions getContext(HeaderTablePanel panel) {
        return panel.context;
    }

    static Node2 getSelection(HeaderTablePanel panel) {
        int row = panel.table.getSelectedRow();
        // No row sorter is set on the table, so the selected view row indexes the model's list
        // directly.
        return row < 0 ? null : panel.model.getNode(row);
    }

    static Node2 getSelectionKey(HeaderTablePanel panel) {
        return getSelection(panel);
    }

    /**
     * Finds the node's current row after a sort; a node that is not in the list, or null, gives -1
     * and clears the selection.
     */
    static void restoreSelection(HeaderTablePanel panel, Node2 key) {
        int row = panel.model.indexOf(key);
        if (row < 0) {
            panel.table.clearSelection();
            return;
        }
        panel.table.setRowSelectionInterval(row, row);
        panel.table.scrollRectToVisible(panel.table.getCellRect(row, 0, true));
    }

    /** Rows of the panel: sorted by a list of column keys, checked rows kept in a set. */
    class HeaderModel extends AbstractTableModel {
        public final int toggleColumn = 0;
        public final int nameColumn = 1;
        public final int filterColumn = 2;

        private final List<Node2> rows;
        private final Set<Node2> checked = new HashSet<Node2>();
        private final List<Comparator<Node2>> sortKeys = new ArrayList<Comparator<Node2>>();
        /**
         * Null names sort as empty strings, and case is ignored, so "alpha" comes before "Beta".
         */
        private final Comparator<Node2> byName =
                Comparator.comparing(n -> n.getName() == null ? "" : n.getName(), String.CASE_INSENSITIVE_ORDER);
        /**
         * Compares the negated flag, and false sorts before true, so nodes in the filter come
         * first.
         */
        private final Comparator<Node2> byFilter = Comparator.comparing(n -> !context.panelModel.isSelected(n));

        HeaderModel(List<Node2> nodes) {
            this.rows = new ArrayList<Node2>(nodes);
        }

        @Override
        public int getRowCount() {
            return rows.size();
        }

        @Override
        public int getColumnCount() {
            return 3;
        }

        @Override
        public String getColumnName(int col) {
            return col == nameColumn ? Messages.get("Name") : col == filterColumn ? Messages.get("Filter") : "";
        }

        @Override
        public Class<?> getColumnClass(int col) {
            // Boolean columns make JTable draw check boxes for the check and filter columns.
            return col == nameColumn ? String.class : Boolean.class;
        }

        @Override
        public boolean isCellEditable(int row, int col) {
            return col == toggleColumn;
        }

        @Override
        public Object getValueAt(int row, int col) {
            Node2 node = rows.get(row);
            if (col == toggleColumn) {
                return checked.contains(node);
            }
            if (col == filterColumn) {
                return context.panelModel.isSelected(node);
            }
            return node.getName();
        }

        @Override
        public void setValueAt(Object value, int row, int col) {
            if (col != toggleColumn) {
                return;
            }
            Node2 node = rows.get(row);
            // Any value other than TRUE, null included, unchecks the row.
            if (Boolean.TRUE.equals(value)) {
                checked.add(node);
            } else {
                checked.remove(node);
            }
            fireTableCellUpdated(row, col);
        }

        /** Checks every row, or clears all when every row is checked already. */
        public void toggleAll() {
            // The checked set only ever receives nodes taken from rows, so equal sizes means every
            // row is checked.
            if (checked.size() == rows.size()) {
                checked.clear();
            } else {
                checked.addAll(rows);
            }
        }

        public Comparator<Node2> getSortKey(int col) {
            // The check column has no sort key and gives null.
            return col == nameColumn ? byName : col == filterColumn ? byFilter : null;
        }

        /** Sorts by the key alone. */
        public void sortBy(Comparator<Node2> key) {
            sortKeys.clear();
            addSortBy(key);
        }

        /** Adds the key after the keys the rows are sorted by already. */
        public void addSortBy(Comparator<Node2> key) {
            // Removing first moves a key that is already present to the end instead of adding it
            // twice; for example, keys [name, filter] followed by addSortBy(name) give [filter,
            // name].
            sortKeys.remove(key);
            sortKeys.add(key);
            Comparator<Node2> order = null;
            for (Comparator<Node2> k : sortKeys) {
                // Chains the keys in order, so the earlier keys decide and the later ones break
                // ties; the list is never empty here, so order is not null.
                order = order == null ? k : order.thenComparing(k);
            }
            // List.sort is stable, so rows that tie on every key keep their previous relative
            // order.
            rows.sort(order);
        }

        /** The node whose filter state a click on the column header flips: the selected row's, in the filter column. */
        public Node2 getFilterKey(int col) {
            return col == filterColumn ? getSelection(HeaderTablePanel.this) : null;
        }

        Node2 getNode(int row) {
            return rows.get(row);
        }

        int indexOf(Node2 node) {
            return rows.indexOf(node);
        }
    }
}
