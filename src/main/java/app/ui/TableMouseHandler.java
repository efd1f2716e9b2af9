package app.ui;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.SwingUtilities;

class TableMouseHandler extends MouseAdapter {
    private static final String[] menuLabels;

    static {
        // the labels are stored packed and masked; the first chunk has a fixed length,
        // every later chunk is preceded by its length
        String packed = "";
        int[] mask = {109, 1, 71, 46, 1, 105, 99};
        String[] decoded = new String[3];
        int count = 0;
        int pos = 0;
        int size = '\u0003';
        while (true) {
            if (packed.isEmpty()) break;
            char[] chars = packed.substring(pos, pos + size).toCharArray();
            for (int k = 0; k < chars.length; k++) {
                chars[k] = (char) (chars[k] ^ (64 ^ mask[k % 7]));
            }
            decoded[count++] = new String(chars).intern();
            pos += size;
            if (pos >= packed.length()) {
                break;
            }
            size = packed.charAt(pos);
            pos++;
        }
        menuLabels = decoded;
    }

    private MouseEvent e;
    private int leadRow = -1;
    private int row;
    // model index of the pressed column
    private int col;
    private TreeNode3 ref;
    private TreeNode4 cellBody;
    private Node2 cellHead;
    private JPopupMenu listMenu;
    private final JPopupMenu propertyMenu = new JPopupMenu();
    private final JPopupMenu intervalMenu;
    private TagAction actionItem;
    private JMenu subMenu;
    private ScopeMenuItem propertyItem;
    private ScopeMenuItem intervalItem;

    final TreeTablePanel2 table;

    TableMouseHandler(TreeTablePanel2 table) {
        this.table = table;
        this.intervalMenu = new JPopupMenu();

        propertyMenu.add(new LevelMenuItem(this, Verdict.L0));
        propertyMenu.add(new LevelMenuItem(this, Verdict.L1));
        propertyMenu.add(new LevelMenuItem(this, Verdict.L2));
        propertyMenu.add(new LevelMenuItem(this, Verdict.L3));
        propertyMenu.add(new LevelMenuItem(this, Verdict.L4));
        propertyMenu.add(new LevelMenuItem(this, Verdict.L5));
        propertyMenu.add(new LevelMenuItem(this, Verdict.NA));
        propertyMenu.add(new ClearMenuItem(this));
        propertyMenu.add(new JSeparator());
        propertyMenu.add(new LabelMenuItem(this, ""));
        propertyMenu.add(new JSeparator());

        if (TreeTablePanel2.getWorkspace(table).usesSecondaryMode()) {
            propertyMenu.add(propertyItem = new ScopeMenuItem(this));
        }

        intervalMenu.add(new LevelMenuItem(this, Verdict.L0));
        intervalMenu.add(new LevelMenuItem(this, Verdict.L1));
        intervalMenu.add(new LevelMenuItem(this, Verdict.L2));
        intervalMenu.add(new LevelMenuItem(this, Verdict.L3));
        intervalMenu.add(new LevelMenuItem(this, Verdict.L4));
        intervalMenu.add(new LevelMenuItem(this, Verdict.L5));
        intervalMenu.add(new LevelMenuItem(this, Verdict.NA));
        intervalMenu.add(new JSeparator());
        intervalMenu.add(new LabelMenuItem(this, ""));
        intervalMenu.add(new JSeparator());

        if (TreeTablePanel2.getWorkspace(table).usesSecondaryMode()) {
            intervalMenu.add(intervalItem = new ScopeMenuItem(this));
        }
    }

    public void mousePressed(MouseEvent event) {
        e = event;
        Point point = e.getPoint();
        row = TreeTablePanel2.getTable(table).rowAtPoint(point);
        if (row < 0) {
            return;
        }

        int viewCol = TreeTablePanel2.getTable(table).columnAtPoint(point);
        col = TreeTablePanel2.getTable(table).convertColumnIndexToModel(viewCol);
        TreeTablePanel2.getTable(table).changeSelection(row, viewCol, false, false);

        ref = null;
        cellHead = null;
        cellBody = null;

        Object c = TreeTablePanel2.getTableModel(table).valueAt(row);
        if (c instanceof TreeNode3) {
            ref = (TreeNode3) c;
            cellHead = ref.getHeader();
            cellBody = ref.getBody();
        }

        if (col == TreeTablePanel2.getTableModel(table).selectColumn) {
            selectRange();
        }
        else if (col == TreeTablePanel2.getTableModel(table).expandColumn) {
            return;
        }
        else if (col == TreeTablePanel2.getTableModel(table).mouseColumn) {
            handleMouseButton();
        }
        else if (col == TreeTablePanel2.getTableModel(table).toggleColumn) {
            handleToggle();
        }
        else if (col == TreeTablePanel2.getTableModel(table).editColumn) {
            handleEdit();
        }
        else if (col == TreeTablePanel2.getTableModel(table).lockColumn) {
            return;
        }
        else if (TreeTablePanel2.getTableModel(table).actionAt(col) != null) {
            applyAction(TreeTablePanel2.getTableModel(table).actionAt(col).stateFor(TreeTablePanel2.getSession(table)));
        }
        else if (col == TreeTablePanel2.getTableModel(table).commentColumn) {
            handleComment();
        }
        else if (TreeTablePanel2.getTableModel(table).menuAt(col) != null) {
            showContextMenu();
        }

        TreeTablePanel2.getTable(table).changeSelection(row, viewCol, false, false);
    }

    private void selectRange() {
        if ((e.getModifiersEx() & InputEvent.SHIFT_DOWN_MASK) == InputEvent.SHIFT_DOWN_MASK) {
            Object n = TreeTablePanel2.getTableModel(table).valueAt(leadRow);
            boolean sel = TreeTablePanel2.getExpandedKeys(table).contains(n);

            if (row < leadRow) {
                for (int i = row; i < leadRow; i++) {
                    setSelected(sel, TreeTablePanel2.getTableModel(table).valueAt(i));
                }
            }

            if (leadRow < row) {
                for (int i = row; i > leadRow; i--) {
                    setSelected(sel, TreeTablePanel2.getTableModel(table).valueAt(i));
                }
            }

            TreeTablePanel2.getTableModel(table).fireTableDataChanged();
            return;
        }

        Object n = TreeTablePanel2.getTableModel(table).valueAt(row);
        if (TreeTablePanel2.getExpandedKeys(table).contains(n)) {
            TreeTablePanel2.getExpandedKeys(table).remove(n);
        }
        else {
            TreeTablePanel2.getExpandedKeys(table).add(n);
        }

        this.leadRow = row;
        TreeTablePanel2.getTableModel(table).fireTableDataChanged();
    }

    private void setSelected(boolean b, Object n) {
        if (b) {
            TreeTablePanel2.getExpandedKeys(table).add(n);
        }
        else {
            TreeTablePanel2.getExpandedKeys(table).remove(n);
        }
    }

    private void handleMouseButton() {
        if (e.getButton() == MouseEvent.BUTTON1) {
            if (!TreeTablePanel2.getTree(table).handleClick(e, TreeTablePanel2.getTable(table), row)) {
                return;
            }

            TreeTablePanel2.getTableModel(table).fireTableDataChanged();
        }

        if (e.getButton() == MouseEvent.BUTTON3) {
            if (ref == null) {
                return;
            }

            TreeTablePanel2.getTree(table).selectRow(TreeTablePanel2.getTable(table), row);

            if (listMenu == null) {
                listMenu = new JPopupMenu();
                if (!Edition.isEditionFour()) {
                    listMenu.add(new RemoveAction(this));
                }
                listMenu.add(new CopyAction(this));
                listMenu.add(new CutAction(this));
                listMenu.add(new PasteAction(this));
                listMenu.add(new DuplicateAction(this));
                listMenu.add(new EditAction(this));
                listMenu.add(new CollapseSelectionAction(TreeTablePanel2.getTree(table), TreeTablePanel2.getTable(table)));
                listMenu.add(new ExpandAction(TreeTablePanel2.getTree(table), TreeTablePanel2.getTable(table)));
                listMenu.add(actionItem = new TagAction(this));
                listMenu.add(subMenu = new JMenu(menuLabels[0]));
                listMenu.add(new ExportAction2(this));
                listMenu.add(new ItemAction8(this));
            }

            actionItem.setEnabled(false);
            if (isSpecialCell()) {
                actionItem.setEnabled(true);
            }

            if (hasAttachment()) {
                actionItem.setEnabled(true);
            }

            MenuUtil.populate(subMenu, ref, TreeTablePanel2.getSession(table));

            listMenu.show(TreeTablePanel2.getTable(table), e.getX(), e.getY());
        }
    }

    private void handleEdit() {
        if (isSpecialCell()) {
            return;
        }
        if (ref == null) {
            return;
        }

        if (e.getButton() == MouseEvent.BUTTON1) {
            if (e.getClickCount() < 2) {
                return;
            }

            ItemSet o = ref.evaluate(TreeTablePanel2.getSession(table));
            boolean b = !TreeTablePanel2.isReadOnly(table) && TreeTablePanel2.matchesSecondaryRegistry(table, ref);

            SelectionDialog2 sd = new SelectionDialog2(ref.toString(), TreeTablePanel2.getWorkspace(table), o.getItems(), !b, Messages.anchorOf(e));
            if (b && sd.isConfirmed()) {
                ref.evaluate(TreeTablePanel2.getSession(table)).replaceAll(sd.getSelected());
                table.refresh();
            }
        }

        if (e.getButton() == MouseEvent.BUTTON3) {
            JPopupMenu pm = new JPopupMenu();
            pm.add(new ItemAction9(this));
            pm.add(TreeTablePanel2.getMouseHandler(table));
            pm.add(TreeTablePanel2.getKeyHandler(table));

            TreeTablePanel2.getKeyHandler(table).setEnabled(TreeTablePanel2.matchesSecondaryRegistry(table, ref));
            pm.show(TreeTablePanel2.getTable(table), e.getX(), e.getY());
        }
    }

    private void handleToggle() {
        if (isSpecialCell()) {
            return;
        }

        TreeTablePanel2.getTableModel(table).toggleItem(ref);
    }

    private void handleComment() {
        if (isSpecialCell()) {
            return;
        }
        if (ref == null) {
            return;
        }

        if (e.getButton() == MouseEvent.BUTTON1) {
            if (e.getClickCount() < 2) {
                return;
            }

            FilterApplier fa = TreeTablePanel2.getWorkspace(table).getFilterApplier();
            boolean edit = !TreeTablePanel2.isReadOnly(table) && TreeTablePanel2.matchesSecondaryRegistry(table, ref);
            fa.openComment(TreeTablePanel2.getWorkspace(table), ref, CommentMode.DEFAULT, TreeTablePanel2.getSession(table), null, edit, confirm -> {
                if (confirm) {
                    TreeTablePanel2.getTableModel(table).refreshComments();
                }
            }, table.getGraphicsConfiguration());
        }
    }

    private boolean isSpecialCell() {
        return ref instanceof ReferenceLink;
    }

    private boolean hasAttachment() {
        if (ref != null) {
            if (ref.getHeader() != null) {
                return true;
            }
        }

        return false;
    }

    private void applyAction(Applier av) {
        if (TreeTablePanel2.isReadOnly(table) || TreeTablePanel2.matchesPrimaryRegistry(table, ref)) {
            return;
        }

        if (row == 0) {
            showApplyMenu(av);
            return;
        }

        if (isSpecialCell()) {
            TreeTablePanel2.getTableModel(table).applyToBody(av, ref.getBody());
            return;
        }

        TreeTablePanel2.getTableModel(table).applyTo(av, ref);
    }

    private void showApplyMenu(Applier av) {
        if (!SwingUtilities.isRightMouseButton(e)) {
            return;
        }

        JPopupMenu popup = new JPopupMenu();
        JMenuItem jm1 = new JMenuItem(Messages.text(menuLabels[1]));
        popup.add(jm1);
        jm1.addActionListener(event -> TreeTablePanel2.getTableModel(table).applyToAll(av, true));
        JMenuItem jm2 = new JMenuItem(Messages.text(menuLabels[2]));
        popup.add(jm2);
        jm2.addActionListener(event -> TreeTablePanel2.getTableModel(table).applyToAll(av, false));

        popup.show(TreeTablePanel2.getTable(table), e.getX(), e.getY());
    }

    private void showContextMenu() {
        if (TreeTablePanel2.isReadOnly(table) || TreeTablePanel2.matchesPrimaryRegistry(table, ref)) {
            return;
        }
        if (TreeNode3.hasBody(ref)) {
            return;
        }
        if (ref instanceof ReferenceLink) {
            return;
        }
        if (e.getButton() == MouseEvent.BUTTON3) {
            if (TreeTablePanel2.getTableModel(table).menuAt(col).hasTags()) {
                JPopupMenu pm = new JPopupMenu();
                if (pm.getComponentCount() > 0) {
                    pm.show(TreeTablePanel2.getTable(table), e.getX(), e.getY());
                }
                return;
            }

            if (propertyItem != null) {
                propertyItem.setEnabled(false);
                if (TreeNode3.matchesFilter(cellBody, TreeTablePanel2.getSession(table))) {
                    propertyItem.setEnabled(true);
                }
            }

            if (intervalItem != null) {
                intervalItem.setEnabled(false);
                if (TreeNode3.matchesFilter(cellHead, TreeTablePanel2.getSession(table))) {
                    intervalItem.setEnabled(true);
                }
            }

            if (cellBody != null) {
                propertyMenu.show(TreeTablePanel2.getTable(table), e.getX(), e.getY());
                return;
            }

            if (cellHead != null) {
                intervalMenu.show(TreeTablePanel2.getTable(table), e.getX(), e.getY());
                return;
            }

            propertyMenu.show(TreeTablePanel2.getTable(table), e.getX(), e.getY());
        }
    }

    static TreeNode3 refOf(TableMouseHandler handler) {
        return handler.ref;
    }

    static MouseEvent eventOf(TableMouseHandler handler) {
        return handler.e;
    }

    static TreeNode4 cellBodyOf(TableMouseHandler handler) {
        return handler.cellBody;
    }

    static boolean specialCellOf(TableMouseHandler handler) {
        return handler.isSpecialCell();
    }

    static int rowOf(TableMouseHandler handler) {
        return handler.row;
    }

    static int columnOf(TableMouseHandler handler) {
        return handler.col;
    }

    static Node2 itemOf(TableMouseHandler handler) {
        return handler.ref == null ? null : handler.ref.getHeader();
    }

    static boolean isReadOnly(TableMouseHandler handler) {
        return TreeTablePanel2.isReadOnly(handler.table)
                || handler.ref != null && TreeTablePanel2.matchesPrimaryRegistry(handler.table, handler.ref);
    }

    static void refresh(TableMouseHandler handler) {
        TreeTablePanel2.getTableModel(handler.table).fireTableDataChanged();
    }
}
