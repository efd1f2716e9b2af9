/*
 * Shows one item as a box in a layered graph view. The constructor sizes the box from the item's
 * title and, once the controller reports that layout is done, from a second line of detail values.
 * addLink fills this node's children set and the child's parents set together. getOrder and
 * getRank read those links and cache their results on the first call, and the results are used to
 * place the node through setPosition or placeAt. refresh draws the box and its text,
 * drawChildLinks draws each outgoing edge, and paintShape draws an outline with its edges while
 * the node is dragged.
 */
package app.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.util.HashSet;
import java.util.Set;

class GraphNode extends NodeShape {
	
	static final Color highlightColor = Color.orange;
	static final Color borderColor = Color.black;
	
	/**
	 * Both caches use -1 to mean not yet computed; getOrder and getRank fill them on first use.
	 */
	private int order = -1;
	private int rank = -1;

	private final Item2 item;
	private String label;
	private String detail;
	/**
	 * children and parents mirror each other: addLink and removeLink change both sides, so a link
	 * A to B is stored in A.children and B.parents.
	 */
	protected final Set<GraphNode> children = new HashSet<GraphNode>();
	protected final Set<GraphNode> parents = new HashSet<GraphNode>();
	
	GraphNode(Item2 item, GraphView controller, Dimensions dimensions) {
		super(controller, dimensions);
		this.item = item;

		label = item.getTitle();
		
        final Font font = ThemeDefaults.getDefaultFont();
        final FontMetrics fontMetrics = controller.getFontMetrics(font);
        // Height scales with the font, for example size 12 gives 25 pixels, or 40 once a detail
        // line is added below.
        dimensions.setHeight(25*font.getSize()/12);
        if (controller.isLayoutDone()) {
			detail = buildDetail();
			dimensions.setHeight(40*font.getSize()/12);
		}
		// Width is at least 80 and otherwise the text plus 10 pixels of padding on each side, for
		// example a 100-pixel label gives 120; a wider detail line widens the box further.
		dimensions.setWidth(Math.max(80, fontMetrics.stringWidth(label) + 20));
		if (detail != null) {
			final int w = fontMetrics.stringWidth(detail);
			dimensions.setWidth(Math.max(dimensions.width(), w + 20));
		}
	}

	/**
	 * Builds the detail line: in edition two the values of the detailed
	 * layouts, otherwise the values of the project's markers. Values are
	 * joined by separators.
	 */
	private String buildDetail() {
		final AppContext project = item.project;
		final StringBuilder result = new StringBuilder("");
		// The first flag puts a separator only between values, so three values come out as v1,
		// sep, v2, sep, v3.
		boolean first = true;

		if (Edition.isEditionTwo()) {
			for (final Mode2 fc : project.getToolRegistry().getItems()) {
				if (fc.isDetailed()) {
					final NumberValue nv = item.getNumberFor(fc);
					if (!first)
						result.append(texts[0]);
					first = false;
					result.append(nv.toString());
				}
			}
			result.append(""); //$NON-NLS-1$
			return result.toString();
		}
		
		for (final Column c : project.getMarkers()) {
			final NumberValue u = item.getStyleValue(c);
			if (!first)
				result.append(texts[1]);
			first = false;
			result.append(u.toString());
		}
		result.append(""); //$NON-NLS-1$

		return  result.toString();
	}

	/**
	 * Three strings are set once by the static initializer: entry 0 separates layout values, entry
	 * 1 separates marker values, and entry 2 is logged when addLink gets null.
	 */
	static private final String texts[];

	// Decodes the static texts.
	static {
		int index = 0;
		final String[] result = new String[3];
		final String fragment1 = ""; //$NON-NLS-1$
		final int end = "".length(); //$NON-NLS-1$
		final int key = 0x73;
		int count = 2;
		int pos = -1;
		while (true) {
			if (fragment1.isEmpty()) break;
			pos++;
			final char[] chars = fragment1.substring(pos, pos + count).toCharArray();
			int i = 0;
			do {
				char ch = chars[i];
				switch (i % 7) {
				case 0:
					ch ^= key ^ 0x71;
					break;
				case 1:
					ch ^= key ^ 0x71;
					break;
				case 2:
					ch ^= key ^ 0x75;
					break;
				case 3:
					ch ^= key ^ 0x29;
					break;
				case 4:
					ch ^= key ^ 0x4d;
					break;
				case 5:
					ch ^= key ^ 0x2c;
					break;
				default:
					ch ^= key ^ 0x24;
					break;
				}
				chars[i] = ch;
				i++;
			} while (i < chars.length);
			result[index++] = new String(chars).intern();
			pos += count;
			if (pos >= end)
				break;
			count = fragment1.charAt(pos);
		}
		texts = result;
	}
	
	public Item2 getItem() {
		return item;
	}

	@Override
	void refresh() {
        final Font font = ThemeDefaults.getDefaultFont();
        final FontMetrics fontMetrics = controller.getFontMetrics(font);
		// Model coordinates are shifted by the controller's minimum so the leftmost and topmost
		// content lands at the view origin.
		final int x = box.x() - controller.getMinX();
		final int y = box.y() - controller.getMinY();
		
		Color saturation = controller.colorFor(item);
		// With no item-specific colour from the controller, the box is filled with highlightColor.
		if (saturation == null)
			saturation = highlightColor;
		controller.drawBox(x, y, box.width(), box.height(), borderColor, saturation);
		// The baseline is (height + ascent) / 2, which centres the label vertically, for example
		// height 25 and ascent 11 give 18; the detail line sits 15 pixels lower.
		final int fontHeight = (box.height() + fontMetrics.getAscent()) / 2;
		controller.drawText(label, x + 10, y + fontHeight);
		if (detail != null)
        controller.drawText(detail, x + 10, y + fontHeight + 15);
	}
	
	/**
	 * Sets ignore duplicates, so linking the same pair twice leaves one edge; failures are logged
	 * rather than thrown.
	 */
	void addLink(GraphNode n) {
		if (n == null)
			Log.log(texts[2]);
		else {
			try {
				children.add(n);
				n.parents.add(this);
			} catch (Exception e) {
				Log.log(e);
			}
		}
	}

	/**
	 * n must not be null, because its parents set is read directly.
	 */
	void removeLink(GraphNode n) {
		children.remove(n);
		n.parents.remove(this);
	}

	int getOrder() {
		// The result is cached, so links added after the first call do not change it; an owner
		// missing from the page groups gives -1, which is not cached and is recomputed on each
		// call.
		if (order < 0) {
			// Start from the page order of the item's owner
			final AppContext project = item.project;
			order = project.getPageRegistry().getGroups().indexOf(item.getOwner());

			// Take the minimum of the item order and the order of any children.
			for (final GraphNode n: children) {
				// Recursing through children makes a node's order the smallest among its
				// descendants, for example owner index 3 with children at 1 and 4 gives 1.
				order = Math.min(order, n.getOrder());
			}
		}
		return order;
	}
	
	// Rank is the longest chain of children that share this node's order
	int getRank() {
		if (rank < 0) {
			rank = 0;
			for (final GraphNode n: children) {
				if (n.getOrder() == getOrder())
					rank = Math.max(rank, n.getRank() + 1);
			}
		}
		return rank;
	}

	@Override
	void setPosition(int x, int y) {
		// y is the row and x the column; each row is shifted 15 pixels right, for example height
		// 25, width 80, x=2, y=1 gives Y=40 and X=15+180=195.
		box.setY(y * (box.height() + 15));
		box.setX(y * 15 + x * (box.width() + 10));
	}

	void placeAt(NodeShape prev, int depth) {
		box.setY(depth * (box.height() + 15));
		// The first node in a row starts at depth*15; later nodes follow 10 pixels to the right of
		// prev.
		if (prev == null)
			box.setX(depth * 15);
		else
			box.setX(prev.getRight() + 10);
	}

	@Override
	public String toString() {
		return item.getTitle();
	}
	
	void drawChildLinks() {
		final int x1 = horizontalCenter() - controller.getMinX();
		final int y1 = getBottom() - controller.getMinY();
		for (final NodeShape n: children) {
			final int x2 = n.horizontalMid() - controller.getMinX();
			final int y2 = n.getTop() - controller.getMinY();
			// A straight line joins this bottom to the child's top only when the child is lower;
			// otherwise the edge is routed around the side as an elbow.
			if (y1 >= y2) {
				drawElbow(n);
			}
			else
				controller.drawLine(x1, y1, x2, y2, borderColor);
		}
	}

	private void drawElbow(NodeShape n) {
		final int x1, x2, x3;
		boolean upX1 = false, upX3 = false;
		
		final int offset = 10;
		// Example: my right edge at 100 and the child's left edge at 150 give 110 < 140, so
		// x1=100, x2=150, x3=140.
		if (getRight() + offset < n.getLeft() - offset) {
			// Destination lies wholly to my right
			x1 = getRight();
			x2 = n.getLeft();
			x3 = x2 - offset;
			upX1 = true;
			upX3 = false;
		}
		else 
		if (getLeft() - offset > n.getRight() + offset) {
			// Destination lies wholly to my left
			x1 = getLeft();
			x2 = n.getRight();
			x3 = x2 + offset;
			upX1 = false;
			upX3 = true;
		}
		else
		if (centerX() < n.centerX()) {
			// On left side, so bend right
			x1 = getRight();
			x2 = n.getRight();
			x3 = Math.max(x1, x2) + offset;
			upX1 = false;
			upX3 = false;
		}
		else {
			// On right side, so bend left
			x1 = getLeft();
			x2 = n.getLeft();
			x3 = Math.min(x1, x2) - offset;
			upX1 = true;
			upX3 = true;
		}
		
		final int minX = controller.getMinX(), minY = controller.getMinY();
		// The three segments go across at my centre row to x3, then vertically to the child's
		// centre row, then across to the child's edge at x2.
		controller.drawLine(x1 - minX, centerY() - minY, x3 - minX, centerY() - minY, GraphNode.borderColor);
		controller.drawLine(x3 - minX, centerY() - minY, x3 - minX, n.centerY() - minY, GraphNode.borderColor);
		controller.drawLine(x3 - minX, n.centerY() - minY, x2 - minX, n.centerY() - minY, GraphNode.borderColor);

		// Arrowhead: from the child node, right or left
		final int xArrow;
		// upX1 is true when x2 is the child's left edge, so the arrow's strokes start 5 pixels
		// left and point right; otherwise they start 5 pixels right and point left. Each stroke is
		// offset 3 pixels vertically.
		if (upX1) 
			xArrow = x2 - 5;
		else
			xArrow = x2 + 5;
		controller.drawLine(xArrow - minX, n.centerY() + 3 - minY, x2 - minX, n.centerY() - minY, GraphNode.borderColor);
		controller.drawLine(xArrow - minX, n.centerY() - 3 - minY, x2 - minX, n.centerY() - minY, GraphNode.borderColor);
	}
	
	@Override
	void paintShape(Graphics2D g2d) {
		// dragX and dragY give the outline's position during a drag, while linked nodes keep their
		// box positions, so the edges stretch to follow the drag.
		final int x = dragX - controller.getMinX(), y = dragY - controller.getMinY();
		g2d.drawRect(x, y, box.width(), box.height());
		// Draw a line from bottom-centre to each child
		final int xA = x + box.width() / 2;
		final int yA = y + box.height();
		for (final NodeShape n: children) {
			final int xB = n.horizontalMid() - controller.getMinX();
			final int yB = n.getTop() - controller.getMinY();
			g2d.drawLine(xA, yA, xB, yB);
		}
		// Draw a line from each parent to my top-centre
		final int xB = x + box.width() / 2;
		final int yB = y;
		for (final NodeShape n: parents) {
			final int xA2 = n.horizontalCenter() - controller.getMinX();
			final int yA2 = n.getBottom() - controller.getMinY();
			g2d.drawLine(xA2, yA2, xB, yB);
		}
	}

	/**
	 * Returns the live set, so changes made through it skip the matching update to the child's
	 * parents set.
	 */
	public Set<GraphNode> getChildren() {
		return children;
	}

}
