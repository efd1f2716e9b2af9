package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JList;
import javax.swing.JOptionPane;

/** Adds a new item, named by the user, below the selected item of a list editor. */
class AddAction extends AbstractAction {
    final ListEditorFrame owner;

    AddAction(ListEditorFrame owner) {
        super();
        this.owner = owner;
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (ListEditorFrame.isReadOnly(owner)) {
            return;
        }
        Object answer = JOptionPane.showInputDialog(ListEditorFrame.getFrame(owner), ListEditorFrame.getLabels()[1],
                ListEditorFrame.getTitle(owner), JOptionPane.PLAIN_MESSAGE, null, null, "");
        String name = answer == null ? "" : answer.toString().trim();
        if (name.isEmpty() || ListEditorFrame.getNames(owner).contains(name)) {
            return;
        }
        Record item = new Record(name, "", ListEditorFrame.getSession(owner));
        JList<ListItem> list = ListEditorFrame.getList(owner);
        int index = list.getSelectedIndex() + 1;
        if (index <= 0) {
            index = ListEditorFrame.getListModel(owner).size();
        }
        ListEditorFrame.getListModel(owner).add(index, new ListItem(item));
        list.setSelectedIndex(index);
        ViewAction.showDetails(owner, item);
        ListEditorFrame.flagChanged(owner);
    }

    private static final String label = "add";
}
