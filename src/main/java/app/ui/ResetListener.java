package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Puts the settings panel's selectors back to the settings it was opened with. */
class ResetListener implements ActionListener {
    final SettingsPanel panel;

    ResetListener(SettingsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        SettingsPanel.reset(panel);
    }
}
