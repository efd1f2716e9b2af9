package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Redraws the layout dialog's graph once, also while its live update check box is off. */
class FlagAction extends AbstractAction {

    private final LayoutDialog owner;

    FlagAction(LayoutDialog owner) {
        this.owner = owner;
        Messages.setupAction(this, "redraw");
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        AbstractGraphView view = owner.controller;
        boolean active = view.active;
        view.setActive(true);
        view.active = active;
    }
}
