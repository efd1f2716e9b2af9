package app.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.ToolTipManager;
import javax.swing.tree.TreePath;

public final class TreeWindow implements ActionOwner {

    private final boolean readOnly;
    private final String title;
    private final JFrame frame;
    private final Callback callback;
    private final AppContext context;
    private final ItemRegistry session;

    private ProjectTreeModel leftModel;
    private ModelTree leftTree;
    private TreePath[] selectedPaths;
    private final Set<Item2> leftSelection = new HashSet<>();
    private final Set<NodeRef> selectedItems = new HashSet<>();

    private ModelTree rightTree;
    private final Set<Item2> rightSelection = new HashSet<>();

    private GraphView2 refreshListener = null;

    private LayoutDialog leftHandler = null;
    private LayoutDialog rightHandler = null;
    private SettingsDialog3 middleHandler = null;
    private ValueDialog detailHandler = null;
    private ZoomDialog extraHandler = null;

    private TreeNodeRenderer8 leftRenderer;
    private TreeNodeRenderer8 rightRenderer;

    private final UndoHistory history = new UndoHistory();

    private FindDialog leftStatus;
    private FindDialog rightStatus;

    public TreeWindow(AppContext context, Callback callback, String windowTitle, GraphicsConfiguration graphicsConfig) {

        this.callback = callback;
        this.context = context;
        this.readOnly = !AppContext.isEditAllowed(context);
        this.title = windowTitle;
        this.frame = Messages.createFrame(this.title, graphicsConfig);
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new FrameCloseListener(this, null));

        Container mainPane = frame.getContentPane();

        final JMenuBar menuBar = new JMenuBar();
        frame.setJMenuBar(menuBar);

        final FlushAction resetEntry = new FlushAction(this);
        final ReloadAction reloadEntry = new ReloadAction(this);
        final ExitAction exitEntry = new ExitAction(this);

        JMenu fileMenu = new JMenu(Messages.styled(strings[3], TextStyle.Sentence));
        menuBar.add(fileMenu);
        fileMenu.add(resetEntry);
        fileMenu.add(reloadEntry);
        fileMenu.add(exitEntry);

        JMenu editMenu = new JMenu(Messages.styled(strings[17], TextStyle.Sentence));
        menuBar.add(editMenu);
        editMenu.add(new FindAction(this));
        editMenu.add(new ExpandAllAction(this));
        editMenu.add(new CollapseAllAction(this));

        JMenu helpMenu = new JMenu(Messages.styled(strings[9], TextStyle.Sentence));
        menuBar.add(helpMenu);
        helpMenu.add(new AboutAction(this));

        final JPanel leftPane = createLeftPanel();
        final JPanel rightPane = createRightPanel();

        final JSplitPane splitter = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftPane, rightPane);
        mainPane.add(splitter, strings[11]);

        final JToolBar actionBar = new JToolBar();
        actionBar.setFloatable(false);
        actionBar.add(Box.createHorizontalGlue());

        final UndoControl undoEntry = new UndoControl(this);
        final RedoControl redoEntry = new RedoControl(this);

        // Hand the undo and redo buttons to the history.
        history.setActions(undoEntry, redoEntry);

        if (!readOnly) {
            actionBar.add(undoEntry);
            actionBar.add(redoEntry);
            actionBar.add(Box.createHorizontalStrut(10));
            actionBar.add(new LinkAction(this));
            actionBar.add(new UnlinkAction(this));
            actionBar.add(new RemoveLinkAction(this));
            actionBar.add(Box.createHorizontalGlue());
        }

        actionBar.add(new GraphViewAction(this));
        actionBar.add(new LeftLayoutAction(this));
        actionBar.add(new RightLayoutAction(this));
        actionBar.add(new SettingsAction(this));
        actionBar.add(new ValuesAction(this));
        actionBar.add(new ZoomAction(this));
        actionBar.add(Box.createHorizontalGlue());

        actionBar.add(Box.createHorizontalStrut(10));

        actionBar.add(context.getRepaintScheduler());
        actionBar.add(Box.createHorizontalStrut(10));

        actionBar.add(new ApplyAction(this));
        actionBar.add(ToolbarFactory.create(strings[4]));

        actionBar.add(new CancelAction(this));

        mainPane.add(actionBar, strings[16]);

        WindowUtils.arrange(frame);
        splitter.setDividerLocation(frame.getWidth() / 2);

        WindowManager.show(context, frame);

        session = context.getPageRegistry();
    }

    private JPanel createLeftPanel() {

        leftModel = new ProjectTreeModel(context, new AcceptAllFilter(null));
        final Map leftIndex = ((ProjectNode)leftModel.getRoot()).getNodeIndex();
        leftTree = new ModelTree(leftModel);
        leftRenderer = new TreeNodeRenderer8();
        leftRenderer.setSelectionColors(Color.BLACK, HighlightColors.leftSelection);
        leftTree.setCellRenderer(leftRenderer);

        leftTree.addTreeSelectionListener(new TreeSelectionHandler(this, null));
        leftTree.addTreeExpansionListener(new TreeExpansionHandler(this, null));

        final ActionPopupHandler menuHandler = new ActionPopupHandler(context, leftTree);
        menuHandler.addAction(new PopupAction(this));
        leftTree.addMouseListener(menuHandler);

        ToolTipManager.sharedInstance().registerComponent(leftTree);

        leftTree.expandToMinimumRows();

        final FillerBox expandSpacer = new FillerBox(1, 1);
        expandSpacer.setMaximumSize(expandSpacer.getPreferredSize());
        expandSpacer.addFilterListener(new SelectionSyncListener2(expandSpacer, leftTree, null, null));

        JPanel wrapper = new JPanel(new BorderLayout());

        JToolBar leftBar = new JToolBar();
        leftBar.setFloatable(false);
        leftBar.add(new JLabel(leftTitle));
        leftBar.add(Box.createHorizontalStrut(3));
        leftBar.add(new ToolbarAction(leftTree, null, expandSpacer));
        leftBar.add(expandSpacer);
        leftBar.add(Box.createHorizontalGlue());
        leftBar.add(new LeftToolAction(this));

        wrapper.add(leftBar, strings[6]);
        wrapper.add(new JScrollPane(leftTree), strings[5]);

        leftStatus = new FindDialog(wrapper, leftTree, String.format(strings[2], Messages.text(strings[10]), Messages.text(strings[12])), frame);

        return wrapper;
    }

    private JPanel createRightPanel() {

        final ProjectTreeModel rightModel = new ProjectTreeModel(context, null);
        final Map rightIndex = ((ProjectNode)rightModel.getRoot()).getNodeIndex();
        rightTree = new ModelTree(rightModel);
        rightRenderer = new TreeNodeRenderer8();
        rightRenderer.setSelectionColors(Color.BLACK, HighlightColors.rightSelection);
        rightTree.setCellRenderer(rightRenderer);

        rightTree.expandToMinimumRows();

        final FillerBox expandSpacer = new FillerBox(1, 1);
        expandSpacer.setMaximumSize(expandSpacer.getPreferredSize());
        expandSpacer.addFilterListener(new SelectionSyncListener2(expandSpacer, rightTree, null));

        JPanel wrapper = new JPanel(new BorderLayout());

        final JToolBar rightBar = new JToolBar();
        rightBar.setFloatable(false);
        rightBar.add(new JLabel(rightTitle));
        rightBar.add(Box.createHorizontalStrut(3));
        rightBar.add(new ToolbarAction(rightTree, null, expandSpacer));
        rightBar.add(expandSpacer);
        rightBar.add(Box.createHorizontalGlue());
        rightBar.add(new RightToolAction(this));

        wrapper.add(rightBar, strings[14]);
        wrapper.add(new JScrollPane(rightTree), strings[11]);

        rightStatus = new FindDialog(wrapper, rightTree, String.format(strings[7], Messages.text(strings[0]), Messages.text(strings[13])), frame);

        return wrapper;
    }

    /**
     * Links each leaf reachable from {@code sNode} with each leaf reachable from {@code tNode}.
     */
    public void connectNodes(final Item2 sNode, final Item2 tNode) {

        final boolean headless = TreeEntry.isHeadless();

        // Walk every leaf under {@code sNode} as the outer traversal root.
        for (Iterator outerIt = collectTargets(sNode).iterator(); outerIt.hasNext(); ) {

            final Item2 outerLeaf = (Item2)outerIt.next();

            // Re-collect the inner leaves anew for each outer leaf.
            final Iterator innerIt = collectTargets(tNode).iterator();
            if (headless && !innerIt.hasNext()) {
                return;
            }

            while (innerIt.hasNext()) {

                final Item2 innerLeaf = (Item2)innerIt.next();

                // Link the two leaves at full score.
                connectPair(outerLeaf, innerLeaf, MAX_SCORE);

                if (headless) {
                    break;
                }
            }
        }
    }

    // Collect every leaf reachable from {@code node}.
    private Set<Item2> collectTargets(final Item2 node) {
        final Set<Item2> resultSet = new HashSet<>();
        addLeaves(resultSet, node);
        return resultSet;
    }

    // Recursively walk children and add every node without children.
    private void addLeaves(final Set<Item2> resultSet, final Item2 node) {
        final boolean headless = TreeEntry.isHeadless();

        if (node.hasChildren()) {
            for (final Item2 child : node.getChildren()) {
                addLeaves(resultSet, child);
                if (headless) {
                    return;
                }
            }
            if (!headless) {
                return;
            }
        }
        resultSet.add(node);
    }

    /**
     * Unlinks each leaf reachable from {@code sNode} from each leaf reachable from {@code tNode}.
     */
    public void disconnectAll(final Item2 sNode, final Item2 tNode) {

        final boolean interactive = TreeEntry.isInteractive();

        // Walk every leaf under {@code sNode} as the outer traversal root.
        for (Iterator outerIt = collectTargets(sNode).iterator(); outerIt.hasNext(); ) {

            final Item2 outerLeaf = (Item2)outerIt.next();

            // Re-collect the inner leaves anew for each outer leaf.
            final Iterator innerIt = collectTargets(tNode).iterator();
            if (!interactive && !innerIt.hasNext()) {
                return;
            }

            while (innerIt.hasNext()) {

                final Item2 innerLeaf = (Item2)innerIt.next();

                // Unlink the two leaves.
                connectPair(outerLeaf, innerLeaf, MIN_SCORE);

                if (!interactive) {
                    break;
                }
            }
        }
    }

    private void connectPair(final Item2 leftLeaf, final Item2 rightLeaf, final int connectScore) {

        final boolean interactive = TreeEntry.isInteractive();

        // Skip nodes that are not leaves on both sides.
        if (leftLeaf.hasChildren() || rightLeaf.hasChildren()) {
            return;
        }

        // Skip linking a pair that is already linked.
        if (connectScore == MAX_SCORE && leftLeaf.findLink(rightLeaf) != null) return;

        final ActionBinding act = new ActionBinding(leftLeaf, rightLeaf);

        history.add(act);

        // Capture the link before the operation.
        act.setFirstAction(leftLeaf.findLink(rightLeaf));

        // Apply the requested connection state.
        apply: {
            if (connectScore == MIN_SCORE) {
                leftLeaf.unlinkFrom(rightLeaf);
                if (interactive) {
                    break apply;
                }
            }

            if (context.getModeState().currentMode() != 0) {
                final String warning = context.getTimerHub().describePath(leftLeaf, rightLeaf);
                if (warning.length() > 0) {
                    MessageDialogs.showWarning(context, Messages.text(strings[1]), warning);
                    if (context.getModeState().currentMode() == 2) {
                        // Mode 2 blocks the change.
                        return;
                    }
                }
            }

            final NodeRef item = NodeRef.create(leftLeaf, rightLeaf);

            // Attach the new rating to the left node.
            if (item != null) {
                item.fillScores(connectScore);
                leftLeaf.addLinkObject(item);
            }
        }

        // Capture the link state after the operation.
        act.setSecondAction(leftLeaf.findLink(rightLeaf));

        // Refresh the graph view after the change.
        if (refreshListener != null) {
            refreshListener.layout();
        }
    }

    private void reset() {

        // Let both panes finish first.
        if (leftStatus != null) {
            leftStatus.close();
        }
        if (rightStatus != null) {
            rightStatus.close();
        }

        // Close with result 0, then reset the context.
        dispose(0);
        context.resetAll();
    }

    private void undoAll() {

        final boolean headless = TreeEntry.isHeadless();

        // Let both panes finish first.
        if (leftStatus != null) {
            leftStatus.close();
        }
        if (rightStatus != null) {
            rightStatus.close();
        }

        // Undo every entry on the stack.
        while (history.canUndo()) {
            history.undo();
            if (headless) {
                return;
            }
        }

        // Close with result 1, then reset the context.
        dispose(1);
        context.resetAll();
    }

    private boolean canUndo() {
        return !readOnly && history.canUndo();
    }

    private void dispose(final int exitCode) {

        ToolTipManager.sharedInstance().unregisterComponent(leftTree);
        if (refreshListener != null) {
            refreshListener.close();
        }

        // Forward the outcome to the callback owner.
        if (callback != null) {
            callback.onResult(exitCode);
        }

        WindowManager.dismiss(context);
    }

    private void updateLeftSelection() {

        final boolean headless = TreeEntry.isHeadless();

        leftSelection.clear();
        selectedItems.clear();

        selectedPaths = leftTree.getSelectionPaths();
        if (selectedPaths == null) {
            return;
        }

        for (final TreePath path : selectedPaths) {
            final TreeEntry selected = (TreeEntry)path.getLastPathComponent();

            if (selected instanceof ClassNode2) {
                collectFromNode(leftSelection, (ClassNode2)selected);
            }

            if (selected instanceof MemberEntry) {
                selectedItems.add((NodeRef)selected.getValue());
            }

            if (headless) {
                break;
            }
        }
    }

    private void updateRightSelection() {

        rightSelection.clear();

        final boolean headless = TreeEntry.isHeadless();

        final TreePath[] paths = rightTree.getSelectionPaths();
        if (paths == null) {
            return;
        }

        for (final TreePath path : paths) {
            final TreeEntry selected = (TreeEntry)path.getLastPathComponent();

            if (selected instanceof PackageNode) {
                collectFromGroup(rightSelection, (PackageNode)selected);
            }

            if (selected instanceof ClassNode2) {
                collectFromNode(rightSelection, (ClassNode2)selected);
            }

            if (headless) {
                break;
            }
        }
    }

    private void collectFromGroup(final Set<Item2> targetSet, final PackageNode groupNode) {

        final boolean interactive = TreeEntry.isInteractive();

        // Collect the leaves of every node in the group.
        final NamedEntry gVO = (NamedEntry)groupNode.getValue();

        for (final Item2 aItem : gVO.getItems()) {
            collectLeaves(targetSet, aItem);

            if (!interactive) {
                break;
            }
        }
    }

    private void collectFromNode(final Set<Item2> targetSet, final ClassNode2 aNode) {
        final Item2 aItem = (Item2)aNode.getValue();
        collectLeaves(targetSet, aItem);
    }

    private void collectLeaves(final Set<Item2> targetSet, final Item2 aItem) {

        final boolean headless = TreeEntry.isHeadless();

        if (!aItem.hasChildren()) {
            targetSet.add(aItem);
            if (!headless) {
                return;
            }
        }

        for (final Item2 actualItem : aItem.getChildren()) {
            collectLeaves(targetSet, actualItem);
            if (headless) {
                break;
            }
        }
    }

    private void selectNodes() {

        final TreePath[] paths = selectedPaths;
        final boolean headless = TreeEntry.isHeadless();

        for (final TreePath path : paths) {
            final TreeEntry entry = (TreeEntry)path.getLastPathComponent();
            leftTree.selectObject(entry.getValue());
            if (headless) {
                break;
            }
        }
    }

    private void notifyLeftSelected() {

        final boolean headless = TreeEntry.isHeadless();

        if (leftHandler == null) {
            return;
        }

        final TreePath[] selected = leftTree.getSelectionPaths();

        if (selected == null || selected.length == 0) {
            leftHandler.setItems(new ArrayList<>());
            return;
        }

        final List valueList = new ArrayList<>();

        for (final TreePath path : selected) {
            final TreeEntry entry = (TreeEntry)path.getLastPathComponent();

            if (headless) {
                return;
            }

            if (entry instanceof ProjectNode) {
                leftHandler.setItems(new ArrayList<>());
                return;
            }

            valueList.add(entry.getValue());
        }

        leftHandler.setItems(valueList);
    }

    private void notifyRightSelected() {

        boolean bTest = TreeEntry.isInteractive();
        if (rightHandler == null) {
            return;
        }

        final TreePath[] rightPaths = leftTree.getSelectionPaths();

        if (rightPaths == null || rightPaths.length == 0) {
            rightHandler.setItems(new ArrayList<>());
            return;
        }

        final List<Object> nodeList = new ArrayList<>();
        for (final TreePath rightPath : rightPaths) {
            final TreeEntry rightItem = (TreeEntry)rightPath.getLastPathComponent();

            if (!bTest) {
                return;
            }

            if (rightItem instanceof ProjectNode) {
                rightHandler.setItems(new ArrayList<>());
                return;
            }

            nodeList.add(rightItem.getValue());
            if (!bTest) {
                break;
            }
        }

        rightHandler.setItems(nodeList);
    }

    private void notifyGroupSelected() {

        final boolean interactive = TreeEntry.isInteractive();

        if (middleHandler == null) {
            return;
        }

        final TreePath[] treePaths = leftTree.getSelectionPaths();
        if (treePaths == null || treePaths.length == 0) {
            middleHandler.refresh();
            return;
        }

        final List<Object> nodeList = new ArrayList<>();

        for (final TreePath treePath : treePaths) {
            final TreeEntry node = (TreeEntry)treePath.getLastPathComponent();
            if (!interactive) {
                return;
            }

            if (node instanceof ProjectNode) {
                middleHandler.refresh();
                return;
            }

            nodeList.add(node.getValue());
            if (!interactive) {
                break;
            }
        }

        middleHandler.setItems(nodeList);
    }

    private void notifyRows() {

        boolean interactive = TreeEntry.isInteractive();

        if (detailHandler == null) {
            return;
        }

        final List nodeList = new ArrayList(leftTree.getRowCount());

        for (int index = 1; index < leftTree.getRowCount(); ++index) {
            final TreePath path = leftTree.getPathForRow(index);
            final Object node = ((TreeEntry)path.getLastPathComponent()).getValue();

            if ((node instanceof NamedEntry) && (!leftTree.isExpanded(path))) {
                nodeList.add(new Node((NamedEntry)node));
            }
            if (node instanceof Item2) {
                nodeList.add(new Node((Item2)node));
            }

            if (!interactive) {
                break;
            }
        }

        final Graph record = new Graph(nodeList);
        detailHandler.setRecord(record);
    }

    public UndoHistory getHistory() {
        return this.history;
    }

    public void reloadLeft() {
        leftTree.refresh();
    }

    static ModelTree getLeftTree(final TreeWindow window) {
        return window.leftTree;
    }

    static TreeNodeRenderer8 getLeftRenderer(final TreeWindow window) {
        return window.leftRenderer;
    }

    static ModelTree getRightTree(final TreeWindow window) {
        return window.rightTree;
    }

    static TreeNodeRenderer8 getRightRenderer(final TreeWindow window) {
        return window.rightRenderer;
    }

    static ItemRegistry getSession(final TreeWindow window) {
        return window.session;
    }

    static JFrame getFrame(final TreeWindow window) {
        return window.frame;
    }

    static AppContext getContext(final TreeWindow window) {
        return window.context;
    }

    static ProjectTreeModel getLeftModel(final TreeWindow window) {
        return window.leftModel;
    }

    static void triggerUpdateLeftSelection(final TreeWindow window) {
        window.updateLeftSelection();
    }

    static Set getLeftSelection(final TreeWindow window) {
        return window.leftSelection;
    }

    static void triggerUpdateRightSelection(final TreeWindow window) {
        window.updateRightSelection();
    }

    static Set getRightSelection(final TreeWindow window) {
        return window.rightSelection;
    }

    static boolean isReadOnly(final TreeWindow window) {
        return window.readOnly;
    }

    static Set getSelectedItems(final TreeWindow window) {
        return window.selectedItems;
    }

    static UndoHistory accessHistory(final TreeWindow window) {
        return window.history;
    }

    static void triggerSelectNodes(final TreeWindow window) {
        window.selectNodes();
    }

    static LayoutDialog getLeftHandler(final TreeWindow window) {
        return window.leftHandler;
    }

    static LayoutDialog setLeftHandler(final TreeWindow window, final LayoutDialog handler) {
        window.leftHandler = handler;
        return handler;
    }

    static String getTitle(final TreeWindow window) {
        return window.title;
    }

    static void triggerNotifyLeft(final TreeWindow window) {
        window.notifyLeftSelected();
    }

    static LayoutDialog getRightHandler(final TreeWindow window) {
        return window.rightHandler;
    }

    static LayoutDialog setRightHandler(final TreeWindow window, final LayoutDialog handler) {
        window.rightHandler = handler;
        return handler;
    }

    static void triggerNotifyRight(final TreeWindow window) {
        window.notifyRightSelected();
    }

    static SettingsDialog3 getMiddleHandler(final TreeWindow window) {
        return window.middleHandler;
    }

    static SettingsDialog3 setMiddleHandler(final TreeWindow window, final SettingsDialog3 handler) {
        window.middleHandler = handler;
        return handler;
    }

    static void triggerNotifyGroup(final TreeWindow window) {
        window.notifyGroupSelected();
    }

    static ValueDialog getDetailHandler(final TreeWindow window) {
        return window.detailHandler;
    }

    static ValueDialog setDetailHandler(final TreeWindow window, final ValueDialog handler) {
        window.detailHandler = handler;
        return handler;
    }

    static void triggerNotifyRows(final TreeWindow window) {
        window.notifyRows();
    }

    static ZoomDialog getExtraHandler(final TreeWindow window) {
        return window.extraHandler;
    }

    static ZoomDialog setExtraHandler(final TreeWindow window, final ZoomDialog handler) {
        window.extraHandler = handler;
        return handler;
    }

    static GraphView2 getRefreshListener(final TreeWindow window) {
        return window.refreshListener;
    }

    static GraphView2 setRefreshListener(final TreeWindow window, final GraphView2 listener) {
        window.refreshListener = listener;
        return listener;
    }

    static void triggerReset(final TreeWindow window) {
        window.reset();
    }

    static boolean checkCanUndo(final TreeWindow window) {
        return window.canUndo();
    }

    static void triggerUndoAll(final TreeWindow window) {
        window.undoAll();
    }

    final int MAX_SCORE = 100;

    final int MIN_SCORE = 0;

    private static final String leftTitle;

    private static final String rightTitle;

    private static final String[] strings;

    static {
        final String[] rawStrings = new String[18];
        int index = 0;
        String data = "";
        int keyIndex = "".length();
        char key = '\u0005';
        int stringIndex = -1;
        int seed = 6;
        boolean secondPart = false;
        while (true) {
            if (data.isEmpty()) break;
            stringIndex++;
            final char[] dataChars = data.substring(stringIndex, stringIndex + key).toCharArray();
            int charIndex = 0;
            // Each character is masked with the part's seed and a seven-step key.
            do {
                int token;
                switch (charIndex % 7) {
                    case 0:
                        token = 66;
                        break;
                    case 1:
                        token = 68;
                        break;
                    case 2:
                        token = 49;
                        break;
                    case 3:
                        token = 89;
                        break;
                    case 4:
                        token = 27;
                        break;
                    case 5:
                        token = 94;
                        break;
                    default:
                        token = 107;
                        break;
                }
                dataChars[charIndex] = (char)(dataChars[charIndex] ^ (seed ^ token));
                charIndex++;
            } while (charIndex < dataChars.length);

            rawStrings[index++] = new String(dataChars).intern();
            if ((stringIndex += key) < keyIndex) {
                key = data.charAt(stringIndex);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            keyIndex = "".length();
            key = '\u0005';
            stringIndex = -1;
            seed = 79;
            secondPart = true;
        }
        strings = rawStrings;
        leftTitle = strings[15] == null ? null : Messages.text(strings[15]).toUpperCase();
        rightTitle = strings[8] == null ? null : Messages.text(strings[8]).toUpperCase();
    }
}
