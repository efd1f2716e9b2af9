/*
 * Decides which objects the item panel keeps. Report instances are accepted outright. A TreeNode4,
 * or the body of a LabelWrapper, is accepted when a child it yields has the exact class TreeNode4
 * or LabelWrapper. All other objects are rejected.
 */
package app.ui;

class ItemFilter2 implements ObjectFilter {

    final ListOwner owner;

    ItemFilter2(ListOwner listOwner) {
        this.owner = listOwner;
    }

    @Override
    public boolean accepts(Object obj) {
        String[] keys = CatalogItem.getSharedKeys();
        if (obj instanceof Report) return true;
        TreeNode4 treeNode = null;
        // Exact class comparison, so subclasses of TreeNode4 or LabelWrapper fall through and end
        // up rejected.
        if (obj.getClass() == TreeNode4.class) {
            treeNode = (TreeNode4) obj;
        }
        if (obj.getClass() == LabelWrapper.class) {
            treeNode = ((LabelWrapper) obj).getBody();
        }
        if (treeNode == null) return false;
        // Acceptance depends on children, not on the node itself: a node whose children are all of
        // other classes returns false.
        for (CatalogItem node : treeNode.getChildren()) {
            if (node.getClass() == TreeNode4.class) return true;
            if (node.getClass() == LabelWrapper.class) return true;
            if (keys == null) break;
        }
        return false;
    }

}
