package app.ui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class PopupHideFocusHandler extends FocusAdapter {

	PopupHideFocusHandler(InputPanel source) {
		super();
		owner = source;
	}

	final InputPanel owner;

	@Override
	public void focusLost(FocusEvent event) {
		if (InputPanel.getPopup(owner) != null)
			InputPanel.getPopup(owner).setVisible(false);
	}
}
