/*
 * Strokes a circle outline of one color with the given line width, widening the owning chart's
 * bounds on construction.
 */
package app.ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;

/**
 * Outlined circle element of a chart.
 */
class RingElement extends ChartElement {
    private final Color color;
    private final Stroke stroke;
    private Shape shape;

    RingElement(ChartBase owner, double size, Color color, double x, double y, double r) {
        super(owner, null);
        this.color = color;
        this.stroke = new BasicStroke((float)size);
        Ellipse2D circle = new Ellipse2D.Double(x - r, y - r, r*2.0, r*2.0);
        this.shape = circle;
        // Bounds come from the path's box, e.g. x=0, y=0, r=4 gives -4..4, whatever the stroke
        // width.
        ChartBase.expandBounds(owner, x - r, x + r, y - r, y + r);
    }

    @Override
    void paint(Graphics2D g) {
        g.setColor(color);
        g.setStroke(stroke);
        g.draw(shape);
    }
}
