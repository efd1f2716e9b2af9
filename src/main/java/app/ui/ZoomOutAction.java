package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Reduces the page shown in a preview window by one step. */
class ZoomOutAction extends AbstractAction {
    final DisposableHostA owner;
    private final ControlWindow window;

    ZoomOutAction(DisposableHostA owner) {
        super();
        this.owner = owner;
        this.window = null;
        Messages.setupAction(this, label);
    }

    ZoomOutAction(ControlWindow window) {
        super();
        this.owner = null;
        this.window = window;
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (window != null) {
            window.getView().zoom(1.0D / ZoomInAction.STEP);
            return;
        }
        ZoomInAction.zoomBy(owner, 1.0D / ZoomInAction.STEP, String.valueOf(getValue(NAME)));
    }

    private static final String label = "zoomOut";
}
