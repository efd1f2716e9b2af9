package app.ui;

import java.util.Set;

class TagScore {
	double score;
	Set<NodeBase> tags;

	TagScore(double score, Set<NodeBase> tags) {
		this.score = score;
		this.tags = tags;
	}
}
