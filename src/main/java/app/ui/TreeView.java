package app.ui;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

/**
 * Manages the JTree that displays the node hierarchy.
 *
 * The visual element consists of:
 * <ul>
 *   <li>PLANES branch — GroupNode hierarchy with checkboxes</li>
 *   <li>SOURCES branch — Tag entries from EditHistory (only if supported by the edition)</li>
 *   <li>PHASES branch — Record entries from the CommandBinder</li>
 * </ul>
 *
 * The checked objects are kept in a selection and exposed so that other parts of the UI can use them.
 */
public class TreeView {

    private final AppContext model;
    private JTree tree;

    // ##########################################################################
    // Data
    // ##########################################################################

    // Checked objects in the tree
    final Set<Object> selection = new HashSet<>();

    // ##########################################################################

    /**
     * Creates TreeView with tree and populates the tree structure.
     */
    public TreeView(final AppContext model) {

        // Initialization
        this.model = model;

        // Tree structure
        final DefaultMutableTreeNode root = buildTree();

        // Tree
        tree = new JTree(root);
        tree.setCellRenderer(new TreeNodeRenderer(this));
        tree.setToggleClickCount(0);
        tree.addMouseListener(new TreeMouseListener(this));
        tree.addTreeWillExpandListener(new CollapseGuard());
    }

    // ##########################################################################
    // Help functions
    // ##########################################################################

    /**
     * Builds the root tree structure.
     */
    private DefaultMutableTreeNode buildTree() {

        // Initialization
        final DefaultMutableTreeNode root = new DefaultMutableTreeNode(NodeType.ROOT);

        // PLANES branch
        final DefaultMutableTreeNode planesBranch = new DefaultMutableTreeNode(NodeType.PLANES);
        for (GroupNode groupNode : model.getNodeRegistry().getNodes())
            planesBranch.add(buildPlaneNode(groupNode));
        root.add(planesBranch);

        // SOURCES branch
        if (Edition.isSupported()) {
            final DefaultMutableTreeNode sourceBranch = new DefaultMutableTreeNode(NodeType.SOURCES);
            for (final Tag tag : model.getEditHistory().getItems())
                sourceBranch.add(new DefaultMutableTreeNode(tag));
            root.add(sourceBranch);
        }

        // PHASES branch
        final DefaultMutableTreeNode phasesBranch = new DefaultMutableTreeNode(NodeType.PHASES);
        for (final Record phase : model.getCommandBinder().getPhases())
            phasesBranch.add(new DefaultMutableTreeNode(phase));
        root.add(phasesBranch);

        return root;
    }

    /**
     * Recursively builds a PLANE node from GroupNode children.
     */
    private MutableTreeNode buildPlaneNode(GroupNode groupNode) {

        // Initialization
        DefaultMutableTreeNode planeNode = new DefaultMutableTreeNode(groupNode);

        // Operation
        for (final GroupNode childNode : groupNode.getChildren())
            planeNode.add(buildPlaneNode(childNode));

        // Termination
        return planeNode;
    }

    // ##########################################################################
    // Synchronization
    // ##########################################################################

    /**
     * Toggles the plane checkboxes as a whole.
     * Adds/removes the corresponding GroupNode objects from the internal selection.
     */
    void syncPlanes() {

        final List<GroupNode> nodes = model.getNodes();

        // If all nodes are marked already, unmark them
        if (selection.containsAll(nodes)) {
            selection.removeAll(nodes);
        } else {
            // Otherwise mark them
            selection.addAll(nodes);
        }
    }

    /**
     * Toggles the sources checkboxes as a whole.
     * Adds/removes the corresponding Tag objects from the internal selection.
     */
    void syncSources() {

        final List<Tag> sources = model.getEditHistory().getItems();

        // If all sources are marked already, unmark them
        if (selection.containsAll(sources)) {
            selection.removeAll(sources);
        } else {
            // Otherwise mark them
            selection.addAll(sources);
        }
    }

    /**
     * Toggles the phases checkboxes as a whole.
     * Adds/removes the corresponding Record objects from the internal selection.
     */
    void syncPhases() {

        final List<Record> phases = model.getCommandBinder().getPhases();

        // If all are marked already, unmark them
        if (selection.containsAll(phases)) {
            selection.removeAll(phases);
        } else {
            // Otherwise mark them
            selection.addAll(phases);
        }
    }

    // ##########################################################################
    // Getter
    // ##########################################################################

    public JTree getTree() {
        return tree;
    }

    // ##########################################################################

    public List<GroupNode> getSelectedPlanes() {

        // Initialize
        List<GroupNode> selectedPlanes = new ArrayList<>();

        // Collect checked plane nodes
        for (GroupNode plane : model.getNodes())
            if (selection.contains(plane))
                selectedPlanes.add(plane);

        // Termination
        return selectedPlanes;
    }

    // ##########################################################################

    public Set<Tag> getSelectedSources() {
        Set<Tag> selectedSources = new HashSet<>();

        // Exit if sources are not supported
        if (!Edition.isSupported())
            return selectedSources;

        // Collect checked source leaves
        for (Tag source : model.getEditHistory().getItems())
            if (selection.contains(source))
                selectedSources.add(source);

        // Termination
        return selectedSources;
    }

    // ##########################################################################

    public List<Record> getSelectedPhases() {

        // Initialization
        List<Record> phases = new ArrayList<>();

        // Collect checked phases
        for (Record phase : model.getCommandBinder().getPhases())
            if (selection.contains(phase))
                phases.add(phase);

        // Termination
        return phases;
    }

    static JTree getTreeOf(TreeView view) {
        return view.tree;
    }

    static Set<Object> getSelection(TreeView view) {
        return view.selection;
    }

    static void invokeSyncPlanes(TreeView view) {
        view.syncPlanes();
    }

    static void invokeSyncSources(TreeView view) {
        view.syncSources();
    }

    static void invokeSyncPhases(TreeView view) {
        view.syncPhases();
    }
}
