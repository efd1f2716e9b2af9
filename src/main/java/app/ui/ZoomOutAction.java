/*
 * Zooms out by the inverse of ZoomInAction.STEP for whichever target it was built with: a control
 * window's view, a settings dialog or a preview host. Each constructor sets exactly one target and
 * leaves the others null. actionPerformed checks window, then dialog, and falls back to owner. The
 * dialog and host paths use ZoomInAction.zoomBy, which keeps the zoom between 0.05 and 20.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Reduces the page shown in a preview window by one step. */
class ZoomOutAction extends AbstractAction {
    final DisposableHostA owner;
    private final ControlWindow window;
    private final SettingsDialog3 dialog;

    ZoomOutAction(DisposableHostA owner) {
        super();
        this.owner = owner;
        this.window = null;
        this.dialog = null;
        Messages.setupAction(this, label);
    }

    ZoomOutAction(ControlWindow window) {
        super();
        this.owner = null;
        this.window = window;
        this.dialog = null;
        Messages.setupAction(this, label);
    }

    ZoomOutAction(SettingsDialog3 dialog) {
        super();
        this.owner = null;
        this.window = null;
        this.dialog = dialog;
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (window != null) {
            // 1 / 1.25 is 0.8, so one step out takes 1.0 to 0.8, and a step in from there comes
            // back to 1.0.
            window.getView().zoom(1.0D / ZoomInAction.STEP);
            return;
        }
        if (dialog != null) {
            ZoomInAction.zoomBy(dialog, 1.0D / ZoomInAction.STEP);
            return;
        }
        ZoomInAction.zoomBy(owner, 1.0D / ZoomInAction.STEP, String.valueOf(getValue(NAME)));
    }

    private static final String label = "zoomOut";
}
