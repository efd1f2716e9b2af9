package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * The column styles of one side of a report table row, in column order.
 */
public class ColorPalette {
    private final List<ColorStop> stops = new ArrayList<>();

    void add(ColorStop stop) {
        stops.add(stop);
    }

    public ColorStop get(int index) {
        return stops.get(Math.min(index, stops.size() - 1));
    }

    public int size() {
        return stops.size();
    }
}
