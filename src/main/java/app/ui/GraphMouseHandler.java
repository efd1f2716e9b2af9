/*
 * Handles mouse input on a graph panel. A press looks up the item under the pointer: the left
 * button selects it and repaints, and the right button opens a popup of node actions built from
 * this handler. Hovering sets the panel's tooltip to the item's qualified text. The item from the
 * last press is kept as the selection and exposed through getSelection.
 */
package app.ui;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JPopupMenu;

class GraphMouseHandler
        implements MouseListener, MouseMotionListener {

    final GraphPanel owner;
    private Item2 selection;
    private JPopupMenu popupMenu;

    GraphMouseHandler(final GraphPanel owner) {
        this.owner = owner;
        // Read-only panels get no popup menu, so popupMenu stays null and right-clicks do nothing.
        if (!GraphPanel.isReadOnly(owner)) {
            popupMenu = new JPopupMenu();
            popupMenu.add(new SelectedNodeToggleAction(this, true));
            popupMenu.add(new SelectedNodeToggleAction(this, false));
            popupMenu.add(new SelectedNodeAction(this));
            popupMenu.add(new PasteItem(this));
        }
    }

    public void mousePressed(MouseEvent evt) {
        int x = evt.getX();
        int y = evt.getY();
        // The selection is overwritten on every press, with null when nothing is hit; an early
        // return then skips both button checks.
        selection = GraphPanel.findItemAt(owner, x, y);
        if (selection == null) {
            return;
        }
        if (evt.getButton() == MouseEvent.BUTTON1) {
	    GraphPanel.select(owner, selection);
	    GraphPanel.refresh(owner);
	}
	// The button checks are independent of each other; the popup opens at the press point in panel
	// coordinates.
	if (evt.getButton() == MouseEvent.BUTTON3) {
            if (popupMenu != null) {
                popupMenu.show(owner, x, y);
            }
	}
    }

    public void mouseEntered(MouseEvent evt) { }
    public void mouseExited(MouseEvent evt) { }
    public void mouseClicked(MouseEvent evt) { }
    public void mouseReleased(MouseEvent evt) { }

    public void mouseDragged(MouseEvent evt) { }

    public void mouseMoved(MouseEvent evt) {
	int x = evt.getX();
	String eventOrder = BasePanel2.getEventOrder();
	int y = evt.getY();
	Item2 item = GraphPanel.findItemAt(owner, x, y);
	if (item == null) {
	    // Clearing the tooltip when no item is under the pointer removes text left over from an
	    // earlier hover.
	    owner.setToolTipText(null);
	    if (eventOrder == null) {
	        return;
	    }
	}
	owner.setToolTipText(item.getQualifiedText());
    }

    /**
     * Returns the item from the most recent press, or null if that press hit nothing or no press
     * has happened yet.
     */
    static Item2 getSelection(GraphMouseHandler handler) {
        return handler.selection;
    }

}
