package app.ui;

import java.util.List;

/**
 * One allocation of an item's value to a column: its layer item, asset, cell and the amounts, rates and weights per record.
 */
public abstract class AbstractLeg {

    public abstract Percent getDimension();

    public abstract CellValue getShape();

    public abstract double weightFor(Record target);

    public abstract int getPriority();

    public abstract ScaleFactor getCostFor(Record target);

    public abstract NumberValue getBoundsFor(Record target);

    public abstract NumberValue getSpanFor(Record target);

    public abstract Limits getColorFor(Record target);

    public abstract Item2 getLayer();

    public abstract Config getStyle();

    public abstract Asset getRole();

    public abstract Tier getMode();

    public abstract Column getGroup();

    public abstract Mode2 getLayoutFor(Record target);

    public abstract ScaleFactor getCost();

    public abstract NumberValue getBounds();

    public abstract Limits getColor();

    public abstract NumberValue getSpan();

    public abstract CellState getTransform();

    public abstract void reset();

    public abstract void attach(TreeNode3 item);

    public abstract List<TreeNode3> getChildren();

    /**
     * Whether the system property {@code key} (default {@code def}) names this allocation: its item, its item and
     * column as {@code item/column}, or its item, column and record as {@code item/column/record}.
     */
    protected static boolean matchesKey(CellState cell, Column column, Record record, String key, String def) {
        String wanted = key == null || key.isEmpty() ? def : System.getProperty(key, def);
        if (wanted == null || wanted.trim().isEmpty() || cell == null || cell.getModel() == null) {
            return false;
        }
        wanted = wanted.trim();
        String name = cell.getModel().getName();
        if (wanted.equalsIgnoreCase(name)) {
            return true;
        }
        if (column == null) {
            return false;
        }
        name = name + "/" + column.getName();
        if (wanted.equalsIgnoreCase(name)) {
            return true;
        }
        return record != null && wanted.equalsIgnoreCase(name + "/" + record.getName());
    }
}
