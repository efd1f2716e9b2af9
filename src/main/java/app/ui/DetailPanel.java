/*
 * Builds a combo box of the registry's columns above a scroll pane. On each selection it shows the
 * builder's view for that column, or the builder's default view when nothing is selected.
 */
package app.ui;

import java.awt.BorderLayout;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/** A threat report's tree for one column, chosen in a combo box of all columns. */
class DetailPanel extends JPanel {
    private final ThreatTreeBuilder builder;
    private final JScrollPane scrollPane = new JScrollPane();
    private final JComboBox<Column> columnBox;

    DetailPanel(ThreatTreeBuilder builder, ViewMode mode, JFrame parent) {
        super(new BorderLayout());
        this.builder = builder;
        this.columnBox = new JComboBox<Column>(CommandRegistry.getEntries().toArray(new Column[0]));
        this.columnBox.setToolTipText(Messages.localize(mode.name().toLowerCase()));
        this.columnBox.addActionListener(event -> showColumn());
        this.add(this.columnBox, BorderLayout.NORTH);
        this.add(this.scrollPane, BorderLayout.CENTER);
        // Called once here so the pane shows a view before the first selection event; a combo box
        // with entries starts with its first entry selected.
        showColumn();
    }

    private void showColumn() {
        Column column = (Column) this.columnBox.getSelectedItem();
        this.scrollPane.setViewportView(column == null ? builder.getDefaultView() : builder.getViewFor(column));
    }
}
