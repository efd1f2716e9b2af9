/*
 * Gives one redo action to many kinds of windows. Each typed constructor passes its window to the
 * private constructor. The history is found through UndoControl.historyOf, both when the action is
 * built and on every click.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Tool bar button of a window with an undo history: redoes the last undone group of changes in the window's undo history.
 * The history enables and disables it.
 */
class RedoControl extends AbstractAction {
    final Object owner;

    RedoControl(MainWindow owner) { this((Object) owner); }

    RedoControl(BrowserFrame owner) { this((Object) owner); }

    RedoControl(BrowserWindow owner) { this((Object) owner); }

    RedoControl(DualTreeFrame owner) { this((Object) owner); }

    RedoControl(MainWindow3 owner) { this((Object) owner); }

    RedoControl(ProjectWindow owner) { this((Object) owner); }

    RedoControl(SplitPane owner) { this((Object) owner); }

    RedoControl(TreeOwnerA owner) { this((Object) owner); }

    RedoControl(TreeWindow owner) { this((Object) owner); }

    RedoControl(MainFrame owner) { this((Object) owner); }

    RedoControl(MainFrame2 owner) { this((Object) owner); }

    RedoControl(ChartFrame owner) { this((Object) owner); }

    RedoControl(ListOwner owner) { this((Object) owner); }

    private RedoControl(Object owner) {
        super();
        this.owner = owner;
        Messages.setupAction(this, label);
        // A window that has no history when the action is built gets a disabled button.
        if (UndoControl.historyOf(owner) == null) {
            setEnabled(false);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The history is looked up again on each click, so a missing history makes the click do
        // nothing instead of failing.
        UndoHistory history = UndoControl.historyOf(owner);
        if (history != null) {
            history.redo();
        }
    }

    private static final String label = "redo";
}
