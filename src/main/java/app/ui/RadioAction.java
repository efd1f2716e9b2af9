/*
 * Listener for one radio button of a NodeEditorDialog, fixed at construction to shared or other
 * mode.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Switches the edited node between shared mode and the other mode. */
class RadioAction implements ActionListener {

    final NodeEditorDialog owner;
    private final boolean sharedMode;

    RadioAction(NodeEditorDialog owner, boolean sharedMode) {
        this.owner = owner;
        this.sharedMode = sharedMode;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        NodeSource settings = NodeEditorDialog.getNodeSource(owner);
        // Choosing the mode already set returns early, so the source is not reset and the table is
        // not refreshed.
        if (settings.isSharedMode() == sharedMode) {
            return;
        }
        settings.setSharedMode(sharedMode);
        // Once the mode changes, the source is reset and every row of the table model is reported
        // as changed.
        settings.reset2();
        NodeEditorDialog.getTableModel(owner).fireTableDataChanged();
    }
}
