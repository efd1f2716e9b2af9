package app.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Sets the zoom of the dialog's graph view so the whole picture fits in the visible area. */
class FitAction extends AbstractAction {

    final SettingsDialog3 owner;
    private final ControlWindow window;

    FitAction(SettingsDialog3 owner) {
        this.owner = owner;
        this.window = null;
        Messages.setupAction(this, label);
    }

    FitAction(ControlWindow window) {
        this.owner = null;
        this.window = window;
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (window != null) {
            window.getView().fit();
            return;
        }
        fit(owner);
    }

    /** Fits the view into its viewport and shows the new zoom in the zoom field. */
    static void fit(SettingsDialog3 owner) {
        NodeGraphView view = SettingsDialog3.getView(owner);
        Component area = view.getParent();
        double zoom = SettingsDialog3.getZoom(owner);
        Dimension picture = view.getPreferredSize();
        if (area == null || zoom <= 0 || picture.width <= 0 || picture.height <= 0) {
            return;
        }
        double width = picture.width / zoom;
        double height = picture.height / zoom;
        double fitted = Math.min(area.getWidth() / width, area.getHeight() / height);
        if (fitted <= 0) {
            return;
        }
        SettingsDialog3.setZoom(owner, fitted);
        SettingsDialog3.getZoomField(owner).setText(NumberFormatter.formatPercent(fitted));
        view.setZoom(fitted);
    }

    private static final String label = "fit";
}
