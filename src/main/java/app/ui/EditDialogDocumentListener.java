/*
 * Forwards each insert, remove and attribute-change event to EditItemDialog.triggerMarkModified,
 * so any edit to a watched text component marks the owning edit dialog modified.
 */
package app.ui;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class EditDialogDocumentListener implements DocumentListener {
	/**
	 * Dialog whose modified flag every event sets; assigned once by the private constructor.
	 */
	final EditItemDialog owner;
	private EditDialogDocumentListener(EditItemDialog owner) {
		this.owner = owner;
	}
	@Override
	public void insertUpdate(DocumentEvent event) {
		EditItemDialog.triggerMarkModified(owner);
	}
	@Override
	public void removeUpdate(DocumentEvent event) {
		EditItemDialog.triggerMarkModified(owner);
	}
	@Override
	public void changedUpdate(DocumentEvent event) {
		EditItemDialog.triggerMarkModified(owner);
	}
	// the marker argument is unused; callers pass null
	EditDialogDocumentListener(EditItemDialog owner, AccessMarker marker) {
		this(owner);
	}
}
