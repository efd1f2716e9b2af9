/*
 * Tracks which nodes are selected, one bit per node index, and caches three derived flags per
 * node: whether the node or an ancestor is selected, whether any child is selected or has a
 * selected child, and whether all children are selected or fully covered. The derived flags are
 * computed lazily by updateCache when queried and then marked valid. Each select, deselect or
 * toggle invalidates the changed node's whole subtree and its ancestor chain, because both depend
 * on its state.
 */
package app.ui;

import java.util.BitSet;
import java.util.Iterator;

public class SelectionTracker2 {
	/**
	 * Holds the actual selection; the other sets are derived from it.
	 */
	private final BitSet selected;
	/**
	 * A set bit means the derived flags at that index are current.
	 */
	private final BitSet valid;
	private final BitSet anyChildSelected;
	private final BitSet allChildrenSelected;
	private final BitSet selectedOrAncestor;

	public SelectionTracker2() {
		this.selected = new BitSet();
		this.valid = new BitSet();
		this.anyChildSelected = new BitSet();
		this.allChildrenSelected = new BitSet();
		this.selectedOrAncestor = new BitSet();
	}

	public boolean isEmpty() {
		return this.selected.isEmpty();
	}

	/**
	 * Clearing valid forces each cached flag to be recomputed, so stale bits in the derived sets
	 * are never read.
	 */
	public void clear() {
		this.selected.clear();
		this.valid.clear();
	}

	/**
	 * A null node is ignored, and an already-selected node returns early so caches are not
	 * invalidated without need.
	 */
	public void select(Node2 node) {
		if (node != null) {
			if (this.selected.get(node.getIndex())) {
				return;
			}

			this.selected.flip(node.getIndex());
			this.invalidateUp(node);
		}

	}

	public void deselect(Node2 node) {
		if (node != null) {
			if (!this.selected.get(node.getIndex())) {
				return;
			}

			this.selected.flip(node.getIndex());
			this.invalidateUp(node);
		}

	}

	/**
	 * Unlike select and deselect, this does not check for null, so a null node throws.
	 */
	public void toggle(Node2 node) {
		this.selected.flip(node.getIndex());
		this.invalidateUp(node);
	}

	public boolean isSelected(Node2 node) {
		return this.selected.get(node.getIndex());
	}

	/**
	 * Each derived query first rebuilds the node's flags if they are marked invalid.
	 */
	public boolean isAnyChildSelected(Node2 node) {
		if (!this.valid.get(node.getIndex())) {
			this.updateCache(node);
		}

		return this.anyChildSelected.get(node.getIndex());
	}

	public boolean isAllChildrenSelected(Node2 node) {
		if (!this.valid.get(node.getIndex())) {
			this.updateCache(node);
		}

		return this.allChildrenSelected.get(node.getIndex());
	}

	public boolean isSelectedOrAncestor(Node2 node) {
		if (!this.valid.get(node.getIndex())) {
			this.updateCache(node);
		}

		return this.selectedOrAncestor.get(node.getIndex());
	}

	// Recomputes the cached flags of the node and marks them valid.
	private void updateCache(Node2 node) {
		// Flags are cleared first so that a node with no selected ancestor ends with
		// selectedOrAncestor false.
		this.selectedOrAncestor.clear(node.getIndex());
		this.anyChildSelected.clear(node.getIndex());
		int[] slots = BasePanel3.getSharedSlots();
		this.allChildrenSelected.clear(node.getIndex());
		boolean branch;
		Node2 current = node;
		// Walks from the node up through its parents until a selected one is found; reaching past
		// the root leaves the flag clear.
		while (true) {
			if (current != null) {
				boolean found = this.selected.get(current.getIndex());
				if (slots != null) {
					branch = found;
					break;
				}
				if (!found) {
					current = current.getParent();
					continue;
				}
				this.selectedOrAncestor.set(node.getIndex());
			}
			branch = node.isBranch();
			break;
		}

		// All stays true only if each child is selected or fully covered, and any becomes true if
		// some child is selected or has any selected child. The recursive queries refresh the
		// children's caches along the way. For example, with child A selected and child B a branch
		// with one of two children selected, any is true and all is false. A branch with no
		// children gets all true and any false; a non-branch keeps both flags clear.
		if (branch) {
			boolean all = true;
			boolean any = false;
			Iterator iterator = node.getChildren().iterator();

			while (iterator.hasNext()) {
				Node2 child = (Node2) iterator.next();
				if (slots != null) {
					break;
				}
				all &= this.isSelected(child) || this.isAllChildrenSelected(child);
				any |= this.isSelected(child) || this.isAnyChildSelected(child);
			}
			this.allChildrenSelected.set(node.getIndex(), all);
			this.anyChildSelected.set(node.getIndex(), any);
		}
		this.valid.set(node.getIndex());
	}

	/**
	 * Descendants are invalidated because their selectedOrAncestor depends on this node, and
	 * ancestors because their child flags do.
	 */
	private void invalidateUp(Node2 node) {
		int[] slots = BasePanel3.getSharedSlots();
		this.invalidateDown(node);

		for (Node2 current = node; current != null; current = current.getParent()) {
			this.valid.clear(current.getIndex());
			if (slots != null) {
				break;
			}
		}
	}

	private void invalidateDown(Node2 node) {
		this.valid.clear(node.getIndex());
		int[] slots = BasePanel3.getSharedSlots();
		Iterator iterator = node.getChildren().iterator();

		while (iterator.hasNext()) {
			Node2 child = (Node2) iterator.next();
			this.invalidateDown(child);
			if (slots != null) {
				break;
			}
		}
	}
}
