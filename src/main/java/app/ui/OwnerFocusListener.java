/*
 * Hides the FindDialog's window, if it has one, when the watched component loses focus.
 */
package app.ui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class OwnerFocusListener extends FocusAdapter {
    final FindDialog owner;

    OwnerFocusListener(FindDialog owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void focusLost(FocusEvent event) {
        if (FindDialog.getWindow(this.owner) != null) {
            FindDialog.getWindow(this.owner).setVisible(false);
        }

    }
}
