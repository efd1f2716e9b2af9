/*
 * Marks a rule profile editor as modified on any change to a watched document. Inserts, removals
 * and attribute changes all call RuleProfileEditor.markModifiedOf for the owner.
 */
package app.ui;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class DocumentChangeListener2 implements DocumentListener {
    final RuleProfileEditor owner;

    /**
     * Private, so instances come only through the two-argument constructor below.
     */
    private DocumentChangeListener2(RuleProfileEditor owner) {
        this.owner = owner;
    }

    // Access constructor; the marker argument is unused.
    DocumentChangeListener2(RuleProfileEditor owner, SyntheticTagB marker) {
        this(owner);
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        RuleProfileEditor.markModifiedOf(owner);
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        RuleProfileEditor.markModifiedOf(owner);
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        RuleProfileEditor.markModifiedOf(owner);
    }
}
