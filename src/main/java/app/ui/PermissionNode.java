/*
 * Base for permission rules that score and color tree nodes against one or two records. evaluate
 * dispatches a node to getNodeWeight or getLeafWeight by its runtime type, and evaluateEntry
 * screens a catalog item through the filter, the key's access policy and tag matching, then either
 * combines its children with a strategy from classify or compares the verdicts resolveKind gives
 * for each record. recordAverage stores a mean verdict for a container through the model's
 * counter, ranking nested bodies first.
 */
package app.ui;

public abstract class PermissionNode extends EditorBase {
	protected PermissionNode(AppContext project) {
		super(project);
	}

	public abstract Report getSource();

	public abstract String describe(TreeNode3 node);

	public abstract boolean isTrivial();

	public double evaluate(TreeNode3 node, Record first, Record second) {
		if (node instanceof Node2)
			return getNodeWeight((Node2) node, first, second);
		if (node instanceof CatalogItem)
			return getLeafWeight((CatalogItem) node, first, second);
		// Returned for any node that is neither a Node2 nor a CatalogItem.
		return -2.0;
	}

	@Override
	public abstract double getNodeWeight(Node2 container, Record first, Record second);

	@Override
	public abstract double getLeafWeight(CatalogItem node, Record first, Record second);

	/**
	 * Averages the non-negative scores of the container's items, skipping drop targets: a nested
	 * body adds its measured value after being ranked itself, an item with an option adds its
	 * numericScore. For example scores 0.2, 0.4 and 0.9 give count 3 and Verdict.fromScore(0.5);
	 * with no counted score the rank is Verdict.ANY.
	 */
	protected void recordAverage(TreeNode4 container, Record second) {
		String[] flags = CatalogItem.getSharedKeys();
		if (container == null)
			return;
		double sum = 0.0;
		int count = 0;
		// without flags only the first item is inspected and its drop-target state decides the result
		int marker = -1;
		for (CatalogItem leaf : container.getChildren()) {
			boolean dropTarget = leaf.isDropTarget();
			if (flags == null) {
				marker = dropTarget ? 1 : 0;
				break;
			}
			if (dropTarget)
				continue;
			TreeNode4 nested = leaf.getBody();
			if (nested != null) {
				recordAverage(nested, second);
				double children = measure(nested, second);
				if (children >= 0) {
					sum += children;
					count++;
				}
				continue;
			}
			Node2 source = leaf.getOption();
			if (source != null) {
				double value = getSelectionState().numericScore(source, second);
				if (value >= 0) {
					sum += value;
					count++;
				}
			}
		}
		if (marker < 0)
			marker = count;
		Verdict mean = marker == 0 ? Verdict.ANY : Verdict.fromScore(sum / count);
		getModel().getCounter().setRank(getKey(), second, container, mean);
	}

	private double measure(TreeNode4 container, Record second) {
		try {
			// Any exception while building or measuring the candidate becomes -1.0, which the
			// non-negative check in recordAverage leaves out of the mean.
			return container.getCandidate(this, second).measure().getValue();
		} catch (Exception e) {
			return -1.0;
		}
	}

	@Override
	public PermissionNode getChildren() {
		return this;
	}

	@Override
	public RuleEvaluator getSelectionState() {
		return null;
	}

	public abstract boolean isApplicable(CatalogItem node);

	public abstract String explain(CatalogItem node);

	public abstract double scoreFirst(Record second);

	public abstract double scoreSecond(Record second);

	public abstract NameMapper getFilter();

	public abstract FormatterFactory getRecorder();

	public ColorMarker evaluatePair(CatalogItem node, RecordPair pair) {
		if (pair == null)
			return null;
		return evaluateEntry(node, pair.getFirst(), pair.getSecond());
	}

	public ColorMarker evaluateRange(Node2 node, Record first, Record second) {
		return getSelectionState().evaluateRecord(node, first, second);
	}

	/**
	 * A null node, one the filter rejects, one whose access is NO, or one whose key match level is
	 * 1 for a record without tags all yield NA, as does any exception raised during evaluation.
	 */
	public ColorMarker evaluateEntry(CatalogItem node, Record first, Record second) {
		try {
			if (node == null) {
				return ColorMarker.NA;}
			if (!getFilter().accepts(node)) {
				return ColorMarker.NA;}
			if (getKey().getPolicy().getAccess(node) == AccessLevel.NO) {
				return ColorMarker.NA;}
				if (!(first.hasTags()) && getKey().matchLevel(node, first) == 1)
					return ColorMarker.NA;
				if (!(second.hasTags()) && getKey().matchLevel(node, second) == 1)
					return ColorMarker.NA;
			// Items with children are combined by classify: 0 takes the lowest child marker, 1 the
			// highest, 2 a single target found by findTarget, and any other value gives NONE.
			if (node.collectChildren(true, true, true, false).size() > 0) {
				int depth = classify(node);
				if (depth == 0)
					return combineAll(node, first, second);
				if (depth == 1)
					return combineAny(node, first, second);
				if (depth == 2)
					return evaluateSingle(node, first, second);
				return ColorMarker.NONE;
			}
			if (rate(node) == null)
				return ColorMarker.NONE;
			Verdict status1 = node.resolveKind(this, first);
			if (status1.isUnknown())
				return ColorMarker.NA;
			if (status1.isIgnored())
				return ColorMarker.IGNORED;
			Verdict status2;
			// A missing second record counts as Verdict.ANY, so a single record can still be
			// compared.
			if (second == null)
				status2 = Verdict.ANY;
			else
				status2 = node.resolveKind(this, second);
			if (status2 == null)
				Log.logPair(logKey, node.resolveKind(this, second));
			return StatusOps.compareLevels(status1, status2);
		} catch (Exception e) {
			return ColorMarker.NA;
		}
	}

	private ColorMarker combineAll(CatalogItem node, Record first, Record second) {
		String[] flags = CatalogItem.getSharedKeys();
		ColorMarker combined = null;
		// Starting from null, each child's marker is folded in with lowerOf; with no children the
		// result stays null, and if getSharedKeys returns null only the first child is used.
		for (CatalogItem child : node.getChildren()) {
			combined = StatusOps.lowerOf(combined, evaluateEntry(child, first, second));
			if (flags == null)
				break;
		}
		return combined;
	}

	private ColorMarker combineAny(CatalogItem node, Record first, Record second) {
		String[] flags = CatalogItem.getSharedKeys();
		ColorMarker combined = null;
		for (CatalogItem child : node.getChildren()) {
			combined = StatusOps.higherOf(combined, evaluateEntry(child, first, second));
			if (flags == null)
				break;
		}
		return combined;
	}

	private ColorMarker evaluateSingle(CatalogItem node, Record first, Record second) {
		CatalogItem target = node.findTarget(getKey(), first, this);
		// Without a found target, the result falls back to the highest marker among the children.
		if (target == null)
			return combineAny(node, first, second);
		return evaluateEntry(target, first, second);
	}

	/**
	 * Depth limit 0 maps to 0; limit 1 maps to 0 when the key has empty tags, else 1; limit 2 maps
	 * to 0 with empty tags, 1 when empty is set, else 2; any other limit maps to 3.
	 */
	protected int classify(TreeNode3 node) {
		int depth = node.getDepthLimit();
		if (depth == 0)
			return 0;
		if (depth == 1)
			return getKey().isEmptyTags() ? 0 : 1;
		if (depth == 2) {
			if (getKey().isEmptyTags())
				return 0;
			if (empty)
				return 1;
			return 2;
		}
		return 3;
	}

	private static final String logKey;
	static {
		char[] chars = "".toCharArray();
		int length = chars.length;
		// a text of at most one character is decoded before its length is checked
		for (int index = 0; index < length || (index == 0 && length <= 1); index++) {
			if (length == 0) break;
			int mask;
			switch (index % 7) {
			case 0:
				mask = 70; break;
			case 1:
				mask = 31; break;
			case 2:
				mask = 82; break;
			case 3:
				mask = 11; break;
			case 4:
				mask = 63; break;
			case 5:
				mask = 66; break;
			default:
				mask = 100; break;
			}
			chars[index] = (char) (chars[index] ^ (118 ^ mask));
		}
		logKey = new String(chars).intern();
	}
}
