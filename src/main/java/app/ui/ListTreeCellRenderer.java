package app.ui;

import javax.swing.JRadioButton;

/**
 * Shows each Record of the ListTreePanel as a radio button that is on for the current selection; other nodes as labels.
 */
class ListTreeCellRenderer extends ChoiceTreeCellRenderer {
    final ListTreePanel owner;

    ListTreeCellRenderer(ListTreePanel owner) {
        super(new JRadioButton());
        this.owner = owner;
    }

    @Override
    boolean isChoice(Object payload) {
        return payload instanceof Record;
    }

    @Override
    boolean isChosen(Object payload) {
        return payload.equals(ListTreePanel.selectionOf(owner));
    }
}
