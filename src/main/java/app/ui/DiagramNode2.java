/*
 * Lays out and paints one box of a node diagram for an Item2, together with its child boxes.
 * layout places a box from its depth and sibling index, or beside a preceding sibling. draw paints
 * the box and registers its link X in the ConnectorSpan of each child lying lower.
 * drawConnectorStub then turns those registered points into a bar above the child, so draw must
 * run on parents before the stubs are drawn. drawEdges links each lower child by a vertical line
 * down to that bar, and any other child by an elbow route from drawConnector. groupDeepChildren
 * moves children that are more than one level deeper into a single GroupNode3.
 */
package app.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class DiagramNode2 {

	private static final Color lineColor = Color.black;
	private Item2 node;
	private GroupNode3 groupNode;
	private NodeGraphView canvas;
    private String tooltip;
    private int x;
	private int y;
	private int width = 80;
	private int height;
	private String label;
    private int slot;
    private List<DiagramNode2> children;
    private int level2;
    /**
     * Collects link X values from parent boxes, plus an anchor Y and a center X; drawConnectorStub
     * draws its bar from these.
     */
    private ConnectorSpan connector = new ConnectorSpan();
    private static final String[] strings;

    static {
        // decodes the XOR-obfuscated string table: two blobs of length-prefixed parts
        String[] decoded = new String[4];
        int count = 0;
        String blob = "";
        int blobLength = blob.length();
        int partLength = 11;
        int key = 24;
        boolean lastBlob = false;
        int pos = 0;
        while (true) {
            if (blob.isEmpty()) break;
            char[] chars = blob.substring(pos, pos + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 49;
                        break;
                    case 1:
                        mask = 102;
                        break;
                    case 2:
                        mask = 35;
                        break;
                    case 3:
                        mask = 96;
                        break;
                    case 4:
                        mask = 51;
                        break;
                    case 5:
                        mask = 7;
                        break;
                    default:
                        mask = 5;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += partLength;
            if (pos < blobLength) {
                partLength = blob.charAt(pos);
                pos++;
            } else if (!lastBlob) {
                blob = "";
                blobLength = blob.length();
                partLength = 2;
                key = 126;
                pos = 0;
                lastBlob = true;
            } else {
                break;
            }
        }
        strings = decoded;
    }

    DiagramNode2(Item2 node, NodeGraphView canvas) {
        this.children = new ArrayList<DiagramNode2>();
        this.node = node;
        this.label = node.getTitle();
		this.canvas = canvas;
		Font font = ThemeDefaults.getDefaultFont();
		FontMetrics fm = canvas.getFontMetrics(font);
		// Base height scales with font size, giving 25 px at a 12 pt font. When the canvas is
		// ready, a tooltip line is added and the height becomes 40 px at 12 pt.
		height = 25 * font.getSize() / 12;
		if (canvas.isReady()) {
			tooltip = buildTooltip();
			height = 40 * font.getSize() / 12;
		}
		// Width is at least 80 px and otherwise the text width plus 20 px of padding; for example,
		// a 100 px label gives 120. The tooltip text can widen it further.
		width = Math.max(80, fm.stringWidth(label) + 20);
		if (tooltip != null) {
			int textWidth = fm.stringWidth(tooltip);
			width = Math.max(width, textWidth + 20);
		}
    }
    
	/**
	 * Joins values with a separator and wraps them in one format string. In edition two it uses
	 * one value per active tool from the tool registry and returns there. Otherwise it uses one
	 * style value per project marker. A non-null pending text cuts either loop short.
	 */
	private String buildTooltip() {
		String pending = BasePanel2.getPendingText();
		StringBuilder builder = new StringBuilder();
		AppContext project = node.project;
		if (Edition.isEditionTwo()) {
			for (Mode2 tool : project.getToolRegistry().getItems()) {
				if (pending != null) {
					return String.format(strings[1], builder.toString());
				}
				if (tool.isActive()) {
					NumberValue score = node.getNumberFor(tool);
					if (builder.length() > 0)
						builder.append(strings[3]);
					builder.append(score.toString());
				}
				if (pending != null) {
					break;
				}
			}
			if (pending == null) {
				return String.format(strings[1], builder.toString());
			}
		}
		for (Column marker : project.getMarkers()) {
			NumberValue rating = node.getStyleValue(marker);
			if (builder.length() > 0)
				builder.append(strings[2]);
			builder.append(rating.toString());
			if (pending != null) {
				break;
			}
		}
        return String.format(strings[1], builder.toString());
	}

    Item2 getNode() {
        return node;
    }

    void addChild(DiagramNode2 child) {
        children.add(child);
    }

    void layout(DiagramNode2 sibling, DiagramNode2 parent, int depth, int siblingIndex) {
		String pending = BasePanel2.getPendingText();
		// Without a preceding sibling, the box starts a row. x steps 15 px per depth level. y is 6
		// px per sibling index, below the parent's top plus this box's own height plus 15 px. For
		// example, depth 2, index 1, parent y 0 and height 25 give (30, 46), with the connector
		// anchor 6 px above at 40.
		if (sibling == null) {
			x = 15 * depth;
			y = parent == null ? 6 * siblingIndex : parent.y + height + 15 + (6 * siblingIndex);
			connector.setAnchor(y - 6);
			if (pending == null)
				return;
		}
        // After a sibling, the box sits 10 px to its right on the same row, and its connector
        // anchor is 6 px above the sibling's, so each successive box's bar lies 6 px higher.
        x = sibling.getRight() + 10;
        y = sibling.y;
		connector.setAnchor(sibling.connector.getAnchor() - 6);
    }

    /**
     * getCenterX, getAnchorX and getLinkX all return the horizontal middle; GroupNode3 overrides
     * each of these accessors separately.
     */
    int getCenterX() {
        return x + width / 2;
    }

    int getCenterY() {
        return y + height / 2;
    }

    int getAnchorX() {
        return x + width / 2;
    }

    int getTop() {
        return y;
    }

    int getLinkX() {
        return x + width / 2;
    }

    int getBottom() {
        return y + height;
    }

    int getRight() {
        return x + width;
    }

    int getLinkY() {
        return y + height / 2;
    }

    int getLeft() {
        return x;
    }

    boolean containsPoint(int screenX, int screenY) {
		// Converts the box from layout coordinates to screen coordinates by subtracting the canvas
		// minimum and scaling by zoom. For example, zoom 2, x 50, minX 10 and width 80 give
		// 80..240. The strict comparisons exclude points lying exactly on the edge.
		double zoom = canvas.getZoom();
		double left = zoom * (x - canvas.getMinX());
		double right = zoom * (x + width - canvas.getMinX());
		double top = zoom * (y - canvas.getMinY());
		double bottom = zoom * (y + height - canvas.getMinY());
		return left < screenX && screenX < right && top < screenY && screenY < bottom;
    }

    void draw() {
		String pending = BasePanel2.getPendingText();
		canvas.drawNode(x - canvas.getMinX() + width / 2, y - canvas.getMinY() + height / 2, width, height, label, lineColor, canvas.getColor(node), node);
		connector.setCenter(getAnchorX());
		for (DiagramNode2 child : children) {
			// Only children whose center lies below this box get this box's link X added, and that
			// is what later gives them a bar from drawConnectorStub.
			if (getCenterY() < child.getCenterY()) {
				child.connector.addValue(getLinkX());
			}
			if (pending != null) {
				break;
			}
		}
    }

    void drawEdges() {
		String pending = BasePanel2.getPendingText();
		Color color = Color.BLACK;
        // Edges turn red when the node's color object is not ColorScheme.defaultColor; this
        // compares references, not color values.
        if (canvas.getColor(node) != ColorScheme.defaultColor) {
            color = Color.RED;
        }
        int startX = getLinkX() - canvas.getMinX();
        int startY = getBottom() - canvas.getMinY();
		for (DiagramNode2 child : children) {
			if (getCenterY() < child.getCenterY()) {
				ConnectorSpan connector = child.connector;
				int targetY = connector.getAnchor() - canvas.getMinY();
				// The vertical line stops 3 px above the child's bar. A short diagonal then ends
				// on the bar, angled toward the side where the child's connector center lies.
				canvas.drawLine(startX, startY, startX, targetY - 3, color);
                if (connector.getCenter() > getLinkX()) {
					canvas.drawLine(startX, targetY - 3, startX + 3, targetY, color);
					if (pending != null) {
						canvas.drawLine(startX, targetY - 3, startX - 3, targetY, color);
					}
                } else {
					canvas.drawLine(startX, targetY - 3, startX - 3, targetY, color);
                }
				if (pending != null) {
					drawConnector(child);
				}
            } else {
				// Children at the same height or above cannot be reached by a downward line, so
				// they get an elbow route instead.
				drawConnector(child);
            }
			if (pending != null) {
				break;
			}
		}
    }

	private void drawConnector(DiagramNode2 node) {
		String pending = BasePanel2.getPendingText();
		int right;
		int left;
		int midX;
		boolean forward;
		int gap = 10;
		// Here right and left hold the start and end X of the route, on this box and on the target
		// box. Four cases are tried in order: target wholly to the right with more than 20 px
		// between, target wholly to the left with more than 20 px between, and otherwise a loop
		// around the outer right or outer left side, 10 px beyond both boxes.
		choose: {
			if (getRight() + gap < node.getLeft() - gap) {
				right = getRight();
				left = node.getLeft();
				// For example, a right edge at 100 and a target left edge at 150 pass the test as
				// 110 < 140, and the vertical step runs at X 125.
				midX = (right + left) / 2;
				forward = true;
				if (pending == null) {
					break choose;
				}
			}
			if (getLeft() - gap > node.getRight() + gap) {
				right = getLeft();
				left = node.getRight();
				midX = (right + left) / 2;
				forward = false;
				if (pending == null) {
					break choose;
				}
			}
			if (getCenterX() < node.getCenterX()) {
				right = getRight();
				left = node.getRight();
				// When the boxes overlap horizontally and the target lies further right, both ends
				// sit on right edges and the vertical runs 10 px outside the further one.
				midX = Math.max(right, left) + gap;
				forward = false;
				if (pending == null) {
					break choose;
				}
			}
			right = getLeft();
			left = node.getLeft();
			midX = Math.min(right, left) - gap;
			forward = true;
		}
		int shiftX = canvas.getMinX();
		int shiftY = canvas.getMinY();
		canvas.drawLine(right - shiftX, getCenterY() - shiftY, midX - shiftX, getCenterY() - shiftY, lineColor);
		canvas.drawLine(midX - shiftX, getCenterY() - shiftY, midX - shiftX, node.getCenterY() - shiftY, lineColor);
		canvas.drawLine(midX - shiftX, node.getCenterY() - shiftY, left - shiftX, node.getCenterY() - shiftY, lineColor);
		// The arrowhead is two strokes meeting at the end point, starting 5 px back on the side
		// the line arrives from and 3 px above and below.
		int anchorX = forward ? left - 5 : left + 5;
		canvas.drawLine(anchorX - shiftX, node.getCenterY() + 3 - shiftY, left - shiftX, node.getCenterY() - shiftY, lineColor);
		canvas.drawLine(anchorX - shiftX, node.getCenterY() - 3 - shiftY, left - shiftX, node.getCenterY() - shiftY, lineColor);
	}

	void drawConnectorStub() {
		Color color = Color.BLACK;
        if (canvas.getColor(node) != ColorScheme.defaultColor) {
            color = Color.RED;
        }
		// No registered link points means no parent drew a link down to this box, so no bar is
		// drawn.
		if (!connector.hasValues())
			return;
		int minPoint = connector.getMinPoint() - canvas.getMinX();
		int maxPoint = connector.getMaxPoint() - canvas.getMinX();
		int anchorX = getAnchorX() - canvas.getMinX();
		int topY = getTop() - canvas.getMinY();
		int anchorY = connector.getAnchor() - canvas.getMinY();
		// The bar spans from the leftmost to the rightmost registered parent link X at the anchor
		// height. A vertical line then runs from the node's anchor X on the bar down to the box
		// top.
		canvas.drawLine(minPoint, anchorY, maxPoint, anchorY, color);
		canvas.drawLine(anchorX, anchorY, anchorX, topY, color);
	}

    @Override
	public String toString() {
		return String.format(strings[0], x, y, node.getTitle());
    }
    
    int getLevel() {
		return level2;
    }

	void setLevel(int level) {
		level2 = level;
	}
    
    void setSlot(int slot) {
        this.slot = slot;
    }
    
    ConnectorSpan getConnector() {
        return connector;
    }
    
    GroupNode3 groupDeepChildren() {
		// Iterates a copy because children is modified inside the loop; removing from the list
		// being iterated would make its iterator fail.
		List<DiagramNode2> copy = new ArrayList<DiagramNode2>(children.size());
		String pending = BasePanel2.getPendingText();
		copy.addAll(children);
		for (Iterator<DiagramNode2> iterator = copy.iterator(); iterator.hasNext(); ) {
			DiagramNode2 child = iterator.next();
			if (pending != null) {
				return child.groupNode;
			}
        	// A child more than one level deeper than this node, for example level 3 under level
        	// 1, is moved into the group. The group is created lazily and appended to children
        	// once, so the result stays null if no child qualifies.
        	if (child.getLevel() > 1 + level2) {
				children.remove(child);
				if (groupNode == null) {
					groupNode = new GroupNode3(node, canvas);
					children.add(groupNode);
            	}
            	groupNode.addChild(child);
        	}
    	}
        return groupNode;
    }
    
    /**
     * Returns the live list, so changes made by callers affect drawing and grouping.
     */
    List<DiagramNode2> getChildren() {
		return children;
    }
    
}
