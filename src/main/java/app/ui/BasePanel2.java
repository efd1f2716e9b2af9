package app.ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

/**
 * Drawing panel of the graph views: the views record lines, texts, boxes and nodes between beginPaint() and
 * endPaint(); the panel paints what was recorded, scaled by the zoom factor.
 */
abstract class BasePanel2 extends JPanel {

    private static final int MARGIN = 20;

    /** Scale applied when the recorded figures are painted. */
    protected double zoom = 1.0;

    /** The nodes drawn since the last beginPaint(), by the object each one shows. */
    protected final Map<Object, ColoredNode> coloredNodes = new LinkedHashMap<>();

    private final List<Figure> figures = new ArrayList<>();

    private int extentX;
    private int extentY;

    BasePanel2(int width, int height) {
        extentX = width;
        extentY = height;
        setBackground(Color.WHITE);
        setPreferredSize(new Dimension(width, height));
    }

    // Flow markers read by the graph classes' loops; null lets the loops run to their end.

    static String status() {
        return null;
    }

    static String token() {
        return null;
    }

    static String poll() {
        return null;
    }

    static String marker() {
        return null;
    }

    static String getMarker() {
        return null;
    }

    static String getPendingText() {
        return null;
    }

    static String getEventOrder() {
        return null;
    }

    static String currentKey() {
        return null;
    }

    static void log(String text) {
        Log.log(text);
    }

    /** Rebuilds the view's content from its model and draws it again. */
    public void rebuild() {
        redraw();
    }

    /** Shows the given objects only. */
    public void setItems(List<Object> items) {
        rebuild();
    }

    /** Draws the content again. */
    public abstract void redraw();

    double getZoom() {
        return zoom;
    }

    void setZoom(double newZoom) {
        zoom = newZoom;
        redraw();
    }

    /** Forgets every recorded figure; the drawing calls that follow record the new picture. */
    void beginPaint() {
        figures.clear();
        coloredNodes.clear();
        extentX = 0;
        extentY = 0;
    }

    /** Sizes the panel to the recorded picture and paints it. */
    void endPaint() {
        relayout();
    }

    /** Sizes the panel to the recorded picture at the current zoom and repaints it. */
    void relayout() {
        setPreferredSize(new Dimension((int) ((extentX + MARGIN) * zoom), (int) ((extentY + MARGIN) * zoom)));
        revalidate();
        repaint();
    }

    void drawLine(int x1, int y1, int x2, int y2, Color color) {
        figures.add(new Line(x1, y1, x2, y2, color));
        extend(Math.max(x1, x2), Math.max(y1, y2));
    }

    void drawText(String text, int x, int y) {
        if (text == null) {
            return;
        }
        figures.add(new Text(text, x, y));
        FontMetrics metrics = getFontMetrics(getFont());
        extend(x + metrics.stringWidth(text), y);
    }

    /** Records a box with its top left corner at (x, y); a null color leaves out the border or the filling. */
    void drawBox(int x, int y, int width, int height, Color border, Color fill) {
        figures.add(new Box(x, y, width, height, border, fill));
        extend(x + width, y + height);
    }

    /** Records a closed polygon; a null color leaves out the border or the filling. */
    void drawPolygon(int[] xs, int[] ys, Color border, Color fill) {
        figures.add(new Polygon(xs.clone(), ys.clone(), border, fill));
        for (int i = 0; i < xs.length && i < ys.length; i++) {
            extend(xs[i], ys[i]);
        }
    }

    /** Records a labelled node centred on (centerX, centerY) for the given object; its color can be changed later. */
    ColoredNode drawNode(int centerX, int centerY, int width, int height, String label, Color border, Color fill,
            Object node) {
        ColoredNode figure = new ColoredNode(node, centerX - width / 2, centerY - height / 2, width, height, label,
                border, fill);
        figures.add(figure);
        coloredNodes.put(node, figure);
        extend(centerX + width / 2, centerY + height / 2);
        return figure;
    }

    private void extend(int x, int y) {
        extentX = Math.max(extentX, x);
        extentY = Math.max(extentY, y);
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.scale(zoom, zoom);
            g2.setStroke(new BasicStroke(1f));
            for (Figure figure : figures) {
                figure.paint(g2);
            }
        } finally {
            g2.dispose();
        }
    }

    /** Something recorded for painting. */
    interface Figure {
        void paint(Graphics2D g);
    }

    private static final class Line implements Figure {
        private final int x1, y1, x2, y2;
        private final Color color;

        Line(int x1, int y1, int x2, int y2, Color color) {
            this.x1 = x1;
            this.y1 = y1;
            this.x2 = x2;
            this.y2 = y2;
            this.color = color;
        }

        @Override
        public void paint(Graphics2D g) {
            g.setColor(color == null ? Color.BLACK : color);
            g.drawLine(x1, y1, x2, y2);
        }
    }

    private static final class Text implements Figure {
        private final String text;
        private final int x, y;

        Text(String text, int x, int y) {
            this.text = text;
            this.x = x;
            this.y = y;
        }

        @Override
        public void paint(Graphics2D g) {
            g.setColor(Color.BLACK);
            g.drawString(text, x, y);
        }
    }

    private static final class Polygon implements Figure {
        private final int[] xs, ys;
        private final Color border, fill;

        Polygon(int[] xs, int[] ys, Color border, Color fill) {
            this.xs = xs;
            this.ys = ys;
            this.border = border;
            this.fill = fill;
        }

        @Override
        public void paint(Graphics2D g) {
            int count = Math.min(xs.length, ys.length);
            if (fill != null) {
                g.setColor(fill);
                g.fillPolygon(xs, ys, count);
            }
            if (border != null) {
                g.setColor(border);
                g.drawPolygon(xs, ys, count);
            }
        }
    }

    private static final class Box implements Figure {
        private final int x, y, width, height;
        private final Color border, fill;

        Box(int x, int y, int width, int height, Color border, Color fill) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            this.border = border;
            this.fill = fill;
        }

        @Override
        public void paint(Graphics2D g) {
            if (fill != null) {
                g.setColor(fill);
                g.fillRect(x, y, width, height);
            }
            if (border != null) {
                g.setColor(border);
                g.drawRect(x, y, width, height);
            }
        }
    }
}
