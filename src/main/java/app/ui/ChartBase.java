/*
 * Collects chart elements in drawing order and paints them into ARGB images. The drawing methods
 * append line, text and rectangle shapes, each given this chart, and the static helpers expose the
 * chart's font, metrics and render context and widen the running min/max bounds. render crops to
 * those bounds plus a margin, scaling by a zoom or to fit a target size, while toImage paints the
 * raw coordinates onto a transparent image. Both end in paint, which scales, then translates, then
 * paints each element in insertion order.
 */
package app.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * A vector drawing of a chart: the subclasses add lines, bars and texts in their own coordinates; the
 * elements grow the drawing's bounds, and render() paints them into an image.
 */
public class ChartBase {
    private static final int MARGIN = 10;
    private static String[] flags = new String[0];
    private static String[] keys = new String[0];
    /**
     * Five slots, all null until setSharedKeys replaces the array; the getters return the arrays
     * themselves.
     */
    private static String[] sharedKeys = new String[5];

    private final List<ChartElement> elements = new ArrayList<>();
    private final Font font = new Font(Font.SANS_SERIF, Font.PLAIN, 12);
    /**
     * A 1x1 off-screen image serves to supply a Graphics2D, so font metrics and a font render
     * context are available before any real image is painted.
     */
    private final BufferedImage scratch = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
    private final Graphics2D scratchGraphics;
    /**
     * Bounds start at opposite infinities so the first included point sets both the min and the
     * max of each axis.
     */
    private double minX = Double.POSITIVE_INFINITY;
    private double maxX = Double.NEGATIVE_INFINITY;
    private double minY = Double.POSITIVE_INFINITY;
    private double maxY = Double.NEGATIVE_INFINITY;

    public ChartBase() {
        this.scratchGraphics = this.scratch.createGraphics();
        this.scratchGraphics.setFont(this.font);
        this.scratchGraphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    }

    public static String[] getFlags() {
        return flags;
    }

    public static String[] getKeys() {
        return keys;
    }

    public static String[] getSharedKeys() {
        return sharedKeys;
    }

    public static void setSharedKeys(String[] value) {
        sharedKeys = value;
    }

    static Font getFont(ChartBase chart) {
        return chart.font;
    }

    static FontMetrics getFontMetrics(ChartBase chart) {
        return chart.scratchGraphics.getFontMetrics(chart.font);
    }

    static FontRenderContext getRenderContext(ChartBase chart) {
        return chart.scratchGraphics.getFontRenderContext();
    }

    static void includePoint(ChartBase chart, double x, double y) {
        chart.minX = Math.min(chart.minX, x);
        chart.maxX = Math.max(chart.maxX, x);
        chart.minY = Math.min(chart.minY, y);
        chart.maxY = Math.max(chart.maxY, y);
    }

    static void expandBounds(ChartBase chart, double x1, double x2, double y1, double y2) {
        includePoint(chart, x1, y1);
        includePoint(chart, x2, y2);
    }

    static void expandBounds(ChartBase chart, int x, int y) {
        includePoint(chart, x, y);
    }

    static void extendBounds(ChartBase chart, double x1, double x2, double y1, double y2) {
        expandBounds(chart, x1, x2, y1, y2);
    }

    public void drawLine(double width, Color color, double x1, double y1, double x2, double y2) {
        this.elements.add(new LineShape(this, width, color, x1, y1, x2, y2));
    }

    /** Text at (x, y); anchor 0..8 places the point at the text's centre, bottom, corners or sides. */
    public void drawText(String text, int anchor, double x, double y) {
        drawText(text, anchor, x, y, 0.0D);
    }

    public void drawText(String text, int anchor, double x, double y, double angle) {
        if (text == null) {
            return;
        }
        this.elements.add(new TextShape(this, text, anchor, x, y, angle));
    }

    public void drawRotatedText(String text, int anchor, double x, double y, double angle) {
        drawText(text, anchor, x, y, angle);
    }

    public void addRow(String text, int anchor, double x, double y) {
        drawText(text, anchor, x, y);
    }

    public void fillBar(Color color, double left, double top, double width, double height) {
        this.elements.add(new RectShape(this, color, left, top, width, height));
    }

    public void drawBar(Color color, double left, double top, double width, double height) {
        fillBar(color, left, top, width, height);
    }

    /** The drawing at the given zoom, cropped to its bounds plus a margin, on white. */
    public BufferedImage render(double zoom) {
        // With no elements there is nothing to crop to, so a 1x1 transparent image is returned
        // instead of computing a size.
        if (this.elements.isEmpty()) {
            return toImage(1, 1.0D);
        }
        // Example: bounds x 0..100 and y 0..50 at zoom 2 give ceil((100 + 20) * 2) = 240 by
        // ceil((50 + 20) * 2) = 140 pixels, and the shift of MARGIN - min puts the drawing's
        // top-left point 10 units, or 20 pixels, in from each edge.
        int width = (int) Math.ceil((this.maxX - this.minX + 2 * MARGIN) * zoom);
        int height = (int) Math.ceil((this.maxY - this.minY + 2 * MARGIN) * zoom);
        return paint(Math.max(width, 1), Math.max(height, 1), zoom, zoom,
                MARGIN - this.minX, MARGIN - this.minY, Color.WHITE);
    }

    /** The drawing scaled to fit width x height, keeping its proportions. */
    public BufferedImage render(int width, int height) {
        if (this.elements.isEmpty()) {
            return toImage(width, height);
        }
        double w = this.maxX - this.minX + 2 * MARGIN;
        double h = this.maxY - this.minY + 2 * MARGIN;
        // The smaller ratio keeps proportions: a 120x70-unit drawing into 240x100 pixels takes
        // min(2, 1.43) = 1.43; the image keeps the full requested size and the drawing sits at its
        // top left.
        double zoom = Math.min(width / w, height / h);
        return paint(Math.max(width, 1), Math.max(height, 1), zoom, zoom,
                MARGIN - this.minX, MARGIN - this.minY, Color.WHITE);
    }

    /** The drawing in its own coordinates from (0, 0), width x height, transparent background. */
    public BufferedImage toImage(int width, double height) {
        // Sizes are clamped to at least 1 because BufferedImage rejects zero or negative
        // dimensions; the height is rounded up first.
        return paint(Math.max(width, 1), Math.max((int) Math.ceil(height), 1), 1.0D, 1.0D, 0.0D, 0.0D, null);
    }

    private BufferedImage paint(int width, int height, double sx, double sy, double dx, double dy,
            Color background) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        try {
            // A null background, as toImage passes, leaves the ARGB pixels transparent.
            if (background != null) {
                g.setColor(background);
                g.fillRect(0, 0, width, height);
            }
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setFont(this.font);
            // Scaling before translating means the shift dx, dy is in drawing units and is itself
            // multiplied by the scale; later elements in the loop paint over earlier ones.
            g.scale(sx, sy);
            g.translate(dx, dy);
            for (ChartElement element : this.elements) {
                element.paint(g);
            }
        } finally {
            // Disposed in finally so the graphics context is released even if an element throws
            // while painting.
            g.dispose();
        }
        return image;
    }
}
