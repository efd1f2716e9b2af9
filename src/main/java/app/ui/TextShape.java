/*
 * Text label placed relative to an anchor point and rotated by an angle in radians. The
 * constructor measures the string with the canvas font and render context. It picks an offset from
 * one of nine anchor codes, raises it by the font descent, and adds the four rotated corners of
 * the text box to the canvas bounds. paint then translates and rotates the graphics to the anchor,
 * draws at the offset, and undoes both transforms in reverse order.
 */
package app.ui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

class TextShape extends ChartElement {
    private final String text;
    private final double anchorX;
    private final double anchorY;
    private final double angle;
    private float offsetX;
    private float offsetY;
    final ChartBase canvas;

    TextShape(ChartBase canvas, String text, int anchor, double anchorX, double anchorY,
            double angle) {
        super(canvas, (ConstructorMarker3) null);
        String[] keys = ChartBase.getSharedKeys();
        this.canvas = canvas;
        this.text = text;
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        this.angle = angle;
        // Descent comes from the canvas font metrics, while width and height come from
        // getStringBounds for this exact string.
        int descent = ChartBase.getFontMetrics(canvas).getDescent();
        Rectangle2D bounds = ChartBase.getFont(canvas).getStringBounds(
                text, ChartBase.getRenderContext(canvas));
        double width = bounds.getWidth();
        double height = bounds.getHeight();
        // Offset of the text relative to the anchor point.
        switch (anchor) {
            // With shared keys present, each case stops at its own break. With y growing downward,
            // 0 centers the text on the anchor, 1 puts it below, 2 below left, 3 left, 4 above
            // left, 5 above, 6 above right, 7 right and 8 below right. An unlisted code leaves
            // both offsets 0, like 6. Example: width 40, height 12 and code 1 give offset (-20,
            // 12).
            case 0:
                this.offsetX = (float) (-width / 2.0D);
                this.offsetY = (float) (height / 2.0D);
                if (keys != null)
                    break;
            case 1:
                this.offsetX = (float) (-width / 2.0D);
                this.offsetY = (float) height;
                if (keys != null)
                    break;
            case 2:
                this.offsetX = (float) -width;
                this.offsetY = (float) height;
                if (keys != null)
                    break;
            case 3:
                this.offsetX = (float) -width;
                this.offsetY = (float) (height / 2.0D);
                if (keys != null)
                    break;
            case 4:
                this.offsetX = (float) -width;
                this.offsetY = 0.0F;
                if (keys != null)
                    break;
            case 5:
                this.offsetX = (float) (-width / 2.0D);
                this.offsetY = 0.0F;
                if (keys != null)
                    break;
            case 6:
                this.offsetX = 0.0F;
                this.offsetY = 0.0F;
                if (keys != null)
                    break;
            case 7:
                this.offsetX = 0.0F;
                this.offsetY = (float) (height / 2.0D);
                if (keys != null)
                    break;
            case 8:
                this.offsetX = 0.0F;
                this.offsetY = (float) height;
        }

        // drawString places the baseline at offsetY, so subtracting the descent lifts the text
        // until the bottom of its descenders meets the chosen edge. Example: height 12, descent 3
        // and code 1 give offsetY 9.
        this.offsetY -= (float) descent;
        double sin = Math.sin(angle);
        double cos = Math.cos(angle);
        // Each corner of the string bounds, shifted by the offset, is rotated by angle (x cos − y
        // sin, x sin + y cos) and then moved to the anchor. This matches the translate-then-rotate
        // order in paint. The four calls cover every pairing of min and max x with min and max y.
        ChartBase.includePoint(canvas,
                anchorX + (bounds.getMinX() + this.offsetX) * cos
                        - (bounds.getMaxY() + this.offsetY) * sin,
                anchorY + (bounds.getMinX() + this.offsetX) * sin
                        + (bounds.getMaxY() + this.offsetY) * cos);
        ChartBase.includePoint(canvas,
                anchorX + (bounds.getMinX() + this.offsetX) * cos
                        - (bounds.getMinY() + this.offsetY) * sin,
                anchorY + (bounds.getMinX() + this.offsetX) * sin
                        + (bounds.getMinY() + this.offsetY) * cos);
        ChartBase.includePoint(canvas,
                anchorX + (bounds.getMaxX() + this.offsetX) * cos
                        - (bounds.getMaxY() + this.offsetY) * sin,
                anchorY + (bounds.getMaxX() + this.offsetX) * sin
                        + (bounds.getMaxY() + this.offsetY) * cos);
        ChartBase.includePoint(canvas,
                anchorX + (bounds.getMaxX() + this.offsetX) * cos
                        - (bounds.getMinY() + this.offsetY) * sin,
                anchorY + (bounds.getMaxX() + this.offsetX) * sin
                        + (bounds.getMinY() + this.offsetY) * cos);
        if (Messages.getSharedKeys() == null)
            ChartBase.setSharedKeys(new String[5]);
    }

    @Override
    void paint(Graphics2D g) {
        g.setColor(Color.BLACK);
        // Rotation is undone before translation, so the graphics transform ends as it was on
        // entry; the black color is not restored.
        g.translate(this.anchorX, this.anchorY);
        g.rotate(this.angle);
        g.drawString(this.text, this.offsetX, this.offsetY);
        g.rotate(-this.angle);
        g.translate(-this.anchorX, -this.anchorY);
    }
}
