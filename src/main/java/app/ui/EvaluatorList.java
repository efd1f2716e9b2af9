/*
 * Combines child evaluators as alternatives: the list matches when any child matches, weighs as
 * its lightest child and carries the union of all children's groups. Children come from the XML
 * node's children or from add. An empty list matches nothing and weighs 0.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * Evaluator that matches when any of its children matches.
 */
public class EvaluatorList extends EvaluatorNode {

	private final List<EvaluatorNode> children = new ArrayList<>();

	public EvaluatorList() {
	}

	public EvaluatorList(XmlNode from) {
		// Children for which parseNode returns null are dropped, so the list never holds null
		// entries.
		for (XmlNode child : from.getChildren()) {
			EvaluatorNode node = parseNode(child);
			if (node != null) {
				children.add(node);
			}
		}
	}

	public void add(EvaluatorNode child) {
		if (child != null) {
			children.add(child);
		}
	}

	@Override
	public void writeTo(int indent, StringBuilder output) {
		for (EvaluatorNode child : children) {
			child.writeTo(indent, output);
		}
	}

	@Override
	public boolean matches(OptionScope context) {
		for (EvaluatorNode child : children) {
			if (child.matches(context)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int weight(Context context) {
		// Starting at 1000 also caps the result: children weighing 3 and 7 give 3, and a single
		// child weighing 1500 gives 1000.
		int weight = 1000;
		for (EvaluatorNode child : children) {
			weight = Math.min(weight, child.weight(context));
		}
		return children.isEmpty() ? 0 : weight;
	}

	@Override
	public FlagSet getGroups() {
		FlagSet groups = new FlagSet();
		for (EvaluatorNode child : children) {
			groups.unionWith(child.getGroups());
		}
		return groups;
	}
}
