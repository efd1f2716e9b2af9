/*
 * Ordered list of series that gives each added series with no color the next color from its own
 * ColorPicker.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

public class SeriesList {
    private List<Series> series;
    private final ColorPicker palette;

    public SeriesList() {
        this.series = new ArrayList<>();
        this.palette = new ColorPicker();
    }

    public int count() {
        return this.series.size();
    }

    public void add(Series item) {
        // A series that already has a color keeps it, and the palette does not advance.
        if (item.getColor() == null)
            item.setColor(this.palette.next());
        this.series.add(item);
    }

    public Series get(int index) {
        return this.series.get(index);
    }
}
