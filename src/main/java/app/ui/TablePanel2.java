/*
 * Wraps a JTable over a ResultTableModel2, built from the owner, the group-to-evaluator map and a
 * drop handler, inside a scroll pane. The constructor sets display options, cell renderers by
 * value class, a mouse handler and, when editing is allowed, a zoom-in key binding. It also
 * removes the model's default column when the edition does not support it. Static accessors expose
 * the table, model, read-only flag, handler and owner of a given instance to other classes in the
 * package.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Map;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * Panel holding the result table.
 */
class TablePanel2 extends JPanel {

    private final AppContext owner;

    private final Node2 handler;

    private final JTable table;

    private final ResultTableModel2 model;

    private final boolean readOnly;

    /**
     * BorderLayout constraint under which the scroll pane is added; it is rebuilt in the static
     * block.
     */
    private static final String layoutArea;

    static {
        // Each character is XORed with 92 combined with a key that cycles every seven characters;
        // an empty array leaves the string empty.
        char[] chars = "".toCharArray();
        int k = 0;
        if (chars.length > 0) do {
            int key;
            switch (k % 7) {
                case 0:
                    key = 16;
                    break;
                case 1:
                    key = 72;
                    break;
                case 2:
                    key = 41;
                    break;
                case 3:
                    key = 107;
                    break;
                case 4:
                    key = 39;
                    break;
                case 5:
                    key = 114;
                    break;
                default:
                    key = 20;
                    break;
            }
            chars[k] = (char) (chars[k] ^ (92 ^ key));
            k++;
        } while (k < chars.length);
        layoutArea = new String(chars).intern();
    }

    TablePanel2(AppContext owner,
            Map<GroupNode, RuleEvaluator> data,
            Node2 dropHandler) {

        super(new BorderLayout());

        this.owner = owner;
        this.handler = dropHandler;
        // Computed once, so later permission changes do not affect this panel.
        this.readOnly = !AppContext.isEditAllowed(owner);
        this.model = new ResultTableModel2(owner, data, handler);

        table = new JTable(model);
        table.setRowHeight(ThemeDefaults.getScaledFontSize());
        table.setGridColor(Color.LIGHT_GRAY);
        // Cell selection limited to one contiguous interval.
        table.setCellSelectionEnabled(true);
        table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        // The panel itself is handed to the mouse handler, which can reach its fields through the
        // static accessors below.
        table.addMouseListener(new TableMouseHandler3(this, null));
        table.getTableHeader().setReorderingAllowed(false);

        // The zoom-in binding to SelectAction is only installed for editable panels.
        if (!readOnly) {
            MenuShortcuts.bindZoomIn(table,
                    new SelectAction(this));
        }

        // String, ItemSet and AccessLevel cells each get their own TextCellRenderer2, while
        // Measure cells use StyledTableCellRenderer2.
        table.setDefaultRenderer(String.class,
                new TextCellRenderer2(0));
        table.setDefaultRenderer(ItemSet.class,
                new TextCellRenderer2(0));
        table.setDefaultRenderer(AccessLevel.class,
                new TextCellRenderer2(0));
        table.setDefaultRenderer(Measure.class,
                new StyledTableCellRenderer2(true));

        if (!Edition.isSupported()) {
            // Removes the view column at the model's default index when the edition is not
            // supported, leaving the model's data unchanged.
            TableColumnRemover.removeColumnAt(table, model.defaultColumn);
        }
        add(new JScrollPane(table), layoutArea);
    }

    static JTable getTable(TablePanel2 instance) {
        return instance.table;
    }

    static ResultTableModel2 getModel(TablePanel2 instance) {
        return instance.model;
    }

    static boolean isReadOnly(TablePanel2 instance) {
        return instance.readOnly;
    }

    static Node2 getHandler(TablePanel2 instance) {
        return instance.handler;
    }

    static AppContext getOwner(TablePanel2 instance) {
        return instance.owner;
    }
}
