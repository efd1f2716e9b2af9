package app.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JToggleButton;

// Toolbar toggle of the chart window: shows the legend of the current chart in a small undecorated window
// over the chart that can be dragged around (and is printed where it stands). Mode 0 lists the series,
// mode 1 the labels (the charts that colour by label).
class ImageSource extends JToggleButton {
    // the chart window whose preview dialog this button opens
    final DisposableHostA preview;
    // the chart window whose overlay image the dialog paints
    final DisposableHostA backdrop;
    private Point dragStart = new Point();
    private int mode;

    ImageSource(DisposableHostA host) {
        this.preview = host;
        this.backdrop = host;
        AbstractAction action = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (isSelected()) {
                    showLegend();
                } else {
                    hideLegend();
                }
            }
        };
        Messages.setupAction(action, label);
        setAction(action);
    }

    static Point getDragStart(ImageSource source) {
        return source.dragStart;
    }

    // The chart changed: the legend is closed and the button released.
    void reset() {
        hideLegend();
        setSelected(false);
    }

    void setMode(int mode) {
        this.mode = mode;
    }

    private void showLegend() {
        ReportRow model = DisposableHostA.getModel(preview);
        if (model == null) {
            setSelected(false);
            return;
        }
        ChartBase legend = mode == 0 ? SwatchLegend.buildSeriesLegend(model) : SwatchLegend.buildLabelLegend(model);
        BufferedImage image = legend.render(DisposableHostA.getZoom(preview));
        DisposableHostA.setOverlayImage(preview, image);

        JFrame frame = DisposableHostA.getFrame(preview);
        JDialog dialog = DisposableHostA.getPreviewDialog(preview);
        if (dialog == null) {
            dialog = new JDialog(frame);
            dialog.setUndecorated(true);
            ImageBackdropPanel panel = new ImageBackdropPanel(this);
            panel.setBackground(Color.WHITE);
            panel.addMouseListener(new MouseAdapter() {
                @Override
                public void mousePressed(MouseEvent e) {
                    dragStart = e.getPoint();
                }
            });
            panel.addMouseMotionListener(new DragWindowMotionListener(this));
            dialog.setContentPane(panel);
            DisposableHostA.setPreviewDialog(preview, dialog);
            Point location = frame.getLocationOnScreen();
            dialog.setLocation(location.x + frame.getWidth() / 2, location.y + 80);
        }
        if (image != null) {
            dialog.getContentPane().setPreferredSize(new Dimension(image.getWidth() + 20, image.getHeight() + 20));
        }
        dialog.pack();
        dialog.setVisible(true);
        dialog.repaint();
    }

    private void hideLegend() {
        JDialog dialog = DisposableHostA.getPreviewDialog(preview);
        if (dialog != null) {
            dialog.setVisible(false);
        }
    }

    private static final String label = "legend";
}
