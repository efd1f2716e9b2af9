/*
 * Copies the slider's value into the owner's current view whenever the slider fires a change or
 * item event; both events take the same path.
 */
package app.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SliderSyncListener implements ChangeListener, ItemListener {
	private final FillerBox slider;
	final MainWindow3 owner;

	SliderSyncListener(MainWindow3 owner, FillerBox slider) {
		this.owner = owner;
		this.slider = slider;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		applyValue();
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		applyValue();
	}

	private void applyValue() {
		int value = slider.getValue();
		BasePanel3 panel = owner.currentView();
		// No view is updated while the owner has no current view.
		if (panel != null) {
			panel.setIndex(value);
		}
	}

}
