package app.ui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * The table side of the tree tables (its rows follow the tree's rows, so both keep one row height), also
 * read as chart data: the values of its first column are the keys, one per row.
 */
public class DataTable extends JTable {
    private static final long serialVersionUID = 1L;

    public DataTable(TableModel model) {
        super(model);
    }

    /** Row height shared with the tree beside the table. */
    public void applyRowHeight(int height) {
        setRowHeight(height);
    }

    public void setScaledRowHeight(int height) {
        setRowHeight(height);
    }

    /** Height of one row, grown for wrapped text. */
    public void adjustRowHeight(int row, int height) {
        setRowHeight(row, height);
    }

    /** Whether the table is on screen, so that cell rectangles are valid. */
    public boolean isReady() {
        return isShowing();
    }

    /** The row keys: the value in the first model column of each row. */
    public List<Object> keys() {
        List<Object> keys = new ArrayList<>();
        TableModel model = getModel();
        if (model.getColumnCount() == 0) {
            return keys;
        }
        for (int row = 0; row < model.getRowCount(); row++) {
            keys.add(model.getValueAt(row, 0));
        }
        return keys;
    }

    public String label(Object key) {
        return key == null ? "" : key.toString();
    }

    /** The key a row's colour is chosen by: the key itself. */
    public Object colorKey(Object key) {
        return key;
    }
}
