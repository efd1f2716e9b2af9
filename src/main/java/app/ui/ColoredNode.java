/*
 * A single box on a graph panel that paints itself: an optional fill, then a border, then a label
 * centred inside. Only the fill colour can change after the node is built.
 */
package app.ui;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

/** A node drawn on a graph panel: a labelled box whose filling color can be changed after it was drawn. */
class ColoredNode implements BasePanel2.Figure {

    /** The object the node shows. */
    final Object node;

    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private final String label;
    private final Color border;
    private Color color;

    ColoredNode(Object node, int x, int y, int width, int height, String label, Color border, Color color) {
        this.node = node;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.label = label;
        this.border = border;
        this.color = color;
    }

    void setColor(Color color) {
        this.color = color;
    }

    @Override
    public void paint(Graphics2D g) {
        // A null fill colour leaves the box unfilled; a null border colour falls back to black.
        if (color != null) {
            g.setColor(color);
            g.fillRect(x, y, width, height);
        }
        g.setColor(border == null ? Color.BLACK : border);
        g.drawRect(x, y, width, height);
        if (label != null) {
            FontMetrics metrics = g.getFontMetrics();
            // The label is centred horizontally. For example, with a width of 100 and a text width
            // of 40, the text starts at x + 30.
            int textX = x + (width - metrics.stringWidth(label)) / 2;
            // This puts the baseline so the text's ascent and descent are centred vertically. For
            // example, with a height of 20, an ascent of 12 and a descent of 3, the baseline is y
            // + 29 / 2, which is y + 14.
            int textY = y + (height + metrics.getAscent() - metrics.getDescent()) / 2;
            g.setColor(Color.BLACK);
            g.drawString(label, textX, textY);
        }
    }
}
