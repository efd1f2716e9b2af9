/*
 * Presents the selected legs of a grouper's portfolio as ten columns; the rows are read from the
 * grouper on every call, so the table follows the current selection without copying it, and the
 * last three columns are computed for the one record given at construction.
 */
package app.ui;

import java.util.List;

import javax.swing.table.AbstractTableModel;

/** Table of the grouped legs of a portfolio under one record: a selection column, the leg's description and its values. */
public class PositionTableModel extends AbstractTableModel {
    private static final String[] COLUMN_NAMES = {
        "", "Layer", "Style", "Group", "Role", "Mode", "Shape", "Span", "Cost", "Color"
    };

    private final PositionGrouper grouper;
    private final Record record;

    public PositionTableModel(PositionGrouper grouper, Record record) {
        this.grouper = grouper;
        // A null record is replaced by Record.NONE so the per-record getters always get a value.
        this.record = record == null ? Record.NONE : record;
    }

    private List<Node4> rows() {
        return grouper.getGroupedLegs().getSelected();
    }

    @Override
    public int getRowCount() {
        return rows().size();
    }

    @Override
    public int getColumnCount() {
        return COLUMN_NAMES.length;
    }

    @Override
    public String getColumnName(int column) {
        return COLUMN_NAMES[column];
    }

    @Override
    public Class<?> getColumnClass(int column) {
        // Boolean lets the default renderer draw column 0 as a check box.
        return column == 0 ? Boolean.class : Object.class;
    }

    @Override
    public Object getValueAt(int row, int column) {
        Node4 node = rows().get(row);
        // A null leg gives an empty row rather than failing.
        if (node == null) {
            return null;
        }
        switch (column) {
            case 0:
                // The check box is always unchecked; no per-row value is stored.
                return Boolean.FALSE;
            case 1:
                return node.getLayer();
            case 2:
                return node.getStyle();
            case 3:
                return node.getGroup();
            case 4:
                return node.getRole();
            case 5:
                return node.getMode();
            case 6:
                return node.getShape();
            case 7:
                return node.getSpanFor(record);
            case 8:
                return node.getCostFor(record);
            case 9:
                return node.getColorFor(record);
            default:
                return null;
        }
    }
}
