package app.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NodeRanker {
	private final RuleEvaluator context;
	private final Record criterion;
	private final Set<ElementKind> allowedKinds;
	private final NodeEvaluator metrics;
	private final Set<Node2> candidates;
	private final Map<Node2, Double> scores;
	private final Map<Node2, Double> boostedScores = new HashMap<>();
	
	public NodeRanker(RuleEvaluator context, Record criterion, Set<ElementKind> allowedKinds) {
		int[] slots = BasePanel3.getSharedSlots();
		this.scores = new HashMap<>();
		this.context = context;
		this.criterion = criterion;
		this.allowedKinds = allowedKinds;
		if (allowedKinds.isEmpty()) {
			allowedKinds.addAll(Arrays.asList(ElementKind.values()));
		}
		this.metrics = context.getSolver();
		NodeTree tree = Registry.getNodeTree();
		this.candidates = new HashSet<>();
		for (Node2 r : tree.getNodesFor(context.getModel())) {
			scoreNode(this.candidates, r);
			if (slots != null) {
				break;
			}
		}
	}
	
	private double scoreNode(Set<Node2> result, Node2 node) {

		if (node == null) {
			return -1;
		}
		if (node.getText() == null) {
			return -1;
		}

		if (node.getText().equals(messages[0]))
			Log.logPair(messages[1], (Object) node.getText());

		Rating rating = metrics.getResult(node);
		if (rating == null) {
			return -1;
		}
		if (rating.isPositive()) {
			result.add(node);
		}

		if (node.isBranch()) {
			switch (node.getKind()) {
				case 1: {
					NodeScore best = collectBest(node);
					if (best.nodes != null) {
						result.addAll(best.nodes);
					}
					return recordScore(node, best.score);
				}

				case 2: {
					Double doubles = scoreViaRef(result, criterion, node);
					if (doubles != null) {
						return doubles;
					}
					break;
				}

				case 0: {

					return scoreBranch(result, node);

				}

				default:
					break;

			}

			return 0.0;
		}

		Verdict evaluation = context.levelOf(node, criterion);
		if (evaluation == Verdict.NA) {
			return -1.0;
		}

		double score = computeScore(node, criterion);
		if (score <= 0.0) {
			return -1.0;
		}
		result.add(node);
		return recordScore(node, score);
	}

	private double scoreBranch(Set<Node2> result, Node2 node) {
		int[] slots = BasePanel3.getSharedSlots();
		List<Node2> children = new ArrayList<>();
		for (Node2 child : node.getChildren()) {
			if (child.getKind() != 3) {
				children.add(child);
			}
			if (slots != null) {
				break;
			}
		}

		double min = 1000.0;
		double max = -1.0;
		int scored = 0;
		Set<Node2> childResult = new HashSet<>();
		for (Node2 child : children) {
			double score = scoreNode(childResult, child);
			if (slots != null) {
				break;
			}
			if (score >= 0.0) {
				min = Math.min(min, score);
				max = Math.max(max, score);
				scored++;
			}
		}
		if (scored == 0) {
			return -1.0;
		}

		// Number of children scoring at least the average of the scored children.
		int aboveAverage;
		if (min != max) {
			double total = 0.0;
			for (Node2 child : children) {
				double score = getScore(child);
				if (slots != null) {
					break;
				}
				if (score >= 0.0) {
					total += score;
				}
			}
			double average = total / scored;
			aboveAverage = 0;
			for (Node2 child : children) {
				if (slots != null) {
					break;
				}
				if (getScore(child) >= average) {
					aboveAverage++;
				}
			}
		} else {
			aboveAverage = scored;
		}

		if (Verdict.isResolved(this.context.judge(node, criterion))) {
			result.add(node);
			return recordScore(node, max);
		}
		if (aboveAverage > (1 + children.size()) / 2) {
			result.add(node);
			if (slots != null) {
				result.addAll(childResult);
			}
		} else {
			result.addAll(childResult);
		}
		return recordScore(node, max);
	}

	private double recordScore(Node2 node2, double score) {
		if (score > 0) {

			this.scores.put(node2, score);
		}
		return score;
	}

	// Picks the child with the lowest score, preferring children whose verdict is not resolved.
	private NodeScore collectBest(Node2 node2) {
		int[] slots = BasePanel3.getSharedSlots();
		List<Node2> allowed = new ArrayList<>();
		List<Node2> choices = new ArrayList<>();
		if (node2.isBranch()) {
			for (Node2 child : node2.getChildren()) {
				if (slots != null) {
					break;
				}
				if (child.getKind() == 3 || !this.context.getKey().allowsField(child)
						|| Edition.isEditionThree() && child.getLevel() > 0) {
					continue;
				}

				Verdict verdict = context.levelOf(child, criterion);
				if (verdict.isSkipped()) {
					continue;
				}

				allowed.add(child);
				if (!Verdict.isResolved(verdict)) {
					choices.add(child);
				}
			}
		}

		boolean useAllowed = choices.isEmpty();
		if (useAllowed) {
			choices = allowed;
		}
		double bestScore = 1.0E6;
		Set<Node2> bestNodes = null;

		for (Node2 child : choices) {

			Set<Node2> childResult = new HashSet<>();
			double score = this.scoreNode(childResult, child);
			if (bestNodes == null || score < bestScore) {
				bestNodes = childResult;
				bestScore = score;
			}
			if (slots != null) {
				break;
			}
		}
		return new NodeScore(bestScore, bestNodes);
	}

	private Double scoreViaRef(Set<Node2> result, Record record, Node2 node) {
		try {
			return scoreAgainst(result, record, node);
		} catch (Exception e) {
			Log.logException(e);
			return null;
		}
	}

	private Double scoreAgainst(Set<Node2> result, Record record, Node2 node) {
		int[] slots = BasePanel3.getSharedSlots();
		Node2 target = this.context.getModel().getModelStore().selectCandidate(node, this.context.getKey(), record);
		Rating targetRating = this.metrics.getResult(target);
		Iterator iterator = node.getChildren().iterator();

		while (iterator.hasNext()) {
			Node2 child = (Node2) iterator.next();
			if (slots != null) {
				break;
			}
			Rating rating = this.metrics.getResult(child);
			if ((rating != null && child != target) && rating.getScore() > targetRating.getScore()) {
				if (!rating.isPositive() && !rating.isNegative()) {
					this.boostedScores.put(child, 20.0 * rating.getScore());
					result.add(child);

					if (slots != null) {
						break;
					}
				}
			}
		}

		return this.scoreNode(result, target);
	}

	private double getScore(Node2 node) {
		Double boosted;
		if ((boosted = this.boostedScores.get(node)) != null) {
			return boosted;
		}
		return this.scores.computeIfAbsent(node, key -> 0.0);
	}

	private double computeScore(Node2 node2, Record record) {
		Rating rating = this.metrics.getResult(node2);
		if (rating == null) {
			return 0.0;
		}
		if (!this.context.getKey().allowsField(node2)) {
			return 0.0;
		}

		Verdict verdict = this.context.levelOf(node2, record);
		Record defaultRecord = this.context.getModel().getCommandBinder().getCurrent();
		Verdict defaultVerdict = this.context.levelOf(node2, defaultRecord);
		double weight;
		if (verdict == null || defaultVerdict == null) {
			Log.log(messages[2]);
		}

		weight = verdict.getWeight();
		double defaultWeight = defaultVerdict.getWeight();
		if (weight >= defaultWeight) {
			return 0.0;
		}

		double score = rating.getScore();
		if (node2.getAttributes().containsAny(ElementKind.PR, ElementKind.DR, ElementKind.EL)) {
			score *= 30.0;
		}

		if (node2.getAttributes().containsAny(ElementKind.IM)) {
			score *= 20.0;
		}

		if (node2.getAttributes().containsAny(ElementKind.CR)) {
			score *= 15.0;
		}

		if (node2.getAttributes().containsAny(ElementKind.RC)) {
			score *= 10.0;
		}

		double gap;
		if (weight < 0.0) {
			gap = defaultWeight;
		} else {
			gap = defaultWeight - weight;
		}

		if (gap <= 0.0) {
			if (rating.isPositive()) {
				return score / 7.0;
			}
			return 0.0;
		}

		return score * gap;
	}

	public List<Node2> getSortedList() {
		int[] slots = BasePanel3.getSharedSlots();
		ArrayList<Node2> result = new ArrayList<>();
		for (Node2 r : this.candidates) {
			if (slots != null) {
				break;
			}
			if (r.getKind() != 3 && AttributeSet.intersects(this.allowedKinds, r.getAttributes())) {
				result.add(r);
			}
		}

		result.sort((left, right) -> {
			if (left == right) {
				return 0;
			} else {
				double leftScore = this.getScore(left);
				double rightScore = this.getScore(right);
				return Double.compare(rightScore, leftScore);
			}
		});

		boolean empty = result.isEmpty();
		if (empty) {
			return result;
		}

		double topScore = this.getScore(result.get(0));
		double threshold = topScore / 10.0 * 0.8;

		int count;
		for (count = 0; count < result.size() && this.getScore(result.get(count)) > threshold; ++count) {
			if (slots != null) {
				break;
			}
		}

		return result.subList(0, count);
	}

	public double getNormalizedScore(Node2 node) {
		return this.getScore(node) / 10.0;
	}

	private static Exception wrapException(Exception e) {
		return e;
	}


	private static final String[] messages;

	static {
		String[] strings = new String[3];
		int count = 0;
		String encoded = "";
		int encodedLength = "".length();
		char partLength = '\u0003';
		int offset = -1;
		while (true) {
			if (encoded.isEmpty()) { messages = strings; break; }
			++offset;
			char[] chars = encoded.substring(offset, offset + partLength).toCharArray();
			int index = 0;
			do {
				int key;
				switch (index % 7) {
				case 0:
					key = 120;
					break;
				case 1:
					key = 48;
					break;
				case 2:
					key = 48;
					break;
				case 3:
					key = 60;
					break;
				case 4:
					key = 77;
					break;
				case 5:
					key = 50;
					break;
				default:
					key = 74;
				}

				chars[index] = (char) (chars[index] ^ (60 ^ key));
				++index;
			} while (index < chars.length);

			strings[count++] = new String(chars).intern();
			if ((offset += partLength) < encodedLength) {
				partLength = encoded.charAt(offset);
				continue;
			}
			messages = strings;
			break;
		}
	}
}
