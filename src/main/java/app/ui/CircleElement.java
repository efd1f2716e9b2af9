/*
 * Fills a circle of one color and, on construction, widens the owning chart's bounds to the
 * circle's box.
 */
package app.ui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;

/**
 * Filled circle element of a chart.
 */
class CircleElement extends ChartElement {
    private final Color color;
    private Shape shape;

    CircleElement(ChartBase owner, Color color, double x, double y, double r) {
        super(owner, null);
        this.color = color;
        Ellipse2D circle = new Ellipse2D.Double(x - r, y - r, r*2.0, r*2.0);
        this.shape = circle;
        // The bounds are the bounding square, e.g. x=10, y=10, r=5 gives 5..15 on both axes.
        ChartBase.expandBounds(owner, x - r, x + r, y - r, y + r);
    }

    @Override
    void paint(Graphics2D g) {
        g.setColor(color);
        g.fill(shape);
    }
}
