/*
 * Named, fixed-capacity array of doubles with an optional color. add fills the next free slot, get
 * reads by index, and reorder permutes the stored values in place using an index array.
 */
package app.ui;

import java.awt.Color;

public class Series {
    private final double[] values;
    private final String name;
    private Color color;
    private int count;

    public Series(String name, int capacity) {
        this.name = name;
        this.values = new double[capacity];
        this.count = 0;
    }

    /**
     * Copies the whole array, unused slots included, along with the count. Color is not carried
     * over, so it stays null until set.
     */
    public Series(Series other) {
        this.name = other.name;
        this.values = new double[other.values.length];
        System.arraycopy(other.values, 0, this.values, 0, this.values.length);
        this.count = other.count;
    }

    /**
     * There is no capacity check, so adding beyond the array length throws
     * ArrayIndexOutOfBoundsException.
     */
    public void add(double value) {
        this.values[this.count++] = value;
    }

    double get(int index) {
        return this.values[index];
    }

    @Override
    public String toString() {
        return this.name;
    }

    /**
     * Values are read from a snapshot, so earlier writes never feed later reads, and order needs
     * at least as many entries as the array. Example with shared keys present: {5,7,9} with order
     * {2,0,1} becomes {9,5,7}.
     */
    void reorder(Integer[] order) {
        String[] keys = ChartBase.getSharedKeys();
        double[] copy = new double[this.values.length];
        System.arraycopy(this.values, 0, copy, 0, this.values.length);

        for (int i = 0; i < this.values.length; ++i) {
            this.values[i] = copy[order[i].intValue()];
            if (keys == null)
                break;
        }

    }

    public String getName() {
        return this.name;
    }

    public Color getColor() {
        return this.color;
    }

    public void setColor(Color color) {
        this.color = color;
    }
}
