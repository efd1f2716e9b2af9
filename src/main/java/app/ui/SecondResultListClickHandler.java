/*
 * On any mouse press, opens a SelectionDialog2 built from the name field's text, the context, the
 * dialog's original items and its read-only flag. When the dialog is editable and confirmed, those
 * items are replaced by the dialog's selection. The selection field is rewritten either way.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class SecondResultListClickHandler extends MouseAdapter {
	final AppContext context;
	final EntryEditDialog panel;
	
	SecondResultListClickHandler(EntryEditDialog panel, AppContext context) {
		this.panel = panel;
		this.context = context;
	}
	
	@Override
	public void mousePressed(MouseEvent ev) {
		SelectionDialog2 d = new SelectionDialog2(EntryEditDialog.getNameField(panel).getText(), 
				context, EntryEditDialog.getOriginalItems(panel), 
				EntryEditDialog.isReadOnly(panel), 
				Messages.fromEvent(ev));
		
		// A read-only dialog never changes the items, but the field below is still refreshed.
		if(!EntryEditDialog.isReadOnly(panel) && d.isConfirmed()) {
			EntryEditDialog.getOriginalItems(panel).clear();
			EntryEditDialog.getOriginalItems(panel).addAll(d.getSelected());
		}
		
		EntryEditDialog.getSelectionField(panel).setText(ItemSet.joinNames(context, 
				EntryEditDialog.getOriginalItems(panel)));
	}
}
