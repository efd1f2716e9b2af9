/*
 * Forwards every insert, remove or attribute change in a watched text document to the owning item
 * dialog, which then sets its changed flag.
 */
package app.ui;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class ItemDialogChangeListener implements DocumentListener {
    final ItemEditDialog owner;

    ItemDialogChangeListener(ItemEditDialog owner) {
        this.owner = owner;
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        owner.markChanged();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        owner.markChanged();
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        // Style or attribute changes count as edits too, even when the text stays the same.
        owner.markChanged();
    }
}
