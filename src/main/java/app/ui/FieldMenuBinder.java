package app.ui;

import javax.swing.JTextField;

/**
 * Gives a text field a hint tool tip and the popup menu of text commands.
 */
class FieldMenuBinder {
    final JTextField field;

    FieldMenuBinder(String hint, JTextField field) {
        this.field = field;
        field.setToolTipText(hint);
        field.addMouseListener(new TextPopupHandler(field, !field.isEditable()));
    }
}
