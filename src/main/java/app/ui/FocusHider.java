/*
 * Hides the window that FindDialog.getWindow returns for its owner dialog each time the
 * listened-to component loses focus.
 */
package app.ui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class FocusHider extends FocusAdapter {
    FocusHider(FindDialog owner) {
        this.owner = owner;
    }

    @Override
    public void focusLost(final FocusEvent e) {
        FindDialog.getWindow(owner).setVisible(false);
    }

    final FindDialog owner;
}
