package app.ui;

import java.util.Arrays;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

/** TreeNodeFilter that accepts nodes whose user object is an instance of one of the given classes. */
public class ClassFilter implements TreeNodeFilter {
    private final List<Class<?>> classes;

    public ClassFilter(Class<?>... classes) {
        this.classes = Arrays.asList(classes);
    }

    @Override
    public boolean accepts(DefaultMutableTreeNode node) {
        Object value = node.getUserObject();
        for (Class<?> type : classes) {
            if (type.isInstance(value)) {
                return true;
            }
        }
        return false;
    }
}
