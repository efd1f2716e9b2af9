/*
 * Pairs a score with the node set that earned it, as returned by NodeRanker's child search.
 */
package app.ui;

import java.util.Set;

class NodeScore {
	double score;
	Set<Node2> nodes;

	NodeScore(double score, Set<Node2> nodes) {
		this.score = score;
		this.nodes = nodes;
	}
}
