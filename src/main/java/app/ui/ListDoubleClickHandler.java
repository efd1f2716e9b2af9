/*
 * On a press with a click count above 1 while the ListEditorFrame is active, selects the list row
 * under the pointer and fires the frame's main button action with a null event.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ListDoubleClickHandler extends MouseAdapter {
	final ListEditorFrame owner;
	
	ListDoubleClickHandler(ListEditorFrame owner, Object marker) {
		this.owner = owner;
	}
	
	
	@Override
	public void mousePressed(MouseEvent ev) {
		if(!ListEditorFrame.isActive(owner)) return;
		if(ev.getClickCount() == 1) return;
		// locationToIndex gives the nearest row, or -1 when the list is empty.
		int n = ListEditorFrame.getList(owner).locationToIndex(ev.getPoint());
		ListEditorFrame.getList(owner).setSelectedIndex(n);
		ListEditorFrame.getMainButton(owner).actionPerformed(null);
	}
}
