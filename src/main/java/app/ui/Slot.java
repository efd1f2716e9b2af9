/*
 * Holds start, end and size values with the GraphView2 layout they belong to; the constructor sets
 * every field.
 */
package app.ui;

class Slot {

    int start, end, size;

    final GraphView2 layout;

    Slot(GraphView2 layout, int start, int end,
                int size) {
        this.layout = layout;
        this.start = start;
        this.end = end;
        this.size = size;
    }

}
