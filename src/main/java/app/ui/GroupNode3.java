/*
 * Represents a group of deeper children as a zero-size point at (x2, y2) within the diagram tree.
 * Every position accessor returns one of those two coordinates, so edges and connectors end at
 * that point. containsPoint is always false, so mouse lookups never hit it. draw paints no box; it
 * only registers its link X with the lower children.
 */
package app.ui;

import java.util.Iterator;

class GroupNode3 extends DiagramNode2 {

	private int x2;
	private int y2;

    GroupNode3(Item2 node, NodeGraphView canvas) {
        super(node, canvas);
    }

    @Override
    void layout(DiagramNode2 sibling, DiagramNode2 parent, int depth, int siblingIndex) {
		String pending = BasePanel2.getPendingText();
		if (sibling == null) {
			x2 = 15 * depth;
			y2 = 6 * siblingIndex;
			// Without a preceding sibling, the anchor is y2 minus 6 per sibling index, which is
			// always 0. The parent is ignored here.
			getConnector().setAnchor(y2 - 6 * siblingIndex);
			if (pending == null)
				return;
		}
        x2 = sibling.getRight() + 10;
        // After a sibling, the point sits 10 px to its right, at the sibling's link Y, which is
        // its vertical middle.
        y2 = sibling.getLinkY();
		getConnector().setAnchor(sibling.getConnector().getAnchor() - 6);
    }

    @Override
    int getCenterX() {
        return x2;
    }

    @Override
    int getCenterY() {
        return y2;
    }

    @Override
    int getAnchorX() {
        return x2;
    }

    @Override
    int getTop() {
        return y2;
    }

    @Override
    int getLinkX() {
        return x2;
    }

    @Override
    int getBottom() {
        return y2;
    }

    @Override
    int getRight() {
        return x2;
    }

    @Override
    int getLinkY() {
        return y2;
    }

    @Override
    int getLeft() {
        return x2;
    }

    @Override
	boolean containsPoint(int dragStartX, int dragStartY) {
        return false;
    }

    @Override
    void draw() {
		String pending = BasePanel2.getPendingText();
        getConnector().setCenter(getAnchorX());
		for (Iterator<DiagramNode2> iterator = getChildren().iterator(); iterator.hasNext(); ) {
			DiagramNode2 child = iterator.next();
			if (getCenterY() < child.getCenterY()) {
				child.getConnector().addValue(getLinkX());
			}
			if (pending != null) {
				break;
			}
        }
    }

}
