package app.ui;

import javax.swing.JCheckBox;

/** Shows the entries of an entry tree panel as check boxes, checked for the selected entries. */
class EntryCellRenderer extends ChoiceTreeCellRenderer {
    final EntryTreePanel panel;

    EntryCellRenderer(EntryTreePanel panel) {
        super(new JCheckBox());
        this.panel = panel;
    }

    @Override
    boolean isChoice(Object payload) {
        return payload instanceof TreeEntry;
    }

    @Override
    boolean isChosen(Object payload) {
        return EntryTreePanel.selectedOf(panel).contains(payload);
    }
}
