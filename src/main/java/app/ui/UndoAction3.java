package app.ui;

import java.awt.event.ActionEvent;
import java.util.Set;

import javax.swing.AbstractAction;

/** Limits an entry table window to the types of its checked entries (all types again when none is checked). */
class UndoAction3 extends AbstractAction {
    final TableWindow owner;

    UndoAction3(TableWindow owner) {
        super();
        this.owner = owner;
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Set<Item2> types = TableWindow.getFilter(owner).getSelectableItems();
        types.clear();
        for (DateRecord entry : TableWindow.getRecords(owner)) {
            if (entry.getType() != null) {
                types.add(entry.getType());
            }
        }
        NavButton.update(owner);
        TableWindow.refreshOf(owner);
    }

    private static final String label = "filterTypes";
}
