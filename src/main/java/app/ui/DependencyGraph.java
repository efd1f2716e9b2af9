/*
 * Keeps a directed graph of links between items, stored as origin-to-destination maps, and builds
 * incoming and outgoing indexes from it on demand. The mutators change only the stored map and
 * notify the host. The lookup methods call ensureIndexed, which rebuilds both indexes after
 * invalidation or a change of the host's mode. Depending on the mode, the indexes come from the
 * stored edges, from links derived from group definitions, or from stored edges plus hierarchy
 * links. writeEdges serializes the stored edges, and describePath renders a path found by
 * breadth-first search over each item's own incoming links.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DependencyGraph {

	/**
	 * Supplies the mode, nodes and page registry read during indexing, and is notified after each
	 * change to the stored edges.
	 */
	private final AppContext host;

	/**
	 * 0 means the indexes must be rebuilt on the next lookup; 1 means they are current for
	 * lastMode.
	 */
	private int buildState = 0;
	/**
	 * Mode the indexes were last checked against; a different mode at the next lookup forces a
	 * rebuild.
	 */
	private int lastMode = -1;

	// Stored edges: start node -> (destination node -> link)
	private final Map<Item2, Map<Item2, NodeRef>> edges = new HashMap<Item2, Map<Item2, NodeRef>>();

	// Derived index data used for fast graph traversal
	private Map<Item2, Map<Item2, NodeRef>> incoming;
	/**
	 * Both maps are replaced with fresh ones on each rebuild, so maps handed out earlier stop
	 * reflecting the graph.
	 */
	private Map<Item2, Map<Item2, NodeRef>> outgoing;

	public DependencyGraph(final AppContext host) {
		this.host = host;
	}

	/**
	 * A second link between the same two items replaces the first. The indexes are not rebuilt
	 * here.
	 */
	void addEdge(final NodeRef link) {
		final Item2 origin = link.getFirst();
		final Item2 destination = link.getSecond();

		final Map<Item2, NodeRef> targets = this.edges.computeIfAbsent(origin, key -> new HashMap<>());
		targets.put(destination, link);

		this.host.track();
	}

	/**
	 * When origin has no outgoing map this returns without notifying the host; an inner map
	 * emptied here is kept.
	 */
	void removeEdge(final Item2 origin, final Item2 destination) {
		final Map<Item2, NodeRef> targets = this.edges.get(origin);

		if (targets == null) {
			return;
		}

		targets.remove(destination);

		this.host.track();
	}

	/**
	 * Drops node's outgoing links, then its entry as destination in every other origin's map, so
	 * no stored link touches node afterward.
	 */
	void removeNode(final Item2 node) {
		this.edges.remove(node);

		for (final Map<Item2, NodeRef> targets : this.edges.values()) {
			targets.remove(node);
		}

		this.host.track();
	}

	/**
	 * Reads the stored edges directly, so no index is built; returns null when the origin has no
	 * map or the pair has no link.
	 */
	public NodeRef getEdge(final Item2 first, final Item2 second) {
		final Map<Item2, NodeRef> targets = this.edges.get(first);

		if (targets == null) {
			return null;
		}

		return targets.get(second);
	}

	/**
	 * Returns the index's own map rather than a copy, or an immutable empty map when nothing
	 * points to destination.
	 */
	Map<Item2, NodeRef> getIncomingEdges(final Item2 destination) {
		this.ensureIndexed();

		final Map<Item2, NodeRef> edges = this.incoming.get(destination);

		if (edges == null) {
			return Collections.emptyMap();
		}

		return edges;
	}

	/**
	 * Same contract as getIncomingEdges, keyed by origin instead.
	 */
	Map<Item2, NodeRef> getOutgoingEdges(final Item2 origin) {
		this.ensureIndexed();

		final Map<Item2, NodeRef> edges = this.outgoing.get(origin);

		if (edges == null) {
			return Collections.emptyMap();
		}

		return edges;
	}

	public ReachabilityIndex newTraversal() {
		return new ReachabilityIndex(this.host);
	}

	public void invalidate() {
		this.buildState = 0;
	}

	/**
	 * The mode is compared before the build-state check, so a mode switch forces a rebuild even
	 * without invalidate. buildState is set to 1 before building, so getIncomingEdges called from
	 * indexHierarchyEdges returns the partly built index instead of recursing. A mode other than
	 * 0, 1 or 2 leaves both indexes empty.
	 */
	void ensureIndexed() {
		if (this.lastMode != this.host.getModeState().getMode()) {
			this.buildState = 0;
		}

		this.lastMode = this.host.getModeState().getMode();

		if (this.buildState >= 1) {
			return;
		}

		this.buildState = 1;
		this.incoming = new HashMap<Item2, Map<Item2, NodeRef>>();
		this.outgoing = new HashMap<Item2, Map<Item2, NodeRef>>();

		switch (this.host.getModeState().getMode()) {

			case 0:
				this.indexStoredEdges();
				break;

			case 1:
				this.indexDerivedEdges();
				break;

			case 2:
				this.indexHierarchyEdges();
				break;

		}

	}

	/**
	 * Copies every non-null stored link into both indexes.
	 */
	private void indexStoredEdges() {
		for (final Map<Item2, NodeRef> definitionEdges : this.edges.values()) {
			for (final NodeRef link : definitionEdges.values()) {
				if (link != null) {
					this.indexEdge(link);
				}
			}
		}
	}

	/**
	 * Ignores the stored edges; every link comes from the host's group definitions and registered
	 * items.
	 */
	private void indexDerivedEdges() {
		// Each definition first gets a link from its primary to its secondary.
		for (final GroupNode definition : this.host.getNodes()) {
			this.indexEdge(NodeRef.create(definition.getPrimaryLinkRef(), definition.getSecondaryLink()));
		}

		final Map<GroupNode, NodeCounts> counts = new HashMap<>();

		for (final Item2 node : this.host.getPageRegistry().getAllItems()) {
			final NodeCounts definitionCounts = counts.computeIfAbsent(node.getDefinition(), key -> new NodeCounts());

			if (node.hasPrimaryFlag()) {
				definitionCounts.startCount++;
			}

			if (node.hasSecondaryFlag()) {
				definitionCounts.endCount++;
			}

			if (!node.hasSpecialFlag()) {
				definitionCounts.innerCount++;
			}
		}

		// Items with children get no links. A primary flag links a leaf to its definition's
		// primary and to each extra source's primary. A secondary flag places it between its
		// definition's primary and secondary and links it to each extra source's secondary. A leaf
		// without the special flag is linked from its definition's secondary.
		for (final Item2 node : this.host.getPageRegistry().getAllItems()) {
			final GroupNode definition = node.getDefinition();

			final Item2 primary = definition.getPrimaryLinkRef();
			final Item2 secondary = definition.getSecondaryLink();

			if (node.hasChildren()) {
				continue;
			}

			if (node.hasPrimaryFlag()) {
				this.indexEdge(NodeRef.create(node, primary));

				if (node.getExtraSources() != null) {
					for (final GroupNode other : node.getExtraSources()) {
						this.indexEdge(NodeRef.create(node, other.getPrimaryLinkRef()));
					}
				}
			}

			if (node.hasSecondaryFlag()) {
				this.indexEdge(NodeRef.create(primary, node));
				this.indexEdge(NodeRef.create(node, secondary));

				if (node.getExtraSources() != null) {
					for (final GroupNode other : node.getExtraSources()) {
						this.indexEdge(NodeRef.create(node, other.getSecondaryLink()));
					}
				}
			}

			if (!node.hasSpecialFlag()) {
				this.indexEdge(NodeRef.create(secondary, node));
			}
		}
	}

	/**
	 * Starts from the stored edges, so the incoming check below sees them plus any link added for
	 * earlier items in this loop.
	 */
	private void indexHierarchyEdges() {
		this.indexStoredEdges();

		for (final Item2 node : this.host.getPageRegistry().getAllItems()) {
			final Item2 primary = node.getDefinition().getPrimaryLink();

			// An item that nothing points to yet gets a link from its definition's primary.
			if (this.getIncomingEdges(node).isEmpty()) {
				this.indexEdge(NodeRef.create(primary, node));
			}

			// Special items also link back to their primary and to each extra source's primary.
			if (node.hasSpecialFlag()) {
				this.indexEdge(NodeRef.create(node, primary));

				if (node.getExtraSources() == null) {
					continue;
				}

				for (final GroupNode other : node.getExtraSources()) {
					this.indexEdge(NodeRef.create(node, other.getPrimaryLink()));
				}
			}
		}

	}

	/**
	 * Null links are ignored. A later link with the same endpoints overwrites the earlier one in
	 * both indexes.
	 */
	private void indexEdge(final NodeRef link) {
		if (link == null) {
			return;
		}

		final Item2 origin = link.getFirst();
		final Item2 destination = link.getSecond();

		final Map<Item2, NodeRef> targets = this.outgoing.computeIfAbsent(origin, key -> new HashMap<>());
		targets.put(destination, link);

		final Map<Item2, NodeRef> sources = this.incoming.computeIfAbsent(destination, key -> new HashMap<>());
		sources.put(origin, link);
	}

	/**
	 * Writes one element per stored origin with one child per destination. Destinations not in the
	 * page registry are skipped, but the origin's element is still written, possibly empty.
	 * compact is passed to getLabel and also drops the note element.
	 */
	void writeEdges(final AttributeWriter2 out, final boolean compact) {
		final ItemRegistry graph = this.host.getPageRegistry();

		for (final Map.Entry<Item2, Map<Item2, NodeRef>> start : this.edges.entrySet()) {
			final Item2 from = start.getKey();

			out.startElement(DependencyGraph.strings[6]);
			out.attribute(DependencyGraph.strings[5], from.getLabel(compact));

			for (final Map.Entry<Item2, NodeRef> end : start.getValue().entrySet()) {

				final Item2 to = end.getKey();

				if (!graph.hasRegisteredItem(to)) {
					continue;
				}

				final NodeRef link = end.getValue();

				out.startElement(DependencyGraph.strings[3]);
				out.attribute(DependencyGraph.strings[0], to.getLabel(compact));

				final String shortDescription = link.describeShort();

				// The short-description attribute is written only when non-empty.
				if (!shortDescription.isEmpty()) {
					out.attribute(DependencyGraph.strings[4], shortDescription);
				}

				if (!compact) {
					out.element(DependencyGraph.strings[2], link.getNote());
				}

				out.endElement();

			}

			out.endElement();

		}
	}

	/**
	 * Walks previous from start toward target, prepending each item, so the list runs target first
	 * and start last. For links start->A->target the result is start, target, A, start.
	 */
	private List<Item2> findPath(final Item2 start, final Item2 target) {
		final Map<Item2, Item2> previous = new HashMap<Item2, Item2>();

		if (!this.searchPath(start, target, previous)) {
			return Collections.emptyList();
		}

		final List<Item2> path = new ArrayList<Item2>();

		Item2 current = start;

		while (current != null) {
			path.add(0, current);

			current = previous.get(current);
		}

		// The path is closed into a cycle that begins and ends at start
		path.add(0, start);

		return path;
	}

	// Breadth-first search from target back to start over incoming links
	private boolean searchPath(final Item2 start, final Item2 target, final Map<Item2, Item2> previous) {
		// Uses each item's own getIncomingLinks rather than this graph's indexes. previous maps an
		// item to the neighbour it was reached from, one step nearer target.
		final List<Item2> queue = new ArrayList<Item2>();

		queue.add(target);

		final Set<Item2> visited = new HashSet<Item2>();
		Item2 current;

		while (!queue.isEmpty()) {
			current = queue.remove(0);

			// Succeeds as soon as start is dequeued; when start equals target this happens at once
			// and previous stays empty.
			if (current == start) {
				return true;
			}

			visited.add(current);

			for (final Item2 next : current.getIncomingLinks().keySet()) {
				if (visited.contains(next)) {
					continue;
				}

				queue.add(next);
				previous.put(next, current);
			}
		}

		return false;
	}

	/**
	 * Joins the titles of findPath's items with a fixed separator; an empty string means no path
	 * was found.
	 */
	public String describePath(final Item2 start, final Item2 target) {
		final List<Item2> found = this.findPath(start, target);

		if (found.isEmpty()) {
			return "";
		}

		final StringBuilder message = new StringBuilder();

		for (final Item2 next : found) {

			if (message.length() > 0) {
				message.append(DependencyGraph.strings[1]);
			}

			message.append(next.getTitle());

		}

		return message.toString();
	}

	/**
	 * Names used by writeEdges for elements and attributes and by describePath as the separator,
	 * filled once by the static block below.
	 */
	private static final String[] strings;

	static {
		final String[] cache = new String[7];
		int count = 0;
		// Each section is a run of chunks; every chunk after the first is preceded by its length
		final String[] sections = { "", "" };
		final int[] keys = { 94, 47 };
		final int[] mask = { 5, 4, 15, 75, 37, 90, 78 };

		for (int section = 0; section < sections.length; ++section) {
			final String encoded = sections[section];
			final int length = encoded.length();
			int chunkLength = 5;
			int position = -1;

			while (true) {
				if (encoded.isEmpty()) break;
				++position;
				final char[] codes = encoded.substring(position, position + chunkLength).toCharArray();

				int index = 0;
				do {
					codes[index] = (char) (codes[index] ^ (keys[section] ^ mask[index % 7]));
					++index;
				} while (index < codes.length);

				cache[count++] = new String(codes).intern();

				position += chunkLength;
				if (position >= length) {
					break;
				}
				chunkLength = encoded.charAt(position);
			}
		}

		strings = cache;
	}

}
