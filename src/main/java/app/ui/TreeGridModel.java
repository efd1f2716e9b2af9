package app.ui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/** Table model beside a tree: a row per shown tree row, fixed columns, then a column per layer and one per record. */
abstract class TreeGridModel extends AbstractTableModel {
    final JTree tree;
    private final int fixedColumns;
    List<Layer> layers = new ArrayList<Layer>();
    List<Record> records = new ArrayList<Record>();

    TreeGridModel(JTree tree, int fixedColumns) {
        this.tree = tree;
        this.fixedColumns = fixedColumns;
    }

    @Override
    public int getRowCount() {
        return tree.getRowCount();
    }

    @Override
    public int getColumnCount() {
        return fixedColumns + layers.size() + records.size();
    }

    /** The user object of the tree row, or null. */
    public Object rowAt(int row) {
        TreePath path = tree.getPathForRow(row);
        if (path == null) {
            return null;
        }
        return ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
    }

    public Layer layerAt(int col) {
        int index = col - fixedColumns;
        if (index < 0 || index >= layers.size()) {
            return null;
        }
        return layers.get(index);
    }

    public Record recordAt(int col) {
        int index = col - fixedColumns - layers.size();
        if (index < 0 || index >= records.size()) {
            return null;
        }
        return records.get(index);
    }

    /** The heading of a layer or record column: its layer's or record's name, else empty. */
    String dataColumnName(int col) {
        Layer layer = layerAt(col);
        if (layer != null) {
            return layer.toString();
        }
        Record record = recordAt(col);
        return record == null ? "" : record.toString();
    }
}
