/*
 * Saves a window's data to, or loads it from, a UTF-8 file picked in a chooser. The owner is kept
 * as a plain Object, and enabling, finding the frame, writing and reading each branch on its
 * runtime type with an instanceof chain. actionPerformed opens the file and hands the stream to
 * write or read, and shows any exception in an error dialog.
 */
package app.ui;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.PrintWriter;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JTree;

/** Menu action that exports (mode 0) or imports (mode 1) the table data of its window through a file the user picks. */
class ModeSwitchAction extends AbstractAction {

    /**
     * Any mode other than EXPORT acts as an import, since every check compares with EXPORT only.
     */
    static final int EXPORT = 0;
    static final int IMPORT = 1;

    private final Object owner;
    private final int mode;
    /**
     * Used only when exporting from a MainWindow3 view or a MainFrame model; all other paths
     * ignore it.
     */
    private final boolean complete;

    ModeSwitchAction(TreeOwnerA owner, int mode, boolean complete) {
        this((Object) owner, mode, complete);
    }

    ModeSwitchAction(MainWindow3 owner, int mode, boolean complete) {
        this((Object) owner, mode, complete);
    }

    ModeSwitchAction(MainFrame2 owner, int mode, boolean complete) {
        this((Object) owner, mode, complete);
    }

    ModeSwitchAction(MainFrame owner, int mode, boolean complete) {
        this((Object) owner, mode, complete);
    }

    ModeSwitchAction(TableWindow owner, int mode, boolean complete) {
        this((Object) owner, mode, complete);
    }

    ModeSwitchAction(ListOwner owner, int mode, boolean complete) {
        this((Object) owner, mode, complete);
    }

    ModeSwitchAction(TreeTableWindow owner, int mode, boolean complete) {
        this((Object) owner, mode, complete);
    }

    private ModeSwitchAction(Object owner, int mode, boolean complete) {
        super();
        this.owner = owner;
        this.mode = mode;
        this.complete = complete;
        Messages.setupAction(this, mode == EXPORT ? EXPORT_KEY : IMPORT_KEY);
        // Export is always enabled and import only when canImport allows it; the state is set once
        // here and not checked again.
        setEnabled(mode == EXPORT || canImport());
    }

    /**
     * True for a MainWindow3, and for a MainFrame, TableWindow or TreeTableWindow that is not
     * read-only; false for the other owners, for which read has no branch.
     */
    private boolean canImport() {
        if (owner instanceof MainFrame) {
            return !MainFrame.isReadOnly((MainFrame) owner);
        }
        if (owner instanceof MainWindow3) {
            return true;
        }
        if (owner instanceof TableWindow) {
            return !TableWindow.isReadOnly((TableWindow) owner);
        }
        if (owner instanceof TreeTableWindow) {
            return !TreeTableWindow.isReadOnly((TreeTableWindow) owner);
        }
        return false;
    }

    private JFrame frame() {
        if (owner instanceof TreeOwnerA) {
            return TreeOwnerA.getFrame((TreeOwnerA) owner);
        }
        if (owner instanceof MainWindow3) {
            return MainWindow3.getFrame((MainWindow3) owner);
        }
        if (owner instanceof MainFrame2) {
            return MainFrame2.frameOf((MainFrame2) owner);
        }
        if (owner instanceof TableWindow) {
            return TableWindow.getFrame((TableWindow) owner);
        }
        if (owner instanceof TreeTableWindow) {
            return TreeTableWindow.getFrame((TreeTableWindow) owner);
        }
        if (owner instanceof ListOwner) {
            return ListOwner.getFrame((ListOwner) owner);
        }
        // Owners that match none of the earlier types are cast to MainFrame, so MainFrame is
        // tested last.
        return MainFrame.getFrame((MainFrame) owner);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JFrame frame = frame();
        JFileChooser chooser = new JFileChooser();
        int answer = mode == EXPORT ? chooser.showSaveDialog(frame) : chooser.showOpenDialog(frame);
        // Cancel, close or a chooser error returns without touching any file.
        if (answer != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File file = chooser.getSelectedFile();
        try {
            if (mode == EXPORT) {
                try (PrintWriter out = new PrintWriter(file, StandardCharsets.UTF_8.name())) {
                    write(out);
                }
            } else {
                try (Reader in = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
                    read(in);
                }
            }
        } catch (Exception ex) {
            // Also catches runtime exceptions from the owners' export and load code, and titles
            // the dialog with the action's NAME.
            MessageDialogs.showError((Component) frame, String.valueOf(getValue(NAME)), ex);
        }
    }

    /**
     * When a MainWindow3 has no current view, or a MainFrame2 or ListOwner has no panel or tree,
     * nothing is written and the chosen file is left empty.
     */
    private void write(PrintWriter out) {
        if (owner instanceof TreeOwnerA) {
            ((TreeOwnerA) owner).getTreePanel().writeTo(out);
        } else if (owner instanceof MainWindow3) {
            BasePanel3 view = ((MainWindow3) owner).currentView();
            if (view != null) {
                view.writeTo(out, complete);
            }
        } else if (owner instanceof MainFrame2) {
            ProjectPanel panel = MainFrame2.selectedBoxOf((MainFrame2) owner);
            JTree tree = panel == null ? null : ExportAction2.findTree(panel);
            if (tree != null) {
                ExportAction2.write(out, tree.getModel(), tree.getModel().getRoot(), 0);
            }
        } else if (owner instanceof ListOwner) {
            ItemPanel panel = ((ListOwner) owner).currentPanel();
            if (panel != null) {
                ExportAction2.write(out, panel.getTree().getModel(), panel.getTree().getModel().getRoot(), 0);
            }
        } else if (owner instanceof TableWindow) {
            TableWindow.getModel((TableWindow) owner).export(out);
        } else if (owner instanceof TreeTableWindow) {
            TreeTableWindow.getTableModel((TreeTableWindow) owner).export(out);
        } else {
            MainFrame.getTableModel((MainFrame) owner).export(out, complete);
        }
        out.flush();
    }

    /**
     * The MainFrame and TableWindow branches load the model, refresh the display and then flag the
     * window as modified.
     */
    private void read(Reader in) {
        if (owner instanceof MainWindow3) {
            BasePanel3 view = ((MainWindow3) owner).currentView();
            if (view != null) {
                view.loadFrom(in);
            }
        } else if (owner instanceof MainFrame) {
            MainFrame frame = (MainFrame) owner;
            TreeTableModel3 model = MainFrame.getTableModel(frame);
            model.load(in);
            model.fireTableDataChanged();
            MainFrame.setDirty(frame, true);
        } else if (owner instanceof TableWindow) {
            TableWindow window = (TableWindow) owner;
            TableWindow.getModel(window).load(in);
            TableWindow.refreshOf(window);
            TableWindow.setModified(window, true);
        } else if (owner instanceof TreeTableWindow) {
            readValues((TreeTableWindow) owner, in);
        }
    }

    /** Reads rows written by the tree table export: item name first, then one number per value column. */
    private static void readValues(TreeTableWindow window, Reader in) {
        DataSource model = TreeTableWindow.getModel(window);
        EditableTreeTableModel tableModel = TreeTableWindow.getTableModel(window);
        AppContext context = model.getContext();
        CsvReader reader = new CsvReader(in, ',');
        // An empty file has no header row, so nothing is loaded and the window is not marked
        // changed.
        if (!reader.advance()) {
            return;
        }
        // columns[i] gets the table column whose name equals trimmed header field i. Field 0 names
        // the item and stays null, table column 0 is never matched, and when names repeat the
        // later column wins. The header 'Item, Cost ,Weight' maps fields 1 and 2 to Cost and
        // Weight.
        Column[] columns = new Column[reader.fieldCount()];
        for (int i = 1; i < columns.length; i++) {
            String name = reader.getField(i);
            for (int c = 1; c < tableModel.getColumnCount(); c++) {
                if (tableModel.getColumnName(c).equals(name == null ? null : name.trim())) {
                    columns[i] = tableModel.getColumn(c);
                }
            }
        }
        // Only root nodes are indexed, by toString; when a name repeats, the last node is kept.
        Map<String, Item2> items = new HashMap<>();
        for (Item2 item : model.getRootNodes()) {
            items.put(item.toString(), item);
        }
        while (reader.advance()) {
            String name = reader.fieldCount() > 0 ? reader.getField(0) : null;
            Item2 item = name == null ? null : items.get(name.trim());
            // Rows that name no indexed item, or an item that is no longer alive, are skipped.
            if (item == null || !item.isAlive()) {
                continue;
            }
            // The loop stops at the shorter of header and row. Blank cells and unmatched columns
            // are skipped, and a non-number is logged while the rest of the row still loads, so
            // 'Pump,12.5,x' sets Cost to 12.5 and logs the Weight cell.
            for (int i = 1; i < Math.min(columns.length, reader.fieldCount()); i++) {
                String text = reader.getField(i);
                if (columns[i] == null || text == null || text.trim().isEmpty()) {
                    continue;
                }
                try {
                    double value = Double.parseDouble(text.trim());
                    model.setValue(item, columns[i], new Extension(context, NumberValue.fromDouble(context, value), null, null));
                } catch (NumberFormatException ex) {
                    Log.logException(ex);
                }
            }
        }
        // Runs once after all rows, even when nothing was set.
        window.markChanged();
    }

    private static final String EXPORT_KEY = "export";
    private static final String IMPORT_KEY = "import";
}
