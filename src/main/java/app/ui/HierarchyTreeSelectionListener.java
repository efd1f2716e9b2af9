package app.ui;

import javax.swing.JTree;

/**
 * Makes the clicked group or record the HierarchyTreePanel's chosen one and clears the tree selection.
 */
class HierarchyTreeSelectionListener extends ChoiceTreeSelectionListener {
    final HierarchyTreePanel owner;

    // the second argument is not used
    HierarchyTreeSelectionListener(HierarchyTreePanel owner, Object marker) {
        this.owner = owner;
    }

    @Override
    void choose(Object payload) {
        if (payload instanceof GroupNode) {
            HierarchyTreePanel.setSelectedEntry(owner, (GroupNode) payload);
        } else if (payload instanceof Record) {
            HierarchyTreePanel.setSelectedItem(owner, (Record) payload);
        }
    }

    @Override
    JTree tree() {
        return HierarchyTreePanel.treeOf(owner);
    }
}
