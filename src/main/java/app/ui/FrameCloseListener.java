package app.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closes a window through its owner when its frame is closed: without changes the owner is cancelled,
 * otherwise the user is asked whether to keep the changes (yes: close keeping them, no: cancel).
 */
class FrameCloseListener extends WindowAdapter {
    final Object owner;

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

    @Override
    public void windowClosing(WindowEvent event) {
        if (owner instanceof MainWindow) {
            MainWindow window = (MainWindow) owner;
            if (!MainWindow.isDirtyOf(window)) {
                MainWindow.requestCancel(window);
                return;
            }
            int choice = MessageDialogs.chooseOption(MainWindow.getTitle(window),
                    MainWindow.getFrame(window).getGraphicsConfiguration());
            if (choice == 0) {
                MainWindow.requestClose(window);
            } else if (choice == 1) {
                MainWindow.requestCancel(window);
            }
        } else if (owner instanceof TreeWindow) {
            TreeWindow window = (TreeWindow) owner;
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
}
