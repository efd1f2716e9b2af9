package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// Button of the choice dialog that stores the panel's choice as the alternate one and closes the dialog.
class AlternateAction extends AbstractAction {
    final ChoiceDialog2 owner;

    AlternateAction(ChoiceDialog2 owner) {
        super();
        this.owner = owner;
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        ChoiceDialog2.applyAlternateOf(owner);
    }

    private static final String label = "alternate";
}
