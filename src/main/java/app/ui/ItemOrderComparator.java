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
		if (ReportWriter4.modelOf(owner).usesPrimaryMode()) {
			int rankDiff = nodeA.getColorFor(context).getRank();
			int rankOther = nodeB.getColorFor(context).getRank();
			if (rankDiff > rankOther) {
				return -1;
			}
			if (rankDiff < rankOther) {
				return 1;
			}
			return 0;
		}
		double valueA = nodeA.getSpanFor(context).value();
		double valueB = nodeB.getSpanFor(context).value();
		if (valueA > valueB)
			return -1;
		if (valueA < valueB)
			return 1;
		return 0;
	}
}
