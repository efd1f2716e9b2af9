/*
 * Edits the owner list's selected record in an EntryEditDialog, turning the list editor inactive
 * while the dialog is open. The dialog's callback turns it active again, marks the list changed
 * after a confirmed edit, and shows the record's details.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/** Opens the selected record of a list editor in its edit dialog; a confirmed edit marks the list changed. */
class MainButton extends AbstractAction {
    final ListEditorFrame owner;

    MainButton(ListEditorFrame owner) {
        super();
        this.owner = owner;
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // An inactive editor means a dialog from an earlier press is still open, so this press is
        // ignored instead of opening a second one.
        if (!ListEditorFrame.isActive(owner)) {
            return;
        }
        ListItem selected = ListEditorFrame.getList(owner).getSelectedValue();
        if (selected == null) {
            return;
        }
        // Set before the dialog opens, and undone only in the callback, so the editor ignores
        // further presses until that dialog ends.
        ListEditorFrame.setActive(owner, false);
        new EntryEditDialog(ListEditorFrame.getSession(owner), ListEditorFrame.getNames(owner), selected.item,
                result -> {
                    ListEditorFrame.setActive(owner, true);
                    // A result of 0 flags the list changed and repaints it so the edited record's
                    // row shows its new values; any other result leaves both as they were.
                    if (result == 0) {
                        ListEditorFrame.flagChanged(owner);
                        ListEditorFrame.getList(owner).repaint();
                    }
                    // Runs for every result, so the details view is refreshed even when the edit
                    // was not confirmed.
                    ViewAction.showDetails(owner, selected.item);
                }, ListEditorFrame.getFrame(owner), ListEditorFrame.getTitle(owner));
    }

    /**
     * Key passed to Messages.setupAction; with no table entry the action's name is the key itself.
     */
    private static final String label = "open";
}
