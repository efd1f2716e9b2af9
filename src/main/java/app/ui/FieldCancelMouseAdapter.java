/*
 * On a mouse press, takes the trimmed text of a FilterPanel's field, records the direction flag
 * given at construction, and applies the text to the panel. It then returns focus to the field and
 * shows the panel's dialog. Any exception is logged rather than passed on.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class FieldCancelMouseAdapter extends MouseAdapter {
    @Override
    public void mousePressed(MouseEvent evt) {
        try {
            javax.swing.JTextField field = FilterPanel.getField(panel);
            String text = field.getText().trim();
            // The direction is stored on the panel before apply runs, so it matches this adapter's
            // flag for this press.
            FilterPanel.setBackward(panel, backward);
            panel.apply(text);
            FilterPanel.getField(panel).requestFocusInWindow();
            FilterPanel.getDialog(panel).setVisible(true);
        } catch (Exception ex) {
            Log.logException(ex);
        }
    }

    FieldCancelMouseAdapter(FilterPanel panel, boolean backward) {
        this.panel = panel;
        this.backward = backward;
    }

    final FilterPanel panel;

    private final boolean backward;

}
