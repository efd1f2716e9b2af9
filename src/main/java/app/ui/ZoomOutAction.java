package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Reduces the page shown in a preview window by one step. */
class ZoomOutAction extends AbstractAction {
    final DisposableHostA owner;

    ZoomOutAction(DisposableHostA owner) {
        super();
        this.owner = owner;
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ZoomInAction.zoomBy(owner, 1.0D / ZoomInAction.STEP, String.valueOf(getValue(NAME)));
    }

    private static final String label = "zoomOut";
}
