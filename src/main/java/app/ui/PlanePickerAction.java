package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Set;

/**
 * Lets the user check the planes (groups) a report covers (the options dialog's button); the button shows
 * the choice: all, the single name, or the count.
 */
class PlanePickerAction implements ActionListener {
    final OptionsPanel dialog;

    PlanePickerAction(OptionsPanel dialog) {
        this.dialog = dialog;
    }

    private Set<GroupNode> chosen() {
        return OptionsPanel.rightsOf(dialog).nodeFilter;
    }

    public String text() {
        Set<GroupNode> set = chosen();
        if (set.isEmpty() || set.containsAll(OptionsPanel.settingsOf(dialog).getNodeRegistry().getFlatNodes())) {
            return Messages.get("all");
        }
        if (set.size() == 1) {
            return String.valueOf(set.iterator().next());
        }
        return String.valueOf(set.size());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        FilteredTree2 tree = new FilteredTree2(OptionsPanel.settingsOf(dialog), chosen());
        ScrollDialog picker = new ScrollDialog(Messages.get("planes"), tree, dialog.getGraphicsConfiguration());
        if (picker.showDialog() != 0) {
            return;
        }
        chosen().clear();
        chosen().addAll(tree.getSelectedItems());
        OptionsPanel.removeButtonOf(dialog).setText(text());
    }
}
