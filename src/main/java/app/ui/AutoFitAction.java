package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Fits the graph view into the dialog when the auto-fit box gets ticked. */
class AutoFitAction implements ActionListener {

    final SettingsDialog3 owner;

    AutoFitAction(SettingsDialog3 owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (SettingsDialog3.getAutoFitBox(owner).isSelected()) {
            FitAction.fit(owner);
        }
    }
}
