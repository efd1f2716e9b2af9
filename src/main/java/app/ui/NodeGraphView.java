/*
 * Builds and draws a layered diagram of Item2 objects. rebuild starts from every registry item and
 * setItems starts from a given list; both collect unlocked leaf items into DiagramNode2 views,
 * link them along incoming links, assign layers and compute positions. redraw then draws node
 * bodies, edges and connector stubs, but only while active. selectNode records a selected item,
 * and recolorAll then colors every node by its relation to that item. nodeViews, nodeColors and
 * layers are shared state that each collection clears and rebuilds.
 */
package app.ui;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

class NodeGraphView extends BasePanel2 {

	/**
	 * Holds one view per item. linkNodes also adds items reached only through links, and a
	 * repeated addNode for the same item replaces that item's view.
	 */
	private final Map<Item2, DiagramNode2> nodeViews = new HashMap<>();

	/**
	 * addItems fills this with NORMAL for directly listed items, and recolorNodes fills it by
	 * relation to the selection. getColor returns null for an item that has no entry.
	 */
	private Map<Item2, Color> nodeColors = new HashMap<>();

	private boolean ready;

	private final AppContext model;

	private Item2 selected;

	private int minX = 0, minY = 0;

	/**
	 * The list index is the layer number. placeNode adds a view only when that view is in no layer
	 * yet.
	 */
	private List<List<DiagramNode2>> layers = new ArrayList<>();

	/**
	 * Defaults to false, so nothing is drawn until setActive(true) is called.
	 */
	private boolean active;

	NodeGraphView(AppContext model) {
		super(100, 100);
		this.model = model;

		ViewMouseHandler mouseHandler = new ViewMouseHandler(this, null);
		addMouseListener(mouseHandler);
		addMouseMotionListener(mouseHandler);
	}

	@Override
	void setZoom(double newZoom) {
		zoom = newZoom;
		// Positions are recomputed before drawing, so the redraw uses the new layout.
		positionNodes();
		redraw();
	}

	@Override
	public void rebuild() {
		collectNodes();
		redraw();
	}

	@Override
	public void setItems(List<Object> items) {
		addItems(items);
		redraw();
	}

	@Override
	public void redraw() {
		if (!active) {
			return;
		}
		beginPaint();
		layoutNodes();
		endPaint();
		setVisible(isVisible());
	}

	/**
	 * Both maps are cleared first, so views from an earlier collection never survive.
	 */
	private void collectNodes() {
		nodeViews.clear();
		nodeColors.clear();

		Set<Item2> nodes = new HashSet<>();
		for (Item2 root : model.getPageRegistry().getAllItems()) {
			addNode(root, nodes);
		}
		linkNodes(nodes);

		assignLayers();
		positionNodes();
	}

	/**
	 * Each NamedEntry is expanded into its items. A bare Item2, or the second element of a
	 * NodeRef, is colored NORMAL before addNode runs, so it keeps that color even when addNode
	 * drops it as locked.
	 */
	private void addItems(Collection<Object> items) {
		nodeViews.clear();
		nodeColors.clear();
		Set<Item2> nodes = new HashSet<>();
		for (Object obj : items) {
			if (obj instanceof NamedEntry) {
				addGroup((NamedEntry) obj, nodes);
			} else if (obj instanceof Item2) {
				Item2 item = (Item2) obj;
				nodeColors.put(item, ColorScheme.NORMAL);
				addNode(item, nodes);
			} else if (obj instanceof NodeRef) {
				NodeRef nodeRef = (NodeRef) obj;
				nodeColors.put(nodeRef.getSecond(), ColorScheme.NORMAL);
				addNode(nodeRef.getSecond(), nodes);
			} else {
				AppLogger.logLocalized(LogLevel.ERROR, errorPrefix + obj.getClass());
			}

		}

		linkNodes(nodes);

		assignLayers();
		positionNodes();

	}

	private void addGroup(NamedEntry group, Set<Item2> nodes) {
		for (Item2 groupItem : group.getItems()) {
			addNode(groupItem, nodes);
		}
	}

	/**
	 * A locked item is dropped together with its whole subtree. An item that has children is
	 * replaced by its descendants, so only leaves get views. For example, if A has children B and
	 * C and B is locked, only C gets a view.
	 */
	private void addNode(Item2 node, Set<Item2> nodes) {
		if (node.isLocked()) {
			return;
		}
		if (node.hasChildren()) {
			for (Item2 child : node.getChildren()) {
				addNode(child, nodes);
			}
			return;
		}
		nodes.add(node);
		DiagramNode2 nodeView = new DiagramNode2(node, this);
		nodeViews.put(node, nodeView);

	}

	private void linkNodes(Set<Item2> nodes) {

		// The filter holds the collected nodes plus their dependents and ancestors. A registry
		// item contributes edges only when it is in this set.
		Set<Item2> filterNodes = new HashSet<>();
		for (Item2 node : nodes) {
			filterNodes.add(node);
			filterNodes.addAll(node.getDependents());
			filterNodes.addAll(node.getAncestors());
		}

		Collection<Item2> items = model.getPageRegistry().getAllItems();

		for (Item2 fromNode : items) {

			if (fromNode.isLocked()) {
				continue;
			}

			for (Item2 linkNode : fromNode.getIncomingLinks().keySet()) {
				boolean include = false;
				// The inclusion test depends only on fromNode, so it gives the same result for
				// every link of that node.
				if (filterNodes.contains(fromNode)) {
					include = true;
				}

				if (include) {
					DiagramNode2 fromView = nodeViews.get(fromNode);
					if (fromView == null) {
						fromView = new DiagramNode2(fromNode, this);
						nodeViews.put(fromNode, fromView);
					}

					// fromView is already created by this point, so a source item can get a view
					// even when the target it links to is locked.
					if (linkNode.isLocked()) {
						continue;
					}
					DiagramNode2 to = nodeViews.get(linkNode);
					if (to == null) {
						to = new DiagramNode2(linkNode, this);
						nodeViews.put(linkNode, to);
					}

					fromView.addChild(to);
				}
			}
		}
	}

	/**
	 * Each bound is the smallest left or top edge minus a 20-pixel margin. For example, nodes with
	 * left edges 50 and 30 give minX 10. With no nodes, both bounds stay at Integer.MAX_VALUE.
	 */
	private void computeBounds() {
		minX = Integer.MAX_VALUE;
		minY = Integer.MAX_VALUE;

		for (DiagramNode2 n : nodeViews.values()) {
			minX = Math.min(minX, n.getLeft() - 20);
			minY = Math.min(minY, n.getTop() - 20);
		}
	}

	/**
	 * The three passes draw every node body before any edge, and every edge before any connector
	 * stub. The first exception stops all remaining drawing and is logged.
	 */
	private void layoutNodes() {
		try {
			computeBounds();

			for (DiagramNode2 n : nodeViews.values()) {
				try {
					n.draw();
				} catch (Exception e) {
					throw unwrap(e);
				}

			}

			for (DiagramNode2 n : nodeViews.values()) {
				try {
					n.drawEdges();
				} catch (Exception e) {
					throw unwrap(e);
				}

			}

			for (DiagramNode2 n : nodeViews.values()) {
				try {
					n.drawConnectorStub();
				} catch (Exception e) {
					throw unwrap(e);
				}

			}
		} catch (Exception e) {
			Log.logException(e);
		}
	}

	/**
	 * Returns the first hit in HashMap iteration order, so which of two overlapping nodes is
	 * returned is not defined.
	 */
	private DiagramNode2 findNodeAt(int x, int y) {
		for (DiagramNode2 n : nodeViews.values()) {
			if (n.containsPoint(x, y)) {
				return n;
			}
		}
		return null;
	}

	int getMinX() {
		return minX;
	}

	int getMinY() {
		return minY;
	}

	private void assignLayers() {
		layers.clear();
		layers.add(new ArrayList<>());

		// placeNode gives every registry item that has a view an initial layer, one index below
		// its already placed parents.
		for (Item2 root : model.getPageRegistry().getAllItems()) {
			placeNode(root, new Chain());
		}

		// move a node to the layer after its deepest outgoing link, restarting after each move
		boolean moved = true;
		// A node's target level is one past the deepest layer among its outgoing-link targets, or
		// 0 when it has none. For example, a node in layer 3 whose targets are in layers 0 and 1
		// moves to layer 2. Each move lowers one node's index, so the loop ends.
		while (moved) {
			moved = false;
			for (int i = 0; i < layers.size() && !moved; i++) {
				List<DiagramNode2> layer = layers.get(i);
				for (DiagramNode2 node : layer.toArray(new DiagramNode2[0])) {
					Item2 n = node.getNode();
					int level = 0;
					for (Item2 dep : n.getOutgoingLinks().keySet()) {
						DiagramNode2 depNode = nodeViews.get(dep);
						if (depNode != null) {
							level = Math.max(level, layerOf(depNode) + 1);
						}
					}
					if (level < i) {
						layer.remove(node);
						layers.get(level).add(node);
						moved = true;
						break;
					}
				}
			}
		}

		// Level and slot record each node's final layer and its position inside that layer.
		for (int levelIndex = 0; levelIndex < layers.size(); levelIndex++) {
			List<DiagramNode2> layer = layers.get(levelIndex);
			for (int i = 0; i < layer.size(); i++) {
				DiagramNode2 node = layer.get(i);
				node.setLevel(levelIndex);
				node.setSlot(i);
			}
		}

		// group nodes go into the layer following the node that produced them
		for (int level = 0; level < layers.size(); level++) {
			for (DiagramNode2 node : layers.get(level)) {
				GroupNode3 parent = node.groupDeepChildren();
				if (parent != null) {
					List<DiagramNode2> target = layers.get(level + 1);
					parent.setLevel(level + 1);
					parent.setSlot(target.size());
					target.add(parent);

					nodeViews.put(Item2.create(model), parent);
				}
			}
		}
	}

	/**
	 * Linear scan that returns -1 for a view in no layer; placeNode uses that -1 to decide whether
	 * a view still needs placing.
	 */
	private int layerOf(DiagramNode2 node) {
		for (int i = 0; i < layers.size(); i++) {
			if (layers.get(i).contains(node)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Parents, meaning incoming-link sources, are placed first, and the node then goes one layer
	 * below its lowest-indexed parent. For example, if the parent sits in layer 0, insertLayer
	 * becomes -1, so a new layer is inserted at index 0 and every existing layer shifts down by
	 * one.
	 */
	private void placeNode(Item2 node, Chain chain) {
		DiagramNode2 view = nodeViews.get(node);
		if (view == null) {
			return;
		}

		List<DiagramNode2> parents = new ArrayList<>();
		for (Map.Entry<Item2, ?> entry : node.getIncomingLinks().entrySet()) {
			Item2 parentItem = entry.getKey();
			// The chain holds the items already on the current recursion path, so a cycle of links
			// cannot recurse forever.
			if (!chain.contains(parentItem)) {
				DiagramNode2 parent = nodeViews.get(parentItem);
				if (parent != null) {
					parents.add(parent);
					if (layerOf(parent) < 0) {
						placeNode(parentItem, new Chain(parentItem, chain));
					}
				}
			}
		}

		int position = layerOf(view);
		if (position < 0) {
			int insertLayer = layers.size() - 1;
			for (DiagramNode2 parent : parents) {
				insertLayer = Math.min(insertLayer, layerOf(parent) - 1);
			}
			if (insertLayer >= 0) {
				layers.get(insertLayer).add(view);
			} else {
				List<DiagramNode2> layer = new ArrayList<>();
				layer.add(view);
				layers.add(0, layer);
			}
		}
	}

	/**
	 * Each node is laid out relative to the node before it in the same layer and to the first node
	 * of the previous non-empty layer.
	 */
	private void positionNodes() {
		DiagramNode2 prevLayer = null;
		for (int level = 0; level < layers.size(); level++) {
			List<DiagramNode2> layer = layers.get(level);
			DiagramNode2 prevNode = null;
			for (DiagramNode2 node : layer) {
				node.layout(prevNode, prevLayer, level, layer.size());
				prevNode = node;
			}
			if (layer.size() > 0) {
				prevLayer = layer.get(0);
			}
		}
	}

	/**
	 * Recomputes each colored node's color from the selection and then redraws edges and stubs
	 * only; node bodies are not redrawn here.
	 */
	private void recolorNodes() {
		nodeColors.clear();
		for (ColoredNode cn : coloredNodes.values()) {
			Item2 node = (Item2) cn.node;
			Color color = colorFor(node);
			nodeColors.put(node, color);
			cn.setColor(color);
		}

		for (DiagramNode2 n : nodeViews.values()) {
			n.drawEdges();
		}

		for (DiagramNode2 n : nodeViews.values()) {
			n.drawConnectorStub();
		}

		endPaint();
	}

	/**
	 * The checks run in a fixed order, so a node that is both directly linked to the selection and
	 * its ancestor gets PARENT, not ANCESTOR. With no selection, every node gets FALLBACK.
	 */
	private Color colorFor(Item2 node) {
		if (selected == null) {
			return ColorScheme.FALLBACK;
		}

		if (node == selected) {
			return ColorScheme.NORMAL;
		}

		if (node.findLink(selected) != null) {
			return ColorScheme.PARENT;
		}

		if (selected.findLink(node) != null) {
			return ColorScheme.CHILD;
		}
		if (node.getAncestors().contains(selected)) {
			return ColorScheme.ANCESTOR;
		}

		if (selected.getAncestors().contains(node)) {
			return ColorScheme.DESCENDANT;
		}
		return ColorScheme.FALLBACK;
	}

	public Color getColor(Item2 node) {
		return nodeColors.get(node);
	}

	public boolean isReady() {
		return ready;
	}

	public void setActive(boolean value) {
		active = value;

		if (active) {
			redraw();
		}
	}

	private static final String errorPrefix = "".intern();

	static DiagramNode2 nodeAt(NodeGraphView view, int x, int y) {
		return view.findNodeAt(x, y);
	}

	/**
	 * Only records the selection; recolorAll must follow for the new colors to appear.
	 */
	static Item2 selectNode(NodeGraphView view, Item2 node) {
		view.selected = node;
		return node;
	}

	static void recolorAll(NodeGraphView view) {
		view.recolorNodes();
	}

	private static Exception unwrap(Exception e) {
		return e;
	}

}
