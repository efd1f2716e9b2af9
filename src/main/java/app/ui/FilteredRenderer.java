package app.ui;

import javax.swing.JCheckBox;

/**
 * Shows each group of a FilteredTree2 as a check box reflecting whether it is selected; the root as a label.
 */
class FilteredRenderer extends ChoiceTreeCellRenderer {
    final FilteredTree2 owner;

    FilteredRenderer(FilteredTree2 owner) {
        super(new JCheckBox());
        this.owner = owner;
    }

    @Override
    boolean isChoice(Object payload) {
        return payload instanceof GroupNode;
    }

    @Override
    boolean isChosen(Object payload) {
        return FilteredTree2.getSelectedSet(owner).contains(payload);
    }
}
