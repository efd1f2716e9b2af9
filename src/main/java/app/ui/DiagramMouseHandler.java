/*
 * Turns mouse input on a GraphView into node selection, dragging, a context menu and hover
 * tooltips. A press records the start point and the cell under it in pressedNode. Drags draw a
 * preview offset from that point. The release commits the same offset, clears pressedNode and asks
 * the panel to redraw and relayout. selectedNode keeps the item of the last pressed cell and is
 * read back through the static getSelectedNode.
 */
package app.ui;

import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JPopupMenu;

class DiagramMouseHandler implements MouseListener, MouseMotionListener {

	private GraphNode pressedNode;
    private int dragStartX;
	private int dragStartY;
	private Item2 selectedNode;
	private JPopupMenu contextMenu;
	final GraphView panel;

    DiagramMouseHandler(GraphView panel2) {
        this.panel = panel2;
		pressedNode = null;
		// The popup menu is built only when Edition.isUnverified() is false; otherwise contextMenu
		// stays null and right clicks show nothing.
		if (!Edition.isUnverified()) {
        	contextMenu = new JPopupMenu();
        	contextMenu.add(new SelectedNodeToggleAction(this, true));
        	contextMenu.add(new SelectedNodeToggleAction(this, false));
        	contextMenu.add(new SelectedNodeAction(this));
		}
    }

    @Override
    public void mouseClicked(MouseEvent evt) {
    }

    @Override
	public void mouseEntered(MouseEvent evt) {
    }

    @Override
	public void mouseExited(MouseEvent evt) {
    }

    @Override
	public void mousePressed(MouseEvent evt) {
		dragStartX = evt.getX();
		dragStartY = evt.getY();
		// A press on empty space leaves selectedNode unchanged. A press on a cell whose getItem()
		// is null clears selectedNode but keeps pressedNode set, so the release still moves that
		// cell.
		pressedNode = GraphView.findCell(panel, dragStartX, dragStartY);
		if (pressedNode == null)
			return;
		selectedNode = pressedNode.getItem();
		if (selectedNode == null)
			return;
		if (evt.getButton() == MouseEvent.BUTTON1) {
			GraphView.setSelectedNode(panel, selectedNode);
			panel.redraw();
		}
		// A right click does not call setSelectedNode, but selectedNode was already updated above,
		// so getSelectedNode reports the right-clicked item while the menu is open.
		if (evt.getButton() == MouseEvent.BUTTON3) {
			if (contextMenu != null)
				contextMenu.show(panel, dragStartX, dragStartY);
		}
    }

    @Override
	public void mouseReleased(MouseEvent evt) {
		if (pressedNode == null)
			return;
		int mouseX = evt.getX();
        int mouseY = evt.getY();
		// Commits the total offset from the press point; for example, a press at (100, 50) and a
		// release at (130, 40) give move(30, -10).
		pressedNode.move(mouseX - dragStartX, mouseY - dragStartY);
		pressedNode.clearDrag();
		pressedNode = null;
		panel.redraw();
		panel.relayout();
    }

    @Override
	public void mouseDragged(MouseEvent evt) {
		if (pressedNode == null)
			return;
		int mouseX = evt.getX();
        int mouseY = evt.getY();
        Graphics graphics2 = evt.getComponent().getGraphics();
		pressedNode.drawDrag(graphics2, mouseX - dragStartX, mouseY - dragStartY);
    }

    @Override
	public void mouseMoved(MouseEvent evt) {
        int mouseX = evt.getX();
        int mouseY = evt.getY();
        GraphNode cell = GraphView.findCell(panel, mouseX, mouseY);
		if (cell == null) {
			panel.setToolTipText(null);
			return;
		}
        Item2 node = cell.getItem();
        if (node == null) {
			panel.setToolTipText(null);
        }
        else {
			panel.setToolTipText(node.getQualifiedText());
		}
    }

    static Item2 getSelectedNode(DiagramMouseHandler graphicsN) {
		return graphicsN.selectedNode;
	}
    
}
