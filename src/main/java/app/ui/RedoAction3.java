package app.ui;

import java.awt.event.ActionEvent;
import java.util.Set;

import javax.swing.AbstractAction;

/** Limits an entry table window to the labels of its checked entries (all labels again when none is checked). */
class RedoAction3 extends AbstractAction {
    final TableWindow owner;

    RedoAction3(TableWindow owner) {
        super();
        this.owner = owner;
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Set<Asset> labels = TableWindow.getFilter(owner).getLabelItems();
        labels.clear();
        for (DateRecord entry : TableWindow.getRecords(owner)) {
            if (entry.getLabel() != null) {
                labels.add(entry.getLabel());
            }
        }
        NavButton.update(owner);
        TableWindow.refreshOf(owner);
    }

    private static final String label = "filterLabels";
}
