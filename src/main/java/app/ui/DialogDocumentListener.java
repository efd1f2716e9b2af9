/*
 * Forwards each insert, remove and attribute change on a text document to the owning dialog's
 * markChanged, so any edit in a watched field flags that dialog as modified.
 */
package app.ui;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class DialogDocumentListener implements DocumentListener {
    final NodeEditDialog owner;

    DialogDocumentListener(NodeEditDialog owner) {
        this.owner = owner;
    }

    public void insertUpdate(DocumentEvent e) {
        this.owner.markChanged();
    }

    public void removeUpdate(DocumentEvent e) {
        this.owner.markChanged();
    }

    public void changedUpdate(DocumentEvent e) {
        this.owner.markChanged();
    }
}
