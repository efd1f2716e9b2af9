package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Turns the layout dialog's graph view on or off with the dialog's check box. */
class FlagBoxListener implements ActionListener {

    private final LayoutDialog owner;

    FlagBoxListener(LayoutDialog owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        owner.controller.setActive(LayoutDialog.flagBoxOf(owner).isSelected());
    }
}
