/*
 * Plain holder of six public, mutable int sizes for a component (minimum, maximum and preferred
 * width and height), with no checks between them.
 */
package app.ui;

/** Minimum, maximum and preferred width and height of a component. */
public class SizeSpec {
    public int minWidth;
    public int minHeight;
    public int maxWidth;
    public int maxHeight;
    public int width;
    public int height;

    public SizeSpec(int minWidth, int minHeight, int maxWidth, int maxHeight, int width, int height) {
        this.minWidth = minWidth;
        this.minHeight = minHeight;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        // Prints minimum, maximum and preferred pairs in that order; minimum 10x20, maximum
        // 300x400 and preferred 100x50 give [10x20, 300x400, 100x50].
        return "[" + minWidth + "x" + minHeight + ", " + maxWidth + "x" + maxHeight + ", " + width + "x" + height + "]";
    }
}
