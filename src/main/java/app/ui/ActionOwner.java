/*
 * Static helpers that route toolbar commands to a window by its runtime type. hasChanges,
 * getWindow and getMessage answer questions about the window, apply drops its edits, refresh runs
 * a type-specific refresh, and getCache wraps reload and flush for a caller. Each helper tests the
 * kinds in a fixed order, and unmatched owners get false, null, an empty string or no action.
 * getCache gives MainFrame2, MainFrame and TreeWindow their own bindings; for other owners it
 * routes back to refresh and apply.
 */
package app.ui;

import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.HeadlessException;

import javax.swing.JTable;
import javax.swing.TransferHandler;

/**
 * A window whose toolbar actions (apply, refresh, reload, flush) are routed back to it.
 */
interface ActionOwner {

    /** Reload / flush hooks of an owner's cached state. */
    interface Cache {
        /**
         * What reload and flush do depends on the owner; getCache builds the binding.
         */
        void reload();

        void flush();
    }

    static boolean hasChanges(ActionOwner owner) {
        if (owner instanceof GroupAssignmentWindow) {
            return GroupAssignmentWindow.hasChangesOf((GroupAssignmentWindow) owner);
        }
        if (owner instanceof TreeListFrame) {
            TreeListFrame frame = (TreeListFrame) owner;
            // A read-only frame never counts as changed. Otherwise it is changed when the store's
            // version differs from the revision the frame recorded. Example: version 7 against
            // revision 5 gives true.
            return !TreeListFrame.isReadOnly(frame)
                    && TreeListFrame.getStore(frame).getVersion() != TreeListFrame.getRevision(frame);
        }
        if (owner instanceof TreeWindow) {
            // A TreeWindow counts as changed whenever it can undo.
            return TreeWindow.checkCanUndo((TreeWindow) owner);
        }
        if (owner instanceof TreeOwnerA) {
            return TreeOwnerA.hasChangesOf((TreeOwnerA) owner);
        }
        if (owner instanceof MainFrame2) {
            return MainFrame2.hasChangesOf((MainFrame2) owner);
        }
        if (owner instanceof MainFrame) {
            return MainFrame.isModifiedOf((MainFrame) owner);
        }
        return false;
    }

    static Window getWindow(ActionOwner owner) {
        if (owner instanceof GroupAssignmentWindow) {
            return GroupAssignmentWindow.getFrame((GroupAssignmentWindow) owner);
        }
        if (owner instanceof TreeListFrame) {
            return TreeListFrame.getFrame((TreeListFrame) owner);
        }
        if (owner instanceof TreeWindow) {
            return TreeWindow.getFrame((TreeWindow) owner);
        }
        if (owner instanceof TreeOwnerA) {
            return TreeOwnerA.getFrame((TreeOwnerA) owner);
        }
        if (owner instanceof MainFrame2) {
            return MainFrame2.frameOf((MainFrame2) owner);
        }
        if (owner instanceof MainFrame) {
            return MainFrame.getFrame((MainFrame) owner);
        }
        // ProjectWindow appears only in getWindow, getMessage and refresh, so hasChanges is false
        // for it and apply leaves it alone.
        if (owner instanceof ProjectWindow) {
            return ProjectWindow.getFrame((ProjectWindow) owner);
        }
        return null;
    }

    static String getMessage(ActionOwner owner) {
        if (owner instanceof GroupAssignmentWindow) {
            return GroupAssignmentWindow.getTitle((GroupAssignmentWindow) owner);
        }
        if (owner instanceof TreeListFrame) {
            return TreeListFrame.getTitle((TreeListFrame) owner);
        }
        if (owner instanceof TreeOwnerA) {
            return TreeOwnerA.getTitle((TreeOwnerA) owner);
        }
        if (owner instanceof MainFrame2) {
            return MainFrame2.titleOf((MainFrame2) owner);
        }
        if (owner instanceof MainFrame) {
            return MainFrame.getTitle((MainFrame) owner);
        }
        if (owner instanceof ProjectWindow) {
            return ProjectWindow.getTitle((ProjectWindow) owner);
        }
        // Owners not matched above, such as TreeWindow, take their message from their window's
        // title when that window is a Frame; otherwise the message is empty.
        Window window = getWindow(owner);
        if (window instanceof java.awt.Frame) {
            return ((java.awt.Frame) window).getTitle();
        }
        return "";
    }

    /** Drops the owner's edits and closes it (result 1 to its callback). */
    static void apply(ActionOwner owner) {
        // Owners outside these four kinds, including MainFrame2 and MainFrame, are left unchanged.
        if (owner instanceof GroupAssignmentWindow) {
            GroupAssignmentWindow.doCancel((GroupAssignmentWindow) owner);
        } else if (owner instanceof TreeListFrame) {
            TreeListFrame.resetOf((TreeListFrame) owner);
        } else if (owner instanceof TreeWindow) {
            TreeWindow.triggerUndoAll((TreeWindow) owner);
        } else if (owner instanceof TreeOwnerA) {
            TreeOwnerA.discardOf((TreeOwnerA) owner);
        }
    }

    static void refresh(ActionOwner owner) {
        if (owner instanceof BrowserWindow) {
            BrowserWindow.refreshTreesOf((BrowserWindow) owner);
        } else if (owner instanceof LayoutDialog) {
            ((LayoutDialog) owner).resetView();
        } else if (owner instanceof MainFrame2) {
            // A MainFrame2 refreshes only its selected project panel, if one is selected.
            ProjectPanel panel = MainFrame2.selectedBoxOf((MainFrame2) owner);
            if (panel != null) {
                panel.refresh();
            }
        } else if (owner instanceof MainFrame) {
            MainFrame.getTableModel((MainFrame) owner).resetHandlers();
        } else if (owner instanceof MainWindow3) {
            BasePanel3 view = ((MainWindow3) owner).currentView();
            if (view != null) {
                view.rebuild();
            }
        } else if (owner instanceof ProjectWindow) {
            // For a ProjectWindow, refresh copies the selected table rows to the system clipboard.
            copySelection(ProjectWindow.getTable((ProjectWindow) owner));
        } else if (owner instanceof TreeOwnerA) {
            // For a TreeOwnerA: when it has changes and confirmContinue returns true, refresh
            // returns without touching it. In every other case apply drops its edits.
            if (hasChanges(owner) && MessageDialogs.confirmContinue(getWindow(owner), getMessage(owner))) {
                return;
            }
            apply(owner);
        }
    }

    static Cache getCache(ActionOwner owner) {
        // For MainFrame2, reload keeps the window's edits and flush drops them.
        if (owner instanceof MainFrame2) {
            final MainFrame2 frame = (MainFrame2) owner;
            return new Cache() {
                public void reload() {
                    MainFrame2.keepOf(frame);
                }

                public void flush() {
                    MainFrame2.discardOf(frame);
                }
            };
        }
        if (owner instanceof MainFrame) {
            final MainFrame frame = (MainFrame) owner;
            return new Cache() {
                public void reload() {
                    MainFrame.saveOf(frame);
                }

                public void flush() {
                    MainFrame.discardOf(frame);
                }
            };
        }
        // For TreeWindow, reload reloads its left side and flush triggers its reset.
        if (owner instanceof TreeWindow) {
            final TreeWindow window = (TreeWindow) owner;
            return new Cache() {
                public void reload() {
                    window.reloadLeft();
                }

                public void flush() {
                    TreeWindow.triggerReset(window);
                }
            };
        }
        // For other owners, reload calls refresh and flush calls apply. So for a TreeOwnerA, flush
        // drops edits directly, while reload passes through refresh's confirmation check.
        return new Cache() {
            public void reload() {
                refresh(owner);
            }

            public void flush() {
                apply(owner);
            }
        };
    }

    /**
     * Returns quietly when there is no table, no selected row or no transfer handler. The export
     * uses the table's own transfer handler in COPY mode. A missing display (HeadlessException) or
     * an unavailable clipboard (IllegalStateException) is logged, not thrown.
     */
    private static void copySelection(JTable table) {
        if (table == null || table.getSelectedRowCount() == 0) {
            return;
        }
        TransferHandler handler = table.getTransferHandler();
        if (handler == null) {
            return;
        }
        try {
            Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
            handler.exportToClipboard(table, clipboard, TransferHandler.COPY);
        } catch (HeadlessException | IllegalStateException e) {
            Log.log(e);
        }
    }
}
