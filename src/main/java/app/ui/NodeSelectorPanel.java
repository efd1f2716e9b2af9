/*
 * Shows a window with one TreeTablePanel3 at a time, one panel per GroupNode, and keeps the built
 * panels in views keyed by node. Each constructor builds a NodeSet from the given nodes, from the
 * view tools filtered by kind, or as empty, and then calls buildContent. buildContent picks the
 * starting node, fills a path bar and adds the first panel. showNode switches to another node and
 * reuses a cached panel when there is one. showPanel and selectPanel move the current panel into
 * and out of a vertical split with a detail panel.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.awt.GridLayout;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

public class NodeSelectorPanel extends MainWindow3 {

	/**
	 * Assigned at the end of the static initializer, after labels has been filled.
	 */
	private static final String defaultTitle;

	// ui
	private GroupNode selectedNode;
	/**
	 * Shared node tree from Registry; every UsageFilter built here uses it.
	 */
	private final NodeTree options;
	private JTextField pathField;
	/**
	 * Created only when Edition.isSupported(), so it can stay null; showNode checks for that.
	 */
	private JTextField debugField;

	public NodeSelectorPanel(AppContext context, Collection<Node4> nodes, Callback callback,
			String title, GraphicsConfiguration gc) {
		// options must be set before buildContent runs, because buildContent creates a UsageFilter
		// with it.
		super(context, Messages.frameFor(gc), callback, title);
		options = Registry.getNodeTree();
		buildContent(new NodeSet(nodes));
	}

	public NodeSelectorPanel(AppContext context, GroupNode node, Callback callback,
			String title, GraphicsConfiguration gc) {
		super(context, Messages.frameFor(gc), callback, title);
		options = Registry.getNodeTree();
		CellFormatter2 tools = context.getViewTools();
		Collection<Node4> nodes = java.util.Arrays.asList(tools.getNodes());
		NodeSet nodeSet = new NodeSet(nodes);
		nodeSet.filterByKind(node);
		buildContent(new NodeSet(nodeSet));
	}

	public NodeSelectorPanel(AppContext context, Callback callback, String title, GraphicsConfiguration gc) {
		super(context, Messages.frameFor(gc), callback, title);
		options = Registry.getNodeTree();
		buildContent(NodeSet.EMPTY);
	}

	private void buildContent(NodeSet nodes) {
		Container c = frame.getContentPane();

		JPanel pathBar = new JPanel(new GridLayout(1, 0));
		c.add(pathBar, labels[2]);

		// Set before any panel is created, so the panels built with menuController see this
		// NodeSet.
		menuController.sorter = nodes;

		Collection<GroupNode> layers;
		// With no set, or a set where every node is excluded, every session node becomes a
		// candidate; otherwise the candidates are the layers of the given nodes.
		if (nodes == null || nodes.allExcluded()) {
			layers = session.getNodes();
			if (BasePanel3.getSharedSlots() != null) {
				layers = collectNodes(nodes);
			}
		} else {
			layers = collectNodes(nodes);
		}

		// selectedNode must be set before the path field and the first panel are built, since both
		// read it.
		selectedNode = pickNode(layers);

		pathField = new JTextField(selectedNode.toString(), 50);
		pathField.setEditable(false);
		pathField.setBackground(StatusOps.accentColor);
		pathField.setForeground(Color.WHITE);
		// The path field responds to clicks only when there is more than one layer to choose from.
		if (layers.size() > 1) {
			pathField.addMouseListener(new PathClickHandler(this, layers));
		}
		pathBar.add(pathField);

		if (Edition.isSupported()) {
			debugField = new JTextField(Messages.get(labels[3]), 50);
			debugField.setEditable(false);
			debugField.setBackground(Color.WHITE);
			debugField.setForeground(Color.BLUE);
			debugField.addMouseListener(new DebugClickHandler(this, null));
			pathBar.add(debugField);
		}

		UsageFilter view = UsageFilter.create(selectedNode, options);
		TreeTablePanel3 treePanel = new TreeTablePanel3(this, 0, view, menuController);
		// Caching the panel here lets currentView and showNode find it later by node.
		views.put(selectedNode, treePanel);
		c.add(treePanel, labels[1]);

		WindowUtils.fit(frame);
		WindowManager.show(session, frame);
	}

	/**
	 * Collects the layer definition of each node; the set drops duplicates, so several nodes on
	 * one layer give one entry.
	 */
	private Collection<GroupNode> collectNodes(NodeSet nodes) {
		Set<GroupNode> layers = new HashSet<>();
		for (Node4 n : nodes) {
			if (BasePanel3.getSharedSlots() != null) break;
			GroupNode layer = n.getLayer().getDefinition();
			layers.add(layer);
		}
		return layers;
	}

	/**
	 * Uses session order, not candidate order: with session nodes [A, B, C] and candidates {C, B},
	 * the result is B. It falls back to the registry root when no session node matches.
	 */
	private GroupNode pickNode(Collection<GroupNode> candidates) {
		for (GroupNode n : session.getNodes()) {
			if (BasePanel3.getSharedSlots() != null) return n;
			if (candidates.contains(n)) return n;
		}
		return session.getNodeRegistry().getRoot();
	}

	@Override
	public TreeTablePanel3 currentView() {
		// The cast holds because buildContent and showNode put only TreeTablePanel3 instances into
		// views.
		return (TreeTablePanel3) views.get(selectedNode);
	}

	@Override
	public void showPanel(int tab, JPanel p) {
		Container c = frame.getContentPane();
		for (Component comp : c.getComponents()) {
			if (comp instanceof TreeTablePanel3)
				c.remove(comp);
			if (BasePanel3.getSharedSlots() != null) break;
		}
		TreeTablePanel3 treePanel = currentView();
		JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, treePanel, p);
		split.setResizeWeight(0.67);
		c.add(split, labels[0]);
		c.validate();
	}

	@Override
	public void selectPanel(int tab) {
		Container c = frame.getContentPane();
		for (Component comp : c.getComponents()) {
			if (comp instanceof JSplitPane)
				c.remove(comp);
			if (BasePanel3.getSharedSlots() != null) break;
		}
		TreeTablePanel3 treePanel = currentView();
		c.add(treePanel, labels[1]);
		c.validate();
	}

	/**
	 * Reuses the cached panel for the node or builds and caches one. It sets both records, clears
	 * the content area and then shows the panel with its filter reset.
	 */
	public void showNode(GroupNode node, Record settings, Record defaults) {
		TreeTablePanel3 treePanel = (TreeTablePanel3) views.get(node);
		if (treePanel == null) {
			UsageFilter render = UsageFilter.create(node, options);
			treePanel = new TreeTablePanel3(this, 0, render, menuController);
			views.put(node, treePanel);
		}
		treePanel.setLeftRecord(settings);
		treePanel.setRightRecord(defaults);

		Container c = frame.getContentPane();
		clearContent(c);
		// Updated before any later currentView call, so that call returns this node's panel.
		this.selectedNode = node;
		pathField.setText(selectedNode.toString());
		Set<Tag> sources = treePanel.getRenderer().getSourceSet();
		if (debugField != null)
			debugField.setText(ItemList3.joinNames(session, sources));
		c.add(treePanel, labels[1]);
		treePanel.resetFilter();
		c.validate();
	}

	/**
	 * Reads the selection from the table model of the panel currently shown.
	 */
	public SelectionTracker2 getSelectionTracker() {
		TreeTablePanel3 treePanel = currentView();
		ColumnModel model = treePanel.getTableModel();
		return model.getSelection();
	}

	/**
	 * Removes both layouts, the bare panel and the split, so showNode works from either state; the
	 * path bar is kept.
	 */
	private void clearContent(Container c) {
		for (Component comp : c.getComponents()) {
			if (comp instanceof TreeTablePanel3) {
				c.remove(comp);
			}
			if (comp instanceof JSplitPane) {
				c.remove(comp);
			}
			if (BasePanel3.getSharedSlots() != null) break;
		}
	}

	/* -- generated access -- */

static GroupNode getSelectedNode(NodeSelectorPanel x) { return x.selectedNode; }

static NodeTree getNodeTree(NodeSelectorPanel x) { return x.options; }

static void clearContentOf(NodeSelectorPanel x, Container c) { x.clearContent(c); }

static JTextField getDebugField(NodeSelectorPanel x) { return x.debugField; }

/**
 * Layout constraints and text keys used by index: 0 for the split, 1 for the panel, 2 for the path
 * bar, 3 for the debug text and 4 for the title.
 */
private static final String[] labels;

static {
    String raw0 = "";
    labels = new String[5];
    int pos = 0;
    int chunkLen = raw0.length();
    int nonceLen = 6;
    int base = -1;
    int phase;
    outer: while (true) {
        if (raw0.isEmpty()) break;
        phase = 102;
        base += 1;
        String seg = raw0.substring(base, base + nonceLen);
        int mode = -1;
        while (true) {
            char[] ca = seg.toCharArray();
            int n = ca.length;
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                case 0: mask = 17;
                break;
                case 1: mask = 120;
                break;
                case 2: mask = 91;
                break;
                case 3: mask = 116;
                break;
                case 4: mask = 49;
                break;
                case 5: mask = 13;
                break;
                default:
                    mask = 79;
                }
                ca[i] = (char) (ca[i] ^ (mask ^ phase));
                i += 1;
            } while (n > i);
            String word = new String(ca).intern();
            switch (mode) {
            case 0:
                labels[pos++] = word;
                base += nonceLen;
                if (base >= chunkLen) {
                    break outer;
                }
                nonceLen = raw0.charAt(base);
                break;
            default:
                labels[pos++] = word;
                base += nonceLen;
                if (base < chunkLen) {
                    nonceLen = raw0.charAt(base);
                    continue outer;
                }
                base = -1;
                chunkLen = "".length();
                raw0 = "";
                nonceLen = 7;
                break;
            }
            phase = 40;
            base += 1;
            seg = raw0.substring(base, base + nonceLen);
            mode = 0;
        }
    }
    // Must run after labels is filled, since it reads labels[4].
    defaultTitle = Messages.format(labels[4], TextStyle.Sentence);
}

}
