/*
 * Action with two kinds of owner. For a list editor frame it reorders the list model's items by
 * item name, ignoring case, and flags the editor as changed. For a split pane it hands the event
 * to WindowAction.bringToFront.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;

/** Sorts from the main window. */
class SortAction extends AbstractAction {
    final Object owner;

    SortAction(SplitPane owner) {
        this((Object) owner);
    }

    SortAction(ListEditorFrame owner) {
        this((Object) owner);
    }

    private SortAction(Object owner) {
        super();
        this.owner = owner;
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (owner instanceof ListEditorFrame) {
            ListEditorFrame editor = (ListEditorFrame) owner;
            DefaultListModel<ListItem> model = ListEditorFrame.getListModel(editor);
            // The elements are copied out first because the model is cleared and refilled below;
            // the sort is stable, so names equal ignoring case keep their old relative order.
            List<ListItem> items = new ArrayList<>(Collections.list(model.elements()));
            items.sort(Comparator.comparing((ListItem item) -> item.item.getName(), String.CASE_INSENSITIVE_ORDER));
            model.clear();
            for (ListItem item : items) {
                model.addElement(item);
            }
            ListEditorFrame.flagChanged(editor);
            return;
        }
        if (owner instanceof SplitPane) {
            WindowAction.bringToFront((SplitPane) owner, e);
        }
    }

    private static final String label = "sort";
}
