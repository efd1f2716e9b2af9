package app.ui;

import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.awt.dnd.DnDConstants;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ToolTipManager;
import javax.swing.WindowConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;

public class MainWindow2 implements Validatable {
    private static final String LABEL_ONE;
    private static final String LABEL_TWO;
    private static final String[] LABELS;
    private static final String[] strings;
    private final AppContext session;
    private final ItemRegistry project;
    private final boolean readOnly;
    private JFrame frame;
    private String title;
    private final Callback callback;
    private DefaultTreeModel treeModel;
    private SelectableTree2 tree;
    private boolean dirty;
    private final NewGroupAction importAction;
    private final PrintPreviewAction saveAction;
    private final RefreshAction5 saveAsAction;
    private final CreateNodeAction zoomInAction;
    private final CreateNodeAction zoomOutAction;
    private final ZoomOutAction2 resetAction;
    private final SelectAllAction cutAction;
    private final CopyItemsAction copyAction;
    private final MoveToGroupAction pasteAction;
    private final PasteAction2 deleteAction;
    private final StartAction startAction;
    private final StartAction stopAction;
    private final ResetAction4 helpAction;
    private final StopAction aboutAction;
    private final List<Item2> selectedItems;
    private final SaveAsAction exportAction;
    private final DeleteAction4 printAction;
    private final PasteAction previewAction;
    private FindDialog searchPanel;
    private FillerBox zoomSlider;
    private final History history;
    private int dismissDelay;

    static {
        // Decodes the string table: segments are XOR-ed with a rotating key and a per-part mask.
        final String[] decoded = new String[28];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char segmentLength = '\u0004';
        int position = -1;
        int mask = 1;
        boolean lastPart = false;
        while (true) {
            if (data.isEmpty()) break;
            final char[] chars = data.substring(++position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                final int key;
                switch (index % 7) {
                    case 0:
                        key = 66;
                        break;
                    case 1:
                        key = 20;
                        break;
                    case 2:
                        key = 26;
                        break;
                    case 3:
                        key = 58;
                        break;
                    case 4:
                        key = 68;
                        break;
                    case 5:
                        key = 8;
                        break;
                    default:
                        key = 123;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (mask ^ key));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < dataLength) {
                segmentLength = data.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            segmentLength = '\t';
            position = -1;
            mask = 4;
            lastPart = true;
        }
        strings = decoded;
        LABEL_ONE = Messages.get(MainWindow2.strings[6]);
        LABEL_TWO = Messages.get(MainWindow2.strings[21]);
        LABELS = new String[] { MainWindow2.LABEL_ONE, MainWindow2.LABEL_TWO };
    }

    public MainWindow2(final AppContext session, final Callback callback, final String title, final GraphicsConfiguration configuration) {
        this.selectedItems = new ArrayList<>();
        this.history = new History();
        this.session = session;
        this.project = (session.getPageRegistry());
        this.callback = callback;
        this.readOnly = !AppContext.isEditAllowed(this.session);
        final ExitAction2 exitAction = new ExitAction2(this);
        this.importAction = new NewGroupAction(this);
        this.saveAction = new PrintPreviewAction(this);
        this.saveAsAction = new RefreshAction5(this);
        this.zoomOutAction = new CreateNodeAction(this, false);
        this.zoomInAction = new CreateNodeAction(this, true);
        this.resetAction = new ZoomOutAction2(this);
        this.cutAction = new SelectAllAction(this);
        this.copyAction = new CopyItemsAction(this);
        this.pasteAction = new MoveToGroupAction(this);
        this.deleteAction = new PasteAction2(this);
        this.startAction = new StartAction(this, true);
        this.stopAction = new StartAction(this, false);
        this.helpAction = new ResetAction4(this);
        this.aboutAction = new StopAction(this);
        final MergeAction mergeAction = new MergeAction(this);
        this.exportAction = new SaveAsAction(this);
        this.printAction = new DeleteAction4(this);
        this.previewAction = new PasteAction(this);
        final ToolAction toolAction1 = new ToolAction(this, MainWindow2.strings[1]);
        final ToolAction toolAction2 = new ToolAction(this, MainWindow2.strings[15]);
        final ToolAction toolAction3 = new ToolAction(this, MainWindow2.strings[17]);
        final UndoAction2 undoAction = new UndoAction2(this);
        final CloseAction2 closeAction = new CloseAction2(this);
        final RedoAction2 redoAction = new RedoAction2(this);
        final FindAction findAction = new FindAction(this);
        final MoveItemsAction moveItemsAction = new MoveItemsAction(this);
        try {
            this.project.saveState();
            this.dirty = false;
            this.title = title;
            this.frame = Messages.createFrame(this.title, configuration);
            this.frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
            this.frame.addWindowListener(new ValidatingWindowListener(this));
            final Container container = this.frame.getContentPane();
            final JMenuBar menuBar = new JMenuBar();
            this.frame.setJMenuBar(menuBar);
            JMenu jMenu = new JMenu(Messages.localize(MainWindow2.strings[8], TextStyle.Sentence));
            try {
                menuBar.add(jMenu);
                if (AppContext.isEditAllowed(this.session)) {
                    jMenu.add(exitAction);
                    jMenu.add(this.importAction);
                }
            } catch (Exception ex) {
                throw passThrough(ex);
            }
            try {
                jMenu.add(this.saveAction);
                if (AppContext.isEditAllowed(this.session)) {
                    jMenu.add(this.saveAsAction);
                }
            } catch (Exception ex2) {
                throw passThrough(ex2);
            }
            jMenu = new JMenu(Messages.localize(MainWindow2.strings[25], TextStyle.Sentence));
            menuBar.add(jMenu);
            if (AppContext.isEditAllowed(this.session)) {
                final JMenu jMenu2 = new JMenu(Messages.get(MainWindow2.strings[26]));
                try {
                    jMenu.add(jMenu2);
                    jMenu2.add(this.zoomOutAction);
                    jMenu2.add(this.zoomInAction);
                    jMenu2.add(this.resetAction);
                    if (this.exportAction != null) {
                        jMenu.add(this.exportAction);
                    }
                } catch (Exception ex3) {
                    throw passThrough(ex3);
                }
                try {
                    if (this.printAction != null) {
                        jMenu.add(this.printAction);
                    }
                } catch (Exception ex4) {
                    throw passThrough(ex4);
                }
                try {
                    if (this.previewAction != null) {
                        jMenu.add(this.previewAction);
                    }
                } catch (Exception ex5) {
                    throw passThrough(ex5);
                }
            }
            try {
                jMenu.add(this.cutAction);
                jMenu.add(mergeAction);
                jMenu.add(this.copyAction);
                if (AppContext.isEditAllowed(this.session)) {
                    jMenu.add(this.pasteAction);
                    if (Edition.isSupported()) {
                        jMenu.add(this.deleteAction);
                    }
                }
            } catch (Exception thrown) {
                throw passThrough(thrown);
            }
            if (AppContext.isEditAllowed(this.session)) {
                final JMenu jMenu3 = new JMenu(Messages.get(MainWindow2.strings[24]));
                jMenu.add(jMenu3);
                jMenu3.add(toolAction1);
                jMenu3.add(toolAction2);
                jMenu3.add(toolAction3);
            }
            if (AppContext.isEditAllowed(this.session)) {
                final JMenu jMenu4 = new JMenu(String.format(MainWindow2.strings[14], Messages.get(MainWindow2.strings[23]), Messages.get(MainWindow2.strings[13])));
                jMenu.add(jMenu4);
                jMenu4.add(this.startAction);
                jMenu4.add(this.stopAction);
            }
            if (AppContext.isEditAllowed(this.session)) {
                final JMenu jMenu5 = new JMenu(Messages.get(MainWindow2.strings[3]));
                jMenu.add(jMenu5);
                jMenu5.add(this.helpAction);
                jMenu5.add(this.aboutAction);
            }
            jMenu = new JMenu(Messages.localize(MainWindow2.strings[10], TextStyle.Sentence));
            menuBar.add(jMenu);
            jMenu.add(new AboutAction2(this));
            jMenu = new JMenu(Messages.localize(MainWindow2.strings[18], TextStyle.Sentence));
            try {
                menuBar.add(jMenu);
                jMenu.add(new RecentFileAction(this, 0));
                jMenu.add(new RecentFileAction(this, 1));
                if (Edition.isSupported()) {
                    jMenu.add(new RecentFileAction(this, 2));
                }
            } catch (Exception ex6) {
                throw passThrough(ex6);
            }
            this.tree = new MainWindowTree(this, session, this.buildNode(this.project));
            final ToolTipManager sharedInstance = ToolTipManager.sharedInstance();
            try {
                this.dismissDelay = sharedInstance.getDismissDelay();
                sharedInstance.registerComponent(this.tree);
                sharedInstance.setDismissDelay(600000);
                if (this.exportAction != null) {
                    MenuShortcuts.bindCopy(this.tree, this.exportAction);
                }
            } catch (Exception thrown2) {
                throw passThrough(thrown2);
            }
            try {
                if (this.printAction != null) {
                    MenuShortcuts.bindCut(this.tree, this.printAction);
                }
            } catch (Exception thrown3) {
                throw passThrough(thrown3);
            }
            try {
                if (this.previewAction != null) {
                    MenuShortcuts.bindPaste(this.tree, this.previewAction);
                }
            } catch (Exception ex7) {
                throw passThrough(ex7);
            }
            this.treeModel = (DefaultTreeModel) this.tree.getModel();
            this.tree.addSelectionRow(0);
            this.tree.addMouseListener(new TreeContextMenuListener(this));
            this.treeModel.addTreeModelListener(new TreeChangeListener(this.project));
            this.tree.setCellRenderer(new TreeNodeCellRenderer(session));
            this.tree.expandVisibleRows();
            final JScrollPane viewportView = new JScrollPane(this.tree);
            this.searchPanel = new FindDialog(viewportView, this.tree, Messages.get(MainWindow2.strings[2]), this.frame);
            container.add(viewportView, MainWindow2.strings[4]);
            if (AppContext.isEditAllowed(this.session)) {
                this.tree.registerKeyboardAction(undoAction, MainWindow2.strings[6], KeyStroke.getKeyStroke(MainWindow2.strings[16]), JComponent.WHEN_FOCUSED);
                this.tree.registerKeyboardAction(closeAction, MainWindow2.strings[9], KeyStroke.getKeyStroke(MainWindow2.strings[27]), JComponent.WHEN_FOCUSED);
                this.tree.registerKeyboardAction(redoAction, MainWindow2.strings[0], KeyStroke.getKeyStroke(MainWindow2.strings[19]), JComponent.WHEN_FOCUSED);
                this.tree.registerKeyboardAction(findAction, MainWindow2.strings[11], KeyStroke.getKeyStroke(MainWindow2.strings[7]), JComponent.WHEN_FOCUSED);
                this.tree.registerKeyboardAction(moveItemsAction, MainWindow2.strings[22], KeyStroke.getKeyStroke(MainWindow2.strings[5]), JComponent.WHEN_FOCUSED);
                final DragState dragState = new DragState(this, this.tree);
                new TreeDragHandler(dragState, DnDConstants.ACTION_MOVE);
                new TreeDropHandler(session, dragState);
            }
            this.zoomSlider = new FillerBox(1, 1);
            this.zoomSlider.setMaximumSize(this.zoomSlider.getPreferredSize());
            this.zoomSlider.attach(new SelectionRefresher(this.zoomSlider, this.tree));
            final JToolBar toolBar = new JToolBar();
            toolBar.setFloatable(false);
            toolBar.add(new NewAction2(this));
            toolBar.add(this.zoomSlider);
            toolBar.add(new JButton(new ExportAction2(this)));
            if (Edition.isSupported()) {
                toolBar.add(Box.createHorizontalStrut(5));
                toolBar.add(new JButton(new PreviewAction(this)));
            }
            try {
                toolBar.add(Box.createHorizontalGlue());
                if (AppContext.isEditAllowed(this.session)) {
                    toolBar.add(new CopySelectedNodesAction(this.tree));
                    toolBar.add(new SelectAllAction(this));
                    toolBar.add(Box.createHorizontalStrut(10));
                    toolBar.add(session.getRepaintScheduler());
                    toolBar.add(Box.createHorizontalStrut(10));
                }
            } catch (Exception thrown4) {
                throw passThrough(thrown4);
            }
            try {
                toolBar.add(new RefreshAction4(this));
                toolBar.add(ToolbarFactory.create(MainWindow2.strings[20]));
                if (AppContext.isEditAllowed(this.session)) {
                    toolBar.add(new HelpAction4(this));
                }
            } catch (Exception thrown5) {
                throw passThrough(thrown5);
            }
            container.add(toolBar, MainWindow2.strings[12]);
            WindowUtils.prepare(this.frame);
            WindowManager.show(session, this.frame);
        } catch (Exception thrown6) {
            MessageDialogs.showError(this.title, (Throwable) thrown6);
        }
    }

    private DefaultMutableTreeNode buildNode(final ItemRegistry registry) {
        final boolean headless = TreeEntry.isHeadless();
        final DefaultMutableTreeNode defaultMutableTreeNode = new DefaultMutableTreeNode((Object) registry);
        for (final NamedEntry group : registry.getGroups()) {
            if (headless) {
                break;
            }
            defaultMutableTreeNode.add(this.buildNode(group));
            if (headless) {
                break;
            }
        }
        return defaultMutableTreeNode;
    }

    private MutableTreeNode buildNode(final NamedEntry group) {
        final DefaultMutableTreeNode defaultMutableTreeNode = new DefaultMutableTreeNode((Object) group);
        final boolean headless = TreeEntry.isHeadless();
        for (final Item2 node : group.getItems()) {
            if (headless) {
                break;
            }
            defaultMutableTreeNode.add(this.buildNode(node));
            if (headless) {
                break;
            }
        }
        return (MutableTreeNode) defaultMutableTreeNode;
    }

    private MutableTreeNode buildNode(final Item2 node) {
        final DefaultMutableTreeNode defaultMutableTreeNode = new DefaultMutableTreeNode((Object) node);
        final boolean interactive = TreeEntry.isInteractive();
        for (final Item2 child : node.getChildren()) {
            if (!interactive) {
                break;
            }
            defaultMutableTreeNode.add(this.buildNode(child));
            if (!interactive) {
                break;
            }
        }
        return (MutableTreeNode) defaultMutableTreeNode;
    }

    private List<DefaultMutableTreeNode> getSelectedNodes() {
        final ArrayList list = new ArrayList();
        final boolean interactive = TreeEntry.isInteractive();
        final int[] selectionRows = this.tree.getSelectionRows();
        if (selectionRows != null && selectionRows.length != 0) {
            Arrays.sort(selectionRows);
            for (final int n : selectionRows) {
                if (!interactive) {
                    break;
                }
                list.add((DefaultMutableTreeNode) this.tree.getPathForRow(n).getLastPathComponent());
                if (!interactive) {
                    break;
                }
            }
        }
        return (List<DefaultMutableTreeNode>) list;
    }

    private void close() {
        ToolTipManager.sharedInstance().setDismissDelay(this.dismissDelay);
        this.searchPanel.release();
        if (AppContext.isEditAllowed(this.session)) {
            this.session.resetAll();
            if (Edition.isEditionThree() && this.session.isChannelActive(Category2.LOG)) {
                this.session.getChannel(Category2.LOG).restoreEntries();
            }
            if (Edition.isEditionThree() && this.session.isChannelActive(Category2.PHYS)) {
                this.session.getChannel(Category2.PHYS).restoreEntries();
            }
            if (Edition.isEditionThree() && this.session.isChannelActive(Category2.TEMPEST)) {
                this.session.getChannel(Category2.TEMPEST).restoreEntries();
            }
            this.session.getModelStore().revert();
            try {
                if (this.callback != null) {
                    this.callback.onResult(0);
                }
            } catch (Exception thrown) {
                MessageDialogs.showError(this.title, (Throwable) thrown);
            }
            WindowManager.dismiss(this.session);
            return;
        }
        if (this.callback != null) {
            this.callback.onResult(0);
        }
        WindowManager.dismiss(this.session);
    }

    private void exitApp() {
        ToolTipManager.sharedInstance().setDismissDelay(this.dismissDelay);
        this.searchPanel.release();
        this.project.restoreState();
        if (this.callback != null) {
            this.callback.onResult(1);
        }
        WindowManager.dismiss(this.session);
    }

    @Override
    public boolean hasChanges() {
        return AppContext.isEditAllowed(this.session) && this.dirty;
    }

    @Override
    public void markChanged() {
        if (AppContext.isEditAllowed(this.session)) {
            this.dirty = true;
        }
    }

    private Set<Item2> collectItems(final Object o) {
        final boolean interactive = TreeEntry.isInteractive();
        final HashSet s = new HashSet();
        if (o instanceof ItemRegistry) {
            addDescendants((Set) s, (ItemRegistry) o);
            if (interactive) {
                return (Set<Item2>) s;
            }
        }
        if (o instanceof NamedEntry) {
            addDescendants((Set) s, (NamedEntry) o);
            if (interactive) {
                return (Set<Item2>) s;
            }
        }
        if (o instanceof Item2) {
            addDescendants((Set) s, (Item2) o);
        }
        return (Set<Item2>) s;
    }

    private static void addDescendants(final Set<Item2> set, final ItemRegistry registry) {
        final boolean headless = TreeEntry.isHeadless();
        final Iterator<NamedEntry> iterator = registry.getGroups().iterator();
        while (iterator.hasNext()) {
            addDescendants(set, iterator.next());
            if (headless) {
                break;
            }
        }
    }

    private static void addDescendants(final Set<Item2> set, final NamedEntry group) {
        final boolean interactive = TreeEntry.isInteractive();
        final Iterator<Item2> iterator = group.getItems().iterator();
        while (iterator.hasNext()) {
            addDescendants(set, iterator.next());
            if (!interactive) {
                break;
            }
        }
    }

    private static void addDescendants(final Set<Item2> set, final Item2 node3) {
        final boolean interactive = TreeEntry.isInteractive();
        set.add(node3);
        if (node3.hasChildren()) {
            final Iterator<Item2> iterator = node3.getChildren().iterator();
            while (iterator.hasNext()) {
                addDescendants(set, iterator.next());
                if (!interactive) {
                    break;
                }
            }
        }
    }

    static History getHistory(final MainWindow2 window) {
        return window.history;
    }

    static ItemRegistry getProject(final MainWindow2 window) {
        return window.project;
    }

    static SelectableTree2 getTree(final MainWindow2 window) {
        return window.tree;
    }

    static DefaultTreeModel getTreeModel(final MainWindow2 window) {
        return window.treeModel;
    }

    static AppContext getSession(final MainWindow2 window) {
        return window.session;
    }

    static JFrame getFrame(final MainWindow2 window) {
        return window.frame;
    }

    static String getTitle(final MainWindow2 window) {
        return window.title;
    }

    static String[] getLabels() {
        return LABELS;
    }

    static boolean isReadOnly(final MainWindow2 window) {
        return window.readOnly;
    }

    static List selectedNodesOf(final MainWindow2 window) {
        return window.getSelectedNodes();
    }

    static Set collectItemsOf(final MainWindow2 window, final Object o) {
        return window.collectItems(o);
    }

    static RefreshAction5 getSaveAsAction(final MainWindow2 window) {
        return window.saveAsAction;
    }

    static StopAction getAboutAction(final MainWindow2 window) {
        return window.aboutAction;
    }

    static List getSelectedItems(final MainWindow2 window) {
        return window.selectedItems;
    }

    static FillerBox getZoomSlider(final MainWindow2 window) {
        return window.zoomSlider;
    }

    static void doClose(final MainWindow2 window) {
        window.close();
    }

    static void doExitApp(final MainWindow2 window) {
        window.exitApp();
    }

    static NewGroupAction getImportAction(final MainWindow2 window) {
        return window.importAction;
    }

    static PrintPreviewAction getSaveAction(final MainWindow2 window) {
        return window.saveAction;
    }

    static CreateNodeAction getZoomInAction(final MainWindow2 window) {
        return window.zoomInAction;
    }

    static CreateNodeAction getZoomOutAction(final MainWindow2 window) {
        return window.zoomOutAction;
    }

    static PasteAction getPreviewAction(final MainWindow2 window) {
        return window.previewAction;
    }

    static ZoomOutAction2 getResetAction(final MainWindow2 window) {
        return window.resetAction;
    }

    static SaveAsAction getExportAction(final MainWindow2 window) {
        return window.exportAction;
    }

    static DeleteAction4 getPrintAction(final MainWindow2 window) {
        return window.printAction;
    }

    static SelectAllAction getCutAction(final MainWindow2 window) {
        return window.cutAction;
    }

    static CopyItemsAction getCopyAction(final MainWindow2 window) {
        return window.copyAction;
    }

    static MoveToGroupAction getPasteAction(final MainWindow2 window) {
        return window.pasteAction;
    }

    static PasteAction2 getDeleteAction(final MainWindow2 window) {
        return window.deleteAction;
    }

    static StartAction getStartAction(final MainWindow2 window) {
        return window.startAction;
    }

    static StartAction getStopAction(final MainWindow2 window) {
        return window.stopAction;
    }

    static ResetAction4 getHelpAction(final MainWindow2 window) {
        return window.helpAction;
    }

    private static Exception passThrough(final Exception ex) {
        return ex;
    }
}
