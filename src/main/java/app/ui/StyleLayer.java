/*
 * Node4 view of one page and style over a node source. Its cell state is checked first for
 * weighting, rate, amount and value, and the source supplies these when the cell returns null.
 * Every other query, along with reset, attach and children, is passed straight to the source, so
 * layers over the same source share its children.
 */
package app.ui;

import java.util.List;

/** One page and style of a node source: its own cell state, the other values taken from the source. */
public class StyleLayer implements Node4 {
    private final Item2 page;
    private final CellState cell;
    private final Asset style;
    private final NodeSource source;

    public StyleLayer(Item2 page, CellState cell, Asset style, NodeSource source) {
        this.page = page;
        this.cell = cell;
        this.style = style;
        this.source = source;
    }

    public NodeSource getSource() {
        return source;
    }

    @Override
    public Item2 getLayer() {
        return page;
    }

    @Override
    public Config getStyle() {
        // The same Asset is returned both as style here and as role below.
        return style;
    }

    @Override
    public Asset getRole() {
        return style;
    }

    @Override
    public Chapter getMode() {
        return source.getMode();
    }

    @Override
    public Column getGroup() {
        return source.getGroup();
    }

    @Override
    public Mode2 getLayoutFor(Record set) {
        Mode2 layout = cell.getWeighting();
        // The cell's weighting applies to every record set alike; the source's per-set layout is
        // asked only when the cell has none.
        return layout != null ? layout : source.getLayoutFor(set);
    }

    @Override
    public ScaleFactor getCost() {
        ScaleFactor rate = cell.getRate();
        return rate != null ? rate : source.getCost();
    }

    @Override
    public ScaleFactor getCostFor(Record set) {
        // For the none record the layer's own cost applies, so a cell rate wins; any other set
        // goes to the source and ignores the cell rate.
        if (Record.isNone(set)) {
            return getCost();
        }
        return source.getCostFor(set);
    }

    @Override
    public NumberValue getBounds() {
        return source.getBounds();
    }

    @Override
    public NumberValue getBoundsFor(Record set) {
        return source.getBoundsFor(set);
    }

    @Override
    public ColorLevel getColor() {
        return source.getColor();
    }

    @Override
    public ColorLevel getColorFor(Record set) {
        return source.getColorFor(set);
    }

    @Override
    public NumberValue getSpan() {
        return source.getSpan();
    }

    @Override
    public NumberValue getSpanFor(Record set) {
        return source.getSpanFor(set);
    }

    @Override
    public Percent getDimension() {
        // Amount and shape are looked up in the cell under the source's group, since getGroup is
        // taken from the source.
        Percent amount = cell.getAmount(getGroup());
        return amount != null ? amount : source.getDimension();
    }

    @Override
    public CellValue getShape() {
        CellValue value = cell.getValue(getGroup());
        return value != null ? value : source.getShape();
    }

    @Override
    public double weightFor(Record set) {
        return source.weightFor(set);
    }

    @Override
    public int getPriority() {
        return source.getPriority();
    }

    @Override
    public CellState getTransform() {
        // The cell state returned here is the same per-layer state the fallbacks above consult
        // before the source.
        return cell;
    }

    @Override
    public void reset() {
        source.reset();
    }

    @Override
    public void attach(TreeNode3 node) {
        source.attach(node);
    }

    @Override
    public List<TreeNode3> getChildren() {
        return source.getChildren();
    }
}
