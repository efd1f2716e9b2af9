package app.ui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;

import javax.swing.AbstractAction;

// Zooms the chart so that all of it fits into the visible part of the chart window.
class FitPageAction extends AbstractAction {
    final DisposableHostA owner;

    FitPageAction(DisposableHostA owner) {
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
        // the image is drawn 20 pixels in; the same margin is kept on the far sides
        double naturalWidth = image.getWidth() / zoom;
        double naturalHeight = image.getHeight() / zoom;
        if (naturalWidth <= 0 || naturalHeight <= 0 || visible.width <= 40 || visible.height <= 40) {
            return;
        }
        double fit = Math.min((visible.width - 40) / naturalWidth, (visible.height - 40) / naturalHeight);
        FitWidthAction.applyZoom(owner, fit);
    }

    private static final String label = "fitPage";
}
