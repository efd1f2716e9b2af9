/*
 * On a mouse press, takes the trimmed text of a FindDialog's field, records the direction flag
 * given at construction, and passes the text to save. It then returns focus to the field and shows
 * the dialog's window. Any exception is logged rather than thrown.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class FieldCommitMouseAdapter extends MouseAdapter {
    @Override
    public void mousePressed(MouseEvent evt) {
        try {
            javax.swing.JTextField field = FindDialog.getField(panel);
            String text = field.getText().trim();
            // The direction is set on the panel before save runs for this press.
            FindDialog.setBackward(panel, backward);
            panel.save(text);
            FindDialog.getField(panel).requestFocusInWindow();
            FindDialog.getWindow(panel).setVisible(true);
        } catch (Exception ex) {
            Log.logException(ex);
        }
    }

    FieldCommitMouseAdapter(FindDialog panel, boolean backward) {
        this.panel = panel;
        this.backward = backward;
    }

    final FindDialog panel;

    private final boolean backward;

}
