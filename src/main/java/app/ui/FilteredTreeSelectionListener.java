package app.ui;

import javax.swing.JTree;

/**
 * Makes the clicked GroupNode the selection of the FilteredTreePanel (one choice) and clears the tree selection.
 */
class FilteredTreeSelectionListener extends ChoiceTreeSelectionListener {
    final FilteredTreePanel owner;

    // the second argument is not used
    FilteredTreeSelectionListener(FilteredTreePanel owner, Object marker) {
        this.owner = owner;
    }

    @Override
    void choose(Object payload) {
        if (payload instanceof GroupNode) {
            FilteredTreePanel.setSelectedEntry(owner, (GroupNode) payload);
        }
    }

    @Override
    JTree tree() {
        return FilteredTreePanel.treeOf(owner);
    }
}
