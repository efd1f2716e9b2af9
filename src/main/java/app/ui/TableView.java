/*
 * Builds two tree tables over the project's items, one from TreeBuilder and one from TreeBuilder5.
 * Each gets its own renderer and highlighting model, and the two are stacked as cards in a
 * CardLayout. The combo box above only changes which card is visible. Both tables are created once
 * in the constructor and kept, so switching does not rebuild either one. Static accessors expose
 * the box, renderers and models to the rest of the package.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.event.ItemEvent;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

/** Tree table of the project's items with a mode box choosing the value tree (primary) or the section tree (secondary). */
class TableView extends JPanel {
    /**
     * These strings are used both as card keys and as message keys for the box entries.
     */
    private static final String PRIMARY = "primary";
    private static final String SECONDARY = "secondary";

    private final JComboBox<String> modeBox;
    private final TreeTableRenderer primaryTree;
    private final TreeTableRenderer secondaryTree;
    private final HighlightingTreeTableModel primaryModel;
    private final HighlightingTreeTableModel secondaryModel;

    TableView(AppContext project) {
        super(new BorderLayout());
        this.primaryTree = new TreeTableRenderer(TreeBuilder.buildTree(project));
        this.secondaryTree = new TreeTableRenderer(TreeBuilder5.createTree(project));
        this.primaryModel = new HighlightingTreeTableModel(project, this.primaryTree);
        this.secondaryModel = new HighlightingTreeTableModel(project, this.secondaryTree);
        JPanel cards = new JPanel(new CardLayout());
        cards.add(new JScrollPane(createTable(this.primaryModel, this.primaryTree)), PRIMARY);
        cards.add(new JScrollPane(createTable(this.secondaryModel, this.secondaryTree)), SECONDARY);
        // The entry order must match the listener's index test, where index 0 shows the primary
        // card.
        this.modeBox = new JComboBox<>(new String[] {Messages.get(PRIMARY), Messages.get(SECONDARY)});
        this.modeBox.addItemListener(e -> {
            // JComboBox also fires DESELECTED for the previous entry; only the SELECTED event
            // switches cards, so each change flips the card once.
            if (e.getStateChange() == ItemEvent.SELECTED) {
                ((CardLayout) cards.getLayout()).show(cards, this.modeBox.getSelectedIndex() == 0 ? PRIMARY : SECONDARY);
            }
        });
        this.add(this.modeBox, BorderLayout.NORTH);
        this.add(cards, BorderLayout.CENTER);
    }

    private JTable createTable(HighlightingTreeTableModel model, TreeTableRenderer tree) {
        JTable table = new JTable(model);
        // Only a positive renderer height is copied, because JTable.setRowHeight throws for values
        // below 1; otherwise the table keeps its default row height.
        if (tree.getRowHeight() > 0) {
            table.setRowHeight(tree.getRowHeight());
        }
        // Column 0 is drawn by the tree renderer, so the first column carries the tree's
        // indentation and handles.
        table.getColumnModel().getColumn(0).setCellRenderer(tree);
        // The handler receives both the view and the table it is attached to.
        table.addMouseListener(new TableToggleMouseHandler(this, table));
        return table;
    }

    static JComboBox<String> modeBox(TableView view) {
        return view.modeBox;
    }

    static TreeTableRenderer primaryTree(TableView view) {
        return view.primaryTree;
    }

    static TreeTableRenderer secondaryTree(TableView view) {
        return view.secondaryTree;
    }

    static AbstractTableModel primaryModel(TableView view) {
        return view.primaryModel;
    }

    static AbstractTableModel secondaryModel(TableView view) {
        return view.secondaryModel;
    }
}
