/*
 * Line segment element. The constructor fixes a stroke of the given width and a Line2D between the
 * two points, then reports the endpoints to the canvas bounds. paint sets the color and stroke,
 * then draws the segment.
 */
package app.ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Line2D;

class LineShape extends ChartElement {
    private Shape shape;
    private final Stroke stroke;
    private final Color color;
    final ChartBase canvas;

    LineShape(ChartBase canvas, double lineWidth, Color color, double x1,
            double y1, double x2, double y2) {
        super(canvas, (ConstructorMarker3) null);
        this.canvas = canvas;
        this.color = color;
        this.stroke = new BasicStroke((float) lineWidth);
        this.shape = new Line2D.Double(x1, y1, x2, y2);
        // Only the endpoints widen the bounds; half the stroke width is not added.
        ChartBase.extendBounds(canvas, x1, x2, y1, y2);
    }

    @Override
    void paint(Graphics2D g) {
        g.setColor(this.color);
        g.setStroke(this.stroke);
        g.draw(this.shape);
    }
}
