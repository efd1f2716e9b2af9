/*
 * Orders report nodes from highest to lowest for one period, using the colour level when the
 * owner's model is in primary mode and the span value otherwise. It reaches the model through
 * ReportWriter4.modelOf on its owner.
 */
package app.ui;

import java.util.Comparator;

class ItemOrderComparator implements Comparator<Node4> {

	private final Record context;

	final ReportWriter4 owner;

	public ItemOrderComparator(ReportWriter4 instance, Record context) {
		this.owner = instance;
		this.context = context;
	}

	@Override
	public int compare(Node4 nodeA, Node4 nodeB) {
		// The mode is read on every comparison, so one sort relies on the mode staying the same
		// for its whole run.
		if (ReportWriter4.modelOf(owner).usesPrimaryMode()) {
			int rankDiff = nodeA.getColorFor(context).getLevel();
			int rankOther = nodeB.getColorFor(context).getLevel();
			// A higher value returns -1, which puts it first, giving descending order; equal
			// values return 0.
			if (rankDiff > rankOther) {
				return -1;
			}
			if (rankDiff < rankOther) {
				return 1;
			}
			return 0;
		}
		double valueA = nodeA.getSpanFor(context).getDoubleValue();
		double valueB = nodeB.getSpanFor(context).getDoubleValue();
		if (valueA > valueB)
			return -1;
		if (valueA < valueB)
			return 1;
		return 0;
	}
}
