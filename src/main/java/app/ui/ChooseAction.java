/*
 * Shows every registry node followed by every flat catalog item of the record's context resources
 * in a multi-select list, with the record's current items preselected. On OK, and only when
 * editing is allowed, replaces the record's item list with the selection and tells the dialog to
 * refresh its description.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Lets the user choose the nodes and catalog items a {@link Record2} refers to,
 * then tells the {@link RecordDialog} to show the new description.
 */
class ChooseAction extends AbstractAction {
    final RecordDialog owner;

    ChooseAction(RecordDialog owner) {
        this.owner = owner;
        Messages.register(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        choose(owner);
    }

    static void choose(RecordDialog owner) {
        Record2 record = RecordDialog.getRecord(owner);
        List<TreeNode3> current = record.getItems();

        // The list order is all registry nodes, then the catalog items resource by resource; the
        // preselected indices below depend on that order.
        DefaultListModel<TreeNode3> model = new DefaultListModel<>();
        for (Node2 node : Registry.getNodes()) {
            model.addElement(node);
        }
        for (Report resource : record.getContext().getResources()) {
            for (CatalogItem item : resource.getFlatItems()) {
                model.addElement(item);
            }
        }

        JList<TreeNode3> list = new JList<>(model);
        list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        List<Integer> selected = new ArrayList<>();
        // Marks each list entry found in the current items; an item that appears in neither source
        // cannot be shown and is lost on OK.
        for (int i = 0; i < model.size(); i++) {
            if (current.contains(model.get(i))) {
                selected.add(i);
            }
        }
        int[] indices = new int[selected.size()];
        for (int i = 0; i < indices.length; i++) {
            indices[i] = selected.get(i);
        }
        list.setSelectedIndices(indices);
        // In read-only mode the list still opens so the user can see the current items, but it
        // cannot be changed.
        list.setEnabled(!RecordDialog.isReadOnly(owner));

        int answer = JOptionPane.showConfirmDialog(RecordDialog.getFrame(owner), new JScrollPane(list),
                RecordDialog.getPath(owner), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        // Read-only is checked again, so confirming a read-only dialog changes nothing.
        if (answer != JOptionPane.OK_OPTION || RecordDialog.isReadOnly(owner)) {
            return;
        }
        // Clears and refills the list that getItems returned instead of handing over a new list.
        current.clear();
        current.addAll(list.getSelectedValuesList());
        owner.onResult(0);
    }
}
