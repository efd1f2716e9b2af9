package app.ui;

import javax.swing.JRadioButton;

/**
 * Shows each GroupNode of the FilteredTreePanel as a radio button that is on for the current selection; other nodes as labels.
 */
class FilteredTreeCellRenderer extends ChoiceTreeCellRenderer {
    final FilteredTreePanel owner;

    FilteredTreeCellRenderer(FilteredTreePanel owner) {
        super(new JRadioButton());
        this.owner = owner;
    }

    @Override
    boolean isChoice(Object payload) {
        return payload instanceof GroupNode;
    }

    @Override
    boolean isChosen(Object payload) {
        return payload.equals(FilteredTreePanel.selectedEntryOf(owner));
    }
}
