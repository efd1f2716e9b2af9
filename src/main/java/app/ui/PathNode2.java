package app.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Represents a single node in a path hierarchy. Each node belongs to a category,
 * holds a descriptive label, references its parent by index, and carries
 * kind and value metadata. The chain of nodes can be assembled into
 * a ConfigNode chain by following parent indices.
 */
class PathNode2 {
	
	private final Category2 context;
	private final String label;
	private final int parentId;
	private final String kind;
	private final String value;
	
	/**
	 * Constructs a path node with the given parent link and metadata.
	 *
	 * @param context the category this node belongs to
	 * @param label the descriptive text for this node
	 * @param parentId the index of the parent node; a node whose index is not in the map is a root
	 * @param kind a type description
	 * @param value a value string
	 */
	PathNode2(Category2 context, String label, int parentId,
					String kind, String value) {
		super();
		this.context = context;
		this.label = label;
		this.parentId = parentId;
		this.kind = kind;
		this.value = value;
	}
	
	/**
	 * Builds a chain of ConfigNode entries by walking up the parent-index
	 * chain from this node to the root. The topmost ancestor becomes the
	 * root ConfigNode and each lower level is chained onto the previous one.
	 *
	 * @param allNodes the complete map of path nodes by index, used to resolve parent links
	 * @return the root ConfigNode of this chain
	 */
	ConfigNode buildChain(Map<Integer, PathNode2> allNodes) {
		String ctx = BatchStatement.getContext();
		List<PathNode2> chain = new ArrayList<PathNode2>();
		String ctxCopy = ctx;
		PathNode2 current = this;
		
		while (current != null) {
			chain.add(0, current);
			current = allNodes.get(current.parentId);
			if (ctxCopy == null) {
				break;
			}
		}
		
		ConfigNode root = null;
		ConfigNode currentPos = null;
		Iterator<PathNode2> segments = chain.iterator();
		
		while (segments.hasNext()) {
			PathNode2 node = segments.next();
			if (ctxCopy == null) {
				return root;
			}

			if (root == null) {
				currentPos = root = new ConfigNode(node.label,
								node.value);
				if (ctxCopy != null) {
					continue;
				}
			} else {
				currentPos = new ConfigNode(currentPos, node.value,
								node.kind);
			}
		}
		
		return root;
	}
	
	static Category2 getContext(PathNode2 node) {
		return node.context;
	}
}
