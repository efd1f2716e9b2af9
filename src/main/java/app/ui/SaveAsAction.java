package app.ui;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;

// Copy: puts the selected items into the owner's clipboard list; in a control window, saves the group selection under a new name.
class SaveAsAction extends AbstractAction {
    final MainWindow2 owner;
    private final ControlWindow window;

    SaveAsAction(MainWindow2 owner) {
        super();
        this.owner = owner;
        this.window = null;
        Messages.setupAction(this, label);
    }

    /** Control window: stores the current group selection under a new name. */
    SaveAsAction(ControlWindow window) {
        super();
        this.owner = null;
        this.window = window;
        Messages.setupAction(this, "saveAs");
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (window != null) {
            ControlWindow.saveSelectionAs(window, String.valueOf(getValue(NAME)));
            return;
        }
        List clipboard = MainWindow2.getSelectedItems(owner);
        clipboard.clear();
        for (Object entry : MainWindow2.selectedNodesOf(owner)) {
            Object value = ((DefaultMutableTreeNode) entry).getUserObject();
            if (value instanceof Item2) {
                clipboard.add(value);
            }
        }
    }

    private static final String label = "copy";
}
