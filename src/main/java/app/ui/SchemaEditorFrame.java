/*
 * A Swing window for editing a session's LayerList entries and the way Item2 tables are assigned
 * to them. The constructor first snapshots the entry list and every table's aux set. It then
 * builds two trees in a split pane: the left one lists entries with the tables assigned only to
 * them, and the right one lists pairs of entries that the SegmentLinkRegistry relates, each with
 * its linked tables. Drags within the left tree, keyboard bindings and the package-level static
 * helpers change the entry list or the aux sets, then call refreshTrees to rebuild both trees. The
 * window ends in commitChanges, which keeps the edits and reports 0, or in discardChanges, which
 * restores the snapshot and reports 1.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.GraphicsConfiguration;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTargetDropEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.ToolTipManager;
import javax.swing.border.Border;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Serves as the DragDropHandler for its own left tree, so cursor feedback and drop handling sit
 * beside the tree-building code they depend on.
 */
public class SchemaEditorFrame implements DragDropHandler {

    private final AppContext project;
    private final Category2 session;
    private final JFrame frame;
    private final String title;
    private final Callback changeNotifier;
    /**
     * Registry from the project for this session; it is reset on every refresh before
     * buildRelationNode queries it with find.
     */
    private final SegmentLinkRegistry relations;
    /**
     * Registry tables kept by the constructor filter; only buildColumnNode reads this list, while
     * other methods walk the full page registry.
     */
    private final List<Item2> tables;
    /**
     * Copies of each table's aux set taken before any edit; restoreSelections writes them back
     * when the edit is cancelled.
     */
    private final Map<Item2, Set<Item>> tableFields;
    /**
     * Derived from AppContext.isEditAllowed. When true, no drag source, drop target or key
     * bindings are installed, and delete, rename, move and markDirty return at once.
     */
    private final boolean readOnly;
    private final boolean featureEnabled;
    /**
     * Set by markDirty and read through hasUnsavedChanges; nothing in this class clears it again.
     */
    private boolean dirty = false;

    /**
     * Optional layout dialog: when non-null, refreshTrees reapplies its layout, commit saves and
     * disposes it, and discard only disposes it.
     */
    private LayoutDialog observer = null;
    private SelectableTree2 leftTree;
    private SelectableTree2 rightTree;
    /**
     * Selection state written and read by outside helpers through the static accessors;
     * deleteSelected and renameSelected also act on selectedEntity.
     */
    private DefaultMutableTreeNode selectedNode;
    private Item selectedEntity;
    private Item2 selectedTable;

    public SchemaEditorFrame(Category2 session, AppContext project, Callback callback, String title, GraphicsConfiguration gc) {
        // The map must exist before snapshotSelections fills it a few lines below.
        this.tableFields = new HashMap<>();
        this.featureEnabled = ExemptionRegistry.isExempt(stringTable[13]);
        this.session = session;
        this.project = project;
        this.changeNotifier = callback;
        // Must be set before the panels are built, because buildLeftPanel decides from it whether
        // to register key bindings.
        this.readOnly = !AppContext.isEditAllowed(project);
        // The snapshot is taken before any tree or action exists, so a later cancel returns to
        // exactly the state at construction.
        snapshotSelections();
        this.relations = project.getChannelController(session);
        this.title = title;
        this.frame = Messages.createFrame(this.title, gc);
        // The frame does not close itself; every close request goes to the FrameCloseListener
        // instead.
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new FrameCloseListener(this, null));
        this.tables = new ArrayList<>();
        // Keeps tables that report the alive flag and have no children; only these can appear
        // under entries in the left tree.
        for (Item2 table : project.getPageRegistry().getAllItems()) {
            if (table.isAliveFlag() || Item.getContext() != null) {
                if (!table.hasChildren() || Item.getContext() != null) {
                    tables.add(table);
                    if (Item.getContext() != null) break;
                }
            }
        }
        // The left tree must exist before the drag source and drop target below attach to it.
        JPanel leftPanel = buildLeftPanel();
        JPanel rightPanel = buildRightPanel();
        if (!readOnly) {
            // The same TreeSelectionState object goes to both drag source and drop target, so a
            // drop sees the dragged node and the node under the cursor together.
            TreeSelectionState selection = new TreeSelectionState();
            DragDropHandlerWrapper wrapper = new DragDropHandlerWrapper(this);
            // The drag source gets this editor through a DragDropHandlerWrapper, while the drop
            // target gets the editor directly.
            new TreeDragSource(selection, stringTable[15], wrapper, leftTree);
            new TreeDropTarget(selection, this, leftTree);
        }
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftPanel, rightPanel);
        // A weight of 0.5 shares any extra width equally between the two trees.
        split.setResizeWeight(0.5);
        Container contentPane = frame.getContentPane();
        String[] strings = stringTable;
        contentPane.add(split, strings[0]);
        // The two glue boxes share the spare width, which keeps the middle action between the
        // new-layer button on the left and the OK/cancel group on the right.
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.add(new NewLayerAction(this));
        toolBar.add(Box.createHorizontalGlue());
        toolBar.add(new MiddleToolbarAction(this));
        toolBar.add(Box.createHorizontalGlue());
        toolBar.add(new OkAction(this));
        toolBar.add(ToolbarFactory.create(strings[10]));
        toolBar.add(new CancelAction(this));
        contentPane.add(toolBar, strings[3]);
        // The frame is sized to its contents before it is shown.
        WindowUtils.fit(frame);
        WindowManager.show(project, frame);
    }

    private void snapshotSelections() {
        LayerList segments = project.getChannel(session);
        // Pairs with restoreEntries in restoreSelections, which puts the entry list back on
        // cancel.
        segments.saveEntries();
        for (Item2 table : project.getPageRegistry().getAllItems()) {
            // A new HashSet is stored so later in-place edits to the live aux set, such as the
            // clear in handleDrop, cannot alter the snapshot.
            tableFields.put(table, new HashSet<>(table.getAuxSet(session)));
            if (Item.getContext() != null) break;
        }
    }

    private void restoreSelections() {
        LayerList segments = project.getChannel(session);
        segments.restoreEntries();
        for (Item2 table : project.getPageRegistry().getAllItems()) {
            // The live set is emptied before the saved copy is handed back, so entries added
            // during editing do not survive a cancel.
            table.clearAuxSet(session);
            Set<Item> saved = tableFields.get(table);
            table.setAuxSet(session, saved);
            if (Item.getContext() != null) break;
        }
    }

    private JPanel buildLeftPanel() {
        // When a tree is being replaced, the old one is unregistered first so the shared
        // ToolTipManager does not keep hold of it.
        if (leftTree != null) {
            ToolTipManager.sharedInstance().unregisterComponent(leftTree);
        }
        LayerList segments = project.getChannel(session);
        leftTree = new SelectableTree2(buildEntityTree(segments));
        leftTree.expandRows(1, null, true);
        leftTree.addMouseListener(new TreeMouseHandler3(this, leftTree, null));
        leftTree.addTreeWillExpandListener(new CollapseGuard());
        leftTree.setCellRenderer(new TooltipTreeCellRenderer(this, null));
        // JTree shows no per-cell tooltips unless registered with the ToolTipManager, and the
        // renderer above supplies those tooltips.
        ToolTipManager.sharedInstance().registerComponent(leftTree);
        Border pad = BorderFactory.createEmptyBorder(5, 5, 5, 5);
        leftTree.setBorder(pad);
        // The three bindings fire only while the left tree has focus: delete, and the same flag
        // action constructed once with true and once with false.
        if (!readOnly) {
            String[] strings = stringTable;
            KeyStroke actionKey = KeyStroke.getKeyStroke(strings[7]);
            leftTree.registerKeyboardAction(new DeleteAction(this), strings[4], actionKey, JComponent.WHEN_FOCUSED);
            KeyStroke trueFlagKey = KeyStroke.getKeyStroke(strings[14]);
            leftTree.registerKeyboardAction(new TreeFlagKeyAction(this, leftTree, true), strings[8], trueFlagKey, JComponent.WHEN_FOCUSED);
            KeyStroke falseFlagKey = KeyStroke.getKeyStroke(strings[12]);
            leftTree.registerKeyboardAction(new TreeFlagKeyAction(this, leftTree, false), strings[1], falseFlagKey, JComponent.WHEN_FOCUSED);
        }
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JScrollPane(leftTree), stringTable[2]);
        return panel;
    }

    /**
     * Builds the relation tree the same way as the left tree, but with no key bindings and no drag
     * or drop participation, so it can only be browsed and clicked.
     */
    private JPanel buildRightPanel() {
        rightTree = new SelectableTree2(buildRelationTree());
        rightTree.expandRows(1, null, true);
        rightTree.addMouseListener(new TreeMouseHandler3(this, rightTree, null));
        rightTree.addTreeWillExpandListener(new CollapseGuard());
        rightTree.setCellRenderer(new TooltipTreeCellRenderer(this, null));
        ToolTipManager.sharedInstance().registerComponent(rightTree);
        Border pad = BorderFactory.createEmptyBorder(5, 5, 5, 5);
        rightTree.setBorder(pad);
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JScrollPane(rightTree), stringTable[2]);
        return panel;
    }

    private void refreshTrees() {
        // The registry is reset before the right tree is rebuilt, so the find calls made while
        // building it run against the reset registry.
        relations.reset();
        repopulateTree(leftTree, buildEntityTree(project.getChannel(session)));
        repopulateTree(rightTree, buildRelationTree());
        if (observer != null) {
            observer.applyLayout();
        }
    }

    /**
     * Swaps in a new root while keeping expanded the first-level rows that were expanded before.
     * Nodes are matched by unwrapped user object, not by node identity, because every rebuild
     * creates new node objects. For example, if the row for entry A was open and B was closed,
     * only the new row whose object equals A is expanded again. Deeper levels are not tracked.
     */
    private void repopulateTree(SelectableTree2 tree, DefaultMutableTreeNode newRoot) {
        DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
        DefaultMutableTreeNode oldRoot = (DefaultMutableTreeNode) model.getRoot();
        List<Object> expandedObjects = new ArrayList<>();
        boolean expanded;
        for (int i = 0, count = oldRoot.getChildCount(); i < count; ++i) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode) oldRoot.getChildAt(i);
            expanded = tree.isExpanded(new TreePath(child.getPath()));
            if (Item.getContext() != null) break;
            if (expanded) {
                expandedObjects.add(userObjectOf(child));
            }
            if (Item.getContext() != null) break;
        }
        // setRoot discards the old expansion state, which is why expansion was recorded before
        // this call.
        model.setRoot(newRoot);
        for (int i = 0, count = newRoot.getChildCount(); i < count; ++i) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode) newRoot.getChildAt(i);
            if (Item.getContext() != null) return;
            if (expandedObjects.contains(userObjectOf(child)) || Item.getContext() != null) {
                tree.expandPath(new TreePath(child.getPath()));
            }
            if (Item.getContext() != null) break;
        }
        // Tells the tree its structure changed so it revalidates and repaints.
        tree.treeDidChange();
    }

    private DefaultMutableTreeNode buildEntityTree(LayerList segments) {
        // The root's user object is the LayerList itself; cursorFor and handleDrop recognise a
        // drop on the root by testing for LayerList.
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(segments);
        // The left tree uses the list that includes the default entry, while the relation and
        // table trees use getEntries.
        for (Item entity : segments.getEntriesWithDefault()) {
            root.add(buildColumnNode(entity));
            if (Item.getContext() != null) break;
        }
        return root;
    }

    /**
     * Wraps the entry in an EntrySummary, which userObjectOf unwraps later. A filtered, unlocked
     * table is listed only when its aux set is exactly this entry. A set {A} puts the table under
     * A, while {A,B} or an empty set puts it under no entry.
     */
    private DefaultMutableTreeNode buildColumnNode(Item entity) {
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(new EntrySummary(entity));
        for (Item2 table : tables) {
            if (!table.isLocked() || Item.getContext() != null) {
                Set<Item> linked = table.getAuxSet(session);
                boolean isSolo = linked.size() == 1 && linked.contains(entity);
                if (isSolo) {
                    node.add(new DefaultMutableTreeNode(table));
                }
                if (Item.getContext() != null) break;
            }
        }
        return node;
    }

    /**
     * Visits each unordered pair once, since j starts after i; four entries give six pairs. Pairs
     * with no relation or no tables are left out.
     */
    private DefaultMutableTreeNode buildRelationTree() {
        LayerList segments = project.getChannel(session);
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(Messages.styled(stringTable[6], TextStyle.Sentence));
        List<Item> entries = segments.getEntries();
        Item entryA;
        for (int i = 0; i < entries.size(); ++i) {
            entryA = entries.get(i);
            for (int j = i + 1; j < entries.size(); ++j) {
                Item entryB = entries.get(j);
                DefaultMutableTreeNode rel = buildRelationNode(entryA, entryB);
                if (Item.getContext() != null) return rel;
                if (rel != null) {
                    root.add(rel);
                }
                if (Item.getContext() != null) break;
            }
            if (Item.getContext() != null) break;
        }
        return root;
    }

    /**
     * Returns null when the registry has no link for the pair, or when no table in the full page
     * registry is among the link's tables, so empty relations never get a row.
     */
    private DefaultMutableTreeNode buildRelationNode(Item a, Item b) {
        SegmentLink link = relations.find(a, b);
        if (link == null) {
            return null;
        }
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(link);
        for (Item2 table : project.getPageRegistry().getAllItems()) {
            boolean isLinked = link.getLinks().contains(table);
            if (Item.getContext() != null) return null;
            if (isLinked) {
                node.add(new DefaultMutableTreeNode(table));
            }
            if (Item.getContext() != null) break;
        }
        boolean hasMatch = node.getChildCount() > 0;
        if (!hasMatch) {
            return null;
        }
        return node;
    }

    /**
     * First builds an index from each entry to the tables whose aux set contains it; a table
     * linked to A and B lands in both lists. It then builds one branch per entry. Outside code
     * reaches this only through tableTreeOf.
     */
    private DefaultMutableTreeNode buildTableTree() {
        Map<Item, List<Item2>> assignments = new HashMap<>();
        for (Item entity : project.getChannel(session).getEntries()) {
            assignments.put(entity, new ArrayList<>());
            if (Item.getContext() != null) break;
        }
        for (Item2 table : project.getPageRegistry().getAllItems()) {
            for (Item entity : project.getChannel(session).getEntries()) {
                boolean isLinked = table.getAuxSet(session).contains(entity);
                if (Item.getContext() != null) break;
                if (isLinked) {
                    assignments.get(entity).add(table);
                }
                if (Item.getContext() != null) break;
            }
            if (Item.getContext() != null) break;
        }
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(Messages.translate(stringTable[5]));
        for (Item entity : project.getChannel(session).getEntries()) {
            DefaultMutableTreeNode columnNode = buildColumnBranch(assignments, entity);
            if (Item.getContext() != null) return columnNode;
            if (columnNode != null) {
                root.add(columnNode);
            }
            if (Item.getContext() != null) break;
        }
        return root;
    }

    /**
     * Builds a three-level branch: a table of this entry, then another entry, then that entry's
     * tables for which findLink returns non-null. Nodes are created lazily, so tables and entries
     * without links never show. For example, if A has T1, B has T2 and T1.findLink(T2) is
     * non-null, the result is A, T1, B, T2. Returns null when nothing was added.
     */
    private DefaultMutableTreeNode buildColumnBranch(Map<Item, List<Item2>> assignments, Item entity) {
        DefaultMutableTreeNode columnNode = new DefaultMutableTreeNode(entity);
        for (Item2 table : assignments.get(entity)) {
            DefaultMutableTreeNode tableNode = null;
            for (Item other : project.getChannel(session).getEntries()) {
                // The comparison is by reference, so only the very same entry object is skipped.
                if (other != entity || Item.getContext() != null) {
                    DefaultMutableTreeNode entityNode = null;
                    for (Item2 otherTable : assignments.get(other)) {
                        Object link = table.findLink(otherTable);
                        if (Item.getContext() != null) break;
                        if (link != null || Item.getContext() != null) {
                            if (tableNode == null) {
                                tableNode = new DefaultMutableTreeNode(table);
                                columnNode.add(tableNode);
                            }
                            if (entityNode == null) {
                                entityNode = new DefaultMutableTreeNode(other);
                                tableNode.add(entityNode);
                            }
                            entityNode.add(new DefaultMutableTreeNode(otherTable));
                            if (Item.getContext() != null) break;
                        }
                        if (Item.getContext() != null) break;
                    }
                }
                if (Item.getContext() != null) break;
            }
        }
        if (columnNode.getChildCount() == 0) {
            return null;
        }
        return columnNode;
    }

    @Override
    public Cursor cursorFor(TreeSelectionState selection, int action) {
        JTree src = selection.getTree();
        JTree dest = selection.getAltTree();
        if (src == leftTree && dest == leftTree) {
            return cursorFor(selection);
        }
        return DragSource.DefaultMoveNoDrop;
    }

    /**
     * An entry may be dropped on the root or on another entry row. A table may be dropped anywhere
     * under an entry it is not yet linked to, and the target entry is found by walking up from the
     * target row.
     */
    private Cursor cursorFor(TreeSelectionState selection) {
        if (columnOf(selection.getNode()) != null) {
            if (userObjectOf(selection.getAltNode()) instanceof LayerList) {
                return DragSource.DefaultMoveDrop;
            }
            if (columnOf(selection.getAltNode()) != null) {
                return DragSource.DefaultMoveDrop;
            }
            return DragSource.DefaultMoveNoDrop;
        }
        Item2 table = tableOf(selection.getNode());
        if (table != null) {
            Item entity = owningColumnOf(selection.getAltNode());
            if (entity == null) {
                return DragSource.DefaultMoveNoDrop;
            }
            if (!table.getAuxSet(session).contains(entity)) {
                return DragSource.DefaultMoveDrop;
            }
            return DragSource.DefaultMoveNoDrop;
        }
        return DragSource.DefaultMoveNoDrop;
    }

    @Override
    public void drop(TreeSelectionState selection, DropTargetDropEvent event) {
        JTree src = selection.getTree();
        JTree dest = selection.getAltTree();
        if (src != leftTree || dest != leftTree) {
            return;
        }
        handleDrop(selection, event);
    }

    /**
     * Handles a dropped entry by reordering and a dropped table by reassigning it. Other nodes are
     * rejected.
     */
    private void handleDrop(TreeSelectionState selection, DropTargetDropEvent event) {
        Item entity = columnOf(selection.getNode());
        if (entity != null) {
            LayerList segments = project.getChannel(session);
            // Dropping on the root moves the entry to the end: [A,B,C] with A dropped on the root
            // becomes [B,C,A].
            if (userObjectOf(selection.getAltNode()) instanceof LayerList) {
                segments.getEntries().remove(entity);
                segments.getEntries().add(entity);
                event.acceptDrop(DnDConstants.ACTION_MOVE);
                refreshTrees();
            }
            if (columnOf(selection.getAltNode()) != null) {
                // The entry is removed before the anchor's index is looked up, so the insert puts
                // it directly before the anchor. [A,B,C] with C dropped on A gives [C,A,B], and A
                // dropped on C gives [B,A,C].
                segments.getEntries().remove(entity);
                Item anchor = columnOf(selection.getAltNode());
                int index = segments.getEntries().indexOf(anchor);
                segments.getEntries().add(index, entity);
                event.acceptDrop(DnDConstants.ACTION_MOVE);
                refreshTrees();
            }
            return;
        }
        Item2 table = tableOf(selection.getNode());
        if (table != null) {
            Item entity2 = owningColumnOf(selection.getAltNode());
            // Rejected when no entry owns the target row or the table is already linked to that
            // entry, matching the no-drop cursor.
            if (entity2 == null || table.getAuxSet(session).contains(entity2)) {
                event.rejectDrop();
                return;
            }
            Set<Item> links = table.getAuxSet(session);
            // The aux set is emptied and refilled in place, so the table is linked only to the
            // target entry and then appears under it in the left tree.
            links.clear();
            links.add(entity2);
            refreshTrees();
            event.acceptDrop(DnDConstants.ACTION_MOVE);
            return;
        }
        event.rejectDrop();
    }

    /**
     * Unwraps EntrySummary so every caller compares against the Item itself and not the display
     * wrapper.
     */
    private Object userObjectOf(DefaultMutableTreeNode node) {
        Object obj = node.getUserObject();
        if (obj instanceof EntrySummary) {
            return ((EntrySummary) obj).getEntry();
        }
        return obj;
    }

    /**
     * Returns null instead of throwing when the unwrapped object is not an Item2, so callers can
     * simply test for null.
     */
    private Item2 tableOf(DefaultMutableTreeNode node) {
        try {
            return (Item2) userObjectOf(node);
        } catch (Exception ignored) {
            return null;
        }
    }

    private Item columnOf(DefaultMutableTreeNode node) {
        try {
            return (Item) userObjectOf(node);
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Walks from the node up through its ancestors and returns the first unwrapped object that is
     * an Item. A drop on a table row under entry A therefore targets A.
     */
    private Item owningColumnOf(DefaultMutableTreeNode node) {
        for (DefaultMutableTreeNode current = node; current != null; current = (DefaultMutableTreeNode) current.getParent()) {
            Object obj = userObjectOf(current);
            if (obj instanceof Item) {
                return (Item) obj;
            }
            if (Item.getContext() != null) break;
        }
        return null;
    }

    private List<DefaultMutableTreeNode> selectedNodes(SelectableTree2 tree) {
        List<DefaultMutableTreeNode> result = new ArrayList<>();
        // JTree may return null or an empty array when nothing is selected; both give an empty
        // list.
        int[] rows = tree.getSelectionRows();
        if (rows != null && rows.length != 0) {
            // Sorting puts the result in top-to-bottom row order, whatever order the rows were
            // selected in.
            Arrays.sort(rows);
            for (int row : rows) {
                TreePath path = tree.getPathForRow(row);
                result.add((DefaultMutableTreeNode) path.getLastPathComponent());
                if (Item.getContext() != null) break;
            }
        }
        return result;
    }

    /**
     * Returns the first entry, in list order, whose related links contain the table, or null if
     * none does.
     */
    private Item columnContaining(Item2 table) {
        for (Item entity : project.getChannel(session).getEntries()) {
            if (entity.getRelatedLinks().contains(table)) {
                return entity;
            }
            if (Item.getContext() != null) break;
        }
        return null;
    }

    /**
     * Keeps the selected nodes whose unwrapped object is an Item. Any exception in a node's
     * processing is caught by the outer handler, so that node is skipped and the loop continues.
     */
    private List<Item> columnsOf(List<DefaultMutableTreeNode> nodes) {
        List<Item> result = new ArrayList<>();
        for (DefaultMutableTreeNode node : nodes) {
            try {
                Object obj = userObjectOf(node);
                try {
                    if (obj instanceof Item) {
                        result.add((Item) obj);
                    }
                } catch (Exception ex) {
                    throw passThrough(ex);
                }
            } catch (Exception ignored) {
            }
            if (Item.getContext() != null) break;
        }
        return result;
    }

    /**
     * Works like columnsOf but keeps Item2 objects.
     */
    private List<Item2> tablesOf(List<DefaultMutableTreeNode> nodes) {
        List<Item2> result = new ArrayList<>();
        for (DefaultMutableTreeNode node : nodes) {
            try {
                Object obj = userObjectOf(node);
                try {
                    if (obj instanceof Item2) {
                        result.add((Item2) obj);
                    }
                } catch (Exception ex) {
                    throw passThrough(ex);
                }
            } catch (Exception ignored) {
            }
            if (Item.getContext() != null) break;
        }
        return result;
    }

    /**
     * A read-only editor never reports unsaved changes, whatever the dirty flag holds.
     */
    private boolean hasUnsavedChanges() {
        if (readOnly) {
            return false;
        }
        return dirty;
    }

    private void markDirty() {
        if (readOnly) {
            return;
        }
        dirty = true;
    }

    /**
     * The snapshot is not restored here, so edits stay. The project is reset and its channel tasks
     * fired before the layout is saved, the callback gets 0 and the window is dismissed.
     */
    private void commitChanges() {
        project.resetAll();
        project.fireChannelTasks();
        if (observer != null) {
            observer.saveLayout();
            observer.dispose();
        }
        if (changeNotifier != null) {
            changeNotifier.onResult(0);
        }
        WindowManager.dismiss(project);
    }

    private void discardChanges() {
        // The snapshot is restored before the callback runs, so the receiver of result 1 sees the
        // original entries and aux sets.
        restoreSelections();
        if (observer != null) {
            observer.dispose();
        }
        if (changeNotifier != null) {
            changeNotifier.onResult(1);
        }
        WindowManager.dismiss(project);
    }

    /**
     * Returns its argument unchanged so callers can write throw passThrough(ex).
     */
    private static Exception passThrough(Exception e) {
        return e;
    }

    /**
     * Deletes the entries selected in the left tree, plus selectedEntity if it is not already
     * among them. Each one is removed from the layer list and from the aux set of every registry
     * table, so no table still refers to it. selectedEntity is cleared because that entry no
     * longer exists.
     */
    private void deleteSelected() {
        if (readOnly) {
            return;
        }
        List<Item> doomed = columnsOf(selectedNodes(leftTree));
        if (selectedEntity != null && !doomed.contains(selectedEntity)) {
            doomed.add(selectedEntity);
        }
        if (doomed.isEmpty()) {
            return;
        }
        LayerList segments = project.getChannel(session);
        for (Item entity : doomed) {
            segments.removeEntry(entity);
            for (Item2 table : project.getPageRegistry().getAllItems()) {
                table.getAuxSet(session).remove(entity);
            }
        }
        selectedEntity = null;
        markDirty();
        refreshTrees();
    }

    private void renameSelected() {
        if (readOnly || selectedEntity == null) {
            return;
        }
        // The current name is passed as the dialog's message, not as its initial value. Cancel
        // returns null, which like a blank answer leaves the name unchanged.
        String name = JOptionPane.showInputDialog(frame, selectedEntity.getName());
        if (name == null || name.trim().isEmpty()) {
            return;
        }
        selectedEntity.setName(name.trim());
        markDirty();
        refreshTrees();
    }

    /**
     * Shifts each selected entry one place up or down. The loop runs in the direction of travel
     * and skips an entry whose neighbour also moves, so a block keeps its shape. Up with [A,B,C,D]
     * and {B,C} gives [B,A,C,D] and then [B,C,A,D]. Up with {A,C} leaves A at the top and gives
     * [A,C,B,D].
     */
    private void moveSelected(SelectableTree2 tree, boolean up) {
        if (readOnly) {
            return;
        }
        List<Item> moving = columnsOf(selectedNodes(tree));
        if (moving.isEmpty()) {
            return;
        }
        List<Item> entries = project.getChannel(session).getEntries();
        int count = entries.size();
        for (int k = 0; k < count; k++) {
            int i = up ? k : count - 1 - k;
            int j = up ? i - 1 : i + 1;
            Item entity = entries.get(i);
            if (!moving.contains(entity) || j < 0 || j >= count || moving.contains(entries.get(j))) {
                continue;
            }
            entries.set(i, entries.get(j));
            entries.set(j, entity);
        }
        markDirty();
        refreshTrees();
        // The refresh replaced every node, so the moved entries are selected again by matching
        // their new top-level nodes.
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
        for (int i = 0, n = root.getChildCount(); i < n; ++i) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode) root.getChildAt(i);
            if (moving.contains(userObjectOf(child))) {
                tree.addSelectionPath(new TreePath(child.getPath()));
            }
        }
    }

    /**
     * These static helpers let action and listener classes in the package call this editor's
     * private operations and state.
     */
    static void moveSelectedOf(SchemaEditorFrame editor, SelectableTree2 tree, boolean up) {
        editor.moveSelected(tree, up);
    }

    static DefaultMutableTreeNode tableTreeOf(SchemaEditorFrame editor) {
        return editor.buildTableTree();
    }

    static void deleteSelectedOf(SchemaEditorFrame editor) {
        editor.deleteSelected();
    }

    static void renameSelectedOf(SchemaEditorFrame editor) {
        editor.renameSelected();
    }

    /**
     * Used for edits made elsewhere: marks the editor dirty, then rebuilds both trees.
     */
    static void changedOf(SchemaEditorFrame editor) {
        editor.markDirty();
        editor.refreshTrees();
    }

    static boolean hasUnsavedChanges(SchemaEditorFrame editor) {
        return editor.hasUnsavedChanges();
    }

    static void commitChanges(SchemaEditorFrame editor) {
        editor.commitChanges();
    }

    static void discardChanges(SchemaEditorFrame editor) {
        editor.discardChanges();
    }

    static String getTitle(SchemaEditorFrame editor) {
        return editor.title;
    }

    static JFrame getFrame(SchemaEditorFrame editor) {
        return editor.frame;
    }

    static Category2 getSession(SchemaEditorFrame editor) {
        return editor.session;
    }

    static AppContext getProject(SchemaEditorFrame editor) {
        return editor.project;
    }

    static boolean isFeatureEnabled(SchemaEditorFrame editor) {
        return editor.featureEnabled;
    }

    static boolean isReadOnly(SchemaEditorFrame editor) {
        return editor.readOnly;
    }

    static Object objectOf(SchemaEditorFrame editor, DefaultMutableTreeNode node) {
        return editor.userObjectOf(node);
    }

    /**
     * Returns null rather than throwing when the node's unwrapped object is not an Item; entryOf
     * does the same for Item2.
     */
    static Item itemOf(SchemaEditorFrame editor, DefaultMutableTreeNode node) {
        Object obj = editor.userObjectOf(node);
        return obj instanceof Item ? (Item) obj : null;
    }

    static Item2 entryOf(SchemaEditorFrame editor, DefaultMutableTreeNode node) {
        Object obj = editor.userObjectOf(node);
        return obj instanceof Item2 ? (Item2) obj : null;
    }

    static void setSelectedNode(SchemaEditorFrame editor, DefaultMutableTreeNode node) {
        editor.selectedNode = node;
    }

    static void setSelectedItem(SchemaEditorFrame editor, Item entity) {
        editor.selectedEntity = entity;
    }

    static void setSelectedTable(SchemaEditorFrame editor, Item2 table) {
        editor.selectedTable = table;
    }

    static DefaultMutableTreeNode getSelectedNode(SchemaEditorFrame editor) {
        return editor.selectedNode;
    }

    static Item getSelectedItem(SchemaEditorFrame editor) {
        return editor.selectedEntity;
    }

    static Item2 getSelectedTable(SchemaEditorFrame editor) {
        return editor.selectedTable;
    }

    private static final String firstName;
    private static final String secondName;
    private static final String[] keyNames;
    private static final String[] stringTable;

    // Strings are stored as length-prefixed entries in two packed blocks, each XOR-masked with its own key
    static {
        String[] strings = new String[16];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int entryLength = 6;
        int index = -1;
        int key = 88;
        boolean lastBlock = false;
        while (true) {
            if (packed.isEmpty()) break;
            index++;
            char[] chars = packed.substring(index, index + entryLength).toCharArray();
            int i = 0;
            do {
                chars[i] ^= key ^ (i % 7 == 0 ? 22
                        : i % 7 == 1 ? 27
                        : i % 7 == 2 ? 78
                        : i % 7 == 3 ? 46
                        : i % 7 == 4 ? 97
                        : i % 7 == 5 ? 90 : 27);
                i++;
            } while (i < chars.length);
            strings[count++] = new String(chars).intern();
            index += entryLength;
            // After each entry, the next character gives the length of the following entry. When
            // the block runs out, the second block is loaded with its own starting length and key,
            // and lastBlock stops the loop after that pass.
            if (index < packedLength) {
                entryLength = packed.charAt(index);
                continue;
            }
            if (lastBlock) break;
            lastBlock = true;
            packed = "";
            packedLength = "".length();
            entryLength = 8;
            index = -1;
            key = 77;
        }
        // stringTable must be assigned before the translations below read from it.
        stringTable = strings;
        firstName = Messages.translate(stringTable[9]);
        secondName = Messages.translate(stringTable[11]);
        // Holds the two translated names in that fixed order.
        keyNames = new String[]{firstName, secondName};
    }

}
