package app.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GraphicsConfiguration;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public class TreeTablePanel3 extends BasePanel3 {

    private static final String[] strings;
    private final GrantTable tracker;
    private final long timestamp;

    private final boolean readOnly;
    private final ViewActions config;
    private final AppContext session;
    private final GroupNode profile;
    private final UsageFilter usageFilter;
    private final ColumnModel tableModel;
    private final DataTable table;
    private final TableColumnModel columnModel;

    private final CollapsingRowTree tree;

    private final ExpandAction refreshAction;
    private final RuleEvaluator treeFilter;

    private JPanel listPanel = null;
    private JScrollPane listScroll;
    private final Set<ElementKind> selection = new HashSet<ElementKind>();
    private final MainWindow3 host;
    private final int dockIndex;
    private final UndoHistory undoManager;
    private TreeExpander exporter;
    private final TreeCellRenderer2 treeRenderer;
    private boolean modified = false;

    public TreeTablePanel3(MainWindow3 host, int dockIndex, UsageFilter usageFilter, ViewActions config) {
        super(new BorderLayout());
        final int[] guard = null;

        this.host = host;
        this.dockIndex = dockIndex;
        this.config = config;
        this.profile = usageFilter.getProgram();
        this.session = profile.owner;
        this.usageFilter = usageFilter;

        NodeSet nodeSet = config.sorter;
        this.readOnly = !profile.isEditable();

        // create the tree pane
        TreeBuilder3 builder = session.getShortcutMap();
        builder.applyCriteria(usageFilter);
        DefaultMutableTreeNode root = builder.getRoot();
        tree = new CollapsingRowTree(session, root);

        tracker = session.getModelStore();
        undoManager = tracker.getUndoHistory();
        timestamp = tracker.getVersion();

        // use the same row height for the tree and the table
        int size = ThemeDefaults.getScaledFontSize();
        tree.setRowHeight(size);

        // create the filter & table pane
        treeFilter = new RuleEvaluator(usageFilter, nodeSet);
        tableModel = new ColumnModel(tree, treeFilter, session, config.panelModel);
        table = new DataTable(tableModel);
        table.setScaledRowHeight(size);
        table.setGridColor(Color.lightGray);
        columnModel = table.getColumnModel();

        // add a table listener
        table.setCellSelectionEnabled(true);
        table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);

        table.addMouseListener(new TableMouseListener3(this, null));

        // add a header listener
        JTableHeader header = table.getTableHeader();
        header.addMouseListener(new RecordHeaderHandler(this));
        addHeaderTooltips(header);
        // do not allow the table columns to be rearranged
        header.setReorderingAllowed(false);

        // bind the action shortcuts when the panel is editable
        if (!readOnly) {
            MenuShortcuts.bindZoomIn(table, config.selectAction);
            MenuShortcuts.bindCopy(table, config.expandAction);
            MenuShortcuts.bindPaste(table, config.collapseAction);
        }

        // add renderers for the cell types
        treeRenderer = new TreeCellRenderer2(tree, table);
        table.setDefaultRenderer(CheckState.class, new ObjectCellRenderer());
        table.setDefaultRenderer(JTree.class, treeRenderer);
        table.setDefaultRenderer(ColorMarker.class, new FlagCellRenderer());
        table.setDefaultRenderer(ItemSet.class, new TextCellRenderer2(0));
        table.setDefaultRenderer(String.class, new TextCellRenderer2(0));
        table.setDefaultRenderer(Rating.class, new CategoryCellRenderer());
        table.setDefaultRenderer(CellStatus.class, new StatusTableCellRenderer());
        table.setDefaultRenderer(Verdict.class, new StyledTableCellRenderer2());
        table.setDefaultRenderer(AccessLevel.class, new BooleanTableCellRenderer());
        table.setDefaultRenderer(Measure.class, new StyledTableCellRenderer2());
        table.setDefaultRenderer(NodeStyle.class, new StyledTableCellRenderer());

        // get the total number of columns
        int columnCount = columnModel.getColumnCount();

        int c1index = table.convertColumnIndexToModel(columnCount - 2);
        Record c1 = tableModel.recordAt(c1index);
        tableModel.setLeftRecord(c1);

        int c2index = table.convertColumnIndexToModel(columnCount - 1);
        Record c2 = tableModel.recordAt(c2index);
        tableModel.setRightRecord(c2);

        for (int col = 0; col < columnModel.getColumnCount(); col++) {
            TableColumn column = columnModel.getColumn(col);
            int ndx = table.convertColumnIndexToModel(col);
            if (guard != null) {
                break;
            }
            if (ndx >= tableModel.valueColumn) {
                column.setHeaderRenderer(new StateCellRenderer(this));
            }

            if (ndx == tableModel.markColumn) {
                // the marker column can be narrow
                column.setMinWidth(20);
                column.setMaxWidth(20);
                column.setPreferredWidth(20);
                if (guard == null) {
                    continue;
                }
            }

            // special cases, some columns need less space
            if (ndx == tableModel.typeColumn) {
                column.setPreferredWidth(50);
                if (guard == null) {
                    continue;
                }
            }
            if (ndx == tableModel.countColumn) {
                column.setPreferredWidth(50);
                if (guard == null) {
                    continue;
                }
            }
            // make the value column as big as it can
            if (ndx == tableModel.valueColumn) {
                column.setPreferredWidth(1000);
                if (guard == null) {
                    continue;
                }
            }

            // column width defaults to 50
            column.setPreferredWidth(50);
        }
        if (Edition.isEditionFour()) {
            // remove the hidden column
            TableColumnRemover.removeColumnAt(table, tableModel.hiddenColumn);
        }

        if (!Edition.isSupported()) {
            // remove the extra column
            TableColumnRemover.removeColumnAt(table, tableModel.extraColumn);
        }

        JScrollPane pane = new JScrollPane(table);
        refreshAction = new ExpandAction(pane, table, tableModel.valueColumn,
                tree, Messages.text(strings[1]), config.owner);

        add(pane, strings[2]);
    }

    private void addHeaderTooltips(JTableHeader header) {
        final int[] guard = null;
        ColumnHeaderTooltipListener tooltips = new ColumnHeaderTooltipListener();
        for (int col = 0; col < table.getColumnCount(); col++) {
            TableColumn column = table.getColumnModel().getColumn(col);
            int ndx = table.convertColumnIndexToModel(col);
            Record r = tableModel.recordAt(ndx);
            if (guard != null) {
                return;
            }
            if (r != null) {
                tooltips.setColumnTooltip(column, r.toString());
            }
            Layer game = tableModel.layerAt(ndx);
            if (game == null) {
                continue;
            }
            if (session.usesSecondaryMode()) {
                String msg = Messages.tooltip(strings[0]);
                tooltips.setColumnTooltip(column, msg);
                if (guard == null) {
                    continue;
                }
            }
            tooltips.setColumnTooltip(column, game.toString());
        }
        header.addMouseMotionListener(tooltips);
    }

    @Override
    void setLevel(int ply) {
        tree.applyItem(profile, ply);

        tableModel.fireTableDataChanged();
    }

    @Override
    void setIndex(int level) {
        // expand or collapse selected nodes
        TreePath[] paths = tree.getSelectionPaths();

        tree.expandRows(level, tree.getSelectionRows(), false);

        // update the table
        tableModel.fireTableDataChanged();

        tree.setSelectionPaths(paths);

    }

    @Override
    public void resetFilter() {
        treeFilter.reset();
        tableModel.fireTableDataChanged();
    }

    @Override
    public void writeTo(PrintWriter out, boolean skipEmpty) {
        tableModel.writeTo(out, skipEmpty);
    }

    @Override
    public void loadFrom(Reader reader) {
        // we can undo this load
        undoManager.newGroup();
        tableModel.loadFrom(reader);
    }

    @Override
    boolean hasChanges() {
        return modified || (tracker.getVersion() > timestamp);
    }

    @Override
    public void start() {
        tableModel.start();
    }

    @Override
    public void stop() {
        tableModel.stop();
    }

    @Override
    public void copySelection() {
        Clipboard2.copy(table);
    }

    @Override
    public void cutSelection() {
        undoManager.newGroup();
        Clipboard2.cut(table);
    }

    @Override
    public void reloadItems() {
        refreshAction.actionPerformed(null);
    }

    @Override
    public void pasteClipboard() {
        undoManager.newGroup();
        tableModel.attach(table);
        // mark the panel as modified
        modified = true;
    }

    @Override
    public void setItem(Verdict result, boolean match) {
        int[] sel = table.getSelectedRows();
        if (sel == null || sel.length < 1) {
            return;
        }

        int[] cols = table.getSelectedColumns();
        if (cols == null || cols.length < 1) {
            return;
        }
        convertColumns(cols);

        // allow this to be undone
        undoManager.newGroup();

        tableModel.applyVerdict(result, sel, cols, match);

    }

    private void convertColumns(int[] cols) {
        final int[] guard = null;
        for (int ndx = 0; ndx < cols.length; ndx++) {
            cols[ndx] = table.convertColumnIndexToModel(cols[ndx]);
            if (guard != null) {
                break;
            }
        }
    }

    @Override
    void reset() {
        int[] sel = table.getSelectedRows();
        if (sel == null || sel.length < 1) {
            return;
        }

        int[] cols = table.getSelectedColumns();
        if (cols == null || cols.length < 1) {
            return;
        }

        convertColumns(cols);

        // allow this to be undone
        undoManager.newGroup();

        tableModel.resetCells(sel, cols);
    }

    @Override
    void setEnabledState(boolean enabled) {
        int[] sel = table.getSelectedRows();
        if (sel == null || sel.length < 1) {
            return;
        }

        int[] cols = table.getSelectedColumns();
        if (cols == null || cols.length != 1) {
            return;
        }
        convertColumns(cols);

        undoManager.newGroup();
        tableModel.setEnabledCells(sel, cols[0], enabled);
    }

    @Override
    public void toggleListPanel() {
        if (listPanel != null) {
            host.selectPanel(dockIndex);
            listPanel = null;
            return;
        }

        // ask the user for the kinds of elements to list
        CategoryTree pnlNodeBrowser = new CategoryTree(selection);
        ScrollDialog chooser = new ScrollDialog(Messages.text(strings[3]),
                pnlNodeBrowser,
                getGraphicsConfiguration());
        if (chooser.showDialog() != JOptionPane.OK_OPTION) {
            return;
        }

        selection.clear();
        selection.addAll(pnlNodeBrowser.getSelectedItems());

        // create the panel that contains the list
        listPanel = new JPanel(new BorderLayout());
        refreshList(selection);
        host.showPanel(dockIndex, listPanel);
    }

    private void refreshList(Set<ElementKind> choices) {
        final int[] guard = null;

        if (listPanel == null) {
            return;
        }

        if (listScroll != null) {
            listPanel.remove(listScroll);
        }

        // create the sort ordered list
        NodeRanker coordinator = new NodeRanker(treeFilter, tableModel.record(), choices);
        List<Node2> list = coordinator.getSortedList();

        // create the list view
        DefaultListModel listModel = new DefaultListModel();
        for (Node2 node : list) {
            listModel.addElement(node);
            if (guard != null) {
                break;
            }
        }
        JList listUI = new JList(listModel);
        listUI.setCellRenderer(new ScoreListRenderer(coordinator));
        listUI.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        listUI.addMouseListener(new ListMouseListener(this, listUI, listModel));
        listScroll = new JScrollPane(listUI);
        listPanel.add(listScroll);
        listPanel.revalidate();
    }

    @Override
    Record getHeader() {
        return tableModel.record();
    }

    @Override
    Record getContent() {
        return tableModel.currentRecord();
    }

    public void setLeftRecord(Record record) {
        tableModel.setLeftRecord(record);
    }

    public void setRightRecord(Record record) {
        tableModel.setRightRecord(record);
    }

    @Override
    public CollapsingRowTree getTree() {
        return tree;
    }

    @Override
    public DataTable getTable() {
        return table;
    }

    public ColumnModel getTableModel() {
        return tableModel;
    }

    @Override
    void showNode(Node2 node) {
        try {
            DefaultMutableTreeNode dmtn = tree.findNode(node);

            TreePath path = new TreePath(dmtn.getPath());
            tree.makeVisible(path);
            int selectedRow = tree.getRowForPath(path);
            tree.selectRow(table, selectedRow);

            tableModel.fireTableDataChanged();
            // scroll so the selected node shows on screen
            TreeHelper.scrollToCellRenderer(path, tableModel.valueColumn,
                    tree, table);
        } catch (Exception ex) {
            // the node cannot be shown
        }
    }

    @Override
    public void refresh() {
        int[] sel = table.getSelectedRows();
        if (sel == null || sel.length < 1) {
            return;
        }

        int[] cols = table.getSelectedColumns();
        if (cols == null || cols.length < 1) {
            return;
        }

        convertColumns(cols);

        // allow this to be undone
        undoManager.newGroup();

        tableModel.refreshCells(sel, cols);
    }

    @Override
    void selectByTags(GraphicsConfiguration gx) {
        Set<Tag> selItems = new HashSet<Tag>();

        SelectionDialog2 dlg2 = new SelectionDialog2(null, session, selItems, false, gx);
        if (!dlg2.isConfirmed()) {
            return;
        }

        selItems = dlg2.getSelected();

        // always clear the table
        tableModel.clearModel();
        tree.clearSelection();

        if (selItems.isEmpty()) {
            return;
        }

        // if we have still items, find the nodes that match the items and
        // display them
        Collection<Node2> values = Registry.getNodes();
        for (Node2 elm : values) {
            ItemSet choices = elm.evaluate(profile);
            final int[] guard = null;
            for (Tag choice : selItems) {
                if (!choices.contains(choice)) {
                    continue;
                }

                // select the node in the table
                tableModel.selectNode(elm, true);
                // scroll the tree, so that the node is visible
                tree.scrollToNode(elm);
                if (guard != null) {
                    break;
                }
            }

            if (guard != null) {
                break;
            }
        }

        tableModel.fireTableDataChanged();
    }

    @Override
    public UsageFilter getRenderer() {
        return usageFilter;
    }

    @Override
    void expandSelected() {
        final int[] guard = null;
        // get the selected nodes, and expand them
        TreePath[] paths = tree.getSelectionPaths();
        if (paths == null || paths.length == 0) {
            expandNode((DefaultMutableTreeNode) tree.getModel().getRoot());
            if (guard == null) {
                tableModel.fireTableDataChanged();
                return;
            }
        }

        for (TreePath path : paths) {
            expandNode((DefaultMutableTreeNode) path.getLastPathComponent());
            if (guard != null) {
                return;
            }
        }

        tableModel.fireTableDataChanged();
    }

    private void expandNode(DefaultMutableTreeNode node) {
        final int[] guard = null;
        Object o = node.getUserObject();
        if (o instanceof Node2) {
            Node2 elm = (Node2) o;
            AccessLevel access = profile.getPolicy().getAccess(elm);
            if (access == AccessLevel.NO) {
                // never expand this
                return;
            }

            Measure g = treeFilter.scoreOf(elm, tableModel.record());
            if (Measure.isAnyOrNull(g)) {
                // no need to check the children
                tree.collapsePath(new TreePath(node.getPath()));
                return;
            }
        }

        for (Enumeration en = node.children(); en.hasMoreElements();) {
            expandNode((DefaultMutableTreeNode) en.nextElement());
            if (guard != null) {
                break;
            }
        }
    }

    @Override
    void collapseEmpty() {
        final int[] guard = null;
        // get the selected nodes, and collapse them
        TreePath[] paths = tree.getSelectionPaths();
        if (paths == null || paths.length == 0) {
            collapseEmptyNode((DefaultMutableTreeNode) tree.getModel().getRoot());
            if (guard == null) {
                tableModel.fireTableDataChanged();
                return;
            }
        }

        for (TreePath path : paths) {
            collapseEmptyNode((DefaultMutableTreeNode) path.getLastPathComponent());
            if (guard != null) {
                return;
            }
        }

        tableModel.fireTableDataChanged();
    }

    private void collapseEmptyNode(DefaultMutableTreeNode node) {
        final int[] guard = null;
        Object o = node.getUserObject();
        if (o instanceof Node2) {
            Node2 elm = (Node2) o;
            Measure g = treeFilter.lookup(elm);

            if (g == null) {
                // no need to check the children
                tree.collapsePath(new TreePath(node.getPath()));
                return;
            }
        }

        for (Enumeration en = node.children(); en.hasMoreElements();) {
            collapseEmptyNode((DefaultMutableTreeNode) en.nextElement());
            if (guard != null) {
                break;
            }
        }
    }

    @Override
    void collapseDisabled() {
        final int[] guard = null;
        // get the selected nodes, and collapse them
        TreePath[] paths = tree.getSelectionPaths();
        if (paths == null || paths.length == 0) {
            collapseDisabledNode((DefaultMutableTreeNode) tree.getModel().getRoot());
            if (guard == null) {
                tableModel.fireTableDataChanged();
                return;
            }
        }

        for (TreePath path : paths) {
            collapseDisabledNode((DefaultMutableTreeNode) path.getLastPathComponent());
            if (guard != null) {
                return;
            }
        }

        tableModel.fireTableDataChanged();
    }

    private void collapseDisabledNode(DefaultMutableTreeNode node) {
        final int[] guard = null;
        Object o = node.getUserObject();
        if (o instanceof Node2) {
            Node2 elm = (Node2) o;
            AccessLevel access = profile.getPolicy().getAccess(elm);
            // collapse nodes without access
            if (access == AccessLevel.NO) {
                tree.collapsePath(new TreePath(node.getPath()));
                return;
            }
        }

        for (Enumeration en = node.children(); en.hasMoreElements();) {
            collapseDisabledNode((DefaultMutableTreeNode) en.nextElement());
            if (guard != null) {
                break;
            }
        }
    }

    @Override
    void collapseMatching() {
        final int[] guard = null;
        // get the selected nodes, and collapse them
        TreePath[] paths = tree.getSelectionPaths();
        if (paths == null || paths.length == 0) {
            collapseMatchingNode((DefaultMutableTreeNode) tree.getModel().getRoot());
            if (guard == null) {
                tableModel.fireTableDataChanged();
                return;
            }
        }

        for (TreePath path : paths) {
            collapseMatchingNode((DefaultMutableTreeNode) path.getLastPathComponent());
            if (guard != null) {
                return;
            }
        }

        tableModel.fireTableDataChanged();
    }

    private void collapseMatchingNode(DefaultMutableTreeNode node) {
        final int[] guard = null;
        Object o = node.getUserObject();
        if (o instanceof Node2) {
            Node2 elm = (Node2) o;
            boolean keep = elm.isApplicable(profile);

            if (keep) {
                tree.collapsePath(new TreePath(node.getPath()));
            }
        }

        for (Enumeration en = node.children(); en.hasMoreElements();) {
            collapseMatchingNode((DefaultMutableTreeNode) en.nextElement());
            if (guard != null) {
                break;
            }
        }
    }

    @Override
    public List<Node4> getEntries() {
        return tableModel.getLayouts();
    }

    @Override
    public RuleEvaluator getTreeFilter() {
        return treeFilter;
    }

    @Override
    public void addItem(ProjectItem rule) {
        applyFilterToNode(rule, (DefaultMutableTreeNode) tree.getModel().getRoot());

        tableModel.fireTableDataChanged();
    }

    private void applyFilterToNode(ProjectItem rule3, DefaultMutableTreeNode root) {
        final int[] guard = null;
        Object o = root.getUserObject();
        if (o instanceof Node2) {
            Node2 elm = (Node2) o;

            if (!rule3.containsTag(elm)) {
                tree.collapsePath(new TreePath(root.getPath()));
                if (guard == null) {
                    return;
                }
            }
        }
        // recurse on all children
        int max = root.getChildCount();
        for (int ndx = 0; ndx < max; ndx++) {
            applyFilterToNode(rule3, (DefaultMutableTreeNode) root.getChildAt(ndx));
            if (guard != null) {
                break;
            }
        }
    }

    @Override
    public void removeItem(ProjectItem rule) {
        final int[] guard = null;
        int rc = tree.getRowCount();
        for (int r = 0; r < rc; r++) {
            if (tree.isExpanded(r) || guard != null) {
                // pass the expanded node to the rule
                TreePath path = tree.getPathForRow(r);
                if (path != null || guard != null) {
                    DefaultMutableTreeNode tn = (DefaultMutableTreeNode) path.getLastPathComponent();
                    Object o = tn.getUserObject();
                    if (!(o instanceof Node2)) {
                        continue;
                    }
                    Node2 elm = (Node2) o;
                    rule.addTag(elm);
                }
            }
            if (guard != null) {
                break;
            }
        }
    }

    @Override
    public void setSelectable(boolean flag) {
        if (exporter == null) {
            exporter = new TreeExpander(session, tree, tableModel);
        }
        exporter.refreshSelection(flag, treeFilter, tableModel.record());
    }

    @Override
    public void showTreeReport(GraphicsConfiguration gx) {
        ExpandMode mode = ExpandMode.ALL;
        new ProjectTreeReport(session, mode, gx);
    }

    @Override
    public void rebuild() {
        tableModel.refreshColumns();
    }

    @Override
    public void setWrap(boolean flag) {
        treeRenderer.setWrap(flag);
        tableModel.fireTableDataChanged();
    }

    static DataTable getTable(TreeTablePanel3 panel) {
        return panel.table;
    }

    static ColumnModel getTableModel(TreeTablePanel3 panel) {
        return panel.tableModel;
    }

    static GroupNode getProfile(TreeTablePanel3 panel) {
        return panel.profile;
    }

    static CollapsingRowTree getTree(TreeTablePanel3 panel) {
        return panel.tree;
    }

    static boolean isReadOnly(TreeTablePanel3 panel) {
        return panel.readOnly;
    }

    static boolean setModified(TreeTablePanel3 panel, boolean modified) {
        return panel.modified = modified;
    }

    static AppContext getSession(TreeTablePanel3 panel) {
        return panel.session;
    }

    static ViewActions getConfig(TreeTablePanel3 panel) {
        return panel.config;
    }

    static RuleEvaluator getTreeFilter(TreeTablePanel3 panel) {
        return panel.treeFilter;
    }

    static UndoHistory getUndoManager(TreeTablePanel3 panel) {
        return panel.undoManager;
    }

    static GrantTable getTracker(TreeTablePanel3 panel) {
        return panel.tracker;
    }

    static TableColumnModel getColumnModel(TreeTablePanel3 panel) {
        return panel.columnModel;
    }

    static JPanel getListPanel(TreeTablePanel3 panel) {
        return panel.listPanel;
    }

    static Set getSelection(TreeTablePanel3 panel) {
        return panel.selection;
    }

    static void refreshList(TreeTablePanel3 panel, Set choices) {
        panel.refreshList(choices);
    }


    static {
        // decode the string table: chunks of the encoded text, each prefixed by its length
        String[] decoded = new String[4];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = '\r';
        int pos = -1;
        int key = 12;
        boolean secondPart = false;
        while (true) {
            if (encoded.isEmpty()) break;
            pos++;
            char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 100;
                        break;
                    case 1:
                        mask = 112;
                        break;
                    case 2:
                        mask = 41;
                        break;
                    case 3:
                        mask = 18;
                        break;
                    case 4:
                        mask = 122;
                        break;
                    case 5:
                        mask = 101;
                        break;
                    default:
                        mask = 75;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < length) {
                chunkLength = encoded.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            encoded = "";
            length = "".length();
            chunkLength = '\u0006';
            pos = -1;
            key = 111;
            secondPart = true;
        }
        strings = decoded;
    }
}
