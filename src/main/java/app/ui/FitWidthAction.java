package app.ui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;

import javax.swing.AbstractAction;

// Zooms the chart so that its width fills the visible part of the chart window.
class FitWidthAction extends AbstractAction {
    final DisposableHostA owner;

    FitWidthAction(DisposableHostA owner) {
        super();
        this.owner = owner;
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        BufferedImage image = DisposableHostA.getPageImage(owner);
        ChartBase renderer = DisposableHostA.getCurrentRenderer(owner);
        if (image == null || renderer == null) {
            return;
        }
        double zoom = DisposableHostA.getZoom(owner);
        Dimension visible = DisposableHostA.getScrollPane(owner).getViewport().getExtentSize();
        // the image is drawn 20 pixels in; the same margin is kept on the right
        double natural = image.getWidth() / zoom;
        if (natural <= 0 || visible.width <= 40) {
            return;
        }
        applyZoom(owner, (visible.width - 40) / natural);
    }

    static void applyZoom(DisposableHostA owner, double zoom) {
        DisposableHostA.setZoom(owner, zoom);
        DisposableHostA.getZoomField(owner).setText(NumberFormatter.formatPercent(zoom));
        DisposableHostA.setImage(owner, DisposableHostA.getCurrentRenderer(owner).render(zoom));
    }

    private static final String label = "fitWidth";
}
