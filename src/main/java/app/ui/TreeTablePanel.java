package app.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GraphicsConfiguration;
import java.awt.Window;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class TreeTablePanel extends JPanel {
    /**
     * The title for the tree and table.
     */
    private final String title;

    /**
     * A reference to the project.
     */
    private final AppContext project;

    /**
     * The user session.
     */
    private final GroupNode profile;

    /**
     * The list of items.
     */
    private final List<TreeNode3> items;

    /**
     * The editable tree table.
     */
    private final DataTable table;

    /**
     * The table model.
     */
    private final FilteredTableModel tableModel;

    /**
     * The table column model.
     */
    private final TableColumnModel columnModel;

    /**
     * The table column header.
     */
    private final JTableHeader header;

    /**
     * The tree table filter.
     */
    private final BaseFilter filter;

    /**
     * The expandable tree structure.
     */
    private final CollapsingRowTree tree;

    /**
     * The renderer for the tree column of the table.
     */
    private final TreeCellRenderer2 treeRenderer;

    /**
     * The implementation of the context menu.
     */
    private final ExpandAction contextMenu;

    /**
     * The mouse handler.
     */
    private final CopyAction mouseListener;

    /**
     * The key handler.
     */
    private final PasteAction keyListener;

    /**
     * The set of selected items.
     */
    private final Set<Object> selection;

    /**
     * The map of columns by key, which persists even when columns are removed.
     */
    private final Map<Record, TableColumn> columnsByKey;

    /**
     * A reference to the undo history.
     */
    private final UndoHistory undoHistory;

    /**
     * Inverse of the profile's editable flag.
     */
    private final boolean readOnly;

    /**
     * Contruct a new tree table panel.
     *
     * @param title      The scrollable panel view title
     * @param profile    The user settings
     * @param items      A list of items
     * @param window     A reference to the parent window
     * @param filter     The row filter
     */
    TreeTablePanel(final String title, final GroupNode profile, final List<TreeNode3> items, final Window window, final BaseFilter filter) {
        super(new BorderLayout());
        this.columnsByKey = new HashMap<>();

        this.title = title;
        this.project = profile.getOwner();
        this.profile = profile;
        this.items = items;
        final String[] sharedKeys = CatalogItem.getSharedKeys();
        this.selection = new HashSet<>();
        this.readOnly = !profile.isEditable();
        this.undoHistory = project.getModelStore().getUndoHistory();
        this.filter = filter;

        final ReferenceTreeBuilder builder  = new ReferenceTreeBuilder(title, project, items, filter);
        final DefaultMutableTreeNode node = builder.getRoot();

        this.tree = new CollapsingRowTree(project, node);
        int height = ThemeDefaults.getScaledFontSize();
        tree.setRowHeight(height);
        tree.expandToDepth(2);
        tree.setCellRenderer(new TreeNodeCellRenderer(project));

        this.tableModel = new FilteredTableModel(tree, profile, selection);
        this.table = new DataTable(tableModel);
        table.setScaledRowHeight(height);
        table.setGridColor(Color.LIGHT_GRAY);
        this.columnModel = table.getColumnModel();

        table.setCellSelectionEnabled(true);
        table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        table.addMouseListener(new TableMouseListener(this));
        this.header = table.getTableHeader();

        header.addMouseListener(new ColumnHeaderHandler(this, null));
        setupHeaderTooltips(header);
        header.setReorderingAllowed(false);

        int viewColumn1 = columnModel.getColumnCount() - 2;
        int modelColumn1 = table.convertColumnIndexToModel(viewColumn1);
        Record key1 = tableModel.keyAt(modelColumn1);
        tableModel.setPrimaryKey(key1);

        int viewColumn2 = columnModel.getColumnCount() - 1;
        int modelColumn2 = table.convertColumnIndexToModel(viewColumn2);
        Record key2 = tableModel.keyAt(modelColumn2);
        tableModel.setSecondaryKey(key2);

        // Renderers
        this.treeRenderer = new TreeCellRenderer2(tree, table);
        table.setDefaultRenderer(JTree.class, treeRenderer);
        FlagCellRenderer renderer = new FlagCellRenderer();
        table.setDefaultRenderer(ColorMarker.class, renderer);
        table.setDefaultRenderer(Rating.class, new CategoryCellRenderer());
        table.setDefaultRenderer(AccessLevel.class, new BooleanTableCellRenderer());
        table.setDefaultRenderer(ItemSet.class, new TextCellRenderer2(0));
        table.setDefaultRenderer(CellStatus.class, new StatusTableCellRenderer());
        table.setDefaultRenderer(String.class, new FilteredCellRenderer(tableModel));
        final HeaderRenderer headerRenderer = new HeaderRenderer(this);

        int viewColumnCount = columnModel.getColumnCount();

        int columnIndex = 0;
        int mappedColumnIndex;
        while (true) {
            if (columnIndex < viewColumnCount) {
                final TableColumn column = columnModel.getColumn(columnIndex);
                final int modelIndex = table.convertColumnIndexToModel(columnIndex);
                mappedColumnIndex = modelIndex;
                if (sharedKeys == null)
                    break;

                // Add header renderer
                if (mappedColumnIndex > tableModel.titleColumn)
                    column.setHeaderRenderer(headerRenderer);

                if (modelIndex == tableModel.iconColumn) {
                    column.setMaxWidth(50);
                    column.setPreferredWidth(50);
                } else if (modelIndex == tableModel.keyColumn) {
                    column.setPreferredWidth(50);
                } else if (modelIndex == tableModel.markColumn) {
                    column.setMinWidth(20);
                    column.setMaxWidth(20);
                    column.setPreferredWidth(20);
                } else if (modelIndex == tableModel.titleColumn) {
                    column.setPreferredWidth(800);
                } else if (modelIndex == tableModel.sizeColumn) {
                    column.setPreferredWidth(50);
                } else if (modelIndex == tableModel.countColumn) {
                    column.setPreferredWidth(50);
                } else if (modelIndex == tableModel.dateColumn) {
                    column.setPreferredWidth(50);
                } else if (tableModel.mappingAt(modelIndex) != null) {
                    column.setPreferredWidth(50);
                } else {
                    column.setPreferredWidth(100);
                }
                columnIndex++;
                if (sharedKeys != null)
                    continue;
            }
            mappedColumnIndex = Edition.isSupported() ? 1 : 0;
            break;
        }

        if (mappedColumnIndex == 0) {
            // Hide the count column if unsupported
            TableColumnRemover.removeColumnAt(table, tableModel.countColumn);
        }

        final JScrollPane scrollPane = new JScrollPane(table);
        this.contextMenu = new ExpandAction(scrollPane, table, tableModel.titleColumn, tree, Messages.getString(strings[1]), window);

        add(scrollPane, strings[2]);

        // Add key bindings
        final SelectAction itemListener = new SelectAction(this);
        this.mouseListener = new CopyAction(this);
        this.keyListener = new PasteAction(this);

        if (!readOnly) {
            MenuShortcuts.bindZoomIn(table, itemListener);
            MenuShortcuts.bindCopy(table, mouseListener);
            MenuShortcuts.bindPaste(table, keyListener);
        }
    }

    /**
     * Setup header tooltips.
     *
     * @param header  the table header
     */
    private void setupHeaderTooltips(final JTableHeader header) {
        final String[] sharedKeys = CatalogItem.getSharedKeys();
        // Create and set up the column header tooltip listener
        final ColumnHeaderTooltipListener listener = new ColumnHeaderTooltipListener();

        for (int viewColumn = 0; viewColumn < table.getColumnCount(); viewColumn++) {
            int modelColumn = table.convertColumnIndexToModel(viewColumn);
            TableColumn tableColumn = table.getColumnModel().getColumn(viewColumn);

            Record key = tableModel.keyAt(modelColumn);
            if (sharedKeys == null)
                return;
            if (key != null)
                listener.setColumnTooltip(tableColumn, key.toString());

            Layer mapping = tableModel.mappingAt(modelColumn);
            if (mapping != null) {
                if (project.getMenuBuilder().getSize() == 1) {
                    listener.setColumnTooltip(tableColumn, Messages.getMessage(strings[0]));
                    if (sharedKeys == null) listener.setColumnTooltip(tableColumn, mapping.toString());
                } else {
                    listener.setColumnTooltip(tableColumn, mapping.toString());
                }
            }
            if (sharedKeys == null)
                break;
        }

        // Add mouse listener to header for tooltips
        header.addMouseMotionListener(listener);
    }

    /**
     * Reset the table.
     */
    public void refresh() {
        tableModel.fireTableDataChanged();
        tableModel.rebuildRows();
    }

    /**
     * Check for changes.
     *
     * @return   true if changes have been made
     */
    public boolean hasChanges() {
        return tableModel.hasPendingChanges();
    }

    /**
     * Undo changes.
     */
    public void undo() {
        tableModel.undoChange();
    }

    /**
     * Reload the table state.
     */
    public void reload() {
        tableModel.reloadRows();
    }

    /**
     * Run the context menu.
     */
    public void runContextAction() {
        contextMenu.actionPerformed(null);
    }

    /**
     * Reset the filter parameters.
     *
     * @param filter Filter parameter
     */
    public void applyFilter(final FilterSpec filter) {
        tableModel.setFilter(filter);
    }

    /**
     * Apply a predicate to a row and the selected rows of the table.
     *
     * @param row       The table row index
     * @param predicate   The selection predicate
     */
    void selectRow(final int row, final ObjectFilter predicate) {
        tree.expandRowsWith(row, table.getSelectedRows(), predicate);
        tableModel.fireTableDataChanged();
    }

    /**
     * Update the column visibility when the column selections are changed.
     *
     * @param selection Selection parameter
     */
    public void updateColumnVisibility(final ItemSelection selection) {
        final String[] l = CatalogItem.getSharedKeys();
        final AppContext dataStore = project;
        Iterator iterator;

        // Map columns by key
        collect: {
            if (columnsByKey.isEmpty()) {
                iterator = dataStore.getCommandBinder().keys().iterator();
                while (iterator.hasNext()) {
                    Record key = (Record) iterator.next();
                    int modelColumn = tableModel.indexOf(key);
                    int viewColumn = table.convertColumnIndexToView(modelColumn);
                    TableColumn tableColumn = columnModel.getColumn(viewColumn);
                    columnsByKey.put(key, tableColumn);
                    if (l == null)
                        break collect;
                }
            }
            iterator = columnsByKey.values().iterator();
        }

        // Remove columns from the view
        removal: {
            while (iterator.hasNext()) {
                TableColumn column = (TableColumn) iterator.next();
                columnModel.removeColumn(column);
                if (l == null)
                    break removal;
            }
            iterator = dataStore.getCommandBinder().keys().iterator();
        }

        // Reinsert selected columns
        while (iterator.hasNext()) {
            Record key = (Record) iterator.next();
            if (selection.isSelected(key))
                columnModel.addColumn(columnsByKey.get(key));
            if (l == null)
                break;
        }
    }

    /**
     * Set the text wrap mode.
     *
     * @param editable   The editable flag
     */
    public void setEditable(final boolean editable) {
        treeRenderer.setWrap(editable);
        tableModel.fireTableDataChanged();
    }

    /**
     * Write the table contents.
     *
     * @param writer  Writer parameter
     */
    public void writeTo(PrintWriter writer) {
        tableModel.writeTo(writer);
    }

    /**
     * Set value of a property.
     *
     * @param profile     Session parameter
     * @param key       Key parameter
     * @param value     Value parameter
     */
    private void setValue(GroupNode profile, Record key, Node2 value) {
        GrantTable store = project.getModelStore();
        store.addRule(profile, key, value);

        // Force a table update
        tableModel.refreshRows();
        tableModel.fireTableDataChanged();
    }

    /**
     * Apply entry to parent chain.
     *
     * @param profile     Session parameter
     * @param key       Key parameter
     * @param item The starting item
     */
    private void applyToChain(GroupNode profile, Record key, CatalogItem item) {
        final String[] l = CatalogItem.getSharedKeys();
        ScopedStateStore store = project.getCounter();

        // Apply to parents
        while (TreeNode3.hasAttributes(item, project)) {
            store.putScope(profile, key, item);
            item = item.getParent();

            if (l == null)
                return;
        }

        // Force a table update
        tableModel.refreshRows();
        tableModel.fireTableDataChanged();
    }

    /**
     * Select the specified row.
     *
     * @param row the table view row coordinate
     */
    private void selectRow(int row) {
        TreePath path = tree.getPathForRow(row);
        revealPath(path);
    }

    /**
     * Reveal the given path.
     *
     * @param   path   A tree path
     */
    private void revealPath(TreePath path) {
        // Make sure the last node is visible
        tree.makeVisible(path);
        tableModel.fireTableDataChanged();

        // Find the tree row with that path
        int row = tree.getRowForPath(path);

        // Select the row in the table
        tree.selectRow(table, row);

        // Scroll to the table cell renderer
        TreeHelper.scrollToCellRenderer(path, tableModel.titleColumn, tree, table);
    }

    /**
     * Show the edit dialog for the items of the given report, or for the leaf items if none is given.
     *
     * @param report          The report, or null
     * @param configuration   The graphic configuration for showing popup windows
     */
    private void showEditDialog(final Report report, GraphicsConfiguration configuration) {
        JScrollPane pane;
        final JFrame owner = Messages.frameFor(configuration);
        if (report == null) {
            // Display a list of all leaf items to choose from
            final SelectableTree chooser = new SelectableTree(collectLeafItems(items), project);
            pane = new JScrollPane(chooser);
            if (JOptionPane.showConfirmDialog(owner, pane, Messages.getString(strings[3]), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null) != JOptionPane.OK_OPTION)
                return;

            // Replace all leaf items with those chosen from the list
            removeLeafItems(items);
            items.addAll(chooser.getSelectedSet());
        }

        if (report != null) {
            // Display a list of all items to choose from
            final SelectionTree chooser = new SelectionTree(report, collectItemsOf(items, report), readOnly);
            pane = new JScrollPane(chooser);
            if (JOptionPane.showConfirmDialog(owner, pane, report.toString(), JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null) != JOptionPane.OK_OPTION)
                return;

            // Replace all items of report with those chosen from the list
            removeItemsOf(items, report);
            items.addAll(chooser.getSelectedSet());
        }

        // Rebuild the tree
        final ReferenceTreeBuilder builder = new ReferenceTreeBuilder(title, project, items, filter);
        final DefaultMutableTreeNode node = builder.getRoot();
        DefaultTreeModel model = (DefaultTreeModel)tree.getModel();
        model.setRoot(node);

        // Refresh the table
        tableModel.fireTableDataChanged();
    }

    /**
     * Get the leaf items from the list.
     *
     * @param list The list of report headers and items
     * @return   The set of items
     */
    private Set<Node2> collectLeafItems(final List<TreeNode3> list) {
        final Set<Node2> items = new HashSet<>();
        final String[] l = CatalogItem.getSharedKeys();

        for (Object o : list) {
            if (o instanceof Node2)
                items.add((Node2)o);
            if (l == null)
                break;
        }
        return items;
    }

    /**
     * Get the items from the list matching the given report.
     *
     * @param list The list of report headers and items
     * @param  report The report to search for
     * @return   The set of items
     */
    private Set<CatalogItem> collectItemsOf(final List<TreeNode3> list, final Report report) {
        final Set<CatalogItem> items = new HashSet<>();
        final String[] l = CatalogItem.getSharedKeys();

        for (Object o : list) {
            if (o instanceof CatalogItem && ((CatalogItem)o).getRegistry() == report)
                items.add((CatalogItem)o);
            if (l == null)
                break;
        }
        return items;
    }

    /**
     * Remove leaf items in the given list.
     *
     * @param list The list of items to remove from
     */
    private void removeLeafItems(final List<TreeNode3> list) {
        list.removeAll(collectLeafItems(list));
    }

    /**
     * Remove items with the matching report.
     *
     * @param list The list of items to remove from
     * @param report  The parent report
     */
    private void removeItemsOf(final List<TreeNode3> list, final Report report) {
        list.removeAll(collectItemsOf(list, report));
    }

    private static final String[] strings;

    // Decodes the packed string table
    static {
        String[] decoded = new String[4];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\r';
        int position = -1;
        outer: while (true) {
            if (packed.isEmpty()) { strings = decoded; break; }
            int key = 105;
            position++;
            String chunk = packed.substring(position, position + chunkLength);
            int pass = -1;
            while (true) {
                int mode = pass;
                int modeCopy = pass;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int charIndex = 0;
                int limit = charCount;
                char[] buffer = chars;
                int keyCopy = key;
                int decoding;
                if (charCount <= 1) {
                    decoding = 0;
                } else {
                    decoding = 1;
                }
                while (true) {
                    if (decoding != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int keyValue = keyCopy;
                        limit = limitCopy;
                        if (limitCopy <= charIndex) {
                            String value = new String(buffer).intern();
                            int remaining = limit;
                            switch (mode) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(position);
                                        break;
                                    }
                                    strings = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(position);
                                        continue outer;
                                    }
                                    packed = "";
                                    packedLength = "".length();
                                    chunkLength = '\u0006';
                                    position = -1;
                                    break;
                            }
                            key = 91;
                            position++;
                            chunk = packed.substring(position, position + chunkLength);
                            pass = 0;
                            break;
                        }
                        decoding = 0;
                        continue;
                    }
                    int mask = keyCopy;
                    char[] target = buffer;
                    int targetIndex = charIndex;
                    while (true) {
                        char[] out = target;
                        int slot = targetIndex;
                        int seed = mask;
                        char original = target[targetIndex];
                        int salt;
                        switch (charIndex % 7) {
                            case 0:
                                salt = 99;
                                break;
                            case 1:
                                salt = 17;
                                break;
                            case 2:
                                salt = 57;
                                break;
                            case 3:
                                salt = 62;
                                break;
                            case 4:
                                salt = 83;
                                break;
                            case 5:
                                salt = 26;
                                break;
                            default:
                                salt = 5;
                                break;
                        }
                        out[slot] = (char) (original ^ (seed ^ salt));
                        charIndex++;
                        if (keyCopy != 0) {
                            decoding = 1;
                            break;
                        }
                        mask = keyCopy;
                        target = buffer;
                        targetIndex = keyCopy;
                    }
                }
            }
        }
    }

    static boolean isReadOnly(final TreeTablePanel panel) {
        return panel.readOnly;
    }

    static DataTable getTable(final TreeTablePanel panel) {
        return panel.table;
    }

    static FilteredTableModel getTableModel(final TreeTablePanel panel) {
        return panel.tableModel;
    }

    static UndoHistory getUndoHistory(final TreeTablePanel panel) {
        return panel.undoHistory;
    }

    static AppContext getProject(final TreeTablePanel panel) {
        return panel.project;
    }

    static Set getSelection(final TreeTablePanel panel) {
        return panel.selection;
    }

    static CollapsingRowTree getTree(final TreeTablePanel panel) {
        return panel.tree;
    }

    static void showEditDialog(final TreeTablePanel panel, final Report report, GraphicsConfiguration configuration) {
        panel.showEditDialog(report, configuration);
    }

    static GroupNode getSession(final TreeTablePanel panel) {
        return panel.profile;
    }

    static CopyAction getMouseListener(final TreeTablePanel panel) {
        return panel.mouseListener;
    }

    static PasteAction getKeyListener(final TreeTablePanel panel) {
        return panel.keyListener;
    }

    static void selectRow(final TreeTablePanel panel, final int row) {
        panel.selectRow(row);
    }

    static void setValue(final TreeTablePanel panel, final GroupNode session, final Record key, final Node2 value) {
        panel.setValue(session, key, value);
    }

    static void applyToChain(final TreeTablePanel panel, final GroupNode session, final Record key, final CatalogItem item) {
        panel.applyToChain(session, key, item);
    }

    static TableColumnModel getColumnModel(final TreeTablePanel panel) {
        return panel.columnModel;
    }

    static JTableHeader getHeader(final TreeTablePanel panel) {
        return panel.header;
    }
}
