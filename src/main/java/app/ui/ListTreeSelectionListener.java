package app.ui;

import javax.swing.JTree;

/**
 * Makes the clicked Record the selection of the ListTreePanel (one choice) and clears the tree selection.
 */
class ListTreeSelectionListener extends ChoiceTreeSelectionListener {
    final ListTreePanel owner;

    // the second argument is not used
    ListTreeSelectionListener(ListTreePanel owner, Object marker) {
        this.owner = owner;
    }

    @Override
    void choose(Object payload) {
        if (payload instanceof Record) {
            ListTreePanel.setSelection(owner, (Record) payload);
        }
    }

    @Override
    JTree tree() {
        return ListTreePanel.treeOf(owner);
    }
}
