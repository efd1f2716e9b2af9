/*
 * Cell popup item whose action reads the target node and column from suppliers each time it runs,
 * paints the verdict (or removes it when null) through the table's secondary provider, resets that
 * provider and fires a full data change so the table redraws.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;

/** Cell popup item of a tree table that sets one verdict (none: removes it) on the pressed cell for the pressed column's record. */
class LevelMenuItem extends JMenuItem {
    private final TreeTablePanel2 table;
    private final Supplier<TreeNode3> target;
    private final IntSupplier column;
    private final Verdict verdict;

    LevelMenuItem(TableMouseHandler handler, Verdict verdict) {
        // The target is read when the item runs, not when it is built; a reference that matches
        // the table's primary registry counts as no target, so the item then does nothing.
        this(handler.table, () -> {
            TreeNode3 ref = TableMouseHandler.refOf(handler);
            return ref == null || TreeTablePanel2.matchesPrimaryRegistry(handler.table, ref) ? null : ref;
        }, () -> TableMouseHandler.columnOf(handler), verdict);
    }

    LevelMenuItem(TreeTablePanel2 table, Supplier<TreeNode3> target, IntSupplier column, Verdict verdict) {
        this.table = table;
        this.target = target;
        this.column = column;
        this.verdict = verdict;
        // A null verdict takes Verdict.ANY's label.
        setAction(new AbstractAction((verdict == null ? Verdict.ANY : verdict).getLabel()) {
            @Override
            public void actionPerformed(ActionEvent e) {
                apply();
            }
        });
    }

    Verdict getVerdict() {
        return verdict;
    }

    private void apply() {
        TreeNode3 ref = target.get();
        // No target, or a read-only table, makes the item a no-op.
        if (ref == null || TreeTablePanel2.isReadOnly(table)) {
            return;
        }
        Record record = TreeTablePanel2.getTableModel(table).recordAt(column.getAsInt());
        if (record == null) {
            return;
        }
        PolicyScope editor = TreeTablePanel2.getSecondaryProvider(table);
        // The null verdict calls paint with the flags false and true; any other verdict is set
        // through paintWith.
        if (verdict == null) {
            ref.paint(editor, record, false, true);
        } else {
            ref.paintWith(editor, record, verdict);
        }
        // The provider is reset after painting, then the table model fires a full data change.
        editor.reset();
        TreeTablePanel2.getTableModel(table).fireTableDataChanged();
    }
}
