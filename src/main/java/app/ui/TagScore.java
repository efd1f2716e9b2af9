/*
 * Pairs a numeric score with a set of catalog items as one mutable holder.
 */
package app.ui;

import java.util.Set;

class TagScore {
	double score;
	Set<CatalogItem> tags;

	TagScore(double score, Set<CatalogItem> tags) {
		this.score = score;
		this.tags = tags;
	}
}
