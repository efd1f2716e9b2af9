package app.ui;

import java.awt.Color;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.WindowConstants;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class TreeTableWindow implements Validatable {

    private final boolean readOnly;
    private final AppContext document;
    private final DataSource model;

    private final String title;
    private final JFrame frame;
    private boolean closed = false;
    private boolean changed = false;
    private final Callback listener;
    private RowSelectTree tree;
    private JTable table;
    private EditableTreeTableModel tableModel;
    private final CellEditAction refreshAction;
    private final CellDeleteAction resetAction;
    private final DeleteAction3 deleteAction;
    private JScrollPane scrollPane;
    private final CellAccessor cellAccessor;
    private static final String[] labels;

    // Decodes the packed label table: length-prefixed segments in two packed strings.
    static {
        String[] decoded = new String[8];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = '\u0004';
        int position = -1;
        int key = 64;
        boolean secondPart = false;
        while (true) {
            if (packed.isEmpty()) break;
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 73;
                        break;
                    case 1:
                        mask = 80;
                        break;
                    case 2:
                        mask = 83;
                        break;
                    case 3:
                        mask = 87;
                        break;
                    case 4:
                        mask = 66;
                        break;
                    case 5:
                        mask = 15;
                        break;
                    default:
                        mask = 72;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += segmentLength) < packedLength) {
                segmentLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            packed = "";
            packedLength = packed.length();
            segmentLength = '\u001e';
            position = -1;
            key = 45;
        }
        labels = decoded;
    }

    public TreeTableWindow(AppContext document,
                           Callback listener,
                           String title,
                           GraphicsConfiguration configuration) {
        this.document = document;
        this.listener = listener;
        this.readOnly = !AppContext.isEditAllowed(document);
        document.getPageRegistry().saveState();
        this.model = new DataSource(document);
        this.title = title;
        this.frame = Messages.createFrame(this.title, configuration);
        this.frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        this.frame.addWindowListener(new FrameCloseListener(this, null));
        Container contentPane = this.frame.getContentPane();
        if (this.model.getRootNodes().size() == 0) {
            ClassNode rootEntry = Registry.getTypeRegistry().getRootEntry();
            MessageDialogs.showWarning(this.title, document, String.format(labels[4], rootEntry.getName()));
        }
        this.cellAccessor = new CellValueAccessor(this, null);
        this.refreshAction = new CellEditAction(this);
        this.resetAction = new CellDeleteAction(this);
        this.deleteAction = new DeleteAction3(this);
        if (!this.readOnly) {
            JMenuBar menuBar = new JMenuBar();
            this.frame.setJMenuBar(menuBar);
            JMenu menu = new JMenu(Messages.localize(labels[0], TextStyle.Sentence));
            menuBar.add(menu);
            menu.add(this.refreshAction);
            menu.add(this.resetAction);
            menu = new JMenu(Messages.localize(labels[5], TextStyle.Sentence));
            menuBar.add(menu);
            menu.add(new ModeSwitchAction(this, 1, false));
            menu.add(new ModeSwitchAction(this, 0, false));
            menu = new JMenu(Messages.localize(labels[3], TextStyle.Sentence));
            menuBar.add(menu);
            menu.add(new SettingsAction(this));
        }
        this.buildTable();
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        if (!this.readOnly) {
            toolBar.add(Box.createHorizontalGlue());
            toolBar.add(new NewAction(this));
            toolBar.add(new ExportAction2(this));
        }
        toolBar.add(Box.createHorizontalGlue());
        toolBar.add(document.getRepaintScheduler());
        toolBar.add(Box.createHorizontalStrut(10));
        toolBar.add(new AboutAction(this));
        toolBar.add(ToolbarFactory.createButton(labels[1], labels[6]));
        toolBar.add(new HelpAction2(this));
        contentPane.add(toolBar, labels[2]);
        WindowUtils.center(this.frame);
        WindowUtils.restoreBounds(this.frame);
        WindowManager.show(document, this.frame);
    }

    private void buildTable() {
        this.tree = new RowSelectTree(this.document, this.createTreeRoot());
        this.tree.expandToDepth(2);
        this.tree.setCellRenderer(new TreeNodeCellRenderer(this.document));
        boolean headless = TreeEntry.isHeadless();
        this.tree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        this.tableModel = new EditableTreeTableModel(this.model, this.tree);
        this.table = new JTable(this.tableModel);
        int rowHeight = ThemeDefaults.getScaledFontSize();
        this.table.setRowHeight(rowHeight);
        this.tree.setRowHeight(rowHeight);
        this.table.setGridColor(Color.LIGHT_GRAY);
        TableColumnModel columnModel = this.table.getColumnModel();
        JTableHeader header = new ColumnTipHeader(columnModel, this.tableModel.columnTips);
        header.setReorderingAllowed(false);
        this.table.setTableHeader(header);
        this.table.setDefaultRenderer(JTree.class, this.tree);
        this.table.setDefaultRenderer(NumberValue.class, new TextCellRenderer2(0));
        this.table.setCellSelectionEnabled(true);
        this.table.addMouseListener(new ModelCellMouseHandler(this, null));
        if (this.document.usesPrimaryMode()) {
            this.table.addKeyListener(new CellStepListener(this, null));
        }
        if (!this.readOnly) {
            MenuShortcuts.bindZoomIn(this.table, this.deleteAction);
            MenuShortcuts.bindCopy(this.table, this.refreshAction);
            MenuShortcuts.bindPaste(this.table, this.resetAction);
        }
        int columnCount = columnModel.getColumnCount();
        int index = 0;
        Container container;
        while (true) {
            if (index < columnCount) {
                TableColumn column = columnModel.getColumn(index);
                container = this.table;
                if (headless) {
                    break;
                }
                if (this.table.convertColumnIndexToModel(index) == 0) {
                    column.setPreferredWidth(500);
                    if (headless) {
                        column.setPreferredWidth(50);
                    }
                } else {
                    column.setPreferredWidth(50);
                }
                index++;
                if (!headless) {
                    continue;
                }
            }
            container = this.frame.getContentPane();
            break;
        }
        if (this.scrollPane != null) {
            container.remove(this.scrollPane);
        }
        this.scrollPane = new JScrollPane(this.table);
        container.add(this.scrollPane, labels[7]);
        container.validate();
    }

    private DefaultMutableTreeNode createTreeRoot() {
        DefaultMutableTreeNode root = new ValueTreeNode(0, this.document);
        root.add(this.createProjectNode());
        root.add(this.createTypeRoot());
        return root;
    }

    private MutableTreeNode createProjectNode() {
        boolean interactive = TreeEntry.isInteractive();
        TypeRegistry types = Registry.getTypeRegistry();
        DefaultMutableTreeNode node = new ValueTreeNode(1, types.getRootEntry());
        for (Item2 item : this.model.getRootNodes()) {
            if (!interactive) {
                return node;
            }
            node.add(this.createEntryNode(item));
            if (!interactive) {
                break;
            }
        }
        return node;
    }

    private DefaultMutableTreeNode createEntryNode(Item2 item) {
        DefaultMutableTreeNode node = new ValueTreeNode(2, item);
        boolean headless = TreeEntry.isHeadless();
        Iterator iterator = this.model.getProfilesFor(item).iterator();
        while (iterator.hasNext()) {
            GroupNode profile = (GroupNode) iterator.next();
            if (headless) {
                break;
            }
            node.add(new ValueTreeNode(3, profile, item));
        }
        return node;
    }

    private MutableTreeNode createTypeRoot() {
        boolean headless = TreeEntry.isHeadless();
        Tree nodeRegistry = this.document.getNodeRegistry();
        DefaultMutableTreeNode node = new ValueTreeNode(4, nodeRegistry);
        for (GroupNode profile : this.model.getProfiles()) {
            if (headless) {
                break;
            }
            node.add(this.createTypeSubtree(profile));
        }
        return node;
    }

    private DefaultMutableTreeNode createTypeSubtree(GroupNode profile) {
        boolean headless = TreeEntry.isHeadless();
        DefaultMutableTreeNode node = new ValueTreeNode(5, profile);
        for (Item2 item : this.model.getItemsFor(profile)) {
            if (headless) {
                break;
            }
            node.add(new ValueTreeNode(6, item, profile));
        }
        return node;
    }

    private void saveAndClose() {
        if (this.closed) {
            return;
        }
        if (!this.readOnly) {
            this.model.commit();
            this.document.resetAll();
        }
        this.document.getClipboardHandler().reportPending();
        if (this.listener != null) {
            this.listener.onResult(0);
        }
        WindowManager.dismiss(this.document);
        this.closed = true;
    }

    private void discardAndClose() {
        if (this.closed) {
            return;
        }
        this.document.getPageRegistry().restoreState();
        this.document.getClipboardHandler().reportPending();
        if (this.listener != null) {
            this.listener.onResult(1);
        }
        WindowManager.dismiss(this.document);
        this.closed = true;
    }

    @Override
    public boolean hasChanges() {
        return !this.readOnly && this.changed;
    }

    @Override
    public void markChanged() {
        this.tableModel.fireTableDataChanged();
        this.changed = true;
    }

    private void restoreExpansion() {
        boolean interactive = TreeEntry.isInteractive();
        List<TreePath> expanded = new ArrayList<>();
        Enumeration<TreePath> descendants = this.tree.getExpandedDescendants(this.tree.getPathForRow(0));
        while (true) {
            if (descendants.hasMoreElements()) {
                expanded.add(descendants.nextElement());
                if (!interactive) {
                    break;
                }
                continue;
            }
            this.buildTable();
            break;
        }
        for (TreePath path : expanded) {
            this.tree.expandPath(path);
            if (!interactive) {
                break;
            }
        }
    }

    private void handleNodeRemoval(ValueTreeNode node) {
        boolean headless = TreeEntry.isHeadless();
        switch (node.getKind()) {
            case 3: {
                Item2 item = (Item2) node.getValue(1);
                GroupNode profile = (GroupNode) node.getFirstValue();
                this.model.removeLink(item, profile);
                if (headless) {
                    break;
                }
                this.restoreExpansion();
                return;
            }
            case 6:
                break;
            default:
                return;
        }
        Item2 item = (Item2) node.getFirstValue();
        GroupNode profile = (GroupNode) node.getValue(1);
        this.model.removeLink(item, profile);
        if (headless) {
            return;
        }
        this.restoreExpansion();
    }

    // Accessors for the helper classes of this window.
    static boolean isReadOnly(TreeTableWindow window) {
        return window.readOnly;
    }

    static RowSelectTree getTree(TreeTableWindow window) {
        return window.tree;
    }

    static DataSource getModel(TreeTableWindow window) {
        return window.model;
    }

    static void callRestoreExpansion(TreeTableWindow window) {
        window.restoreExpansion();
    }

    static void callHandleNodeRemoval(TreeTableWindow window, ValueTreeNode node) {
        window.handleNodeRemoval(node);
    }

    static JTable getTable(TreeTableWindow window) {
        return window.table;
    }

    static CellAccessor getCellAccessor(TreeTableWindow window) {
        return window.cellAccessor;
    }

    static EditableTreeTableModel getTableModel(TreeTableWindow window) {
        return window.tableModel;
    }

    static AppContext getDocument(TreeTableWindow window) {
        return window.document;
    }

    static JFrame getFrame(TreeTableWindow window) {
        return window.frame;
    }

    static String getTitle(TreeTableWindow window) {
        return window.title;
    }

    static void callSaveAndClose(TreeTableWindow window) {
        window.saveAndClose();
    }

    static void callDiscardAndClose(TreeTableWindow window) {
        window.discardAndClose();
    }
}
