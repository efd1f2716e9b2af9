/*
 * Undo button shared by many kinds of window. Each typed constructor passes its owner to one
 * private constructor that stores it as a plain Object. historyOf picks the owner's history by
 * runtime type, both when the button is built and on every click.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Tool bar button of a window with an undo history: undoes the last group of changes in the window's undo history.
 * The history enables and disables it.
 */
class UndoControl extends AbstractAction {
    final Object owner;

    UndoControl(MainWindow owner) { this((Object) owner); }

    UndoControl(BrowserFrame owner) { this((Object) owner); }

    UndoControl(BrowserWindow owner) { this((Object) owner); }

    UndoControl(DualTreeFrame owner) { this((Object) owner); }

    UndoControl(MainWindow3 owner) { this((Object) owner); }

    UndoControl(ProjectWindow owner) { this((Object) owner); }

    UndoControl(SplitPane owner) { this((Object) owner); }

    UndoControl(TreeOwnerA owner) { this((Object) owner); }

    UndoControl(TreeWindow owner) { this((Object) owner); }

    UndoControl(MainFrame owner) { this((Object) owner); }

    UndoControl(MainFrame2 owner) { this((Object) owner); }

    UndoControl(ChartFrame owner) { this((Object) owner); }

    UndoControl(ListOwner owner) { this((Object) owner); }

    /**
     * Any owner that matches none of the types tested in historyOf gets null here, and its button
     * starts disabled.
     */
    private UndoControl(Object owner) {
        super();
        this.owner = owner;
        Messages.setupAction(this, label);
        // This step only disables the button. When a history exists, the enabled state is left to
        // its default and to the history.
        if (historyOf(owner) == null) {
            setEnabled(false);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The history is looked up again on each click instead of being cached, so a null result
        // just does nothing.
        UndoHistory history = historyOf(owner);
        if (history != null) {
            history.undo();
        }
    }

    /** The undo history of the owner window, or null when it keeps none. */
    static UndoHistory historyOf(Object owner) {
        // The type tests run in order and the first match wins, so an owner that is an instance of
        // several listed types gets the history of the earliest one.
        if (owner instanceof MainWindow) {
            return MainWindow.getButtonGroup((MainWindow) owner);
        }
        if (owner instanceof DualTreeFrame) {
            return DualTreeFrame.getHistory((DualTreeFrame) owner);
        }
        if (owner instanceof MainWindow3) {
            return ((MainWindow3) owner).undoManager;
        }
        if (owner instanceof ProjectWindow) {
            return ProjectWindow.getCommandQueue((ProjectWindow) owner);
        }
        if (owner instanceof TreeOwnerA) {
            return TreeOwnerA.getHistory((TreeOwnerA) owner);
        }
        if (owner instanceof TreeWindow) {
            return TreeWindow.accessHistory((TreeWindow) owner);
        }
        if (owner instanceof MainFrame) {
            return MainFrame.getSession((MainFrame) owner);
        }
        if (owner instanceof MainFrame2) {
            return MainFrame2.sessionOf((MainFrame2) owner);
        }
        if (owner instanceof ChartFrame) {
            return ChartFrame.getSession((ChartFrame) owner);
        }
        if (owner instanceof ListOwner) {
            return ListOwner.getController((ListOwner) owner);
        }
        return null;
    }

    private static final String label = "undo";
}
