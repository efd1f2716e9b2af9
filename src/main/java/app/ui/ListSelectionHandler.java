/*
 * On a left-button multi-click while the ItemListFrame is active, selects the list row under the
 * pointer and runs the frame's first action with a null event.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

class ListSelectionHandler extends MouseAdapter {
	final ItemListFrame owner;

	ListSelectionHandler(ItemListFrame owner) {
		this.owner = owner;
	}
	
	
	@Override
	public void mousePressed(MouseEvent ev) {
		if(!ItemListFrame.isActive(owner)) return;
		if(SwingUtilities.isLeftMouseButton(ev)) handleDoubleClick(ev);
	}
	
	private void handleDoubleClick(MouseEvent ev) {
		// Single clicks are ignored; any click count of 2 or more passes, so a triple click also
		// triggers.
		if(ev.getClickCount() == 1) return;
		int n = ItemListFrame.getList(owner).locationToIndex(ev.getPoint());
		ItemListFrame.getList(owner).setSelectedIndex(n);
		ItemListFrame.getFirstActionOf(owner).actionPerformed(null);
	}
}
