/*
 * Static helpers that dispatch on the runtime type of a host, checking TreeOwnerA, MainFrame2,
 * MainWindow3 and MainFrame in that order, to get its title and frame, keep or drop its edits, and
 * ask whether it has changes. The guard helpers build on these: the confirmation dialog is owned
 * by the frame and shows the title, the guarded action drops edits, and the plain action keeps
 * them. A host of none of the four kinds gets an empty title, a null frame, no-op save and cancel,
 * and a false guard.
 */
package app.ui;

import java.awt.Component;

import javax.swing.JFrame;

/**
 * A window closed either keeping its edits (plain action) or dropping them after a confirmation (guarded action).
 */
interface ActionHost {

    /**
     * The first matching instanceof wins, so a host that is of two of these types is handled as
     * the earlier one.
     */
    static String getTitle(ActionHost host) {
        if (host instanceof TreeOwnerA) {
            return TreeOwnerA.getTitle((TreeOwnerA) host);
        }
        if (host instanceof MainFrame2) {
            return MainFrame2.titleOf((MainFrame2) host);
        }
        if (host instanceof MainWindow3) {
            return MainWindow3.getTitle((MainWindow3) host);
        }
        if (host instanceof MainFrame) {
            return MainFrame.getTitle((MainFrame) host);
        }
        // Only reached by hosts of none of the four kinds. For those getFrame returns null, so the
        // title comes out empty.
        JFrame frame = getFrame(host);
        return frame == null ? "" : frame.getTitle();
    }

    static JFrame getFrame(ActionHost host) {
        if (host instanceof TreeOwnerA) {
            return TreeOwnerA.getFrame((TreeOwnerA) host);
        }
        if (host instanceof MainFrame2) {
            return MainFrame2.frameOf((MainFrame2) host);
        }
        if (host instanceof MainWindow3) {
            return MainWindow3.getFrame((MainWindow3) host);
        }
        if (host instanceof MainFrame) {
            return MainFrame.getFrame((MainFrame) host);
        }
        return null;
    }

    /** Closes the window keeping the edits (result 0 to its callback). */
    static void save(ActionHost host) {
        // A host of any other type is ignored without error.
        if (host instanceof TreeOwnerA) {
            TreeOwnerA.keepOf((TreeOwnerA) host);
        } else if (host instanceof MainFrame2) {
            MainFrame2.keepOf((MainFrame2) host);
        } else if (host instanceof MainWindow3) {
            MainWindow3.keepOf((MainWindow3) host);
        } else if (host instanceof MainFrame) {
            MainFrame.saveOf((MainFrame) host);
        }
    }

    /** Closes the window dropping the edits (result 1 to its callback). */
    static void cancel(ActionHost host) {
        if (host instanceof TreeOwnerA) {
            TreeOwnerA.discardOf((TreeOwnerA) host);
        } else if (host instanceof MainFrame2) {
            MainFrame2.discardOf((MainFrame2) host);
        } else if (host instanceof MainWindow3) {
            MainWindow3.discardOf((MainWindow3) host);
        } else if (host instanceof MainFrame) {
            MainFrame.discardOf((MainFrame) host);
        }
    }

    /**
     * True when the host has unsaved changes. MainFrame reports its modified flag rather than a
     * change check.
     */
    static boolean isGuardEnabled(ActionHost host) {
        if (host instanceof TreeOwnerA) {
            return TreeOwnerA.hasChangesOf((TreeOwnerA) host);
        }
        if (host instanceof MainFrame2) {
            return MainFrame2.hasChangesOf((MainFrame2) host);
        }
        if (host instanceof MainWindow3) {
            return MainWindow3.hasChangesOf((MainWindow3) host);
        }
        if (host instanceof MainFrame) {
            return MainFrame.isModifiedOf((MainFrame) host);
        }
        return false;
    }

    static Component guardDialogOwner(ActionHost host) {
        return getFrame(host);
    }

    static String guardDialogContent(ActionHost host) {
        return getTitle(host);
    }

    /**
     * The guarded action drops the edits through cancel, and the plain action keeps them through
     * save.
     */
    static void performGuardedAction(ActionHost host) {
        cancel(host);
    }

    static void performPlainAction(ActionHost host) {
        save(host);
    }
}
