/*
 * Shows an OK/Cancel dialog with one check box per flat group node of the owner's session, and
 * each box starts checked when its group is in the owner's selected set. Only OK writes anything
 * back: the same set object returned by getSelected is cleared, refilled with the checked groups,
 * and then ListOwner.reloadAll runs.
 */
package app.ui;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/** Tools menu item of a list window: lets the user check which groups the ratings are shown for. */
class FilterItem extends AbstractAction {
    final ListOwner owner;

    FilterItem(ListOwner owner) {
        this.owner = owner;
        Messages.setupAction(this, "filter");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Set<GroupNode> selected = ListOwner.getSelected(owner);
        Map<GroupNode, JCheckBox> boxes = new LinkedHashMap<>();
        JPanel panel = new JPanel(new GridLayout(0, 1));
        for (GroupNode node : ListOwner.getSession(owner).getNodeRegistry().getFlatNodes()) {
            JCheckBox box = new JCheckBox(node.getName(), selected.contains(node));
            boxes.put(node, box);
            panel.add(box);
        }
        int answer = JOptionPane.showConfirmDialog(ListOwner.getFrame(owner), new JScrollPane(panel),
                String.valueOf(getValue(NAME)), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        // Cancel, or closing the dialog, leaves the selected set and the lists untouched.
        if (answer != JOptionPane.OK_OPTION) {
            return;
        }
        selected.clear();
        for (Map.Entry<GroupNode, JCheckBox> entry : boxes.entrySet()) {
            if (entry.getValue().isSelected()) {
                selected.add(entry.getKey());
            }
        }
        ListOwner.reloadAll(owner);
    }
}
