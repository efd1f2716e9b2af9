/*
 * Paints one cell of the permission table as a striped, centred label whose text and colour depend
 * on the item currently selected in the model. For a CatalogItem selection, the row's group node
 * and the column's record decide the cell through the policy access, the match level and, without
 * an explicit match, an inherited verdict from the owner's state store. A Report selection shows
 * the raw value, and anything else blanks the cell. When DebugFlags.isDebug() is false each
 * finished case returns at once; when true every case runs in turn and control reaches the final
 * clearing of the text.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * One label instance is reused for every cell, so each call resets background, foreground and text
 * instead of relying on the previous cell's state.
 */
public class ColoredCellRenderer extends JLabel implements TableCellRenderer {
    private final PermissionTableModel model;

    public ColoredCellRenderer(PermissionTableModel model) {
        this.model = model;
        setOpaque(true);
        setHorizontalAlignment(SwingConstants.CENTER);
    }

    private static final String cellFormat = "";

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                                                   int row, int column) {
        boolean debugMode = DebugFlags.isDebug();
        // row & 1 alternates the two stripe colours, e.g. row 4 takes stripeColors[0] and row 5
        // stripeColors[1]; a selected row then overrides it.
        setBackground(Messages.stripeColors[row & 1]);
        setForeground(Color.BLACK);

        if (isSelected)
            setBackground(table.getSelectionBackground());

        if (value == null) {
            setText(null);
            return this;
        }

        try {
            PermissionNode node = model.getRowItem(row);
            GroupNode profile = node.getKey();
            // Columns can be reordered in the view, so the index is mapped to the model before the
            // record is fetched.
            column = table.convertColumnIndexToModel(column);
            Record record = model.getRecordAt(column);

            Object selected = model.getCurrentItem();
            if (selected instanceof CatalogItem) {
                CatalogItem nodeBase = (CatalogItem) selected;
                ScopedStateStore recorder = profile.getOwner().getCounter();
                AccessLevel accessLevel = profile.getPolicy().getAccess(nodeBase);
                // A match level of 1 counts as explicit, 0 falls through to the inherited-verdict
                // colouring, and any other value takes the cellFormat path.
                int explicit = profile.matchLevel(nodeBase, record);

                // unless the flag is set, each finished branch leaves this block
                rendered: {
                    if (accessLevel == AccessLevel.NO) {
                        setText(null);
                        if (!debugMode) break rendered;
                    }

                    if (explicit != 0) {
                        boolean hasExplicit = explicit == 1;
                        explicitText: {
                            // An explicit match against a record without tags shows the NS verdict
                            // text instead of the value.
                            if (!record.hasTags() && hasExplicit) {
                                setText(Verdict.NS.getText());
                                if (!debugMode) break explicitText;
                            }

                            if (hasExplicit) {
                                setText(value.toString());
                                if (!debugMode) break explicitText;
                            }
                            setText(String.format(cellFormat, value));
                        }
                        if (!debugMode) break rendered;
                    }

                    setText(value.toString());

                    // The inherited verdict is consulted only when there is no explicit match; a
                    // positive verdict turns the text blue, otherwise the foreground goes back to
                    // black.
                    Verdict verdict = recorder.getRankInherited(node.getKey(), record, nodeBase);
                    if (Verdict.isPositive(verdict)) {
                        setForeground(Color.BLUE);
                        if (!debugMode) break rendered;
                    }
                    setForeground(Color.BLACK);
                }
                if (!debugMode) return this;
            }

            if (selected instanceof Report) {
                setText(value.toString());
                if (!debugMode) return this;
            }

            setText(null);
            return this;
        } catch (Exception ex) {
            Log.logException(ex);
            setText(null);
        }

        return this;
    }
}
