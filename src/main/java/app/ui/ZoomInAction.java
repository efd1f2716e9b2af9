package app.ui;

import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;

import javax.swing.AbstractAction;

/** Enlarges the page shown in a preview window by one step. */
class ZoomInAction extends AbstractAction {
    static final double STEP = 1.25D;
    final DisposableHostA owner;
    private final ControlWindow window;

    ZoomInAction(DisposableHostA owner) {
        super();
        this.owner = owner;
        this.window = null;
        Messages.setupAction(this, label);
    }

    ZoomInAction(ControlWindow window) {
        super();
        this.owner = null;
        this.window = window;
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (window != null) {
            window.getView().zoom(STEP);
            return;
        }
        zoomBy(owner, STEP, String.valueOf(getValue(NAME)));
    }

    /** Multiplies the zoom of the preview by the factor, shows it in the zoom field and renders the page again. */
    static void zoomBy(DisposableHostA host, double factor, String title) {
        double zoom = Math.max(0.05D, Math.min(20.0D, DisposableHostA.getZoom(host) * factor));
        DisposableHostA.setZoom(host, zoom);
        DisposableHostA.getZoomField(host).setText(NumberFormatter.formatPercent(zoom));
        ChartBase renderer = DisposableHostA.getCurrentRenderer(host);
        if (renderer == null) {
            return;
        }
        try {
            BufferedImage image = renderer.render(zoom);
            DisposableHostA.setImage(host, image);
        } catch (Exception ex) {
            MessageDialogs.showException(DisposableHostA.getSettings(host), title, ex);
        }
    }

    private static final String label = "zoomIn";
}
