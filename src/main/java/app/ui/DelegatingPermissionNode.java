/*
 * Routes each per-node permission operation to one of two wrapped rules, chosen by whether
 * RowModel.matches accepts the selector for the given node: the then rule on a match, the else
 * rule otherwise. Operations with no node to test, such as getSource, getKey, getModelOps, update
 * and getNodeWeight, go to the else rule. The lifecycle calls reset, start, stop and dispose go to
 * both rules, then rule first. For detach, attach, render and renderDefault,
 * CatalogItem.getSharedKeys decides whether a matching node is handled by the then rule alone or
 * by both rules in turn.
 */
package app.ui;

class DelegatingPermissionNode extends PermissionNode {
	private final PermissionNode thenRule;
	private final PermissionNode elseRule;
	/**
	 * Tested against each node through RowModel.matches; unlike the two rules, it is
	 * package-visible rather than private.
	 */
	final RowModel selector;

	protected DelegatingPermissionNode(RowModel selector, AppContext project, PermissionNode thenRule, PermissionNode elseRule) {
		super(project);
		this.selector = selector;
		this.thenRule = thenRule;
		this.elseRule = elseRule;
	}

	@Override
	public Report getSource() {
		Log.logCaller();
		return elseRule.getSource();
	}

	@Override
	public String describe(TreeNode3 node) {
		if (RowModel.matches(selector, node))
			return thenRule.describe(node);
		return elseRule.describe(node);
	}

	@Override
	public boolean isTrivial() {
		// True when either wrapped rule reports itself trivial, not only when both do.
		return thenRule.isTrivial() || elseRule.isTrivial();
	}

	@Override
	public AppContext getModel() {
		return model;
	}

	@Override
	public GroupNode getKey() {
		return elseRule.getKey();
	}

	@Override
	public void reset() {
		thenRule.reset();
		elseRule.reset();
	}

	@Override
	public Rating rate(TreeNode3 node) {
		if (RowModel.matches(selector, node))
			return thenRule.rate(node);
		return elseRule.rate(node);
	}

	@Override
	public ItemSet createEditor(TreeNode3 node) {
		if (RowModel.matches(selector, node))
			return thenRule.createEditor(node);
		return elseRule.createEditor(node);
	}

	@Override
	public BaseFilter getModelOps() {
		Log.logCaller();
		return elseRule.getModelOps();
	}

	@Override
	public void detach(TreeNode3 node) {
		// When getSharedKeys returns non-null, a matching node is detached from the then rule
		// only; when it returns null, the else rule also detaches it after the then rule has;
		// attach, render and renderDefault follow the same pattern.
		String[] flags = CatalogItem.getSharedKeys();
		if (RowModel.matches(selector, node)) {
			thenRule.detach(node);
			if (flags != null)
				return;
		}
		elseRule.detach(node);
	}

	@Override
	public void attach(TreeNode3 node) {
		String[] flags = CatalogItem.getSharedKeys();
		if (RowModel.matches(selector, node)) {
			thenRule.attach(node);
			if (flags != null)
				return;
		}
		elseRule.attach(node);
	}

	@Override
	public double getNodeWeight(Node2 container, Record first, Record second) {
		Log.logCaller();
		return elseRule.getNodeWeight(container, first, second);
	}

	@Override
	public double getLeafWeight(CatalogItem node, Record first, Record second) {
		if (RowModel.matches(selector, node))
			return thenRule.getLeafWeight(node, first, second);
		return elseRule.getLeafWeight(node, first, second);
	}

	@Override
	public boolean canHandle(TreeNode3 node) {
		if (RowModel.matches(selector, node))
			return thenRule.canHandle(node);
		return elseRule.canHandle(node);
	}

	@Override
	public void render(Applier applier, TreeNode3 node, boolean panel) {
		String[] flags = CatalogItem.getSharedKeys();
		if (RowModel.matches(selector, node)) {
			thenRule.render(applier, node, panel);
			if (flags != null)
				return;
		}
		elseRule.render(applier, node, panel);
	}

	@Override
	public void renderDefault(Applier applier, TreeNode3 node) {
		String[] flags = CatalogItem.getSharedKeys();
		if (RowModel.matches(selector, node)) {
			thenRule.renderDefault(applier, node);
			if (flags != null)
				return;
		}
		elseRule.renderDefault(applier, node);
	}

	@Override
	public void update(Node2 container, Record second) {
		Log.logCaller();
		elseRule.update(container, second);
	}

	@Override
	public NamedValue fill(NamedValue target, TreeNode3 node, Record second, FilterSpec target2) {
		if (RowModel.matches(selector, node))
			return thenRule.fill(target, node, second, target2);
		return elseRule.fill(target, node, second, target2);
	}

	/**
	 * Both rules are started, then rule first, and stop and dispose below use the same order.
	 */
	@Override
	public void start() {
		thenRule.start();
		elseRule.start();
	}

	@Override
	public void stop() {
		thenRule.stop();
		elseRule.stop();
	}

	@Override
	public void dispose() {
		thenRule.dispose();
		elseRule.dispose();
	}

	@Override
	public void visit(Node4 node) {
		Log.logCaller();
	}

	@Override
	public boolean isApplicable(CatalogItem node) {
		if (RowModel.matches(selector, node))
			return thenRule.isApplicable(node);
		return elseRule.isApplicable(node);
	}

	@Override
	public String explain(CatalogItem node) {
		if (RowModel.matches(selector, node))
			return thenRule.explain(node);
		return elseRule.explain(node);
	}

	@Override
	public double scoreFirst(Record second) {
		Log.logCaller();
		return 0.0;
	}

	@Override
	public double scoreSecond(Record second) {
		Log.logCaller();
		return 0.0;
	}

	@Override
	public NameMapper getFilter() {
		Log.logCaller();
		return elseRule.getFilter();
	}

	@Override
	public FormatterFactory getRecorder() {
		Log.logCaller();
		return elseRule.getRecorder();
	}
}
