package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Tools menu item of a control window: lets the user check which of the window's records the view rates. */
class CheckAction extends AbstractAction {
    final ControlWindow owner;

    CheckAction(ControlWindow owner) {
        super();
        this.owner = owner;
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ItemTreeOwner chooser = new ItemTreeOwner(ControlWindow.getSource(owner),
                ControlWindow.getFrame(owner).getGraphicsConfiguration());
        if (chooser.isConfirmed()) {
            ControlWindow.setSelectionOf(owner, ControlWindow.getSelection(owner));
        }
    }

    private static final String label = "chooseRecords";
}
