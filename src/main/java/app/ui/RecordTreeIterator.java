/*
 * Walks pairs of a Record and a GroupNode, starting from the given root pair, by moving along
 * GroupNode parents and Record siblings. Each next fills the single shared WalkStep with the
 * current pair and the phase of the move that led to it, then advances. The walk ends once either
 * side is null, and yields nothing if the root record has tags.
 */
package app.ui;

import java.util.Iterator;

class RecordTreeIterator implements Iterator<WalkStep> {
	final RecordTree outer;
	private final boolean forward;
	private final Record root;
	private final GroupNode rootNode;
	/**
	 * The same WalkStep is reused for every next, so callers must copy its fields before calling
	 * next again.
	 */
	private final WalkStep step;
	private Record current;
	private GroupNode currentNode;
	private int phase; // 0: no move, 1: node moved, 2: record moved

	RecordTreeIterator(RecordTree tree, AppContext ctx, Record root, GroupNode node) {
		super();
		this.outer = tree;
		// Walk order 0 selects forward; it is read once here, so later mode changes do not affect
		// a walk in progress.
		this.forward = ctx.getModeState().getWalkOrder() == 0;
		this.root = root;
		this.rootNode = node;
		this.current = root;
		this.currentNode = node;
		this.phase = 0;
		this.step = new WalkStep(tree);

	}

	@Override
	public boolean hasNext() {
		if (root.hasTags()) {
			return false;
		}

		if (current == null) {
			return false;
		}

		if (currentNode == null) {
			return false;
		}

		return true;
	}

	@Override
	public WalkStep next() {
		int[] guards = AppContext.getGuardFlags();

		step.record = current;
		step.node = currentNode;
		step.depth = phase;

		// Forward order climbs node parents first; when they run out, the node goes back to
		// rootNode and the record moves to its sibling.
		if (forward) {
			currentNode = currentNode.getParent();
			phase = 1;

			if (currentNode != null)
				return step;

			currentNode = rootNode;
			current = current.getSibling();
			phase = 2;

			if (guards == null)
				return step;
		}

		// In the other order, records move along siblings first; when they run out, the record
		// goes back to root and the node moves up one parent.
		current = current.getSibling();
		phase = 2;

		if (current == null) {
			current = root;
			currentNode = currentNode.getParent();
			phase = 1;
		}

		return step;
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}
}
