package app.ui;

import java.awt.Color;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.JButton;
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

public class ProjectFrame {

    private final boolean readOnly;
    private String title;
    private final JFrame frame;
    private boolean closed = false;
    private final Callback listener;
    private final AppContext document;
    private SelectableTreeRenderer tree;
    private JTable table;
    private Context3 tableModel;
    private final JButton actionButton;

    private static final String[] labels;

    // Decodes the packed label table: length-prefixed segments in two packed strings.
    static {
        String[] decoded = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char segmentLength = '\u0005';
        int position = -1;
        int key = 28;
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
                        mask = 113;
                        break;
                    case 1:
                        mask = 75;
                        break;
                    case 2:
                        mask = 62;
                        break;
                    case 3:
                        mask = 63;
                        break;
                    case 4:
                        mask = 124;
                        break;
                    case 5:
                        mask = 41;
                        break;
                    default:
                        mask = 122;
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
            segmentLength = '\u0006';
            position = -1;
            key = 120;
        }
        labels = decoded;
    }

    public ProjectFrame(AppContext document,
                        Callback listener,
                        String title,
                        GraphicsConfiguration configuration) {
        boolean headless = TreeEntry.isHeadless();
        this.listener = listener;
        this.document = document;
        this.readOnly = !AppContext.isEditAllowed(document);
        this.loadEntries();
        this.title = title;
        this.frame = Messages.createFrame(this.title, configuration);
        this.frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        this.frame.addWindowListener(new PanelCloseHandler(this, null));
        Container contentPane = this.frame.getContentPane();
        this.actionButton = new JButton(new ExportAction2(this));
        CellEditAction editAction = new CellEditAction(this);
        CellDeleteAction deleteAction = new CellDeleteAction(this);
        ProjectTreeModel treeModel = new ProjectTreeModel(document, null);
        this.tree = new SelectableTreeRenderer(treeModel);
        this.tree.expandToMinimumRows();
        this.tableModel = new Context3(document, this.tree);
        this.table = new JTable(this.tableModel);
        int rowHeight = ThemeDefaults.getScaledFontSize();
        this.table.setRowHeight(rowHeight);
        this.tree.setRowHeight(rowHeight);
        this.table.setGridColor(Color.LIGHT_GRAY);
        this.table.setCellSelectionEnabled(true);
        this.table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        TableColumnModel columnModel = this.table.getColumnModel();
        JTableHeader header = new ColumnTipHeader(columnModel, this.tableModel.columnTips);
        header.setReorderingAllowed(false);
        this.table.setTableHeader(header);
        this.table.setDefaultRenderer(JTree.class, this.tree);
        this.table.setDefaultRenderer(FilterSpec3.class, new ValueCellRenderer());
        this.table.addMouseListener(new CellEditMouseHandler(this, null));
        JScrollPane scrollPane = new JScrollPane(this.table);
        contentPane.add(scrollPane, labels[4]);
        JMenuBar menuBar = new JMenuBar();
        this.frame.setJMenuBar(menuBar);
        JMenu menu = new JMenu(Messages.localize(labels[3], TextStyle.Sentence));
        menuBar.add(menu);
        menu.add(new SettingsAction(this));
        FillerBox fillerBox = new FillerBox(1, 1);
        fillerBox.setMaximumSize(fillerBox.getPreferredSize());
        fillerBox.setSelectionSync(new SelectionSyncListener2(fillerBox, this.tree, this.table));
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.add(new ToolbarAction(this.tree, this.tableModel, fillerBox));
        toolBar.add(fillerBox);
        toolBar.add(Box.createHorizontalGlue());
        toolBar.add(this.actionButton);
        if (!this.readOnly) {
            MenuShortcuts.bindCopy(this.table, editAction);
            MenuShortcuts.bindPaste(this.table, deleteAction);
        }
        toolBar.add(Box.createHorizontalGlue());
        toolBar.add(document.getRepaintScheduler());
        toolBar.add(Box.createHorizontalStrut(10));
        toolBar.add(new HelpAction3(this));
        toolBar.add(ToolbarFactory.createButton(labels[2], labels[1]));
        toolBar.add(new CloseAction(this));
        contentPane.add(toolBar, labels[0]);
        WindowUtils.pack(this.frame);
        int columnCount = columnModel.getColumnCount();
        int index = 0;
        while (index < columnCount) {
            TableColumn column = columnModel.getColumn(index);
            int modelIndex = this.table.convertColumnIndexToModel(index);
            if (headless) {
                return;
            }
            if (modelIndex == 0) {
                column.setPreferredWidth(400);
                if (headless) {
                    column.setPreferredWidth(50);
                }
            } else {
                column.setPreferredWidth(50);
            }
            index++;
            if (headless) {
                break;
            }
        }
        WindowManager.show(document, this.frame);
    }

    private void loadEntries() {
        boolean headless = TreeEntry.isHeadless();
        Iterator iterator = this.document.getPageRegistry().getAllItems().iterator();
        while (iterator.hasNext()) {
            ((Item2) iterator.next()).backupPropertyRules();
            if (headless) {
                break;
            }
        }
    }

    private void refreshEntries() {
        boolean headless = TreeEntry.isHeadless();
        Iterator iterator = this.document.getPageRegistry().getAllItems().iterator();
        while (iterator.hasNext()) {
            ((Item2) iterator.next()).restorePropertyRules();
            if (headless) {
                break;
            }
        }
    }

    private void save() {
        try {
            try {
                if (closed) {
                    return;
                }
            } catch (Exception e) {
                throw wrapException(e);
            }
            try {
                try {
                    if (listener != null) {
                        listener.onResult(0);
                    }
                } catch (Exception e) {
                    throw wrapException(e);
                }
                document.markDirty();
                document.clearCaches();
            } catch (Exception e) {
                MessageDialogs.showError(title, (Throwable) e);
                return;
            } finally {
                WindowManager.dismiss(document);
                closed = true;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private void discard() {
        try {
            try {
                if (closed) {
                    return;
                }
            } catch (Exception e) {
                throw wrapException(e);
            }
            try {
                refreshEntries();
                if (listener != null) {
                    listener.onResult(1);
                }
            } catch (Exception e) {
                MessageDialogs.showError(title, (Throwable) e);
                return;
            } finally {
                WindowManager.dismiss(document);
                closed = true;
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private boolean isDirty() {
        return !readOnly && tableModel.isChanged();
    }

    // Accessors for the helper classes of this frame.
    static Context3 getTableModel(ProjectFrame projectFrame) {
        return projectFrame.tableModel;
    }

    static JButton getActionButton(ProjectFrame projectFrame) {
        return projectFrame.actionButton;
    }

    static boolean isReadOnly(ProjectFrame projectFrame) {
        return projectFrame.readOnly;
    }

    static JTable getTable(ProjectFrame projectFrame) {
        return projectFrame.table;
    }

    static AppContext getDocument(ProjectFrame projectFrame) {
        return projectFrame.document;
    }

    static JFrame getFrame(ProjectFrame projectFrame) {
        return projectFrame.frame;
    }

    static String getTitle(ProjectFrame projectFrame) {
        return projectFrame.title;
    }

    static void callSave(ProjectFrame projectFrame) {
        projectFrame.save();
    }

    static boolean callIsDirty(ProjectFrame projectFrame) {
        return projectFrame.isDirty();
    }

    static void callDiscard(ProjectFrame projectFrame) {
        projectFrame.discard();
    }

    static SelectableTreeRenderer getTree(ProjectFrame projectFrame) {
        return projectFrame.tree;
    }

    private static Exception wrapException(Exception e) {
        return e;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
