/*
 * Handles presses on an ItemListFrame2 list while it is running: a left multi-click selects the
 * row and fires the toolbar item action, and a right press selects the row, records its Layer and
 * shows a popup. The popup is built on first use and holds a ListPopupAction, which can read the
 * recorded item through getSelectedItem.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

class ListMouseHandler extends MouseAdapter {
	final ItemListFrame2 owner;

	private JPopupMenu popupMenu;
	private Layer selectedItem;
	
	ListMouseHandler(ItemListFrame2 owner) {
		this.owner = owner;
	}
	
	
	@Override
	public void mousePressed(MouseEvent ev) {
		if(!ItemListFrame2.isRunning(owner)) return;
		if(SwingUtilities.isLeftMouseButton(ev)) handleDoubleClick(ev);
		if(SwingUtilities.isRightMouseButton(ev)) showPopup(ev);
	}
	
	private void handleDoubleClick(MouseEvent ev) {
		if(ev.getClickCount() == 1) return;
		int n = ItemListFrame2.getList(owner).locationToIndex(ev.getPoint());
		ItemListFrame2.getList(owner).setSelectedIndex(n);
		ItemListFrame2.getToolbarItem(owner).actionPerformed(null);
	}
	
	private void showPopup(MouseEvent ev) {
		if(popupMenu == null) {
			popupMenu = new JPopupMenu();
			popupMenu.add(new ListPopupAction(this));
		}
		
		int n = ItemListFrame2.getList(owner).locationToIndex(ev.getPoint());
		ItemListFrame2.getList(owner).setSelectedIndex(n);
		// Stored so the popup action can read the clicked item after the menu is shown.
		selectedItem = ItemListFrame2.getListModel(owner).elementAt(n);
		popupMenu.show(ItemListFrame2.getList(owner), ev.getX(), ev.getY());
	}


	static Layer getSelectedItem(ListMouseHandler h) {
		return h.selectedItem;
	}
}
