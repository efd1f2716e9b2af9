/*
 * On any mouse press, opens a SelectionDialog2 built from the name field's text, the context, the
 * dialog's selected types and its read-only flag. When the dialog is editable and confirmed, the
 * selected types are replaced by the dialog's selection. The types field is rewritten either way.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ResultListClickHandler extends MouseAdapter {
	final AppContext context;
	final EntryEditorDialog panel;
	
	ResultListClickHandler(EntryEditorDialog panel, AppContext context) {
		this.panel = panel;
		this.context = context;
	}
	
	@Override
	public void mousePressed(MouseEvent ev) {
		SelectionDialog2 d = new SelectionDialog2(EntryEditorDialog.getNameField(panel).getText(), 
				context, EntryEditorDialog.getSelectedTypes(panel), 
				EntryEditorDialog.isReadOnly(panel),
				Messages.fromEvent(ev));
		
		// A read-only dialog never changes the set, but the field below is still refreshed.
		if(!EntryEditorDialog.isReadOnly(panel) && d.isConfirmed()) {
			EntryEditorDialog.getSelectedTypes(panel).clear();
			EntryEditorDialog.getSelectedTypes(panel).addAll(d.getSelected());
		}
		
		EntryEditorDialog.getTypesField(panel).setText(ItemSet.joinNames(context, 
				EntryEditorDialog.getSelectedTypes(panel)));
	}
}
