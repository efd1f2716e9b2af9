package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JList;
import javax.swing.JOptionPane;

/** Opens the selected item of a list editor: shows its details and, when the list may be edited, renames it. */
class MainButton extends AbstractAction {
    final ListEditorFrame owner;

    MainButton(ListEditorFrame owner) {
        super();
        this.owner = owner;
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JList<ListItem> list = ListEditorFrame.getList(owner);
        int index = list.getSelectedIndex();
        if (index < 0) {
            return;
        }
        ListItem selected = ListEditorFrame.getListModel(owner).get(index);
        ViewAction.showDetails(owner, selected.item);
        if (ListEditorFrame.isReadOnly(owner) || !selected.item.isEditable()) {
            return;
        }
        Object answer = JOptionPane.showInputDialog(ListEditorFrame.getFrame(owner), ListEditorFrame.getLabels()[0],
                ListEditorFrame.getTitle(owner), JOptionPane.PLAIN_MESSAGE, null, null, selected.item.getName());
        String name = answer == null ? "" : answer.toString().trim();
        if (name.isEmpty() || name.equals(selected.item.getName())
                || ListEditorFrame.getNames(owner).contains(name)) {
            return;
        }
        Record renamed = new Record(name, selected.item.getCode(), ListEditorFrame.getSession(owner));
        renamed.setNote(selected.item.getNote());
        renamed.setTags(selected.item.getDetails().getItems());
        ListEditorFrame.getListModel(owner).set(index, new ListItem(renamed));
        ListEditorFrame.getPendingChanges(owner).add(PendingChange.replace(selected.item, renamed));
        ListEditorFrame.flagChanged(owner);
        ViewAction.showDetails(owner, renamed);
    }

    private static final String label = "open";
}
