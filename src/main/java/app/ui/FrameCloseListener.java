/*
 * Decides what happens when the frame of one of fourteen window kinds is closed. The typed
 * constructors are the only way to set the owner. windowClosing handles four kinds in their own
 * branches, and closeOther handles all the others. closeOther first turns each kind's title,
 * frame, change test and keep and discard calls into local values. One shared step then uses them:
 * a clean window is discarded without a prompt, and a changed one is kept or discarded by the
 * dialog answer.
 */
package app.ui;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closes a window through its owner when its frame is closed: without changes the owner is cancelled,
 * otherwise the user is asked whether to keep the changes (yes: close keeping them, no: cancel).
 */
class FrameCloseListener extends WindowAdapter {
    /**
     * Held as Object so one listener class serves every owner kind, and the instanceof chains
     * below recover the real type.
     */
    final Object owner;

    /**
     * There is one constructor per owner kind, and the overload is chosen by the argument's static
     * type.
     */
    FrameCloseListener(MainWindow owner, Object marker) {
        this.owner = owner;
    }

    FrameCloseListener(TreeWindow owner, Object marker) {
        this.owner = owner;
    }

    FrameCloseListener(ListEditorFrame owner, Object marker) {
        this.owner = owner;
    }

    FrameCloseListener(SchemaEditorFrame owner, Object marker) {
        this.owner = owner;
    }

    FrameCloseListener(ProjectWindow owner, Object marker) {
        this.owner = owner;
    }

    FrameCloseListener(BrowserWindow owner, Object marker) {
        this.owner = owner;
    }

    FrameCloseListener(TreeTableWindow owner, Object marker) {
        this.owner = owner;
    }

    FrameCloseListener(DualTreeFrame owner, Object marker) {
        this.owner = owner;
    }

    FrameCloseListener(BrowserFrame owner, Object marker) {
        this.owner = owner;
    }

    FrameCloseListener(BrowserFrame2 owner, Object marker) {
        this.owner = owner;
    }

    FrameCloseListener(MainWindow3 owner, Object marker) {
        this.owner = owner;
    }

    FrameCloseListener(TreeListFrame owner, Object marker) {
        this.owner = owner;
    }

    FrameCloseListener(TableWindow owner, Object marker) {
        this.owner = owner;
    }
    FrameCloseListener(ScheduleEditorWindow owner, Object marker) {
        this.owner = owner;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        // Only MainWindow, TreeWindow, ListEditorFrame and SchemaEditorFrame are handled inline;
        // any other owner kind goes through closeOther.
        if (!(owner instanceof MainWindow || owner instanceof TreeWindow || owner instanceof ListEditorFrame
                || owner instanceof SchemaEditorFrame)) {
            closeOther();
            return;
        }
        if (owner instanceof MainWindow) {
            MainWindow window = (MainWindow) owner;
            // With no changes the window is cancelled at once, without a prompt.
            if (!MainWindow.isDirtyOf(window)) {
                MainWindow.requestCancel(window);
                return;
            }
            // Answer 0 closes and keeps the changes, answer 1 cancels, and any other answer leaves
            // the window as it is.
            int choice = MessageDialogs.chooseOption(MainWindow.getTitle(window),
                    MainWindow.getFrame(window).getGraphicsConfiguration());
            if (choice == 0) {
                MainWindow.requestClose(window);
            } else if (choice == 1) {
                MainWindow.requestCancel(window);
            }
        } else if (owner instanceof TreeWindow) {
            TreeWindow window = (TreeWindow) owner;
            // For a tree window, being able to undo is the change test. Keeping means triggerReset
            // and discarding means triggerUndoAll.
            if (!TreeWindow.checkCanUndo(window)) {
                TreeWindow.triggerUndoAll(window);
                return;
            }
            int choice = MessageDialogs.chooseOption(TreeWindow.getTitle(window),
                    TreeWindow.getFrame(window).getGraphicsConfiguration());
            if (choice == 0) {
                TreeWindow.triggerReset(window);
            } else if (choice == 1) {
                TreeWindow.triggerUndoAll(window);
            }
        } else if (owner instanceof ListEditorFrame) {
            ListEditorFrame editor = (ListEditorFrame) owner;
            // The same pattern applies here: an unmodified editor is cancelled, and a modified one
            // is committed or cancelled by the answer.
            if (!ListEditorFrame.isModified(editor)) {
                ListEditorFrame.cancelChanges(editor);
                return;
            }
            int choice = MessageDialogs.chooseOption(ListEditorFrame.getTitle(editor),
                    ListEditorFrame.getFrame(editor).getGraphicsConfiguration());
            if (choice == 0) {
                ListEditorFrame.commitChanges(editor);
            } else if (choice == 1) {
                ListEditorFrame.cancelChanges(editor);
            }
        } else if (owner instanceof SchemaEditorFrame) {
            SchemaEditorFrame editor = (SchemaEditorFrame) owner;
            // Without unsaved changes the schema editor is discarded; otherwise answer 0 commits
            // and answer 1 discards.
            if (!SchemaEditorFrame.hasUnsavedChanges(editor)) {
                SchemaEditorFrame.discardChanges(editor);
                return;
            }
            int choice = MessageDialogs.chooseOption(SchemaEditorFrame.getTitle(editor),
                    SchemaEditorFrame.getFrame(editor).getGraphicsConfiguration());
            if (choice == 0) {
                SchemaEditorFrame.commitChanges(editor);
            } else if (choice == 1) {
                SchemaEditorFrame.discardChanges(editor);
            }
        }
    }

    /**
     * Each branch fills the same five locals, so the prompt and the dispatch at the end are
     * written once for all these kinds.
     */
    private void closeOther() {
        String title;
        Window frame;
        boolean dirty;
        Runnable keep;
        Runnable discard;
        if (owner instanceof ProjectWindow) {
            ProjectWindow w = (ProjectWindow) owner;
            title = ProjectWindow.getTitle(w);
            frame = ProjectWindow.getFrame(w);
            dirty = ProjectWindow.isChangedSinceStart(w);
            keep = () -> ProjectWindow.doFinishAndClose(w);
            discard = () -> ProjectWindow.doCancelAndClose(w);
        } else if (owner instanceof BrowserWindow) {
            BrowserWindow w = (BrowserWindow) owner;
            title = BrowserWindow.getTitle(w);
            frame = BrowserWindow.getFrame(w);
            dirty = BrowserWindow.hasChangesOf(w);
            keep = () -> BrowserWindow.commitChangesOf(w);
            discard = () -> BrowserWindow.revertChangesOf(w);
        } else if (owner instanceof TreeTableWindow) {
            TreeTableWindow w = (TreeTableWindow) owner;
            title = TreeTableWindow.getTitle(w);
            frame = TreeTableWindow.getFrame(w);
            dirty = w.hasChanges();
            keep = () -> TreeTableWindow.callSaveAndClose(w);
            discard = () -> TreeTableWindow.callDiscardAndClose(w);
        } else if (owner instanceof DualTreeFrame) {
            DualTreeFrame w = (DualTreeFrame) owner;
            title = DualTreeFrame.getTitle(w);
            frame = DualTreeFrame.getFrame(w);
            dirty = DualTreeFrame.hasNewChangesOf(w);
            keep = () -> DualTreeFrame.commitChangesOf(w);
            discard = () -> DualTreeFrame.discardChangesOf(w);
        } else if (owner instanceof BrowserFrame) {
            BrowserFrame w = (BrowserFrame) owner;
            title = BrowserFrame.getTitle(w);
            frame = BrowserFrame.getFrame(w);
            dirty = BrowserFrame.hasPendingChangesOf(w);
            keep = () -> BrowserFrame.commitChangesOf(w);
            discard = () -> BrowserFrame.discardChangesOf(w);
        } else if (owner instanceof BrowserFrame2) {
            BrowserFrame2 w = (BrowserFrame2) owner;
            title = BrowserFrame2.getTitle(w);
            frame = BrowserFrame2.getFrame(w);
            // A read-only frame never counts as changed. Otherwise it counts as changed only when
            // the context version has moved past the stored token; for example, version 5 against
            // token 3 is changed, while 3 against 3 is not.
            dirty = !BrowserFrame2.isReadOnly(w)
                    && BrowserFrame2.getContext(w).getVersion() > BrowserFrame2.getRevisionToken(w);
            keep = () -> BrowserFrame2.doConfirm(w);
            discard = () -> BrowserFrame2.doCancel(w);
        } else if (owner instanceof MainWindow3) {
            MainWindow3 w = (MainWindow3) owner;
            title = MainWindow3.getTitle(w);
            frame = MainWindow3.getFrame(w);
            dirty = MainWindow3.hasChangesOf(w);
            keep = () -> MainWindow3.keepOf(w);
            discard = () -> MainWindow3.discardOf(w);
        } else if (owner instanceof ScheduleEditorWindow) {
            ScheduleEditorWindow w = (ScheduleEditorWindow) owner;
            title = ScheduleEditorWindow.getTitle(w);
            frame = ScheduleEditorWindow.getFrame(w);
            dirty = ScheduleEditorWindow.hasChangesOf(w);
            keep = () -> ScheduleEditorWindow.saveFrom(w);
            discard = () -> ScheduleEditorWindow.cancelFrom(w);
        } else if (owner instanceof TreeListFrame) {
            TreeListFrame w = (TreeListFrame) owner;
            title = TreeListFrame.getTitle(w);
            frame = TreeListFrame.getFrame(w);
            // The test here is inequality rather than greater-than, so a store version lower than
            // the stored revision also counts as changed.
            dirty = !TreeListFrame.isReadOnly(w)
                    && TreeListFrame.getStore(w).getVersion() != TreeListFrame.getRevision(w);
            keep = () -> TreeListFrame.applyOf(w);
            discard = () -> TreeListFrame.resetOf(w);
        } else if (owner instanceof TableWindow) {
            TableWindow w = (TableWindow) owner;
            title = TableWindow.getTitle(w);
            frame = TableWindow.getFrame(w);
            dirty = w.hasChanges();
            keep = () -> TableWindow.closeOf(w);
            discard = () -> TableWindow.cancelOf(w);
        } else {
            return;
        }
        // A clean window is discarded directly, just as in the inline branches.
        if (!dirty) {
            discard.run();
            return;
        }
        // Answer 0 runs keep and answer 1 runs discard; any other answer runs neither, so the
        // window stays open with its changes.
        int choice = MessageDialogs.chooseOption(title, frame.getGraphicsConfiguration());
        if (choice == 0) {
            keep.run();
        } else if (choice == 1) {
            discard.run();
        }
    }
}
