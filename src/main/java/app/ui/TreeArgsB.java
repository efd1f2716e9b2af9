/*
 * Filter that accepts any Report, and accepts a TreeNode4 or LabelWrapper only when one of its
 * children is itself a TreeNode4 or LabelWrapper.
 */
package app.ui;

class TreeArgsB implements ObjectFilter {
    final TreeOwnerB owner;

    TreeArgsB(TreeOwnerB owner) {
        this.owner = owner;
    }

    @Override
    public boolean accepts(Object obj) {
        String[] idx = CatalogItem.getSharedKeys();
        if (obj instanceof Report) {
            return true;
        }
        TreeNode4 node = null;
        // Exact class comparison, so subclasses of TreeNode4 or LabelWrapper are not unwrapped and
        // end up rejected.
        if (obj.getClass() == TreeNode4.class) {
            node = (TreeNode4) obj;
        }
        if (obj.getClass() == LabelWrapper.class) {
            // A LabelWrapper is judged by the node it wraps.
            node = ((LabelWrapper) obj).getBody();
        }
        if (node == null) {
            return false;
        }
        for (CatalogItem child : node.getChildren()) {
            if (child.getClass() == TreeNode4.class || child.getClass() == LabelWrapper.class) {
                return true;
            }
            if (idx == null) {
                break;
            }
        }
        return false;
    }
}
