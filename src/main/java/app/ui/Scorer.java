/*
 * Ranks rule items of another scope and records per-item rule entries. One constructor wraps a
 * scope and record so rank can order that scope's flat items by cost; the other keeps a runner so
 * addEntry can file named items as accepted or prohibited with a percent rating.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class Scorer extends PolicyScope {
	private final GroupNode profile;
	private final Set<CatalogItem> explicitlyAccepted = new HashSet<>();
	private final Set<CatalogItem> explicitlyProhibited = new HashSet<>();
	private final Map<CatalogItem, BaseRating> entries = new HashMap<>();
	final SuiteRunner log;

	private PolicyScope scoring;
	private Record record;

	Scorer(PolicyScope scoring, Record record) {
		super(scoring.getModelOps());
		log = null;
		profile = getModelOps().getProgram();
		this.scoring = scoring;
		this.record = record;
	}

	CatalogItem[] rank() {
		List<CatalogItem> items = new ArrayList<>(scoring.getSource().getFlatItems());
		// Comparing b before a sorts descending, so the costliest item comes first.
		items.sort((a, b) -> Double.compare(score(b), score(a)));
		return items.toArray(new CatalogItem[0]);
	}

	double score(CatalogItem item) {
		return item.safeCost(scoring, record);
	}

	Scorer(SuiteRunner ml, BaseFilter pf) {
		super(pf);
		log = ml;
		profile = pf.getProgram();
	}

	void addEntry(String ruleName, boolean mandatory, boolean allowed, int level) {
		CatalogItem exampleItem = getSource().getItem(ruleName);

		// Non-mandatory entries, or any with negative level, count as accepted; an item can land
		// in both sets.
		if (!mandatory || level < 0)
			explicitlyAccepted.add(exampleItem);
		if (!allowed)
			explicitlyProhibited.add(exampleItem);
		// A repeated rule name replaces the earlier rating.
		entries.put(exampleItem, new PercentRating(level));
	}

}
