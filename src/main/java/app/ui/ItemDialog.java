package app.ui;

import java.awt.Component;

// A dialog or window that a ConfirmAction finishes: it may hold unsaved changes and has a parent for messages.
interface ItemDialog {
    boolean hasPendingChanges();

    Component messageParent();

    void finishDialog();

    static boolean isDirty(ItemDialog dialog) {
        return dialog.hasPendingChanges();
    }

    static Component getOwner(ItemDialog dialog) {
        return dialog.messageParent();
    }

    static void cancel(ItemDialog dialog) {
        dialog.finishDialog();
    }
}
