package app.ui;

/** The project's links of a program and record: to options (grant table) and to catalog items (scoped states). */
public class Counter {
    private final AppContext context;

    public Counter(AppContext context) {
        this.context = context;
    }

    public void addClassLink(GroupNode node, Record record, Node2 option) {
        if (node == null || option == null) {
            return;
        }
        context.getModelStore().addRule(node, record, option);
    }

    public void addNodeLink(GroupNode node, Record record, TreeNode4 item) {
        if (node == null || item == null) {
            return;
        }
        context.getCounter().putScope(node, record, item);
    }

    /** Reads both link stores of the project from its document. */
    public void read(XmlNode projectNode, AppContext project) {
        if (projectNode == null) {
            return;
        }
        AppContext target = project != null ? project : context;
        target.getModelStore().applyUpdate(projectNode);
        target.getCounter().loadStates(projectNode);
    }
}
