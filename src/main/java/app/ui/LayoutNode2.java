/*
 * Represents one item as a box in a laid-out graph. The constructor sizes the box from the item's
 * title and, in auto-layout views, a detail line of values; layout code then positions it with
 * placeBelow and moveBy. addChild links nodes in both directions, and drawing goes through the
 * view's GraphFrame, with coordinates shifted by the view's minimum X and Y. getIndex and getLevel
 * compute values over child links and cache them, and paintDragGhost draws an XOR outline while a
 * node is dragged.
 */
package app.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * A node in the graph layout.
 */
class LayoutNode2 {

    private final Item2 item;
    private final GraphView3 view;
    private final GraphFrame renderer;
    private final String label;
    /**
     * Changed in place: the constructor, placeBelow and moveBy write size and position straight
     * into this object passed in by the caller.
     */
    private final Dimensions bounds;
    /**
     * Built only in auto-layout views, where it can widen the box beyond what the title needs.
     */
    private String detail;
    private final List<LayoutNode2> children;
    private final List<LayoutNode2> parents;
    /**
     * Becomes true once a ghost has been painted, so later calls know there is an old outline to
     * erase.
     */
    private boolean drawn;
    private int dragX;
    private int dragY;
    /**
     * Caches for getIndex and getLevel; -1 means not computed, so a stored value is reused even if
     * links change later.
     */
    private int orderIndex = -1;
    private int depthLevel = -1;
    /**
     * padding offsets the label from the left edge and separates neighbouring nodes; margin is the
     * extra width added to measured text.
     */
    private final int padding = 10;
    private final int margin = 20;

    private static final Color defaultColor = Color.orange;
    private static final Color borderColor = Color.black;

    private static final String[] separators;

    static {
        // Unpacks the detail separators: the first segment is 2 characters long, each later
        // segment is preceded by one length character, and every character is XOR-ed with 117 ^
        // key, key cycling by index mod 7.
        String[] result = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int partLength = 2;
        int pos = -1;
        while (true) {
            if (packed.isEmpty()) break;
            pos++;
            char[] chars = packed.substring(pos, pos + partLength).toCharArray();
            int i = 0;
            do {
                int key;
                switch (i % 7) {
                    case 0:
                        key = 11;
                        break;
                    case 1:
                        key = 35;
                        break;
                    case 2:
                        key = 94;
                        break;
                    case 3:
                        key = 4;
                        break;
                    case 4:
                        key = 20;
                        break;
                    case 5:
                        key = 57;
                        break;
                    default:
                        key = 61;
                        break;
                }
                chars[i] = (char) (chars[i] ^ (117 ^ key));
                i++;
            } while (i < chars.length);
            result[count++] = new String(chars).intern();
            if ((pos += partLength) < packedLength) {
                partLength = packed.charAt(pos);
                continue;
            }
            break;
        }
        separators = result;
    }

    LayoutNode2(Item2 item, GraphView3 view,
            Dimensions bounds) {
        this.item = item;
        String eventOrder = BasePanel2.getEventOrder();
        this.bounds = bounds;
	label = item.getTitle();
	// A non-positive incoming width becomes 80, though the width is always recomputed from the
	// text further down.
	if (bounds.getWidth() <= 0) {
	    bounds.setWidth(80);
	}
	// Auto-layout boxes get a detail string and height 40; otherwise the height is 25.
	if (view.isAutoLayout()) {
	    detail = buildDetail();
	    bounds.setHeight(40);
	    if (eventOrder != null) {
                Messages.update(new int[4]);
                bounds.setHeight(25);
            }
	} else {
	    bounds.setHeight(25);
        }
	this.view = view;
	renderer = view.getFrame();
	children = new ArrayList<LayoutNode2>();
	parents = new ArrayList<LayoutNode2>();
        // Text is measured with the font and render context of the graphics of the frame's image.
        Graphics2D g2 = (Graphics2D) renderer.getImage()
                .getGraphics();
        Font font = g2.getFont();
        FontRenderContext context = g2.getFontRenderContext();
	double w = font.getStringBounds(label, context).getWidth();
	// Width is the text width plus the 20 margin, never below 80: a 45-pixel title gives 80 and a
	// 100-pixel title gives 120; the detail line can only widen it further.
	w = Math.max(80, w + margin);
	bounds.setWidth((int) w);	
	if (detail != null) {
	    Rectangle2D r = font.getStringBounds(detail, context);
	    w = Math.max(bounds.getWidth(), r.getWidth() + margin);
	    bounds.setWidth((int) w);	
	}
    }

    /**
     * Joins values into one line: in edition two, the numbers for each visible tool mode, joined
     * by separators[0], are returned alone; otherwise the style value for each marker column is
     * used, joined by separators[1].
     */
    private String buildDetail() {
        String eventOrder = BasePanel2.getEventOrder();
	AppContext model = item.project;
	StringBuilder buf = new StringBuilder("".intern());
	boolean first = true;
        if (Edition.isEditionTwo()) {
	    for (Mode2 mode : model.getToolRegistry().getItems()) {
		if (eventOrder != null) {
		    return buf.toString();
		}
                boolean show = mode.isVisible();
		if (show) {
		    NumberValue v = item.getNumberFor(mode);
		    if (!first) {
                        buf.append(separators[0]);
                    }
		    first = false;
		    String str = v.toString();
		    buf.append(str);
		}
                if (eventOrder != null) {
                    break;
                }
	    }
            if (eventOrder == null) {
                buf.append("");
                return buf.toString();
            }
	}
	for (Column column : model.getMarkers()) {
	    NumberValue value = item.getStyleValue(column);
            if (eventOrder != null) {
                return buf.toString();
            }
	    if (!first) {
                buf.append(separators[1]);
            }
	    first = false;
	    buf.append(value.toString());
            if (eventOrder != null) {
                break;
            }
	}
	buf.append("");
	return buf.toString();
    }

    public Item2 getItem() {
        return item;
    }

    /**
     * Keeps both lists in step, since drawOutline draws links from parents as well as to children;
     * adding the same child twice records it twice.
     */
    void addChild(LayoutNode2 child) {
	children.add(child);
	child.parents.add(this);
    }

    /**
     * slotHeight acts as a row number: y is row times (height + 15), so row 2 with height 25 gives
     * 80. After a preceding node the box starts padding past its right edge; without one, x is row
     * times 15.
     */
    void placeBelow(LayoutNode2 node, int slotHeight) {
        String eventOrder = BasePanel2.getEventOrder();
	bounds.setY(slotHeight * (bounds.getHeight() + 15));
	if (node == null) {
            bounds.setX(slotHeight * 15);
            if (eventOrder == null) {
                return;
            }
	}
	bounds.setX(node.getRight() + padding);
    }

    void moveBy(int dx, int dy) {
	bounds.setX(bounds.getX() + dx);
	bounds.setY(bounds.getY() + dy);
    }

    /**
     * Gives the same value as getMidpointX; links end at a child's getCenterX and start at a
     * parent's getMidpointX.
     */
    int getCenterX() {
	return bounds.getX() + bounds.getWidth() / 2;
    }

    int getTop() {
	return bounds.getY();
    }

    int getMidpointX() {
	return bounds.getX() + bounds.getWidth() / 2;
    }

    int getBottom() {
        return bounds.getY() + bounds.getHeight();
    }

    int getRight() {
        return bounds.getX() + bounds.getWidth();
    }

    int getLeft() {
	return bounds.getX();
    }

    /**
     * Tests a point in scaled pixels: edges are shifted by the view minimum, then multiplied by
     * the frame scale, so x 100, minX 20 and scale 0.5 give a left edge of 40. The comparisons are
     * strict, so a point exactly on the border misses.
     */
    boolean containsPoint(int x, int y) {
        double f = renderer.getScale();
        double left = (bounds.getX() - view.getMinX()) * f;
        double right = (bounds.getX() + bounds.getWidth() - view.getMinX()) * f;
        double top = (bounds.getY() - view.getMinY()) * f;
        double bottom = (bounds.getY() + bounds.getHeight() - view.getMinY()) * f;
	return left < x && x < right && top < y && y < bottom;
    }

    /**
     * Fills with the view's colour for the item, or orange when that is null, outlines in black
     * and writes the title 15 pixels below the top.
     */
    void draw() {
        int left = bounds.getX() - view.getMinX();
        int top = bounds.getY() - view.getMinY();
	Color cNode = view.getNodeColor(item);
	if (cNode == null) {
	    cNode = defaultColor;
	}
        renderer.drawBox(left, top, bounds.getWidth(),
                bounds.getHeight(), borderColor, cNode);
	renderer.drawText(label, left + padding,
                top + 15);
    }

    /**
     * Lines run from this box's bottom centre to each child's top centre, in view-relative
     * coordinates.
     */
    void drawChildLinks() {
	String eventOrder = BasePanel2.getEventOrder();
	int x1 = getMidpointX() - view.getMinX();
	int y1 = getBottom() - view.getMinY();
        for (LayoutNode2 child : children) {
	    int x2 = child.getCenterX() - view.getMinX();
	    int y2 = child.getTop() - view.getMinY();
            renderer.drawLine(x1, y1, x2, y2, borderColor);
            if (eventOrder != null) {
                return;
            }
        }
    }

    /**
     * In XOR mode, drawing the same outline twice restores the pixels, so the previous ghost is
     * erased by redrawing it before the new one is drawn at the stored position plus dx, dy. The
     * scale is applied to the passed Graphics and stays on it afterwards.
     */
    void paintDragGhost(Graphics g, int dx, int dy) {
        Graphics2D g2 = (Graphics2D) g;
        g2.setXORMode(Color.WHITE);
        double scale = renderer.getScale();
        g2.scale(scale, scale);
        if (drawn) {
            drawOutline(g2);
        }
        drawn = true;
        dragX = bounds.getX() + dx;
        dragY = bounds.getY() + dy;
        drawOutline(g2);
    }

    /**
     * Besides the rectangle, draws lines to each child's top centre and from each parent's bottom
     * centre, so connected links follow the ghost.
     */
    private void drawOutline(Graphics2D g2) {
        int x = dragX - view.getMinX();
        String eventOrder = BasePanel2.getEventOrder();
        int y = dragY - view.getMinY();
        g2.drawRect(x, y, bounds.getWidth(), bounds.getHeight());
        int x1 = x + bounds.getWidth() / 2;
        int y1 = y + bounds.getHeight();
        for (LayoutNode2 child : children) {
            int x2 = child.getCenterX() - view.getMinX();
            int y2 = child.getTop() - view.getMinY();
            g2.drawLine(x1, y1, x2, y2);
            if (eventOrder != null) {
                break;
            }
        }
        int x2 = x + bounds.getWidth() / 2;
        int y2 = y;
        for (LayoutNode2 parent : parents) {
            int x1a = parent.getMidpointX() - view.getMinX();
            int y1a = parent.getBottom() - view.getMinY();
            g2.drawLine(x1a, y1a, x2, y2);
            if (eventOrder != null) {
                return;
            }
        }
    }

    /**
     * Index order of overall subgraph containing this item.
     * NOT index order of item itself.
     */
    int getIndex() {
        // Starts from the position of the item's owner in the page registry's group list and
        // lowers it to the smallest index among the children, recursively. An owner not in the
        // list gives -1, which leaves the cache unset, so the next call computes it again.
        String eventOrder = BasePanel2.getEventOrder();
	if (orderIndex < 0) {
	    ItemRegistry registry = item.project.getPageRegistry();
	    List<NamedEntry> list = registry.getGroups();
	    NamedEntry topic = item.getOwner();
	    orderIndex = list.indexOf(topic);
            for (LayoutNode2 child : children) {
                if (eventOrder != null) {
                    break;
                }
		orderIndex = Math.min(orderIndex,
                        child.getIndex());
            }
	}
	return orderIndex;
    }

    /**
     * Longest chain of children within the same subgraph
     * below this node; a node without such children is level 0.
     */
    int getLevel() {
        // Only children with the same getIndex as this node add depth, so links into another group
        // are ignored; a child of level 1 in the same group makes this node level 2.
        String eventOrder = BasePanel2.getEventOrder();
        if (depthLevel < 0) {
	    // Setting 0 before the loop marks the value as computed, so a node with no matching
	    // children stays at 0.
	    depthLevel = 0;
	    for (LayoutNode2 child : children) {
		int childIndex = child.getIndex();
                if (eventOrder != null) {
                    return childIndex;
                }
		int parentIndex = getIndex();
		if (childIndex == parentIndex) {
                    int n = depthLevel;
		    depthLevel = Math.max(n,
                            1 + child.getLevel());
		}
                if (eventOrder != null) {
                    break;
                }
	    }
	}
	return depthLevel;
    }

}
