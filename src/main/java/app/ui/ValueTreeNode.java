/*
 * Tree node carrying an integer kind and an array of values, with the first value serving as the
 * user object and kind plus values defining equality.
 */
package app.ui;

import java.util.Arrays;

import javax.swing.tree.DefaultMutableTreeNode;

public class ValueTreeNode extends DefaultMutableTreeNode {
    private int kind;
    private Object[] values;

    public ValueTreeNode(int k, Object... values) {
        // At least one value is required; an empty argument list throws here.
        super(values[0]);
        this.kind = k;
        this.values = values;
    }

    public int getKind() {
        return kind;
    }

    @Override
    public Object getUserObject() {
        return values[0];
    }


    public Object getFirstValue() {
        return values[0];
    }

    public Object getValue(int index) {
        return values[index];
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ValueTreeNode that = (ValueTreeNode) o;
        if (kind != that.kind) return false;
        return Arrays.equals(values, that.values);
    }

    @Override
    public int hashCode() {
        int i = kind;
        i += Arrays.hashCode(values);
        return i;
    }
}
