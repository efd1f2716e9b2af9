package app.ui;

import java.awt.Color;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class BrowserFrame2 {

    private final boolean readOnly;
    private final Callback callback;
    private final String title;
    private final JFrame frame;
    private final AppContext project;
    private RowSelectTree tree;
    private final JTable table;
    private final CheckableTreeTableModel model;
    private final TableColumnModel columnModel;
    private final Set<Object> checkedNodes;
    private final long revisionToken;
    private final Context2 context;
    private FillerBox fillerBox;
    private JCheckBox checkBox;
    private SelectionRefresher refresher;
    private FileChooserDialog fileChooser;

    private static final String[] labels;

    static {
        final String[] decoded = new String[6];
        int count = 0;
        String encoded = "";
        int encodedLength = "".length();
        char chunkLength = '\u0006';
        int pos = -1;
        int key = 21;
        boolean secondPass = false;
        // two encoded blocks of length-prefixed chunks, each chunk xored with the block key and a seven-entry table
        while (true) {
            if (encoded.isEmpty()) break;
            pos++;
            final char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 57;
                        break;
                    case 1:
                        mask = 49;
                        break;
                    case 2:
                        mask = 3;
                        break;
                    case 3:
                        mask = 126;
                        break;
                    case 4:
                        mask = 79;
                        break;
                    case 5:
                        mask = 59;
                        break;
                    default:
                        mask = 7;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(pos);
                continue;
            }
            if (secondPass) {
                break;
            }
            encoded = "";
            encodedLength = "".length();
            chunkLength = '\u0006';
            pos = -1;
            key = 19;
            secondPass = true;
        }
        labels = decoded;
    }

    public BrowserFrame2(final AppContext project, final Callback callback, final String title, final GraphicsConfiguration configuration) {
        final String marker = NodeSelection.getMarker();
        this.project = project;
        this.callback = callback;
        context = project.getInspector();
        context.begin();
        revisionToken = context.getStartTime();
        readOnly = !AppContext.isEditAllowed(project);
        this.title = title;
        frame = Messages.createFrame(this.title, configuration);
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new FrameCloseListener(this, null));
        final Container contentPane = frame.getContentPane();
        final JMenuBar menuBar = new JMenuBar();
        frame.setJMenuBar(menuBar);
        final JMenu menu = new JMenu(Messages.format(BrowserFrame2.labels[0], TextStyle.Sentence));
        menuBar.add(menu);
        menu.add(new ImportAction(this));
        menu.add(new ExportAction2(this));
        this.tree = createTree();
        this.tree.setVetoPolicy(new ClassFilter(UnitInstance.class));
        model = new CheckableTreeTableModel(project, this.tree);
        checkedNodes = this.model.getCheckedNodes();
        table = new JTable(this.model);
        table.setRowHeight(ThemeDefaults.getScaledFontSize());
        table.setGridColor(Color.LIGHT_GRAY);
        columnModel = this.table.getColumnModel();
        final JTableHeader tableHeader = new ColumnTipHeader(this.columnModel, this.model.headerLabels);
        tableHeader.setReorderingAllowed(false);
        table.setTableHeader(tableHeader);
        table.addMouseListener(new TableMouseHandler2(this, null));
        table.addMouseListener(new RowSelectionHandler2(project, this.table, this.model));
        tableHeader.addMouseListener(new HeaderMouseHandler(this));
        table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        table.setColumnSelectionAllowed(true);
        table.setRowSelectionAllowed(true);
        contentPane.add(new JScrollPane(this.table), BrowserFrame2.labels[4]);
        fillerBox = new FillerBox(1, 1);
        fillerBox.setMaximumSize(this.fillerBox.getPreferredSize());
        checkBox = new JCheckBox(BrowserFrame2.labels[5]);
        refresher = new SelectionRefresher(this.fillerBox, this.tree, this.table, this.checkBox);
        fillerBox.setRefresher(this.refresher);
        checkBox.addItemListener(this.refresher);
        final JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.add(this.fillerBox);
        toolBar.add(this.checkBox);
        if (Edition.isSupported()) {
            toolBar.add(Box.createHorizontalStrut(5));
            toolBar.add(new JButton(new HelpAction(this)));
        }
        toolBar.add(Box.createHorizontalGlue());
        toolBar.add(new RefreshAction7(this, null));
        toolBar.add(Box.createHorizontalStrut(5));
        toolBar.add(new ExpandAction(this, null));
        toolBar.add(Box.createHorizontalStrut(10));
        toolBar.add(new CollapseAction(this));
        toolBar.add(Box.createHorizontalStrut(5));
        toolBar.add(new PrintAction3(this));
        toolBar.add(Box.createHorizontalStrut(10));
        toolBar.add(new FilterAction(this));
        toolBar.add(Box.createHorizontalGlue());
        toolBar.add(project.getRepaintScheduler());
        toolBar.add(Box.createHorizontalStrut(10));
        toolBar.add(new ResetAction(this));
        toolBar.add(ToolbarFactory.createLabel(BrowserFrame2.labels[3]));
        toolBar.add(new CloseAction(this));
        contentPane.add(toolBar, BrowserFrame2.labels[1]);
        if (!this.readOnly) {
            table.setDefaultEditor(String.class, new StringEditor(project));
        }
        final TextCellRenderer2 renderer = new TextCellRenderer2(0);
        final int columnCount = this.columnModel.getColumnCount();
        for (int index = 0; index < columnCount; ++index) {
            final TableColumn column = this.columnModel.getColumn(index);
            if (marker == null) {
                return;
            }
            switch (index) {
                case 0: {
                    column.setMinWidth(20);
                    column.setPreferredWidth(20);
                    column.setMaxWidth(20);
                    if (marker != null) {
                        break;
                    }
                    Messages.reset(new int[1]);
                }
                case 1: {
                    column.setPreferredWidth(400);
                    column.setCellRenderer(this.tree);
                    if (marker != null) {
                        break;
                    }
                }
                case 2: {
                    column.setMinWidth(40);
                    column.setPreferredWidth(40);
                    column.setMaxWidth(40);
                    column.setCellRenderer(renderer);
                    if (marker != null) {
                        break;
                    }
                }
                case 3: {
                    column.setPreferredWidth(300);
                    if (marker != null) {
                        break;
                    }
                }
                default: {
                    column.setPreferredWidth(50);
                    column.setCellRenderer(renderer);
                }
            }
            if (marker == null) {
                break;
            }
        }
        WindowUtils.place(frame);
        WindowManager.show(project, frame);
    }

    public RowSelectTree createTree() {
        final String marker = NodeSelection.getMarker();
        final DefaultMutableTreeNode rootNode = this.buildRootNode(this.project.getPageRegistry());
        final RowSelectTree tree = new RowSelectTree(this.project, rootNode);
        tree.setRowHeight(ThemeDefaults.getScaledFontSize());
        tree.setCellRenderer(new TreeNodeCellRenderer(this.project));
        if (this.fillerBox == null) {
            this.fillerBox = new FillerBox(1, 1);
            this.fillerBox.setMaximumSize(this.fillerBox.getPreferredSize());
            this.checkBox = new JCheckBox(BrowserFrame2.labels[2]);
            if (marker == null) {
                this.checkBox.removeItemListener(refresher);
            }
        }
        else {
            this.checkBox.removeItemListener(refresher);
        }
        this.refresher = new SelectionRefresher(this.fillerBox, tree, this.table, this.checkBox);
        this.fillerBox.setRefresher(this.refresher);
        this.checkBox.addItemListener(this.refresher);
        return tree;
    }

    private DefaultMutableTreeNode buildRootNode(final ItemRegistry itemRegistry) {
        final DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(itemRegistry);
        final String marker = NodeSelection.getMarker();
        final Iterator<NamedEntry> iterator = itemRegistry.getGroups().iterator();
        while (iterator.hasNext()) {
            final NamedEntry group = iterator.next();
            if (marker == null) {
                return rootNode;
            }
            rootNode.add(this.buildGroupNode(group));
            if (marker == null) {
                break;
            }
        }
        return rootNode;
    }

    private MutableTreeNode buildGroupNode(final NamedEntry namedEntry) {
        final String marker = NodeSelection.getMarker();
        final DefaultMutableTreeNode groupNode = new DefaultMutableTreeNode(namedEntry);
        for (final Item2 node : namedEntry.getItems()) {
            if (node.isNotLocked() && node.isCollapsed()) {
                groupNode.add(this.buildItemNode(node));
            }
            if (marker == null) {
                break;
            }
        }
        return groupNode;
    }

    private MutableTreeNode buildItemNode(final Item2 item) {
        final String marker = NodeSelection.getMarker();
        final DefaultMutableTreeNode itemNode = new DefaultMutableTreeNode(item);
        // instances of the node first, then its visible child nodes
        Iterator<?> iterator = this.context.getUnits(item).iterator();
        while (true) {
            if (iterator.hasNext()) {
                final UnitInstance unitInstance = (UnitInstance) iterator.next();
                itemNode.add(new DefaultMutableTreeNode(unitInstance));
                if (marker == null) {
                    break;
                }
                continue;
            }
            iterator = item.getChildren().iterator();
            break;
        }
        while (iterator.hasNext()) {
            final Item2 child = (Item2) iterator.next();
            if (child.isNotLocked() && child.isCollapsed()) {
                itemNode.add(this.buildItemNode(child));
            }
            if (marker == null) {
                break;
            }
        }
        return itemNode;
    }

    private void refreshTree() {
        final Set<Object> set = new HashSet<Object>();
        final TreeNode treeNode = (TreeNode) this.tree.getModel().getRoot();
        final String marker = NodeSelection.getMarker();
        final Enumeration<TreePath> expandedDescendants = this.tree.getExpandedDescendants(new TreePath(treeNode));
        // remember the expanded nodes, rebuild the tree and expand them again
        while (true) {
            if (expandedDescendants != null && expandedDescendants.hasMoreElements()) {
                set.add(((DefaultMutableTreeNode) expandedDescendants.nextElement().getLastPathComponent()).getUserObject());
                if (marker == null) {
                    break;
                }
                continue;
            }
            this.tree = this.createTree();
            this.tree.setVetoPolicy(new ClassFilter(UnitInstance.class));
            final TreeNode newRoot = (TreeNode) this.tree.getModel().getRoot();
            this.expandSelected(this.tree, new TreePath(newRoot), set);
            break;
        }
        this.columnModel.getColumn(1).setCellRenderer(this.tree);
    }

    private void expandSelected(final JTree tree, final TreePath treePath, final Set<Object> set) {
        final String marker = NodeSelection.getMarker();
        final DefaultMutableTreeNode node = (DefaultMutableTreeNode) treePath.getLastPathComponent();
        if (node.getChildCount() >= 0) {
            final Enumeration<?> children = node.children();
            while (children.hasMoreElements()) {
                final TreePath pathByAddingChild = treePath.pathByAddingChild(children.nextElement());
                this.expandSelected(tree, pathByAddingChild, set);
                if (marker == null) {
                    return;
                }
            }
        }
        if (set.contains(node.getUserObject())) {
            tree.expandPath(treePath);
        }
    }

    private void confirm() {
        this.project.markDirty();
        this.project.releaseViews();
        if (this.callback != null) {
            this.callback.onResult(0);
        }
        WindowManager.dismiss(this.project);
    }

    private void cancel() {
        this.context.rollback();
        if (this.callback != null) {
            this.callback.onResult(1);
        }
        WindowManager.dismiss(this.project);
    }

    private Set<Item2> collectLeaves() {
        final String marker = NodeSelection.getMarker();
        final HashSet<Item2> set = new HashSet<Item2>();
        final Iterator<Object> iterator = this.checkedNodes.iterator();
        while (iterator.hasNext()) {
            final Object next = iterator.next();
            if (next instanceof ItemRegistry) {
                this.collectRoot(set, (ItemRegistry) next);
                if (marker != null) {
                    continue;
                }
            }
            if (next instanceof NamedEntry) {
                this.collectGroup(set, (NamedEntry) next);
                if (marker != null) {
                    continue;
                }
            }
            if (next instanceof Item2) {
                this.collectItem(set, (Item2) next);
            }
            if (marker == null) {
                break;
            }
        }
        return set;
    }

    private void collectRoot(final Set<Item2> set, final ItemRegistry itemRegistry) {
        final String marker = NodeSelection.getMarker();
        final Iterator<NamedEntry> iterator = itemRegistry.getGroups().iterator();
        while (iterator.hasNext()) {
            this.collectGroup(set, iterator.next());
            if (marker == null) {
                break;
            }
        }
    }

    private void collectGroup(final Set<Item2> set, final NamedEntry namedEntry) {
        final String marker = NodeSelection.getMarker();
        final Iterator<Item2> iterator = namedEntry.getItems().iterator();
        while (iterator.hasNext()) {
            this.collectItem(set, iterator.next());
            if (marker == null) {
                break;
            }
        }
    }

    private void collectItem(final Set<Item2> set, final Item2 item) {
        final String marker = NodeSelection.getMarker();
        if (item.isExpanded()) {
            return;
        }
        // a node with children contributes its descendants instead of itself
        if (item.hasChildren()) {
            final Iterator<Item2> iterator = item.getChildren().iterator();
            while (iterator.hasNext()) {
                final Item2 child = iterator.next();
                this.collectItem(set, child);
                if (marker == null) {
                    return;
                }
                if (marker == null) {
                    break;
                }
            }
            if (marker != null) {
                return;
            }
        }
        set.add(item);
    }

    static TableColumnModel getColumnModel(BrowserFrame2 browserFrame) {
        return browserFrame.columnModel;
    }

    static Set getCheckedNodes(BrowserFrame2 browserFrame) {
        return browserFrame.checkedNodes;
    }

    static CheckableTreeTableModel getModel(BrowserFrame2 browserFrame) {
        return browserFrame.model;
    }

    static boolean isReadOnly(BrowserFrame2 browserFrame) {
        return browserFrame.readOnly;
    }

    static Set getLeaves(BrowserFrame2 browserFrame) {
        return browserFrame.collectLeaves();
    }

    static JFrame getFrame(BrowserFrame2 browserFrame) {
        return browserFrame.frame;
    }

    static AppContext getProject(BrowserFrame2 browserFrame) {
        return browserFrame.project;
    }

    static void refresh(BrowserFrame2 browserFrame) {
        browserFrame.refreshTree();
    }

    static RowSelectTree getTree(BrowserFrame2 browserFrame) {
        return browserFrame.tree;
    }

    static String getTitle(BrowserFrame2 browserFrame) {
        return browserFrame.title;
    }

    static Context2 getContext(BrowserFrame2 browserFrame) {
        return browserFrame.context;
    }

    static FileChooserDialog getFileChooser(BrowserFrame2 browserFrame) {
        return browserFrame.fileChooser;
    }

    static FileChooserDialog setFileChooser(BrowserFrame2 browserFrame, FileChooserDialog fileChooser) {
        browserFrame.fileChooser = fileChooser;
        return fileChooser;
    }

    static void doConfirm(BrowserFrame2 browserFrame) {
        browserFrame.confirm();
    }

    static long getRevisionToken(BrowserFrame2 browserFrame) {
        return browserFrame.revisionToken;
    }

    static void doCancel(BrowserFrame2 browserFrame) {
        browserFrame.cancel();
    }

    static JTable getTable(BrowserFrame2 browserFrame) {
        return browserFrame.table;
    }
}
