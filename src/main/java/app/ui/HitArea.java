/*
 * Axis-aligned rectangle tied to a DataNode, used to map a point back to the node drawn there.
 */
package app.ui;

class HitArea {
    private final int left;
    private final int top;
    private final int width;
    private final int height;
    private final DataNode node;

    HitArea(int left, int top, int width, int height, DataNode node) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.node = node;
    }

    /**
     * The left edge is inclusive and the top edge exclusive. With left 10, top 20 and size 5, x 10
     * hits but y 20 misses.
     */
    DataNode hitTest(int x, int y) {
        return this.left <= x && x - this.left < this.width
                && this.top < y && y - this.top < this.height ? this.node
                : null;
    }
}
