/*
 * Filled rectangle element whose double coordinates are stored as given and reported to the canvas
 * bounds, then cut to int when painted.
 */
package app.ui;

import java.awt.Color;
import java.awt.Graphics2D;

class RectShape extends ChartElement {
    private final Color color;
    private final double left;
    private final double top;
    private final double width;
    private final double height;
    final ChartBase canvas;

    RectShape(ChartBase canvas, Color color, double left, double top,
            double width, double height) {
        super(canvas, (ConstructorMarker3) null);
        this.canvas = canvas;
        this.color = color;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        ChartBase.extendBounds(canvas, left, left + width, top, top + height);
    }

    @Override
    void paint(Graphics2D g) {
        g.setColor(this.color);
        // Casting truncates toward zero, so left 2.9 and width 3.9 paint at x 2 with width 3. The
        // result can be smaller than the recorded bounds.
        g.fillRect((int) this.left, (int) this.top, (int) this.width,
                (int) this.height);
    }
}
