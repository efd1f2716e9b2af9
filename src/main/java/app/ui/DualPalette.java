package app.ui;

/**
 * Column styles of report table rows: the first palette styles rows printed on the left,
 * the second palette rows printed on the right.
 */
public class DualPalette {
    final ColorPalette firstPalette = new ColorPalette();
    final ColorPalette secondPalette = new ColorPalette();

    public void addToFirst(ColorStop stop) {
        firstPalette.add(stop);
    }

    public void addToSecond(ColorStop stop) {
        secondPalette.add(stop);
    }

    public void setColorAt(int index, ColorMarker marker) {
        if (index < firstPalette.size()) {
            firstPalette.get(index).fillColor = marker.getColor();
        }
        if (index < secondPalette.size()) {
            secondPalette.get(index).fillColor = marker.getColor();
        }
    }
}
