/*
 * Asks for a new note on the one link selected in the tree window's left tree, prefilled with its
 * current note, stores the answer and reloads the left tree so the note shows.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/** Edits the note of the link selected in the left tree of the link window. */
class PopupAction extends AbstractAction {
    final TreeWindow owner;

    PopupAction(TreeWindow owner) {
        super();
        this.owner = owner;
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (TreeWindow.isReadOnly(owner)) {
            return;
        }
        // The selection is refreshed first so the count below is current; none or several selected
        // does nothing.
        TreeWindow.triggerUpdateLeftSelection(owner);
        if (TreeWindow.getSelectedItems(owner).size() != 1) {
            return;
        }
        NodeRef link = (NodeRef) TreeWindow.getSelectedItems(owner).iterator().next();
        Object note = JOptionPane.showInputDialog(TreeWindow.getFrame(owner), link.describeShort(),
                String.valueOf(getValue(NAME)), JOptionPane.QUESTION_MESSAGE, null, null, link.getNote());
        // Null means the dialog was cancelled, so the note stays.
        if (note == null) {
            return;
        }
        link.setNote(note.toString());
        owner.reloadLeft();
    }

    private static final String label = "note";
}
