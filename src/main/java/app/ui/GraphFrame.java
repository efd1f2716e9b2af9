/*
 * Wraps a JFrame around a scrollable BasePanel2 canvas and passes drawing calls, mouse listeners,
 * tooltips, font metrics and zoom queries on to that canvas. A caller records shapes after
 * clearFrame(), then shows them with refresh(), and can call prepare() before first showing the
 * window. The canvas's own redraw hook is routed to relayout(), the same step prepare() runs, so a
 * redraw it triggers only relays out the recorded shapes. getImage() paints the same canvas into
 * an off-screen image.
 */
package app.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

/**
 * A window showing a drawing: the graph classes record boxes, lines, polygons and texts, and the window paints
 * them. clearFrame() starts a new drawing, refresh() repaints it, prepare() sizes the window's content to it.
 */
class GraphFrame {

    private final AppContext model;
    private final JFrame frame;
    private final BasePanel2 canvas;

    GraphFrame(AppContext model, String title, int width, int height, Window parent, WindowListener listener) {
        this.model = model;
        // The anonymous subclass replaces the canvas's redraw with relayout(), so the canvas never
        // records shapes on its own.
        this.canvas = new BasePanel2(width, height) {
            @Override
            public void redraw() {
                relayout();
            }
        };
        frame = new JFrame(title);
        // Closing only hides the frame, so the frame and its canvas survive and can be shown
        // again; close() is what releases them.
        frame.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        // The scroll pane lets a drawing larger than the window be scrolled instead of clipped.
        frame.getContentPane().add(new JScrollPane(canvas));
        frame.setSize(width, height);
        // With a null parent, Swing centers the frame on the screen.
        frame.setLocationRelativeTo(parent);
        if (listener != null) {
            frame.addWindowListener(listener);
        }
    }

    JFrame getFrame() {
        return frame;
    }

    void addMouseListener(MouseListener listener) {
        canvas.addMouseListener(listener);
    }

    void addMouseMotionListener(MouseMotionListener listener) {
        canvas.addMouseMotionListener(listener);
    }

    void setToolTipText(String text) {
        canvas.setToolTipText(text);
    }

    FontMetrics getFontMetrics(Font font) {
        return canvas.getFontMetrics(font);
    }

    /**
     * The scale reported to callers is the canvas zoom, so text measured with getFontMetrics can
     * be related to zoomed coordinates.
     */
    double getScale() {
        return canvas.getZoom();
    }

    /** Forgets the drawing. */
    void clearFrame() {
        canvas.beginPaint();
    }

    void drawLine(int x1, int y1, int x2, int y2, Color color) {
        canvas.drawLine(x1, y1, x2, y2, color);
    }

    void drawText(String text, int x, int y) {
        canvas.drawText(text, x, y);
    }

    void drawBox(int x, int y, int width, int height, Color border, Color fill) {
        canvas.drawBox(x, y, width, height, border, fill);
    }

    void drawPolygon(int[] xs, int[] ys, Color border, Color fill) {
        canvas.drawPolygon(xs, ys, border, fill);
    }

    /** Repaints the drawing. */
    void refresh() {
        canvas.repaint();
    }

    /** Sizes the window's content to the drawing before the window is shown. */
    void prepare() {
        canvas.relayout();
    }

    /** The drawing as an image. */
    BufferedImage getImage() {
        Dimension size = canvas.getPreferredSize();
        // BufferedImage rejects a zero width or height, so an empty drawing whose preferred size
        // is 0x0 still yields a 1x1 image.
        BufferedImage image = new BufferedImage(Math.max(1, size.width), Math.max(1, size.height),
                BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        try {
            // A new TYPE_INT_RGB image starts black and has no alpha, so the canvas background is
            // filled in first.
            g.setColor(canvas.getBackground());
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            canvas.paint(g);
        } finally {
            // Disposing in finally releases the graphics context even when painting throws.
            g.dispose();
        }
        return image;
    }

    void close() {
        frame.dispose();
    }
}
