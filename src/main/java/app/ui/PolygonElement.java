/*
 * Fills a polygon of one color and widens the owning chart's bounds by each vertex.
 */
package app.ui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Shape;

/**
 * Filled polygon element of a chart.
 */
class PolygonElement extends ChartElement {
    private final Color color;
    private Shape shape;

    PolygonElement(ChartBase owner, Color color, int[] x, int[] y) {
        super(owner, null);
        this.color = color;
        // Uses x.length points, so y must be at least as long as x or Polygon throws.
        this.shape = new Polygon(x,y,x.length);
        for (int i = 0 ; i < x.length ; i++) {
            ChartBase.expandBounds(owner, x[i], y[i]);
        }
    }

    @Override
    void paint(Graphics2D g) {
        g.setColor(color);
        g.fill(shape);
    }
}
