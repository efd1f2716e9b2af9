/*
 * Routes every document event, whether insert, removal or attribute change, to
 * EntryDialog.triggerMarkModified for the one dialog given. The constructor's second argument is
 * ignored.
 */
package app.ui;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** Marks an entry dialog modified whenever one of its text fields changes. */
class DocumentWatcher implements DocumentListener {
    final EntryDialog editor;

    DocumentWatcher(EntryDialog editor, Object unused) {
        this.editor = editor;
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        EntryDialog.triggerMarkModified(this.editor);
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        EntryDialog.triggerMarkModified(this.editor);
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        EntryDialog.triggerMarkModified(this.editor);
    }
}
