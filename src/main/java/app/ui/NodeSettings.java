package app.ui;

/** Settings handed to a tree node by {@link TreeNode3#applySettings(NodeSettings)}. */
public class NodeSettings {
}
