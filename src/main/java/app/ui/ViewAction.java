package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JList;

/** Shows the details of the selected item of a list editor in its text area. */
class ViewAction extends AbstractAction {
    final ListEditorFrame owner;

    ViewAction(ListEditorFrame owner) {
        super();
        this.owner = owner;
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JList<ListItem> list = ListEditorFrame.getList(owner);
        ListItem selected = list.getSelectedValue();
        if (selected == null) {
            ListEditorFrame.getTextArea(owner).setText("");
            return;
        }
        showDetails(owner, selected.item);
    }

    /** Writes the item's label, note and tags into the editor's text area. */
    static void showDetails(ListEditorFrame editor, Record item) {
        StringBuilder text = new StringBuilder(item.getFullLabel());
        String note = item.getNote();
        if (note != null && !note.isEmpty()) {
            text.append('\n').append(note);
        }
        for (Tag tag : item.getDetails()) {
            text.append('\n').append(tag.getValue());
        }
        ListEditorFrame.getTextArea(editor).setText(text.toString());
        ListEditorFrame.getTextArea(editor).setCaretPosition(0);
    }

    private static final String label = "view";
}
