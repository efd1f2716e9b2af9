/*
 * Keeps a map from each parent GroupNode to the children added under it, and creates a parent's
 * list on its first addChild. getChildren returns the stored list, or an empty list when nothing
 * is stored. When the loaded flag is set, it instead looks up a node by the parent's name in the
 * context's node registry and caches any node found as that parent's child.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class NodeIndex {
	private final AppContext context;
	private boolean loaded;
	/**
	 * A parent becomes a key only after its first addChild, so size counts parents that have
	 * children, not the children themselves.
	 */
	private Map<GroupNode, Collection<GroupNode>> childrenByParent = new HashMap<>();

	public NodeIndex(AppContext ctx) {
		super();
		this.context = ctx;
	}

	public void addChild(GroupNode child, GroupNode parent) {
		Collection<GroupNode> children = childrenByParent.get(parent);

		if (children == null) {
			children = new ArrayList<>();
			childrenByParent.put(parent, children);
		}

		children.add(child);
	}

	public Collection<GroupNode> getChildren(GroupNode parent) {
		Collection<GroupNode> list = childrenByParent.get(parent);

		// On a miss with loaded set, a found node is stored through addChild, so the next call for
		// the same parent hits the map and returns the cached list.
		if (list == null && loaded) {
			GroupNode node = context.getNodeRegistry().findNode(parent.getName());

			if (node == null) {
				return Collections.emptyList();
			} else {
				addChild(node, parent);
				return childrenByParent.get(parent);
			}
		} else if (list == null) {
			return Collections.emptyList();
		} else {
			return list;
		}
	}

	public int size() {
		return childrenByParent.size();
	}
}
