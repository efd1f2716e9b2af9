/*
 * Paints one shape as a Swing icon. paintIcon moves the shape so the corner of its bounding box
 * lands at the requested point. The reported size is that box rounded up plus one pixel, leaving
 * room for the outline.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

import javax.swing.Icon;

/** Icon that fills a shape with a colour and outlines it in a darker shade. */
public class ShapeIcon implements Icon {

    private final Shape shape;
    private final Color color;

    public ShapeIcon(Shape shape, Color color) {
        this.shape = shape;
        this.color = color;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        // Works on a copy of the graphics so the hint, translation and colour changes do not reach
        // the caller; the finally block releases the copy even if painting throws.
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            Rectangle2D bounds = this.shape.getBounds2D();
            // Shifting by the bounds' origin lets a shape whose bounds start at, say, (5, 5) still
            // draw with its top-left at (x, y).
            g2.translate(x - bounds.getX(), y - bounds.getY());
            g2.setColor(this.color);
            g2.fill(this.shape);
            g2.setColor(this.color.darker());
            g2.draw(this.shape);
        } finally {
            g2.dispose();
        }
    }

    @Override
    public int getIconWidth() {
        // For example, a shape 10.2 wide gives ceil 11 plus 1, so 12 pixels.
        return (int) Math.ceil(this.shape.getBounds2D().getWidth()) + 1;
    }

    @Override
    public int getIconHeight() {
        return (int) Math.ceil(this.shape.getBounds2D().getHeight()) + 1;
    }
}
