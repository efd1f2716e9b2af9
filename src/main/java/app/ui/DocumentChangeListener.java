/*
 * Forwards each insert, remove and attribute-change event of a Swing document to
 * SettingsDialog2.triggerMarkModified, so any edit in a watched field marks the owning settings
 * dialog modified.
 */
package app.ui;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class DocumentChangeListener implements DocumentListener {
	/**
	 * Dialog whose modified flag every event sets; assigned once by the private constructor.
	 */
	final SettingsDialog2 owner;
	private DocumentChangeListener(SettingsDialog2 owner) {
		this.owner = owner;
	}
	@Override
	public void insertUpdate(DocumentEvent ev) {
		SettingsDialog2.triggerMarkModified(this.owner);
	}
	
	@Override
	public void removeUpdate(DocumentEvent ev) {
		SettingsDialog2.triggerMarkModified(this.owner);
	}
	
	@Override
	public void changedUpdate(DocumentEvent ev) {
		SettingsDialog2.triggerMarkModified(this.owner);
	}
	// the marker argument is unused; callers pass null
	DocumentChangeListener(SettingsDialog2 owner, ConstructorMarker marker) {
		this(owner);
	}
}
