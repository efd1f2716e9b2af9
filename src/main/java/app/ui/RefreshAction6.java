package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Puts the selectors of an EntryEditorPanel back to the state the panel was opened with. */
class RefreshAction6 implements ActionListener {
    final EntryEditorPanel panel;

    RefreshAction6(EntryEditorPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        EntryEditorPanel.resetSelectors(panel);
    }
}
