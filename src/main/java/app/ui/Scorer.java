package app.ui;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class Scorer extends PolicyScope {
	private final GroupNode profile;
	private final Set<CatalogItem> explicitlyAccepted = new HashSet<>();
	private final Set<CatalogItem> explicitlyProhibited = new HashSet<>();
	private final Map<CatalogItem, BaseRating> entries = new HashMap<>();
	final SuiteRunner log;

	Scorer(SuiteRunner ml, BaseFilter pf) {
		super(pf);
		log = ml;
		profile = pf.getProgram();
	}

	void addEntry(String ruleName, boolean mandatory, boolean allowed, int level) {
		CatalogItem exampleItem = getSource().getItem(ruleName);

		if (!mandatory || level < 0)
			explicitlyAccepted.add(exampleItem);
		if (!allowed)
			explicitlyProhibited.add(exampleItem);
		entries.put(exampleItem, new PercentRating(level));
	}

}
