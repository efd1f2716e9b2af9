/*
 * Builds a graph diagram from items and positions their cells in a grid. rebuild gathers every
 * item in the page registry, while setItems gathers the given items and marks directly passed ones
 * for highlighting. Locked items and their subtrees are skipped. The collected set is widened with
 * unlocked dependents and ancestors, items with children but no links are dropped, and each
 * remaining item gets a cell linked to its incoming-link sources. Until the layout engine reports
 * ready, computeBounds assigns grid slots, and collectNodes then fixes the origin, refreshes cells
 * and draws links. Most loops stop early once BasePanel2.status() returns non-null.
 */
package app.ui;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Graphical diagram view showing nodes and their relationships. */
public class GraphView extends AbstractGraphView {

	/**
	 * Top-left origin of the drawing, set by computeOrigin to 20 units left of and above the
	 * outermost cell edges.
	 */
	private int minX = 0;
	private int minY = 0;

	/**
	 * Row count per grid column, sized by buildGrid or buildFlatGrid; cellIndex sums these to
	 * number the cells.
	 */
	private int[] columnHeights;

	private final AppContext diagram;
	private final TreeWindow window;

	/**
	 * Mode 2 selects TreeDepthNode cells and the single-column grid; any other value uses plain
	 * GraphNode cells and one column per group.
	 */
	private final int layoutMode;
	private Item2 selectedNode;
	/**
	 * Maps each displayed item to its cell; cleared and refilled by every rebuild, setItems and
	 * setSelection.
	 */
	private final Map<Item2, GraphNode> cells = new HashMap<>();

	/**
	 * Highlight colours filled only by setItems, for an Item2 passed directly or the second item
	 * of a NodeRef.
	 */
	private Map<Object, Color> colors = new HashMap<>();

	private boolean layoutDone;

	private final LayoutEngine layout;

	public GraphView(AppContext diagram, TreeWindow window, int layout) {
		this.window = window;
		this.diagram = diagram;
		this.layout = diagram.getLayoutEngine();
		this.layoutMode = layout;

		DiagramMouseHandler handler = new DiagramMouseHandler(this);
		addMouseListener(handler);
		addMouseMotionListener(handler);
	}

	@Override
	public void rebuild() {
		// While the view is inactive nothing is rebuilt and the cells keep their last content.
		if (!active) return;
		selectedNode = null;
		collectNodes2();
		redraw();
	}

	@Override
	public void setItems(List<Object> items) {
		selectedNode = null;
		addItems(items);
		redraw();
	}

	private void collectNodes2() {
		var token = BasePanel2.status();
		Set<Item2> placed;
		// Both maps are cleared before collecting, so nothing from an earlier graph survives; a
		// cancelled run returns before buildCells and leaves no cells.
		cells.clear();
		colors.clear();
		placed = new HashSet<>();

		for (Item2 root : diagram.getPageRegistry().getAllItems()) {
			collectSubtree(root, placed);
			if (token != null) {
				return;
			}
		}

		buildCells(placed);
	}

	private void addItems(Collection<Object> items) {
		var token = BasePanel2.status();
		Set<Item2> placed;
		cells.clear();
		colors.clear();
		placed = new HashSet<>();

		for (Object item : items) {
			if (token != null) {
				return;
			}

			// A NamedEntry contributes its items without highlighting; if the token is set partway
			// through, cells are still built from what was gathered before returning.
			if (item instanceof NamedEntry) {
				for (Item2 x : ((NamedEntry) item).getItems()) {
					collectSubtree(x, placed);

					if (token != null) {
						buildCells(placed);
						return;
					}
				}
			} else if (item instanceof Item2) {
				colors.put((Item2) item, HighlightColors.HIGHLIGHT);
				collectSubtree((Item2) item, placed);
			} else if (item instanceof NodeRef) {
				colors.put(((NodeRef) item).getSecond(), HighlightColors.HIGHLIGHT);
				collectSubtree(((NodeRef) item).getSecond(), placed);
			} else {
				// Items of any other type are logged as a warning with their class appended, and
				// are otherwise ignored.
				String x = item.getClass() + "";
				String msg = "";
				msg = msg + messages[1];
				msg = msg + x;
				AppLogger.logLocalized(LogLevel.WARNING, msg);
			}
			if (token != null) {
				break;
			}
		}
		buildCells(placed);
	}

	private void collectSubtree(Item2 node, Set<Item2> out) {
		var token = BasePanel2.status();
		// Returning before the node is added also skips its children, so a locked node hides its
		// whole subtree.
		if (node.isLocked()) return;
		out.add(node);
		if (!node.hasChildren()) return;

		for (Item2 child : node.getChildren()) {
			collectSubtree(child, out);
			if (token != null) {
				return;
			}

		}
	}

	private void buildCells(Set<Item2> allNodes) {
		Set<Item2> graphNodes = new HashSet<>();
		for (Item2 n : allNodes) {
			graphNodes.add(n);
			// Only direct dependents and ancestors join, and only when unlocked; they are not
			// expanded further.
			for (Item2 x : n.getDependents()) {
				boolean notLocked = x.isNotLocked();
				if (notLocked)
					graphNodes.add(x);
			}
			for (Item2 x : n.getAncestors()) {
				boolean notLocked = x.isNotLocked();
				if (notLocked)
					graphNodes.add(x);
			}
		}
		// Items with children but no incoming or outgoing links get no cell, though their
		// descendants were already collected; e.g. a pure container node drops out.
		List<Item2> leaves = new ArrayList<>();
		for (Item2 x : graphNodes) {
			boolean hasChildren = x.hasChildren();
			if (hasChildren && x.getOutgoingLinks().isEmpty() && x.getIncomingLinks().isEmpty())
				leaves.add(x);
		}
		graphNodes.removeAll(leaves);

		// Placement runs on the final set before any cell is measured.
		layout.place(graphNodes);

		for (Item2 node : graphNodes) {
			GraphNode cell;
			if (layoutMode != 2)
				cell = new GraphNode(node, this, layout.measure(node));
			else
				cell = new TreeDepthNode(node, this, layout.measure(node));
			cells.put(node, cell);
		}

		// Each cell links to the cells of items in its incoming-link map; sources without a cell
		// are skipped, and the break makes the outer loop run once.
		for (Item2 child : graphNodes) {
			GraphNode cell = cells.get(child);
			// add children, if any
			for (GraphNode parent = cell; parent != null; ) {
				for (Item2 parentNode : child.getIncomingLinks().keySet()) {
					parent = cells.get(parentNode);
					if (parent != null)
						cell.addLink(parent);
				}
				break;
			}
		}

		// Both grid builders call markReady, so grid placement happens here only while the engine
		// still reports not ready.
		if (!layout.isReady())
			computeBounds();
	}

	private void computeOrigin() {
		// The first cell seeds the minimum so the origin is not fixed at 0,0; e.g. cells with left
		// 50 and 30 give minX 10. With no cells, the previous values stay.
		boolean first = true;
		var token = BasePanel2.status();
		for (NodeShape cell : cells.values()) {
			if (first) {
				minX = cell.getLeft() - 20;
				minY = cell.getTop() - 20;
				first = false;
				if (token != null) {
					minX = Math.min(minX, cell.getLeft() - 20);
					minY = Math.min(minY, cell.getTop() - 20);
				}
			} else {
				minX = Math.min(minX, cell.getLeft() - 20);
				minY = Math.min(minY, cell.getTop() - 20);
			}
			if (token != null) {
				break;
			}
		}
	}

	@Override
	void collectNodes() {
		// The origin is recomputed first, so getMinX and getMinY match the current cells before
		// they refresh.
		computeOrigin();

		var token = BasePanel2.status();
		// Every cell is refreshed before any links are drawn.
		for (GraphNode box : cells.values()) {
			box.refresh();
			if (token != null) {
				break;
			}
		}
		for (GraphNode box : cells.values()) {
			box.drawChildLinks();
			if (token != null) {
				break;
			}
		}
	}

	/**
	 * Returns the first cell containing the point in map iteration order, or null if none does.
	 */
	private GraphNode cellAt(int x, int y) {
		var token = BasePanel2.status();
		for (NodeShape cell : cells.values()) {
			if (cell.contains(x, y))
				return (GraphNode) cell;
			if (token != null) {
				break;
			}
		}
		return null;
	}

	@Override
	int getMinX() {
		return minX;
	}

	@Override
	int getMinY() {
		return minY;
	}

	// Places the cells in grid order
	@Override
	void computeBounds() {
		var token = BasePanel2.status();
		// In mode 2 the flat grid is built and the method returns; buildGrid also runs only when
		// the token is non-null.
		if (layoutMode == 2) {
			buildFlatGrid();
			if (token == null) {
				return;
			}
		}
		buildGrid();
	}

	private void buildGrid() {
		var token = BasePanel2.status();
		layout.markReady();
		ItemRegistry all = diagram.getPageRegistry();

		// One column per registry group; a cell's order picks its column and rank + 1 sets the
		// minimum height, e.g. ranks 0 and 2 in column 1 give columnHeights[1] = 3.
		columnHeights = new int[all.getGroups().size()];
		for (GraphNode cell : cells.values()) {
			int column = cell.getOrder();
			if (token != null) {
				break;
			}
			columnHeights[column] = Math.max(columnHeights[column], cell.getRank() + 1);
		}

		NodeShape grid[][] = new NodeShape[columnHeights.length][];
		for (int column = 0; column < grid.length; column++) {
			grid[column] = new NodeShape[columnHeights[column]];
			if (token != null) {
				break;
			}
		}

		// Cells are placed in registry order; each receives the shape already in its slot (null
		// for the first) and then takes the slot, chaining cells that share a position.
		for (Item2 node : all.getAllItems()) {
			GraphNode cell = cells.get(node);
			if (cell != null) {
				int column = cell.getOrder();
				int row = cell.getRank();
				int index = cellIndex(column, row);
				cell.placeAt(grid[column][row], index);
				grid[column][row] = cell;
			}
			if (token != null) {
				break;
			}
		}
	}

	// just stick all nodes in 1 column
	private void buildFlatGrid() {
		layout.markReady();
		ItemRegistry all = diagram.getPageRegistry();
		var token = BasePanel2.status();
		columnHeights = new int[1];

		for (GraphNode cell : cells.values()) {
			if (token != null) {
				break;
			}
			// The height is the largest 1 - rank; e.g. ranks 0 and -2 give 3.
			columnHeights[0] = Math.max(columnHeights[0], 1 - cell.getRank());
		}

		NodeShape grid[] = new NodeShape[columnHeights[0]];

		for (Item2 node : all.getAllItems()) {
			GraphNode cell = cells.get(node);
			if (cell != null) {
				// With height 3, rank 0 maps to row 2 and rank -2 to row 0.
				int row = columnHeights[0] - 1 + cell.getRank();
				int index = cellIndex(0, row); // always column 0
				cell.placeAt(grid[row], index);
				grid[row] = cell;
			}
			if (token != null) {
				break;
			}
		}
	}

	/**
	 * Counts all rows of earlier columns, then rows from the top of this column down; e.g. heights
	 * {2,3}, column 1, row 0 gives 2 + (3 - 1) = 4, and row 2 gives 2.
	 */
	private int cellIndex(int column, int row) {
		var token = BasePanel2.status();
		int index = 0;
		for (int col = 0; col < column; col++) {
			index += columnHeights[col];
			if (token != null) {
				return index;
			}
		}
		index += columnHeights[column] - (row + 1);
		return index;
	}

	// highlight color for the specified item
	@Override
	public Color colorFor(Object o) {
		// The selected node always gets the highlight colour; other objects get their recorded
		// colour, or null.
		if (o.equals(selectedNode))
			return HighlightColors.HIGHLIGHT;

		return colors.get(o);
	}

	@Override
	public Selection2 getSelection() {
		var token = BasePanel2.status();
		// Pairs each displayed item with its cell.
		Selection2 selection = new Selection2(diagram);
		for (GraphNode cell : cells.values()) {
			if (token != null) {
				break;
			}
			selection.put(cell.getItem(), cell);
		}

		return selection;
	}

	@Override
	public void setSelection(Selection2 selection) {
		// Replaces the graph with one rebuilt from the selection: cells sized from the stored
		// positions, then links from each node to its neighbours.
		cells.clear();

		var token = BasePanel2.status();

		// make equivalent copies of old nodes in new graph
		for (Item2 node : selection.getNodes()) {
			Dimensions size = new Dimensions(selection.getPosition(node));
			GraphNode cell = new GraphNode(node, this, size);
			cells.put(node, cell);
			if (token != null) {
				break;
			}
		}

		outer:
		for (Item2 x : selection.getNodes()) {
			GraphNode tree = cells.get(x);

			for (Item2 y : selection.getNeighbors(x)) {
				tree.addLink(cells.get(y));
				if (token != null) {
					break outer;
				}
			}
			if (token != null) {
				break;
			}

		}
		// collectNodes runs between beginPaint and endPaint to recompute the origin and redraw the
		// new cells.
		beginPaint();
		collectNodes();
		endPaint();
		setVisible(isVisible());
	}

	@Override
	public Focus getFocus() {
		// getFocus always returns null, and setFocus only logs messages[0].
		return null;
	}

	@Override
	public void setFocus(Focus f) {
		Log.log(messages[0]);
	}

	public boolean isLayoutDone() {
		return layoutDone;
	}

	/**
	 * Package-level static accessors expose the private fields and cellAt to other classes in this
	 * package.
	 */
	static AppContext getDiagram(GraphView g) {
		return g.diagram;
	}

	static TreeWindow getWindow(GraphView g) {
		return g.window;
	}

	static Item2 getSelectedNode(GraphView g) {
		return g.selectedNode;
	}

	/**
	 * Returns the live map, not a copy.
	 */
	static Map getCells(GraphView g) {
		return g.cells;
	}

	static GraphNode findCell(GraphView view, int mouseX, int mouseY) {
		return view.cellAt(mouseX, mouseY);
	}

	static Item2 setSelectedNode(GraphView g, Item2 v) {
		return g.selectedNode = v;
	}

	/**
	 * Index 1 prefixes the unknown-type warning and index 0 is logged by setFocus.
	 */
	private static final String[] messages;

	static {
		// Splits the block into length-prefixed chunks, with the first length taken from '#'. Each
		// character is XORed with 56 ^ mask[i % 7], and the following chunk length is read from
		// the character after each chunk.
		String[] decoded = new String[2];
		int count = 0;
		// packed block of length-prefixed chunks
		String block = "";
		int len = '#';
		int pos = -1;
		int[] mask = { 80, 83, 18, 29, 94, 66, 112 };
		while (true) {
			if (block.isEmpty()) break;
			pos++;
			char[] chars = block.substring(pos, pos + len).toCharArray();
			int idx = 0;
			do {
				chars[idx] = (char) (chars[idx] ^ (56 ^ mask[idx % 7]));
				idx++;
			} while (idx < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += len;
			if (pos >= block.length()) break;
			len = block.charAt(pos);
		}
		messages = decoded;
	}

}
