/*
 * Scores and edits per-record verdicts over a tree of rule nodes for one program group, and serves
 * them to an editor view. Reads go through scoreOf, which walks groups recursively, combines child
 * measures by a scoring mode derived from each node's kind, and memoizes results per record.
 * evaluateRecord and getNodeWeight walk the same tree for two records to produce a color marker or
 * a numeric ratio. Writes such as assignVerdict, removeFromAll, render and update go to the model
 * store and then call reset, which empties the memo so later reads are recomputed. The evaluator
 * used by rate is built lazily and dropped when visit or dispose changes the rules.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RuleEvaluator extends EditorBase {

	/**
	 * Decides which nodes this evaluator handles (canHandle) and is applied again on dispose.
	 */
	private final UsageFilter ruleSet;

	private final String label;

	/**
	 * Model store that holds assigned levels and resolves alias nodes; every write through it is
	 * followed by reset so memoized scores do not go stale.
	 */
	private final GrantTable cache2;

	/**
	 * Supplies the drop position and description text used by scopeOf and describe.
	 */
	private final FilterApplier resolver;

	/**
	 * May be null until visit supplies a binding; when null or all excluded, getSolver falls back
	 * to the store's own helper.
	 */
	private NodeSet rules;

	private final GroupNode store;

	/**
	 * Built lazily by getSolver; set back to null by visit and dispose so the next rate call
	 * rebuilds it from the current rules.
	 */
	private NodeEvaluator solver;

	/**
	 * Set after any successful edit or on stop, and never cleared here.
	 */
	private boolean dirty = false;

	/**
	 * Per-record cache of node scores filled by scoreOf; reset empties the inner maps but keeps
	 * the record keys.
	 */
	private final Map<Record, Map<Node2, Measure>> memo;

	public RuleEvaluator(GroupNode s, NodeTree n) {
		// The filter is created from the group and tree, and no rule set is given, so the solver
		// starts from the store's helper.
		this(UsageFilter.create(s, n), null);
	}

	public RuleEvaluator(UsageFilter f) {
		this(f, null);
	}

	public RuleEvaluator(UsageFilter f, NodeSet n) {
		// The super call must come first because model, read on the next lines for the model store
		// and undo manager, is available only after it.
		super(f.getRoots());
		rules = n;
		ruleSet = f;
		store = f.getProgram();
		cache2 = model.getModelStore();
		resolver = model.getUndoManager();
		label = store.getName();
		memo = new HashMap<>();
	}

	@Override
	public String toString() {
		return label;
	}

	@Override
	public AppContext getModel() {
		return model;
	}

	public AccessLevel accessFor(Node2 n, Layer status) {
		// Access comes from the layer's state for this evaluator's program group, so the same node
		// can differ between groups.
		return status.stateFor(store).getAccess(n);
	}

	@Override
	public void reset() {
		// Only the inner maps are cleared, so memoFor reuses the existing map for each record.
		for (Map<Node2, Measure> m : memo.values())
			m.clear();
		cache2.clear();
	}

	/**
	 * Returns HERE when the resolver places the node itself, BELOW when it is a group with any
	 * descendant that is not NONE, and NONE otherwise, including when there is no header node. For
	 * example, a group whose only marked grandchild resolves to HERE yields BELOW.
	 */
	public DropPosition scopeOf(TreeNode3 na) {
		Node2 n = na.getHeader();
		if (n == null)
			return DropPosition.NONE;
		DropPosition res = resolver.positionOf(store, n);
		if (res == DropPosition.HERE)
			return res;
		if (!n.isGroup())
			return DropPosition.NONE;
		for (Node2 n2 : n.getChildren())
			if (scopeOf(n2) != DropPosition.NONE)
				return DropPosition.BELOW;
		return DropPosition.NONE;
	}

	public String describe(TreeNode3 na) {
		DropPosition r = scopeOf(na);
		if (r == DropPosition.NONE)
			return "";
		if (r == DropPosition.HERE)
			return resolver.textOf(store, na);
		// Only the BELOW case reaches here, since NONE and HERE have returned above.
		return messages[1];
	}

	@Override
	public GroupNode getKey() {
		return store;
	}

	public UsageFilter getRuleSet() {
		return ruleSet;
	}

	public NodeEvaluator getSolver() {
		if (solver == null) {
			// An absent rule set or one whose rules are all excluded means no custom evaluator is
			// needed.
			if (rules == null || rules.allExcluded())
				solver = store.getHelper();
			else
				solver = new NodeEvaluator(Registry.getNodeTree(), store, rules);
		}
		return solver;
	}

	@Override
	public Rating rate(TreeNode3 na) {
		// A null node and any failure, including a node that is not a Node2, both give null, which
		// getNodeWeight and evaluateRecord treat as "no rating".
		if (na == null) {
			return null;
		}
		try {
			Node2 n = (Node2) na;
			return getSolver().getResult(n);
		} catch (Exception e) {
			Log.logException(e);
			return null;
		}
	}

	public boolean isDirty() {
		return dirty;
	}

	@Override
	public CellStatus getNodeStatus(Node2 n) {
		// SOME when the node itself applies to the program; OVER_SOME when any descendant does,
		// found by a depth-first walk that stops at the first hit.
		if (n.isApplicable(store))
			return CellStatus.SOME;
		for (Node2 n2 : n.getChildren()) {
			CellStatus c = getNodeStatus(n2);
			if (c != CellStatus.NONE)
				return CellStatus.OVER_SOME;
		}
		return CellStatus.NONE;
	}

	@Override
	public CellStatus getLeafStatus(CatalogItem n) {
		return null;
	}

	public void discard(Node2 n) {
		store.getFieldEntry(n).release();
	}

	public void commit(Node2 n) {
		store.getFieldEntry(n).persist();
	}

	@Override
	public double getNodeWeight(Node2 n, Record firstRecord, Record secondRecord) {
		// Sentinel results: -2 means "skip this node" to the group aggregators, and -3 (from
		// compareLevels) means the first record's level is unknown, which aborts the whole
		// aggregate.
		if (n.isPlaceholder()) {
			return -2;
		}
		Rating r = rate(n);
		if (r == null) {
			return -2;
		}
		if (r.isNegative()) {
			return -2;
		}
		if (n.isGroup()) {
			// Mode 0 averages child weights; every other mode, including 3, takes the maximum.
			int scoringMode = scoringMode(n);
			if (scoringMode == 0) {
				return averageScore(n, firstRecord, secondRecord);
			}
			return maxScore(n, firstRecord, secondRecord);
		}
		return compareLevels(n, firstRecord, secondRecord);
	}

	/**
	 * Returns 1 when the first record's verdict ordinal is at least the second's, otherwise the
	 * ratio of their weights, with negative weights counted as zero. For example, weights 2 and 4
	 * give 0.5; a second weight of zero gives -2 so the node is skipped.
	 */
	float compareLevels(Node2 n, Record firstRecord, Record secondRecord) {
		Verdict firstVerdict = levelOf(n, firstRecord);
		if (firstVerdict == Verdict.UNK) {
			return -3;
		}
		Verdict secondVerdict = levelOf(n, secondRecord);
		if (firstVerdict.ordinal() >= secondVerdict.ordinal()) {
			return 1;
		}
		float w1 = Math.max(firstVerdict.getWeight(), 0);
		float w2 = Math.max(secondVerdict.getWeight(), 0);
		if (w2 == 0) {
			return -2;
		}
		return w1 / w2;
	}

	@Override
	public void render(Applier a, TreeNode3 na, boolean ladminLevel) {
		if (a == null) {
			// A null applier is replaced by the store's resolved policy before use.
			a = store.resolvePolicy(a);
		}
		try {
			a.setAllowed(na.getHeader(), ladminLevel);
			// The memo is cleared after a successful change so later scores reflect the new
			// permission; on failure the entry is only logged and dirty stays unchanged.
			reset();
			dirty = true;
		} catch (Exception e) {
			Log.logPair(messages[3], na);
		}
	}

	@Override
	public void renderDefault(Applier a, TreeNode3 na) {
		if (a == null) {
			a = store.resolvePolicy(a);
		}
		try {
			Node2 n = na.getHeader();
			Log.logPair(messages[2], (Object) n.getDisplayName());
			// Toggles the permission: a node whose current access is NO becomes allowed, and any
			// other level becomes disallowed.
			boolean leAdmin = a.getAccess(n) == AccessLevel.NO;
			store.resolvePolicy(a).setAllowed(n, leAdmin);
			reset();
			dirty = true;
		} catch (Exception e) {
			Log.logPair(messages[5], na);
		}
	}

	@Override
	public void update(Node2 n, Record s) {
		cache2.update(store, s, n);
		reset();
		dirty = true;
	}

	@Override
	public NamedValue fill(NamedValue out, TreeNode3 n, Record s, FilterSpec style) {
		if (out == null) {
			out = new NamedValue();
		}
		// Tagged records are always formatted in maturity style, overriding the caller's choice.
		if (s.hasTags()) {
			style = FilterSpec.MATURITY;
		}
		try {
			Node2 n2 = n.getHeader();
			if (style == FilterSpec.COMPLIANCE) {
				// Compliance style yields -1 without reading the score, and any failure yields 0.
				return out.setNumber(-1);
			}
			Measure m = getScoreResult(n2, s).measure();
			String res = ValueMode.forMode(style).format(n2, m);
			out.setText(res);
			return out;
		} catch (Exception e) {
			return out.setNumber(0);
		}
	}

	@Override
	public void start() {
		Log.log(messages[4]);
	}

	@Override
	public void stop() {
		dirty = true;
	}

	@Override
	public void visit(Node4 binding) {
		// Dropping the solver makes getSolver rebuild it with the updated bindings on its next
		// call.
		solver = null;
		if (rules == null) {
			rules = new NodeSet(new Node4[] { binding });
		} else
			rules.reset(binding);
	}

	@Override
	public void dispose() {
		store.clearCachedValues();
		solver = null;
		ruleSet.apply();
	}

	@Override
	public boolean canHandle(TreeNode3 na) {
		Node2 n = (Node2) na;
		// Kind-3 nodes are never handled, and they are also skipped by every tree walk below.
		if (n.getKind() == 3)
			return false;
		return ruleSet.isMarked(n);
	}

	boolean isEligible(Node2 n) {
		// Only nodes tracked by the model's dirty tracker can be judged; judge returns NA for the
		// rest.
		return model.getDirtyTracker().isTracked(n);
	}

	@Override
	public ItemSet createEditor(TreeNode3 nt) {
		Node2 n = (Node2) nt;
		return store.getFieldEntry(n).createEditor();
	}

	@Override
	public PermissionNode getChildren() {
		return null;
	}

	@Override
	public RuleEvaluator getSelectionState() {
		return this;
	}

	@Override
	public BaseFilter getModelOps() {
		return null;
	}

	@Override
	public void detach(TreeNode3 n) {
		// Failures are ignored so that detaching one node cannot interrupt the caller; attach
		// below does the same.
		try {
			discard(n.getHeader());
		} catch (Exception e) {
		}
	}

	@Override
	public void attach(TreeNode3 n) {
		try {
			commit(n.getHeader());
		} catch (Exception e) {
		}
	}

	public ColorMarker compare(Node2 n, RecordPair pair) {
		if (pair == null) {
			return null;
		}
		return evaluateRecord(n, pair.getFirst(), pair.getSecond());
	}

	public ColorMarker evaluateRecord(Node2 target, Record firstRecord, Record secondRecord) {
		// Checks run in order: kind-3 nodes give NONE; no access, or an untagged record matched at
		// field level 1, gives NA; groups combine children by scoring mode; leaves without a
		// rating give NONE; then the two records' verdicts are compared. Any exception also gives
		// NA.
		if (target.getKind() == 3) {
			return ColorMarker.NONE;
		}
		try {
			if (store.getPolicy().getAccess(target) == AccessLevel.NO) {
				return ColorMarker.NA;
			}
			// Tagged records skip the field-level match, so they are always compared.
			if (!firstRecord.hasTags() && store.matchFieldLevel(target, firstRecord) == 1) {
				return ColorMarker.NA;
			}
			if (!secondRecord.hasTags() && store.matchFieldLevel(target, secondRecord) == 1) {
				return ColorMarker.NA;
			}
			if (target.isGroup()) {
				int tempGeo = scoringMode(target);
				if (tempGeo == 0) {
					// Mode 0 takes the lowest child marker, mode 1 the highest, mode 2 a single
					// representative child, and mode 3 gives NONE.
					return combineAll(target, firstRecord, secondRecord);
				}
				if (tempGeo == 1) {
					return combineAny(target, firstRecord, secondRecord);
				}
				if (tempGeo == 2) {
					return evaluateSingle(target, firstRecord, secondRecord);
				}
				return ColorMarker.NONE;
			}
			if (rate(target) == null) {
				return ColorMarker.NONE;
			}
			Verdict firstVerdict = levelOf(target, firstRecord);
			if (firstVerdict.isNotApplicable()) {
				return ColorMarker.NA;
			}
			if (firstVerdict.isIgnored()) {
				return ColorMarker.IGNORED;
			}
			Verdict secondVerdict = levelOf(target, secondRecord);
			return StatusOps.compareLevels(firstVerdict, secondVerdict);
		} catch (Exception e) {
			return ColorMarker.NA;
		}
	}

	private ColorMarker combineAll(Node2 n, Record firstRecord, Record secondRecord) {
		// Starts from null and folds each child marker with lowerOf; a node with no children
		// returns null.
		ColorMarker rs = null;
		for (Node2 c : n.getChildList()) {
			ColorMarker r = evaluateRecord(c, firstRecord, secondRecord);
			rs = StatusOps.lowerOf(rs, r);
		}
		return rs;
	}

	private ColorMarker combineAny(Node2 n, Record firstRecord, Record secondRecord) {
		ColorMarker rs = null;
		for (Node2 c : n.getChildList()) {
			ColorMarker r = evaluateRecord(c, firstRecord, secondRecord);
			rs = StatusOps.higherOf(rs, r);
		}
		return rs;
	}

	/**
	 * Under mode 2 the alias resolved for the first record is evaluated on both records; without
	 * an alias the group falls back to the highest child marker.
	 */
	private ColorMarker evaluateSingle(Node2 n, Record rec1, Record rec2) {
		int temp = scoringMode(n);
		if (temp == 0) {
			return evaluateRecord(n, rec1, rec2);
		}
		if (temp == 1) {
			return combineAny(n, rec1, rec2);
		}
		if (temp == 2) {
			Node2 ancNode = cache2.resolveAlias(n, getKey(), rec1);
			if (ancNode == null) {
				return combineAny(n, rec1, rec2);
			}
			return evaluateRecord(ancNode, rec1, rec2);
		}
		return ColorMarker.NONE;
	}

	public Verdict judge(Node2 n, Record s) {
		// Placeholders, untracked nodes and nodes the filter does not handle are NA without
		// consulting the model store.
		if (n.isPlaceholder()) {
			return Verdict.NA;
		}
		if (!isEligible(n)) {
			return Verdict.NA;
		}
		if (!canHandle(n)) {
			return Verdict.NA;
		}
		return cache2.evaluateLevel(store, s, n);
	}

	public Measure scoreOf(Node2 n, Record el) {
		try {
			// Order matters: lazy references are resolved before the memo lookup, so the memo is
			// keyed by the target node; early NOT_APPLICABLE and ANY results are returned without
			// being memoized.
			if (n.getKind() == 3) {
				return Measure.ANY;
			}
			if (n instanceof LazyReference) {
				n = ((LazyReference) n).resolveTarget();
				if (n == null) {
					return Measure.ANY;
				}
			}
			if (n.isPlaceholder()) {
				return Measure.NOT_APPLICABLE;
			}
			if (el == null) {
				return Measure.NOT_APPLICABLE;
			}
			if (!canHandle(n)) {
				return Measure.NOT_APPLICABLE;
			}
			Measure m = memoFor(el).get(n);
			if (m != null) {
				return m;
			}
			// An untagged record matched at field level 1 is marked not significant instead of
			// being scored.
			if (!el.hasTags() && store.matchFieldLevel(n, el) == 1) {
				m = Measure.NOT_SIGNIFICANT;
			}
			if (m == null) {
				if (n.isGroup()) {
					// Group scoring calls scoreOf on each child, so one pass memoizes the whole
					// subtree for this record.
					m = measureByMode(n, el);
				} else {
					m = n.resolve(store, el);
				}
			}
			memoFor(el).put(n, m);
			return m;
		} catch (Exception e) {
			// Failures are logged and reported as not applicable instead of propagating to the
			// view.
			Log.logException(e);
			return Measure.NOT_APPLICABLE;
		}
	}

	public BaseRating getScoreResult(Node2 n, Record en) {
		Measure s = scoreOf(n, en);
		BaseRating r = new BaseRating(null, s);
		return r;
	}

	public Measure measureTree(NodeTree n2, Record s) {
		if (s == null) {
			return Measure.NOT_APPLICABLE;
		}
		// Stays true while every handled child is null or not applicable, so a tree with no
		// scorable node gives NOT_APPLICABLE instead of an empty accumulator result.
		boolean flag = true;
		ScoreAccumulator2 a = new ScoreAccumulator2(model);
		for (Node2 c : n2.getNodesFor(model)) {
			if (!canHandle(c)) {
				continue;
			}
			Measure childScore = scoreOf(c, s);
			if (childScore == null) {
				continue;
			}
			// One unknown child makes the whole tree unknown, even if other children scored.
			if (Measure.isUnknown(childScore)) {
				return Measure.UNKNOWN;
			}
			if (Measure.isNotApplicable(childScore)) {
				continue;
			}
			flag = false;
			a.addSecondary(c, childScore);
		}
		if (flag) {
			return Measure.NOT_APPLICABLE;
		}
		return a.toScore();
	}

	public Measure lookup(Node2 n) {
		// Searches each record's memo and returns the first hit, so with several records the
		// result depends on map iteration order.
		for (Map<Node2, Measure> m : memo.values()) {
			Measure found = m.get(n);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private Map<Node2, Measure> memoFor(Record el) {
		return memo.computeIfAbsent(el, k -> new HashMap<>());
	}

	private Measure measureByMode(Node2 n, Record el) {
		if (el == null) {
			return Measure.NOT_APPLICABLE;
		}
		int scoringMode = scoringMode(n);
		// Mode 3 groups are not scored; modes 0, 1 and 2 select average, maximum and alias
		// scoring, and any other value gives ANY.
		if (scoringMode == 3) {
			return Measure.NOT_APPLICABLE;
		}
		if (scoringMode == 0) {
			return aggregateScores(n, el);
		}
		if (scoringMode == 1) {
			return aggregateMax(n, el);
		}
		if (scoringMode == 2) {
			return aggregateAlias(n, el);
		}
		return Measure.ANY;
	}

	/**
	 * Same aggregation as measureTree but over the group's own child list.
	 */
	private Measure aggregateScores(Node2 n, Record el) {
		if (el == null) {
			return Measure.NOT_APPLICABLE;
		}
		boolean flag = true;
		ScoreAccumulator2 a = new ScoreAccumulator2(model);
		for (Node2 c : n.getChildList()) {
			if (!canHandle(c)) {
				continue;
			}
			Measure childScore = scoreOf(c, el);
			if (childScore == null) {
				continue;
			}
			if (Measure.isUnknown(childScore)) {
				return Measure.UNKNOWN;
			}
			if (Measure.isNotApplicable(childScore)) {
				continue;
			}
			flag = false;
			a.addSecondary(c, childScore);
		}
		if (flag) {
			return Measure.NOT_APPLICABLE;
		}
		return a.toScore();
	}

	private Measure aggregateAlias(Node2 n, Record el) {
		if (el == null) {
			return Measure.NOT_APPLICABLE;
		}
		// The alias chosen for this record stands in for the group, and its score is returned with
		// level 3; with no alias the group is scored by its best child.
		Node2 main = cache2.resolveAlias(n, store, el);
		if (main == null) {
			return aggregateMax(n, el);
		}
		Measure m = scoreOf(main, el);
		if (m == null) {
			return null;
		}
		return m.setLevel(3);
	}

	private Measure aggregateMax(Node2 n, Record el) {
		if (el == null) {
			return Measure.NOT_APPLICABLE;
		}
		boolean flag = true;
		// Starts from ANY and keeps a child only when its grade weight is strictly greater, so
		// among equal weights the earliest child wins.
		Measure theMost = Measure.ANY;
		for (Node2 c : n.getChildList()) {
			if (c.getKind() == 3) {
				continue;
			}
			if (!canHandle(c)) {
				continue;
			}
			Measure childScore = scoreOf(c, el);
			if (childScore == null) {
				continue;
			}
			if (Measure.isNotApplicable(childScore)) {
				continue;
			}
			flag = false;
			// Unknown is checked after not-applicable children are skipped, so an unknown child
			// still ends the scan but marks a result as found first.
			if (Measure.isUnknown(childScore)) {
				return Measure.UNKNOWN;
			}
			if (Measure.gradeOf(childScore).getWeight() > Measure.gradeOf(theMost).getWeight()) {
				theMost = childScore;
			}
		}
		if (flag) {
			return Measure.NOT_APPLICABLE;
		}
		return theMost;
	}

	public void assignVerdict(Node2 n, Record s, Verdict l, boolean changesOnly) {
		// Each guard silently skips the write: null or excluded nodes, tagged records, a read-only
		// program or record, kind-3 nodes and nodes not handled by the filter.
		if (n == null) {
			return;
		}
		if (n.isExcluded()) {
			return;
		}
		if (s.hasTags()) {
			return;
		}
		if (!store.isEditable()) {
			return;
		}
		if (!s.isEditable()) {
			return;
		}
		if (n.getKind() == 3) {
			return;
		}
		if (!canHandle(n)) {
			return;
		}
		if (n.isGroup()) {
			int scoringMode = scoringMode(n);
			// Resolved and not-applicable verdicts are pushed to every child whatever the mode;
			// other verdicts go to every child only in mode 0 and otherwise to selected children
			// or an alias.
			if (scoringMode == 0 || Verdict.isResolved(l) || l.isNotApplicable()) {
				assignToChildren(n, s, l, changesOnly);
			} else if (scoringMode == 1) {
				assignToCandidates(n, s, l, changesOnly);
			} else if (scoringMode == 2) {
				assignToAlternative(n, s, l, changesOnly);
			} else {
				Log.logPair(messages[0], (Object) n.getTitle());
			}
			return;
		}
		assignSelf(n, s, l, changesOnly);
	}

	private void assignToChildren(Node2 n, Record s, Verdict l, boolean changesOnly) {
		for (Node2 child : n.getChildList())
			assignVerdict(child, s, l, changesOnly);
	}

	/**
	 * Children with ADM alignment or a flag set are always assigned. The others become candidates
	 * when their current score's secondary verdict is unresolved; if none qualify, the first
	 * non-required handled child is used so at least one gets the verdict.
	 */
	private void assignToCandidates(Node2 n, Record s, Verdict l, boolean changesOnly) {
		Node2 priority = null;
		List<Node2> candidates = new ArrayList<>();
		List<Node2> required = new ArrayList<>();
		for (Node2 c : n.getChildList()) {
			if (!canHandle(c)) {
				continue;
			}
			if (c.getAlignment() == Alignment2.ADM || c.isFlagged()) {
				required.add(c);
				continue;
			}
			if (priority == null) {
				priority = c;
			}
			Measure ev = scoreOf(c, s);
			if (ev == null) {
				continue;
			}
			if (!Verdict.isResolved(ev.getSecondary())) {
				candidates.add(c);
			}
		}
		if (candidates.isEmpty()) {
			if (priority != null) {
				candidates.add(priority);
			}
		}
		for (Node2 c : candidates) {
			assignVerdict(c, s, l, changesOnly);
		}
		for (Node2 m : required) {
			assignVerdict(m, s, l, changesOnly);
		}
	}

	private void assignToAlternative(Node2 n, Record s, Verdict l, boolean changesOnly) {
		// Prefers the alias resolved for this record, then the first child that is neither kind 3
		// nor a placeholder, and finally the group itself.
		Node2 target = cache2.resolveAlias(n, store, s);
		if (target == null) {
			target = findAlternative(n);
		}
		if (target == null) {
			assignSelf(n, s, l, changesOnly);
			return;
		}
		assignVerdict(target, s, l, changesOnly);
	}

	private void assignSelf(Node2 n, Record s, Verdict l, boolean conservative) {
		if (n == null) {
			return;
		}
		// With changesOnly set, the write happens only when the node's current judged verdict is
		// resolved.
		if (conservative) {
			Verdict current = judge(n, s);
			if (!Verdict.isResolved(current)) {
				return;
			}
		}
		cache2.assign(n, store, s, l);
		// Clears the memo so the new verdict shows on the next score read.
		reset();
	}

	private Node2 findAlternative(Node2 n) {
		for (Node2 c : n.getChildList()) {
			if (c.getKind() == 3)
				continue;
			if (!c.isPlaceholder())
				return c;
		}
		return null;
	}

	public Verdict levelOf(Node2 n, Record s) {
		if (n == null) {
			return Verdict.ANY;
		}
		Measure r = scoreOf(n, s);
		if (r == null) {
			return Verdict.ANY;
		}
		// The memoized measure's primary verdict is the level; a null node or measure gives ANY.
		return r.requirePrimary();
	}

	public void refresh(Node2 n, Record s) {
		if (s.hasTags()) {
			return;
		}
		if (!store.isEditable()) {
			return;
		}
		if (!s.isEditable()) {
			return;
		}
		if (!canHandle(n)) {
			return;
		}
		if (n.isGroup()) {
			for (Node2 child : n.getChildList()) {
				refresh(child, s);
			}
			return;
		}
		// Assigns a null verdict, then writes the remembered level back if that changed the level,
		// so the stored verdict is rewritten through the model store.
		Verdict current = levelOf(n, s);
		assignVerdict(n, s, null, false);
		if (current == levelOf(n, s))
			return;
		assignVerdict(n, s, current, false);
	}

	private float averageScore(Node2 n, Record firstRecord, Record secondRecord) {
		// Averages child weights capped at 1, counting -1 as 0 and skipping -2. For example,
		// children weighing 1.4, 0.5 and -2 give (1 + 0.5) / 2 = 0.75; no counted child gives -2
		// and any -3 aborts with -3.
		float ss = 0;
		int cs = 0;
		for (Node2 c : n.getChildList()) {
			if (c.getKind() == 3)
				continue;
			double cc = getNodeWeight(c, firstRecord, secondRecord);
			if (cc == -3) {
				return -3;
			}
			if (cc == -2)
				continue;
			if (cc == -1) {
				cc = 0;
			}
			ss += Math.min(1, cc);
			cs++;
		}
		if (cs == 0) {
			return -2;
		}
		return ss / cs;
	}

	private double maxScore(Node2 n, Record firstRecord, Record secondRecord) {
		// Best starts at 0, so if every counted child is -1 (treated as 0) the result is 0; unlike
		// averageScore, values above 1 are not capped.
		double best = 0;
		int cs = 0;
		for (Node2 c : n.getChildList()) {
			if (c.getKind() == 3) {
				continue;
			}
			double cc = getNodeWeight(c, firstRecord, secondRecord);
			if (cc == -3) {
				return -3;
			}
			if (cc == -2) {
				continue;
			}
			if (cc == -1) {
				cc = 0;
			}
			best = Math.max(best, cc);
			cs++;
		}
		if (cs == 0) {
			return -2;
		}
		return best;
	}

	public void clearIfRequested(Node2 n, Record s, boolean clear) {
		if (n == null) {
			return;
		}
		if (!clear) {
			return;
		}
		if (s.hasTags()) {
			return;
		}
		if (!store.isEditable()) {
			return;
		}
		if (!s.isEditable()) {
			return;
		}
		// Runs only when clearing was requested and both the record and the program are editable
		// and the record has no tags.
		removeFromAll(n, s);
	}

	public void removeFromAll(Node2 n, Record s) {
		if (n == null) {
			return;
		}
		// A lazy reference is followed to its target; an unresolved one removes nothing.
		if (n instanceof LazyReference) {
			LazyReference ln = (LazyReference) n;
			if (ln.resolveTarget() != null)
				removeFromAll(ln.resolveTarget(), s);
			return;
		}
		if (!canHandle(n)) {
			return;
		}
		if (n.isGroup()) {
			for (Node2 c : n.getChildList()) {
				removeFromAll(c, s);
			}
			return;
		}
		// Only leaves are dropped from the model store; groups recurse so each handled leaf
		// beneath them is dropped.
		cache2.drop(n, store, s);
		reset();
	}

	public double numericScore(Node2 n, Record el) {
		if (n.isPlaceholder())
			return -2;
		Measure ev = scoreOf(n, el);
		// Placeholders give -2, matching getNodeWeight's skip value, while a missing measure gives
		// 0.
		if (ev == null)
			return 0;
		return ev.getValue();
	}

	private int scoringMode(Node2 n) {
		// Kind 0 always averages. Kinds 1 and 2 also average when the program has no tags;
		// otherwise kind 1 takes the maximum and kind 2 uses an alias unless empty is set, in
		// which case it takes the maximum. Every other kind gives 3, which is not scored.
		int k = n.getKind();
		switch (k) {
		case 0:
			return 0;
		case 1:
			if (store.isEmptyTags()) {
				return 0;
			}
			return 1;
		case 2:
			if (store.isEmptyTags()) {
				return 0;
			}
			if (empty)
				return 1;
			return 2;
		}
		return 3;
	}

	/**
	 * Message texts for logs and descriptions, indexed by fixed positions in the methods above and
	 * built once when the class loads.
	 */
	private static final String[] messages;

	// Decodes the packed message table in two parts with different key bases
	static {
		String[] decoded = new String[6];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		int chunkLength = 41;
		int offset = -1;
		int keyBase = 1;
		boolean secondPart = false;
		while (true) {
			if (packed.isEmpty()) break;
			offset++;
			// Each chunk is read after a one-character step, and the character following a chunk
			// gives the length of the next one.
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int pos = 0;
			do {
				int key;
				switch (pos % 7) {
				case 0:
					key = 124;
					break;
				case 1:
					key = 113;
					break;
				case 2:
					key = 54;
					break;
				case 3:
					key = 28;
					break;
				case 4:
					key = 22;
					break;
				case 5:
					key = 102;
					break;
				default:
					key = 58;
					break;
				}
				// Each character is XORed with the current part's key base combined with a key
				// chosen by its position modulo 7.
				chars[pos] = (char) (chars[pos] ^ (keyBase ^ key));
				pos++;
			} while (chars.length > pos);
			decoded[count++] = new String(chars).intern();
			offset += chunkLength;
			if (offset < packedLength) {
				chunkLength = packed.charAt(offset);
				continue;
			}
			if (secondPart) {
				break;
			}
			// After the first part ends, the second part is read once with its own key base and
			// starting chunk length, then the loop stops.
			secondPart = true;
			packed = "";
			packedLength = "".length();
			chunkLength = 26;
			offset = -1;
			keyBase = 103;
		}
		messages = decoded;
	}

}
