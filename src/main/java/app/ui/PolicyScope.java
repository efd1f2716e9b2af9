package app.ui;

import java.util.List;

public class PolicyScope extends PermissionNode {

	private final DependencyGraph cacheInvalidator;
	private final FilterApplier resolver;
	private final Report context;
	private final GroupNode rootNode;
	private NameMapper evaluator;
	private final FormatterFactory matcher;
	private final RuleEvaluator childScope;
	private final String description;
	private NodeSet overrides;
	private final StateBitMap resultCache = new StateBitMap();
	private final BaseFilter store;
	private boolean finished = false;
	private static final String[] STRINGS;

	// Decodes the string table.
	static {
		String[] decoded = new String[4];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char partLength = '\u0003';
		int offset = -1;
		int seed = 9;
		boolean secondBlock = false;
		while (true) {
			if (data.isEmpty()) break;
			offset++;
			char[] chars = data.substring(offset, offset + partLength)
					.toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 115;
					break;
				case 1:
					mask = 34;
					break;
				case 2:
					mask = 127;
					break;
				case 3:
					mask = 64;
					break;
				case 4:
					mask = 54;
					break;
				case 5:
					mask = 56;
					break;
				default:
					mask = 69;
					break;
				}
				chars[index] = (char) (chars[index] ^ (seed ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((offset += partLength) < dataLength) {
				partLength = data.charAt(offset);
				continue;
			}
			if (secondBlock)
				break;
			data = "";
			dataLength = "".length();
			partLength = '\u0017';
			offset = -1;
			seed = 11;
			secondBlock = true;
		}
		STRINGS = decoded;
	}

	public PolicyScope(BaseFilter pf) {
		this(pf, null);
	}

	public PolicyScope(BaseFilter pf, NodeSet unapplied) {
		super(pf.getContext());
		this.store = pf;
		rootNode = pf.getProgram();
		context = pf.getReport();
		overrides = unapplied;
		if (context.isRoot())
			Log.log(STRINGS[1]);
		description = String.format(STRINGS[3], context.getBaseName(),
				rootNode.getName());
		childScope = new RuleEvaluator(BaseFilter.toUsage(pf), overrides);
		cacheInvalidator = model.getTimerHub();
		resolver = model.getFilterApplier();
		matcher = FormatterFactory.createFor(this);
	}

	@Override
	public String toString() {
		return description;
	}

	@Override
	public boolean isApplicable(CatalogItem node) {
		if (node == null)
			return false;

		if (node.isHidden())
			return false;

		if (node.asReferenceLink() != null)
			return isApplicable(node.getBody());

		if (matcher != null) {
			String s = matcher.formatElement(node);
			return s != null && !s.isEmpty();
		}

		// No extracted rule for this key; obey allowed/disallowed policies.
		NameMapper pf = getFilter();
		return pf.accepts(node);
	}

	@Override
	public String explain(CatalogItem key) {
		if (key == null)
			return "";

		if (key.isHidden())
			return "";

		if (key.asReferenceLink() != null)
			return explain(key.getBody());

		TreeNode4 fNode = key.getBody();
		if (matcher != null)
			return matcher.formatElement(fNode);
		NameMapper pf = getFilter();
		return pf.describe(key);
	}

	@Override
	public NameMapper getFilter() {
		Messages[] flags = getCache();
		if (evaluator == null) {
			if (overrides == null) {
				evaluator = rootNode.getMapper(context);
				if (flags != null)
					return evaluator;
			}

			evaluator = new NameMapper(context, rootNode, overrides);
		}
		return evaluator;
	}

	@Override
	public FormatterFactory getRecorder() {

		return matcher;
	}

	@Override
	public Rating rate(TreeNode3 key) {
		Node2 policy = key.getHeader();
		if (policy != null)
			return childScope.rate((TreeNode3) policy);

		if (key instanceof ConditionalNode)
			return null;

		// Instances of the node are handled by the present policy.
		TreeNode4 body = key.getBody();
		if (body == null)
			return null;

		NameMapper pf = getFilter();
		return pf.rateNode(body);
	}

	@Override
	public AppContext getModel() {
		return model;
	}

	@Override
	public GroupNode getKey() {
		return rootNode;
	}

	public KeyRowSet resolveRef(CatalogItem match) {
		return resolver.buildKeyRows(rootNode, match);
	}

	@Override
	public boolean isTrivial() {
		return finished || childScope.isDirty();
	}

	@Override
	public void stop() {
		finished = true;
	}

	@Override
	public CellStatus getNodeStatus(Node2 policy) {
		return childScope.getNodeStatus(policy);
	}

	@Override
	public CellStatus getLeafStatus(CatalogItem key) {
		CellStatus r = resultCache.getState(key);
		if (r == null) {
			r = computeResult(key);
			resultCache.setState(key, r);
		}
		return r;
	}

	private CellStatus computeResult(CatalogItem key) {
		Messages[] flags = getCache();
		// See if the given node itself or any of its children has a match.
		BaseFilter pf = store;
		if (!pf.accepts(key))
			return CellStatus.NONE;

		if (key.hasPending(rootNode))
			return CellStatus.SOME;

		CellStatus validity;
		for (CatalogItem n : key.getChildren()) {
			validity = getStatus(n);
			if (flags == null)
				return validity;

			if (validity != CellStatus.NONE)
				return CellStatus.OVER_SOME;
			if (flags == null)
				break;
		}
		validity = CellStatus.NONE;
		return validity;
	}

	@Override
	public void detach(TreeNode3 key) {
		key.removeChild(rootNode);
		resultCache.clear();
	}

	@Override
	public void attach(TreeNode3 key) {
		key.addChild(rootNode);
		resultCache.clear();
	}

	@Override
	public ItemSet createEditor(TreeNode3 key) {
		Node2 policy = key.getHeader();
		TreeNode4 source = key.getBody();
		if (policy != null)
			return policy.evaluate(rootNode);

		if (source != null)
			return source.evaluate(rootNode);

		return null;
	}

	@Override
	public void reset() {
		childScope.reset();
		cacheInvalidator.invalidate();
		resultCache.clear();
		evaluator = null;
	}

	public DropPosition scopeStatus(TreeNode3 key) {
		Messages[] flags = getCache();

		Node2 policy = key.getHeader();
		if (policy != null)
			return childScope.scopeOf(policy);

		if (key instanceof ConditionalNode)
			return DropPosition.NONE;

		TreeNode4 source = key.getBody();
		if (source == null)
			Log.logPair(STRINGS[2], key);
		if (source == null)

			return DropPosition.NONE;
		DropPosition r = resolver.positionOf(rootNode, source);
		if (r == DropPosition.HERE)
			return r;
		if (!TreeNode3.hasChildren(source))
			return DropPosition.NONE;
		for (CatalogItem n : source.getChildren()) {
			if (n.getHeader() != null && flags != null)
				continue;
			// A child within the scope places this node below the policy.
			if (scopeStatus(n) != DropPosition.NONE)
				return DropPosition.BELOW;
			if (flags == null)
				break;
		}

		return DropPosition.NONE;
	}

	@Override
	public String describe(TreeNode3 key) {
		DropPosition cr = scopeStatus(key);
		if (cr == DropPosition.NONE)
			return "";
		if (cr == DropPosition.HERE)
			return resolver.textOf(rootNode, key);
		else

			return STRINGS[0];
	}

	@Override
	public void render(Applier action, TreeNode3 key, boolean empty) {
		CatalogItem rootItem = key.getBody();
		if (rootItem != null && store != null && !store.accepts(rootItem)) {
			return;
		}
		applyRecursive(action, key, empty);
		reset();
		finished = true;
	}

	@Override
	public void renderDefault(Applier action, TreeNode3 key) {
		CatalogItem rootItem = key.getBody();
		if (rootItem != null && store != null && !store.accepts(rootItem)) {
			return;
		}
		boolean nx = action.getAccess(key) != AccessLevel.NO;
		applyRecursive(action, key, !nx);
		reset();
		finished = true;
	}

	private void applyRecursive(Applier action, TreeNode3 key,
			boolean preserve) {
		Messages[] flags = getCache();
		CatalogItem item = key.getBody();
		if (item == null)
			return;
		BaseFilter pf = store;
		if (pf != null && !pf.accepts(item))
			return;

		List<CatalogItem> children = item.collectChildren(true, true, false, false);
		if (children.isEmpty()) {
			action.setAllowed(item, preserve);
			if (flags != null)
				return;
		}
		for (CatalogItem child : children) {
			applyRecursive(action, child, preserve);
			if (flags == null)
				break;
		}
	}

	@Override
	public void update(Node2 key, Record c) {
		Node2 p = key.getParent();
		if (p != null) {
			int sl = scopeStatus(p).ordinal();
			if (sl == 2) {
				childScope.update(key, c);
				reset();
				finished = true;
				return;
			}
		}
	}

	@Override
	public NamedValue fill(NamedValue out, TreeNode3 key, Record c,
			FilterSpec filling) {
		if (out == null)
			out = new NamedValue();
		if (c.hasTags())
			filling = FilterSpec.MATURITY;
		try {
			Node2 policy = key.getHeader();
			if (policy != null)
				return getSelectionState().fill(out, policy, c,
						filling);
		} catch (Exception q) {
			throw q;
		}
		try {
			if (key instanceof ConditionalNode) {
				return out;
			}
		} catch (Exception q) {
			throw q;
		}
		try {
			CatalogItem node = key.getBody();
			if (filling == FilterSpec.COMPLIANCE)
				return out.setNumber(matcher.complianceOf(
						node.getBody(), c));

			BaseRating evaluation = node.getCandidate(this,
					c);
			ValueMode formatter = ValueMode.forMode(filling);
			String valueString = formatter.format(node,
					evaluation);
			out.setText(valueString);
			return out;

		} catch (Exception q) {
			return out.setNumber(0.0);
		}
	}

	@Override
	public Report getSource() {
		return context;
	}

	@Override
	public boolean canHandle(TreeNode3 key) {
		Node2 policyItem = key.getHeader();
		TreeNode4 node = key.getBody();
		if (policyItem != null)
			return childScope.canHandle(policyItem);
		if (node != null)
			return store.handles(node);
		return false;
	}

	@Override
	public double getNodeWeight(Node2 p, Record c1, Record c2) {
		return childScope.getNodeWeight(p, c1, c2);
	}

	@Override
	public double getLeafWeight(CatalogItem n, Record c1, Record c2) {
		return n.measureCost(this, c1, c2);
	}

	@Override
	public RuleEvaluator getSelectionState() {
		return childScope;
	}

	@Override
	public BaseFilter getModelOps() {
		return store;
	}

	@Override
	public void start() {
		if (childScope != null)
			childScope.start();

	}

	@Override
	public void visit(Node4 key) {
		Messages[] flags = getCache();
		evaluator = null;
		if (overrides == null) {
			overrides = new NodeSet(new Node4[] { key });
			if (flags == null)
				overrides.add(key);
		} else
			overrides.add(key);
		childScope.visit(key);
	}

	@Override
	public void dispose() {
		childScope.dispose();
		store.reset();
		reset();
	}

	@Override
	public double scoreFirst(Record context) {
		FirstScorer fs = new FirstScorer(this);
		return fs.score(context);
	}

	@Override
	public double scoreSecond(Record context) {
		RelationScorer fs = new RelationScorer(this);
		return fs.computeScore(context);
	}
}
