package app.ui;

import javax.swing.JRadioButton;

/**
 * Shows the groups and the records of a HierarchyTreePanel as radio buttons, on for the panel's chosen group and record;
 * other nodes as labels.
 */
class HierarchyTreeCellRenderer extends ChoiceTreeCellRenderer {
    final HierarchyTreePanel owner;

    HierarchyTreeCellRenderer(HierarchyTreePanel owner) {
        super(new JRadioButton());
        this.owner = owner;
    }

    @Override
    boolean isChoice(Object payload) {
        return payload instanceof GroupNode || payload instanceof Record;
    }

    @Override
    boolean isChosen(Object payload) {
        return payload.equals(payload instanceof GroupNode ? HierarchyTreePanel.selectedEntryOf(owner)
                : HierarchyTreePanel.selectedItemOf(owner));
    }
}
