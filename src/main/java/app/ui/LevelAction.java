/*
 * Action with two modes fixed by the constructor: given a ControlWindow it only sets that window's
 * level box to the number; otherwise it paints the verdict on the pressed item for the column's
 * record, then resets the evaluator and refreshes the table.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Sets a level: in a tree table's cell menu the verdict of the pressed item for the pressed column's record,
 * in a control window the number of levels its result view shows.
 */
class LevelAction extends AbstractAction {
    /**
     * Holds either a TableMouseListener3 or a RowMouseHandler; whichever constructor stored it,
     * TableMouseListener3's static accessors read the pressed item, panel and column from it.
     */
    private final Object listener;
    private final Verdict verdict;
    private final ControlWindow window;
    private final int level;

    LevelAction(TableMouseListener3 listener, Verdict verdict) {
        super(verdict.getLabel());
        this.listener = listener;
        this.verdict = verdict;
        this.window = null;
        this.level = 0;
    }

    LevelAction(RowMouseHandler handler, Verdict verdict) {
        super(verdict.getLabel());
        this.listener = handler;
        this.verdict = verdict;
        this.window = null;
        this.level = 0;
    }

    LevelAction(ControlWindow window, int level) {
        // The label is the number itself, for example "3" for level 3.
        super(String.valueOf(level));
        this.listener = null;
        this.verdict = null;
        this.window = window;
        this.level = level;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The window is set only by the level constructor, so its presence selects the level mode
        // and verdict is not used.
        if (window != null) {
            ControlWindow.levelBoxOf(window).setValue(level);
            return;
        }
        Node2 item = TableMouseListener3.itemOf(listener);
        TreeTablePanel3 table = TableMouseListener3.panelOf(listener);
        // With no pressed item, or a read-only table, nothing changes.
        if (item == null || TreeTablePanel3.isReadOnly(table)) {
            return;
        }
        Record record = TreeTablePanel3.getTableModel(table).recordAt(TableMouseListener3.columnOf(listener));
        // A column that maps to no record does nothing.
        if (record == null) {
            return;
        }
        RuleEvaluator editor = TreeTablePanel3.getTreeFilter(table);
        item.paintWith(editor, record, verdict);
        // The evaluator is reset after painting, and the full data change makes the table redraw
        // every row with the new verdict.
        editor.reset();
        TreeTablePanel3.getTableModel(table).fireTableDataChanged();
    }
}
