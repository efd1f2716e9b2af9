package app.ui;

import javax.swing.Icon;

/**
 * The user object of a row of the report trees: the kind of row, the object it stands for,
 * and optionally its own label and icon.
 */
public class NodeData {
    public final NodeType type;
    private final Object value;
    private final String label;
    private final Icon icon;

    public NodeData(NodeType type, Object value) {
        this(type, value, null, null);
    }

    public NodeData(NodeType type, Object value, String label, Icon icon) {
        this.type = type;
        this.value = value;
        this.label = label;
        this.icon = icon;
    }

    public Object getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    public Icon getIcon() {
        return icon;
    }

    public CellState getCell() {
        return value instanceof CellState ? (CellState) value : null;
    }

    public CellState getCellState() {
        return getCell();
    }

    public CellState getItem() {
        return getCell();
    }

    public UnitInstance getUnitInstance() {
        return value instanceof UnitInstance ? (UnitInstance) value : null;
    }

    public UnitInstance getRecord() {
        return getUnitInstance();
    }

    /**
     * The row's own value in a column; null when the row has none and the value
     * is rolled up from its children.
     */
    public Object valueFor(Column settings, Record col) {
        return null;
    }

    /** The row's own value in a column, else the value rolled up from its children. */
    public Object valueFor(Column settings, Record col, Object rolledUp) {
        Object own = valueFor(settings, col);
        return own != null ? own : rolledUp;
    }

    public Object getValue(Column col, Record options) {
        return null;
    }

    public Object getValueOr(Column col, Record options, Object rolledUp) {
        Object own = getValue(col, options);
        return own != null ? own : rolledUp;
    }

    @Override
    public String toString() {
        if (label != null)
            return label;
        return value == null ? "" : value.toString();
    }
}
