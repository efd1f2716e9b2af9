/*
 * Shows a graph as a layered diagram and colors nodes by how they relate to a selected node.
 * Setting a graph builds one DiagramNode view per node, links views along outgoing edges, gives
 * each view a layer slot, then lays out plain views layer by layer and places collapsed groups to
 * the right. Painting happens only while auto-refresh is on, and runs between beginPaint and
 * endPaint. The static helpers give the mouse handler access to hit-testing, selection and
 * recoloring.
 */
package app.ui;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class GraphPanel2 extends BasePanel2{
	/**
	 * One view per graph node, plus each collapsed group view stored under a fresh Node key, so
	 * groups are painted and hit-tested with the rest.
	 */
	private final Map<Node, DiagramNode> nodeViews = new HashMap<>();
	/**
	 * Filled only by refreshColors; getColor returns null for a node that has not been colored
	 * yet.
	 */
	private final Map<Node, Color> nodeColors = new HashMap<>();
	private Graph graph;
	private Node selected;
	private final AppContext context;
	/**
	 * Indexed by slot; a view's position within its list is what setSubtreeHeight receives.
	 */
	private List<DiagramNode>[] layers;
	private int offsetX = 0;
	private int offsetY = 0;

	private boolean busy;
	private boolean autoRefresh;

	GraphPanel2(AppContext context){
		super(100, 100);
		this.context = context;
		MouseHandler3 mouseHandler = new MouseHandler3(this);
		addMouseListener(mouseHandler);
		addMouseMotionListener(mouseHandler);
	}

	public void setGraph(Graph graph) {
		this.graph = graph;
		rebuildViews();
		redraw();
	}

	public void redraw() {
		// Nothing is painted until setAutoRefresh(true), which calls back into this method.
		if (!autoRefresh) {
			return;
		}

		beginPaint();
		layoutNodes();
		endPaint();
		setVisible(isVisible());
	}
	
	/**
	 * Two passes are needed so that every view exists before children are linked to it.
	 */
	private void rebuildViews() {
		nodeViews.clear();
		nodeColors.clear();
		for (Node node : graph.getNodes()) {
			nodeViews.put(node, new DiagramNode(node, this));
		}
		for (Node node : graph.getNodes()) {
			DiagramNode view = nodeViews.get(node);
			for (Node child : node.getOutgoing(graph)) {
				view.addChild(nodeViews.get(child));
			}
		}
		assignLayers(graph);
		arrangeLayers();
	}

	/**
	 * Leaves a 20-pixel margin: views with left edges 50 and 120 give offsetX 30. With no views
	 * both offsets stay at Integer.MAX_VALUE.
	 */
	private void computeOffsets(){
		offsetX = Integer.MAX_VALUE;
		offsetY = Integer.MAX_VALUE;
		for(DiagramNode node:nodeViews.values()){
			offsetX = Math.min(offsetX,node.left() - 20);
			offsetY = Math.min(offsetY,node.top() - 20);
		}
	}

	/**
	 * Paints every node body first, then every connector, then every span. The first exception
	 * stops all remaining painting and is logged.
	 */
	private void layoutNodes(){
		try{
			computeOffsets();
			for(DiagramNode node:nodeViews.values()){
				try {
					node.paint();
				} catch (Exception e) {
					throw e;
				}

			}
			for(DiagramNode node:nodeViews.values()){
				try {
					node.paintConnectors();
				} catch (Exception e) {
					throw e;
				}
			}
			for(DiagramNode node:nodeViews.values()){
				try {
					node.paintSpan();
				} catch (Exception e) {
					throw e;
				}
			}
		} catch (Exception e){
			Log.log(e);
		}
	}

	/**
	 * Returns the first view containing the point in HashMap order, or null if none does.
	 */
	private DiagramNode nodeAt(int x,int y){
		for(DiagramNode node:nodeViews.values()){
			if(node.containsPoint(x,y)){
				return node;
			}
		}
		return null;
	}

	int getOffsetX(){
		return offsetX;
	}

	int getOffsetY(){
		return offsetY;
	}

	private void assignLayers(Graph graph) {
		// For each minimum order, keeps the largest maximum order plus one, so that minimum order
		// gets a block of that many slots; a minimum order must be below the group count.
		int[] localSlots = new int[context.getPageRegistry().getGroups().size()];
		List<Item2> pathCache = new ArrayList<>();
		for (DiagramNode node : nodeViews.values()) {
			pathCache.clear();
			int minOrder = node.computeMinOrder(pathCache);
			localSlots[minOrder] = Math.max(localSlots[minOrder], node.computeMaxOrder(pathCache) + 1);
		}

		int totalSlots = 0;
		for (int slot : localSlots) {
			totalSlots += slot;
		}

		layers = new List[totalSlots];
		for (int i = 0; i < layers.length; i++) {
			layers[i] = new ArrayList<>();
		}

		for (Node node : graph.getNodes()) {
			DiagramNode view = nodeViews.get(node);
			if (view == null) {
				continue;
			}

			pathCache.clear();
			int slot = computeSlot(localSlots, view.computeMinOrder(pathCache), view.computeMaxOrder(pathCache));
			view.setLevel(slot);
			// The layer's current size, so the first view in a slot gets 0, the next 1.
			view.setSubtreeHeight(layers[slot].size());
			layers[slot].add(view);
		}

		// A group found on one level goes into the next list, so level + 1 must exist.
		for (int level = 0; level < layers.length; level++) {
			for (DiagramNode node : layers[level]) {
				CollapsedGroupNode groupedNode = node.groupDeepChildren();
				if (groupedNode == null) {
					continue;
				}

				List<DiagramNode> nextLayer = layers[level + 1];
				groupedNode.setLevel(level + 1);
				groupedNode.setSubtreeHeight(nextLayer.size());
				nextLayer.add(groupedNode);
				nodeViews.put(new Node(), groupedNode);
			}
		}
	}

	private void arrangeLayers() {
		orderLayers();
	}

	private void orderLayers() {
		if (layers == null || layers.length == 0) {
			return;
		}

		int rightBound = 0;
		DiagramNode rightMost = null;
		DiagramNode leftMost = null;
		for (int depth = 0; depth < layers.length; depth++) {
			List<DiagramNode> level = layers[depth];
			if (level == null || level.isEmpty()) {
				continue;
			}

			DiagramNode previous = null;
			for (DiagramNode node : level) {
				Class<?> type = node.getClass();
				// only plain nodes are laid out here; collapsed groups are placed afterwards
				if (type == DiagramNode.class) {
					node.layout(previous, leftMost, depth, level.size());
					previous = node;
				}
			}
			if (previous == null) {
				continue;
			}

			if (rightMost == null || previous.right() > rightMost.right()) {
				rightMost = previous;
			}
			// The first entry of this layer becomes the left reference for the next layer that has
			// plain views.
			leftMost = level.get(0);
		}

		if (rightMost == null) {
			return;
		}
		rightBound = rightMost.right();

		// Each distinct group item gets its own column 10 pixels past the last one; groups with
		// the same item share it. With rightBound 300 the first item lands at 310, the next at
		// 320.
		Map<Node, Integer> spanShift = new HashMap<>();
		for (List<DiagramNode> level : layers) {
			if (level == null || level.isEmpty()) {
				continue;
			}
			DiagramNode previous = null;
			for (DiagramNode node : level) {
				if (node instanceof CollapsedGroupNode) {
					CollapsedGroupNode span = (CollapsedGroupNode) node;
					Integer dx = spanShift.get(span.getItem());
					if (dx == null) {
						dx = rightBound += 10;
						spanShift.put(span.getItem(), dx);
					}
					span.placeAfter(dx, previous);
				}
				previous = node;
			}
		}
	}

	/**
	 * Sums the blocks of all lower minimum orders, then counts down inside its own block. With
	 * localSlots {2,3} and minLevel 1, maxLevel 0 gives 2+3-1-0 = 4 and maxLevel 2 gives 2.
	 */
	private int computeSlot(int[] localSlots, int minLevel, int maxLevel) {
		int slot = 0;
		for (int i = 0; i < minLevel; i++) {
			slot += localSlots[i];
		}
		return slot + localSlots[minLevel] - 1 - maxLevel;
	}


	/**
	 * Recolors the entries in coloredNodes, then repaints connectors and spans but not node
	 * bodies.
	 */
	private void refreshColors(){
		nodeColors.clear();
		for(ColoredNode cn:coloredNodes.values()){
			Node node = (Node) cn.node;
			Color clr = colorFor(node);
			nodeColors.put(node,clr);
			cn.setColor(clr);
		}
		for(DiagramNode node:nodeViews.values()){
			node.paintConnectors();
		}
		for(DiagramNode node:nodeViews.values()){
			node.paintSpan();
		}
		endPaint();
	}

	/**
	 * Checks run in order and the first match wins, so a node that is both parent and grandparent
	 * of the selection gets PARENT.
	 */
	Color colorFor(Node node){
		if(selected==null){
			return HighlightColors.DEFAULT;
		} else if(node==selected){
			return HighlightColors.SELECTED;
		} else if(node.getOutgoing(graph).contains(selected)){
			return HighlightColors.PARENT;
		} else if(selected.getOutgoing(graph).contains(node)){
			return HighlightColors.CHILD;
		} else if(isTwoStepsAbove(node, selected)){
			return HighlightColors.GRANDPARENT;
		} else if(isTwoStepsAbove(selected, node)) {
			return HighlightColors.GRANDCHILD;
		} else {
			return HighlightColors.DEFAULT;
		}
	}

	/**
	 * True only when a path of exactly two outgoing edges leads from upper to lower.
	 */
	private boolean isTwoStepsAbove(Node upper, Node lower){
		for(Node middle : upper.getOutgoing(graph)){
			if(middle.getOutgoing(graph).contains(lower)){
				return true;
			}
		}
		return false;
	}

	public Color getColor(Node node) {
		return nodeColors.get(node);
	}

	public boolean isBusy(){
		return busy;
	}

	public void select(Object item){
		Node selection = graph.findNode(item);
		// An item with no node keeps the current selection and colors.
		if(selection == null){
			return;
		}
		selected = selection;
		refreshColors();
	}

	public void setAutoRefresh(boolean enabled) {
		this.autoRefresh = enabled;
		if (this.autoRefresh) {
			redraw();
		}
	}

	static DiagramNode nodeAtOf(GraphPanel2 panel, int x, int y) {
		return panel.nodeAt(x, y);
	}

	/**
	 * Only assigns and returns the value; callers must call refreshColorsOf to update colors.
	 */
	static Node setSelected(GraphPanel2 panel, Node selected) {
		return panel.selected = selected;
	}

	static void refreshColorsOf(GraphPanel2 panel) {
		panel.refreshColors();
	}
}
