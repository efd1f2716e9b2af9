package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Tells the layout dialog's graph view that its arrangement is to be kept. */
class SaveLayoutAction extends AbstractAction {

    private final LayoutDialog owner;

    SaveLayoutAction(LayoutDialog owner) {
        this.owner = owner;
        Messages.setupAction(this, "saveLayout");
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        owner.saveLayout();
    }
}
