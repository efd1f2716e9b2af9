package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Radio menu item of a list window: fills the rating cells with compliance or maturity values. */
class FillAction extends AbstractAction {
    final ListOwner owner;
    private final FillContext fillContext;

    FillAction(ListOwner owner, FillContext fillContext) {
        this.owner = owner;
        this.fillContext = fillContext;
        Messages.setupAction(this, fillContext.name().toLowerCase());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ListOwner.setRating(owner, fillContext);
    }
}
