/*
 * Decides which objects the result view keeps when a level is applied: reports always pass, while
 * tree nodes and label wrappers pass only if a child is one of those exact classes.
 */
package app.ui;

class ResultFilter implements ObjectFilter {

    final ControlWindow owner;

    ResultFilter(ControlWindow owner) {
        this.owner = owner;
    }

    @Override
    public boolean accepts(Object operand) {
        String[] found = CatalogItem.getSharedKeys();
        if (operand instanceof Report) {
            return true;
        }
        TreeNode4 node = null;
        // Class equality rather than instanceof, so subclasses of either type leave node null and
        // are rejected.
        if (operand.getClass() == TreeNode4.class) {
            node = (TreeNode4) operand;
        }
        if (operand.getClass() == LabelWrapper.class) {
            node = ((LabelWrapper) operand).getTarget();
        }
        if (node == null) {
            return false;
        }
        for (CatalogItem n : node.getChildren()) {
            if (n.getClass() == TreeNode4.class) {
                return true;
            }
            if (n.getClass() == LabelWrapper.class) {
                return true;
            }
            if (found == null) {
                break;
            }
        }
        return false;
    }
}
