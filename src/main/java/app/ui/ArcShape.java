/*
 * Draws a filled circular sector on a chart canvas. The constructor turns a center, a radius and
 * two radian angles into the integer bounding box and degree angles that Graphics2D.fillArc
 * expects. It also widens the canvas bounds to the whole circle's square, so paint only sets the
 * color and fills.
 */
package app.ui;

import java.awt.Color;
import java.awt.Graphics2D;

class ArcShape extends ChartElement {
    private final Color color;
    private int left;
    private int top;
    private int diameter;
    private int startAngle;
    private int arcAngle;
    final ChartBase canvas;

    ArcShape(ChartBase canvas, Color color, double centerX, double centerY, double radius,
            double startRadians, double endRadians) {
        super(canvas, (ConstructorMarker3) null);
        this.canvas = canvas;
        this.color = color;
        this.left = (int) Math.round(centerX - radius);
        this.top = (int) Math.round(centerY - radius);
        this.diameter = (int) Math.round(radius * 2.0D);
        this.startAngle = (int) Math.round(Math.toDegrees(startRadians));
        // The sweep is end minus start, so a start of 0 and an end of π/2 radians give startAngle
        // 0 and arcAngle 90 degrees.
        this.arcAngle = (int) Math.round(Math.toDegrees(endRadians - startRadians));
        ChartBase.extendBounds(canvas, centerX - radius, centerX + radius, centerY - radius,
                centerY + radius);
    }

    @Override
    void paint(Graphics2D g) {
        g.setColor(this.color);
        g.fillArc(this.left, this.top, this.diameter, this.diameter,
                this.startAngle, this.arcAngle);
    }
}
