package app.ui;

import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;

import javax.swing.AbstractAction;

/** Enlarges the page shown in a preview window by one step. */
class ZoomInAction extends AbstractAction {
    static final double STEP = 1.25D;
    final DisposableHostA owner;
    private final ControlWindow window;
    private final SettingsDialog3 dialog;

    ZoomInAction(DisposableHostA owner) {
        super();
        this.owner = owner;
        this.window = null;
        this.dialog = null;
        Messages.setupAction(this, label);
    }

    ZoomInAction(ControlWindow window) {
        super();
        this.owner = null;
        this.window = window;
        this.dialog = null;
        Messages.setupAction(this, label);
    }

    ZoomInAction(SettingsDialog3 dialog) {
        super();
        this.owner = null;
        this.window = null;
        this.dialog = dialog;
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (window != null) {
            window.getView().zoom(STEP);
            return;
        }
        if (dialog != null) {
            ZoomInAction.zoomBy(dialog, STEP);
            return;
        }
        zoomBy(owner, STEP, String.valueOf(getValue(NAME)));
    }

    /** Multiplies the zoom of the dialog's graph view by the factor and shows it in the zoom field. */
    static void zoomBy(SettingsDialog3 dialog, double factor) {
        double zoom = Math.max(0.05D, Math.min(20.0D, SettingsDialog3.getZoom(dialog) * factor));
        SettingsDialog3.setZoom(dialog, zoom);
        SettingsDialog3.getZoomField(dialog).setText(NumberFormatter.formatPercent(zoom));
        SettingsDialog3.getView(dialog).setZoom(zoom);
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
            MessageDialogs.showException(DisposableHostA.getContext(host), title, ex);
        }
    }

    private static final String label = "zoomIn";
}
