/*
 * Mouse listener on a schedule editor's end field. When the field is editable and the asset
 * registry has labels, it offers them in a choice dialog with the current end preselected and
 * stores the asset that is picked.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JOptionPane;

/** Lets the user pick the label a schedule editor's entry ends with, by clicking its end field. */
class EndFieldClickHandler extends MouseAdapter {
    final ScheduleEditorWindow owner;

    EndFieldClickHandler(ScheduleEditorWindow owner) {
        this.owner = owner;
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        if (!ScheduleEditorWindow.getEndField(owner).isEditable()) {
            return;
        }
        List<Asset> labels = AssetRegistry.getFlat();
        if (labels.isEmpty()) {
            return;
        }
        Object choice = JOptionPane.showInputDialog(ScheduleEditorWindow.getFrame(owner), null,
                ScheduleEditorWindow.getTitle(owner), JOptionPane.PLAIN_MESSAGE, null, labels.toArray(),
                ScheduleEditorWindow.getEnd(owner));
        // Cancelling the dialog yields null and leaves the end unchanged.
        if (choice == null) {
            return;
        }
        Asset end = ScheduleEditorWindow.setEnd(owner, (Asset) choice);
        // The field shows the asset that setEnd returns, not the raw choice.
        ScheduleEditorWindow.getEndField(owner).setText(end.toString());
    }
}
