package app.ui;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;

/** A tree node that can be ticked by clicking it; ticking a node ticks its whole branch. */
class ItemTreeNode extends DefaultMutableTreeNode {
    private boolean selected;

    ItemTreeNode(Object userObject) {
        super(userObject);
    }

    boolean isSelected() {
        return selected;
    }

    void setSelected(boolean selected) {
        this.selected = selected;
        Enumeration<?> kids = children();
        while (kids.hasMoreElements()) {
            Object kid = kids.nextElement();
            if (kid instanceof ItemTreeNode)
                ((ItemTreeNode) kid).setSelected(selected);
        }
    }

    void onClick() {
        setSelected(!selected);
    }

    /** Ticks this node, one of the items already chosen, with its whole branch. */
    void refresh() {
        setSelected(true);
    }
}
