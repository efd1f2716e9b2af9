/*
 * On each mouse press, opens a selection dialog seeded from the owning dialog. Only when the owner
 * is not read-only and the dialog is confirmed, it replaces the owner's selected items in place.
 * The tags field is always refreshed from that list afterwards.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class SelectionMouseListener extends MouseAdapter {
	
	final NewItemDialog owner;
	
	SelectionMouseListener(NewItemDialog m) {
		this.owner = m;
	}
	
	@Override
	public void mousePressed(MouseEvent e) {
		SelectionDialog2 d = new SelectionDialog2(owner.getNameField().getText(), owner.getProject(), owner.getSelectedItems(), owner.isReadOnly(), Messages.modifiersOf(e));
		if (!owner.isReadOnly()) {
			if (d.isConfirmed()) {
				owner.getSelectedItems().clear();
				owner.getSelectedItems().addAll(d.getSelected());
			}
		}
		owner.getTagsField().setText(ItemSet.joinNames(owner.getProject(), owner.getSelectedItems()));
	}
}
