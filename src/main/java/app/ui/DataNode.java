/*
 * Tree node holding a label, a tooltip, an optional color and a numeric value. A negative value
 * marks an aggregate whose total getTotal sums from its children. Children sit in a mutable list
 * that getChildren returns directly.
 */
package app.ui;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataNode {
    private String label;
    private String tooltip;
    private double value;
    private Color color;
    private final List<DataNode> children;

    public DataNode(String label, String tooltip, double value) {
        this.children = new ArrayList<>();
        this.label = label;
        this.tooltip = tooltip;
        this.value = value;
    }

    public DataNode(String label, double value) {
        this(label, (String) null, value);
    }

    /**
     * With shared keys present, a Double source sets value and returns. A Limits source prefixes
     * its text and a space to both label and tooltip, and supplies value and color. Any other
     * source ends with value 0.
     */
    public DataNode(String label, String tooltip, Object source) {
        String[] keys = ChartBase.getSharedKeys();
        this.children = new ArrayList<>();
        this.label = label;
        this.tooltip = tooltip;
        if (source instanceof Double) {
            this.value = ((Double) source).doubleValue();
            if (keys != null)
                return;
        }

        if (source instanceof Limits) {
            Limits limits = (Limits) source;
            this.label = limits.toString() + " " + label;
            this.tooltip = limits.toString() + " " + tooltip;
            this.value = limits.getValue();
            this.color = limits.getColor();
            if (keys != null)
                return;
        }

        this.value = 0.0D;
    }

    public void addChild(DataNode child) {
        this.children.add(child);
    }

    public String getLabel() {
        return this.label;
    }

    public String getTooltip() {
        return this.tooltip;
    }

    /**
     * A value of zero or more is returned as is, so 0 counts as a leaf total, and only negative
     * values recurse. Example with shared keys present: value -1 with children worth 2 and 3
     * returns 5. A negative node with no children returns 0.
     */
    public double getTotal() {
        String[] keys = ChartBase.getSharedKeys();
        if (this.value >= 0.0D)
            return this.value;
        else {
            double total = 0.0D;
            Iterator it = this.children.iterator();

            while (true) {
                if (it.hasNext()) {
                    DataNode child = (DataNode) it.next();
                    total += child.getTotal();
                    if (keys != null)
                        continue;
                }

                return total;
            }
        }
    }

    public List<DataNode> getChildren() {
        return this.children;
    }

    public Color getColor() {
        return this.color;
    }
}
