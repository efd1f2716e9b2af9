/*
 * Wraps one RecordTreeIterator built at construction, and iterator returns that same instance each
 * time, so a second loop carries on where the first one stopped.
 */
package app.ui;

import java.util.Iterator;

public class RecordTree implements Iterable<WalkStep> {
	private final RecordTreeIterator walker;

	public RecordTree(AppContext ctx, Record root, GroupNode node) {
		super();
		this.walker = new RecordTreeIterator(this, ctx, root, node);
	}

	@Override
	public Iterator<WalkStep> iterator() {
		return walker;
	}
}
