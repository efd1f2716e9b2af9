package app.ui;

import javax.swing.JTree;

/**
 * Makes the clicked Layer the selection of the SelectionTreePanel2 (one choice) and clears the tree selection.
 */
class SelectionTreeSelectionListener extends ChoiceTreeSelectionListener {
    final SelectionTreePanel2 owner;

    // the second argument is not used
    SelectionTreeSelectionListener(SelectionTreePanel2 owner, Object marker) {
        this.owner = owner;
    }

    @Override
    void choose(Object payload) {
        if (payload instanceof Layer) {
            SelectionTreePanel2.setSelection(owner, (Layer) payload);
        }
    }

    @Override
    JTree tree() {
        return SelectionTreePanel2.treeOf(owner);
    }
}
