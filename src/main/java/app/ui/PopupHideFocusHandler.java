/*
 * When the listened-to component loses focus, hides the window that FindDialog.getWindow returns
 * for the owner, and does nothing if that window is null.
 */
package app.ui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class PopupHideFocusHandler extends FocusAdapter {

	PopupHideFocusHandler(FindDialog source) {
		super();
		owner = source;
	}

	final FindDialog owner;

	@Override
	public void focusLost(FocusEvent event) {
		if (FindDialog.getWindow(owner) != null)
			FindDialog.getWindow(owner).setVisible(false);
	}
}
