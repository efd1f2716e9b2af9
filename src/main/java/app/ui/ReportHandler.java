package app.ui;

import java.io.IOException;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

class ReportHandler {
	private final AppContext session;
	private final Map<String, String> options;
	private final JsonNode output;
	private final JsonNode params;
	private final NodeTree resolver;

	ReportHandler(AppContext session, Map<String, String> options,
			JsonNode output, JsonNode params) {
		this.session = session;
		this.options = options;
		this.output = output;
		AppLogger.setSink(output);
		this.params = params;
		this.resolver = Registry.getNodeTree();
	}

	public void handle(String mode) throws IOException {
		ChartUtil.getMarker();
		Log.logPair(strings[22], (Object) mode);
		if (LabelUtil.hasError(session, this.options, this.output)) return;
		if (mode.equals(strings[57]) || mode.equals(strings[69])) {
			collectScores();
		} else if (mode.equals(strings[68]) || mode.equals(strings[71])) {
			collectTotals();
		} else if (mode.equals(strings[86])) {
			collectAncestors();
		} else if (mode.equals(strings[41])) {
			collectTree();
		} else if (mode.equals(strings[35]) || mode.equals(strings[31])) {
			collectMatches();
		} else if (mode.equals(strings[11]) || mode.equals(strings[64])) {
			applyRule();
		} else if (mode.equals(strings[40])) {
			setEnabled();
		} else if (mode.equals(strings[73])) {
			buildGroups();
		} else if (mode.equals(strings[47])) {
			collectDetails();
		} else if (mode.equals(strings[37])) {
			collectCombined();
		} else if (mode.equals(strings[72]) || mode.equals(strings[19])) {
			collectAll();
		} else if (mode.equals(strings[44])) {
			assignSingle();
		} else if (mode.equals(strings[4])) {
			collectBest();
		} else if (mode.equals(strings[38]) || mode.equals(strings[7])) {
			applyStyle();
		} else {
			LabelUtil.reportError(this.options, this.output, mode);
		}
	}

	private void collectScores() {
		ChartUtil.getMarker();
		GroupNode node = LabelUtil.resolveProfile(this.session,
				this.options, this.output, this.params);
		if (node == null) {
			node = this.session.getNodeRegistry().getRoot();
		}
		List<Node2> steps = this.loadItems();
		boolean flag = this.params.getBoolean(strings[81], false);
		UsageFilter how = UsageFilter.create(node, this.resolver);
		RuleEvaluator eval = new RuleEvaluator(how);
		JsonNode result = JsonNode.createArray();
		Layer layer = this.session.getMenuBuilder().getSelectedItem();
		for (Node2 current : steps) {
			AccessLevel level = eval.accessFor(current, layer);
			JsonNode row = JsonNode.createObject();
			row.put(strings[29], (Object) current.getName());
			if (flag) {
				row.put(strings[81], (Object) current.getTitle());
			}
			row.put(strings[24], LabelUtil.textOf(level));
			result.addItem(row);
		}
		this.output.put(strings[48], (Object) result);
	}

	private void collectTotals() {
		ChartUtil.getMarker();
		if (LabelUtil.isEditRejected(this.options, this.output, this.session)) return;
		GroupNode node = LabelUtil.resolveProfile(this.session,
				this.options, this.output, this.params);
		if (node == null) {
			node = this.session.getNodeRegistry().getRoot();
		}
		boolean flag = this.params.getBoolean(strings[24], true);
		List<Node2> steps = this.loadItems();
		Applier ops = node.getPolicy();
		for (Node2 current : steps) {
			ops.setAllowed(current, flag);
		}
	}

	private void collectAncestors() {
		ChartUtil.getMarker();
		if (LabelUtil.isMissing(this.options, this.output,
				this.params.getString(strings[29]), strings[29])) {
			return;
		}
		Node2 node = Registry.findNode(this.params.getString(strings[29]));
		if (node == null) {
			return;
		}
		BitSet keep = new BitSet();
		Node2 parent = node.getParent();
		while (parent != null) {
			keep.set(parent.getIndex());
			Node2 next = parent.getParent();
			parent = next;
		}
		for (Node2 child : node.getChildren()) {
			this.markAncestors(keep, child);
		}
		JsonNode names = JsonNode.createArray();
		for (Node2 current : Registry.getAllNodes()) {
			if (keep.get(current.getIndex())) {
				names.addItem((Object) current.getName());
			}
		}
		this.output.put(strings[66], (Object) names);
	}

	private void markAncestors(BitSet keep, Node2 node) {
		ChartUtil.getMarker();
		// a lazy reference marks itself, then the subtree of its target
		if (node instanceof LazyReference) {
			keep.set(node.getIndex());
			LazyReference ref = (LazyReference) node;
			node = ref.resolveTarget();
			if (node == null) return;
		}
		keep.set(node.getIndex());
		for (Node2 child : node.getChildren()) {
			this.markAncestors(keep, child);
		}
	}

	private void collectTree() {
		ChartUtil.getMarker();
		List<Node2> table = this.loadItems();
		int limit = this.params.getInt(strings[23], 1);
		JsonNode tree = JsonNode.createArray();
		for (Node2 current : table) {
			JsonNode child = JsonNode.createObject();
			tree.addItem(child);
			child.put(strings[29], (Object) current.getName());
			child.put(strings[81], (Object) current.getTitle());
			child.put(strings[46], this.getKind(current));
			if (current.getDepthLimit() == 2) {
				child.put(strings[80], Boolean.valueOf(true));
			}
			this.addChildren(limit, current, child);
		}
		this.output.put(strings[48], (Object) tree);
	}

	private void addChildren(int limit, Node2 node, JsonNode group) {
		ChartUtil.getMarker();
		if (limit <= 0) return;
		if (!node.hasChildren()) {
			return;
		}
		JsonNode items = JsonNode.createArray();
		group.put(strings[78], (Object) items);
		for (Node2 child : node.getChildren()) {
			JsonNode part = JsonNode.createObject();
			items.addItem(part);
			part.put(strings[29], (Object) child.getName());
			part.put(strings[81], (Object) child.getTitle());
			part.put(strings[20], (Object) TreeNode3.getLabel(child));
			part.put(strings[46], this.getKind(child));
			if (child.getDepthLimit() == 2) {
				part.put(strings[80], Boolean.valueOf(true));
			}
			this.addChildren(limit - 1, child, part);
		}
	}

	private void collectMatches() {
		ChartUtil.getMarker();
		GroupNode node = LabelUtil.resolveProfile(this.session,
				this.options, this.output, this.params);
		if (node == null) {
			node = this.session.getNodeRegistry().getRoot();
		}
		List<Record> table = new ArrayList<>();
		if (this.params.hasKey(strings[84])) {
			Record record = LabelUtil.resolveContext(this.session,
					this.params, strings[84], Record.NONE);
			if (record == null) {
				return;
			}
			table.add(record);
		} else if (this.params.hasKey(strings[2])) {
			table.addAll(LabelUtil.resolveContexts(this.session, this.params));
		} else {
			table.add(Record.NONE);
			table.addAll(this.session.getCommandBinder().getDefaultContexts());
		}
		if (table.isEmpty()) {
			LabelUtil.reportMissing(this.options, this.output, table, strings[84]);
			return;
		}
		List<Node2> steps = this.loadItems();
		FilterApplier highlight = this.session.getUndoManager();
		JsonNode list = JsonNode.createArray();
		for (Node2 current : steps) {
			for (Record record : table) {
				String match = highlight.describe(node, current, record);
				if (match != null && !match.isEmpty()) {
					JsonNode item = JsonNode.createObject();
					item.put(strings[29], (Object) current.getName());
					item.put(strings[84], (Object) LabelUtil.labelOf(record));
					item.put(strings[70], (Object) match);
					list.addItem(item);
				}
			}
		}
		this.output.put(strings[48], (Object) list);
	}

	private void applyRule() {
		ChartUtil.getMarker();
		if (LabelUtil.isEditRejected(this.options, this.output, this.session)) return;
		GroupNode node = LabelUtil.resolveProfile(this.session,
				this.options, this.output, this.params);
		if (node == null) return;
		Record record = LabelUtil.resolveContext(this.session,
				this.params, strings[84], Record.NONE);
		if (record == null) return;
		String match = this.params.getString(strings[12]);
		if (match == null) {
			return;
		}
		List<Node2> steps = this.loadItems();
		FilterApplier highlight = this.session.getUndoManager();
		for (Node2 current : steps) {
			highlight.setDescription(node, current, record, match);
		}
	}

	private void setEnabled() {
		if (LabelUtil.isEditRejected(this.options, this.output, this.session)) return;
		GroupNode node = LabelUtil.resolveProfile(this.session,
				this.options, this.output, this.params);
		if (node == null) {
			node = this.session.getNodeRegistry().getRoot();
		}
		boolean flag = this.params.getBoolean(strings[27], true);
		Node2 current = Registry.findNode(this.params.getString(strings[29]));
		if (LabelUtil.isMissing(this.options, this.output, current, strings[29])) {
			return;
		}
		node.getFieldEntry(current).setEnabled(!flag);
	}

	private void buildGroups() throws IOException {
		GroupNode node = LabelUtil.resolveProfile(this.session,
				this.options, this.output, this.params);
		if (node == null) {
			node = this.session.getNodeRegistry().getRoot();
		}
		List<Record> table = LabelUtil.resolveContexts(this.session, this.params);
		if (table.isEmpty()) {
			LabelUtil.reportMissing(this.options, this.output, null, strings[2]);
			return;
		}
		List<Node2> steps = this.loadItems();
		UsageFilter how = UsageFilter.create(node, this.resolver);
		RuleEvaluator eval = new RuleEvaluator(how);
		ChartBuilder view = new ChartBuilder();
		view.setPointLabelPattern(this.params.getString(strings[21]));
		view.setItemLabelPattern(this.params.getString(strings[33]));
		view.buildScoreChart(steps, table, eval);
		String name = this.params.getString(strings[76], strings[14]);
		String href = view.createRenderer(name);
		this.output.put(strings[77], (Object) href);
		this.output.put(strings[65], (Object) view.getSeriesStyles());
	}

	private void collectDetails() {
		ChartUtil.getMarker();
		GroupNode node = LabelUtil.resolveProfile(this.session,
				this.options, this.output, this.params);
		if (node == null) {
			node = this.session.getNodeRegistry().getRoot();
		}
		List<Node2> steps = this.loadItems();
		UsageFilter how = UsageFilter.create(node, this.resolver);
		RuleEvaluator eval = new RuleEvaluator(how);
		if (this.params.hasKey(strings[61])) {
			boolean flag = this.params.getBoolean(strings[53], false);
			steps = this.filterByFlag(steps, eval, flag);
		}
		JsonNode result = JsonNode.createArray();
		for (Node2 current : steps) {
			JsonNode row = JsonNode.createObject();
			row.put(strings[29], (Object) current.getName());
			row.put(strings[81], (Object) current.getTitle());
			row.put(strings[20], (Object) TreeNode3.getLabel(current));
			row.put(strings[46], this.getKind(current));
			if (current.getDepthLimit() == 2) {
				row.put(strings[3], Boolean.valueOf(true));
			}
			Node2 parent = current.getParent();
			if (parent != null) {
				row.put(strings[1], (Object) parent.getName());
			}
			LabelUtil.addRating(row, eval.rate(current));
			Rating base = node.getFieldAccess(current);
			if (base != null) {
				row.put(strings[60], (Object) base.toString());
			}
			result.addItem(row);
		}
		this.output.put(strings[48], (Object) result);
	}

	private void collectCombined() {
		GroupNode node = LabelUtil.resolveProfile(this.session,
				this.options, this.output, this.params);
		if (node == null) {
			node = this.session.getNodeRegistry().getRoot();
		}
		List<Record> table = LabelUtil.resolveContexts(this.session, this.params);
		if (table.isEmpty()) {
			LabelUtil.reportMissing(this.options, this.output, null, strings[16]);
			return;
		}
		Record first = null;
		if (this.params.hasKey(strings[54])) {
			first = this.session.getCommandBinder().findRecord(this.params.getString(strings[6]));
		}
		Record second = null;
		if (this.params.hasKey(strings[56])) {
			second = this.session.getCommandBinder().findRecord(this.params.getString(strings[43]));
		}
		Node2 target = Registry.findNode(this.params.getString(strings[82]));
		if (LabelUtil.isMissing(this.options, this.output, target, strings[29])) {
			return;
		}
		UsageFilter how = UsageFilter.create(node, this.resolver);
		JsonNode result = this.describeFull(target, new RuleEvaluator(how), table, first, second);
		this.output.put(strings[34], (Object) result);
	}

	private void collectAll() {
		ChartUtil.getMarker();
		if (this.params.hasKey(strings[2])) {
			this.collectList();
		} else {
			this.collectNamed();
		}
	}

	private void collectNamed() {
		ChartUtil.getMarker();
		GroupNode node = LabelUtil.resolveProfile(this.session,
				this.options, this.output, this.params);
		if (node == null) {
			node = this.session.getNodeRegistry().getRoot();
		}
		Record record = LabelUtil.resolveContext(this.session,
				this.params, strings[5], null);
		if (LabelUtil.isMissing(this.options, this.output, record, strings[84])) {
			return;
		}
		List<Node2> steps = this.loadItems();
		UsageFilter how = UsageFilter.create(node, this.resolver);
		RuleEvaluator eval = new RuleEvaluator(how);
		JsonNode result = JsonNode.createArray();
		for (Node2 current : steps) {
			result.addItem(this.describeItem(current, eval, record));
		}
		this.output.put(strings[48], (Object) result);
	}

	private void collectList() {
		ChartUtil.getMarker();
		GroupNode node = LabelUtil.resolveProfile(this.session,
				this.options, this.output, this.params);
		if (node == null) {
			node = this.session.getNodeRegistry().getRoot();
		}
		List<Record> table = LabelUtil.resolveContexts(this.session, this.params);
		if (table.isEmpty()) {
			LabelUtil.reportMissing(this.options, this.output, null, strings[2]);
			return;
		}
		List<Node2> steps = this.loadItems();
		UsageFilter how = UsageFilter.create(node, this.resolver);
		RuleEvaluator eval = new RuleEvaluator(how);
		JsonNode result = JsonNode.createArray();
		for (Node2 current : steps) {
			JsonNode row = this.describeAll(current, eval, table);
			result.addItem(row);
		}
		this.output.put(strings[74], (Object) result);
	}

	private void assignSingle() {
		if (LabelUtil.isEditRejected(this.options, this.output, this.session)) return;
		GroupNode node = LabelUtil.resolveProfile(this.session,
				this.options, this.output, this.params);
		if (node == null) {
			node = this.session.getNodeRegistry().getRoot();
		}
		Record record = LabelUtil.resolveContext(this.session,
				this.params, strings[84], null);
		if (LabelUtil.isMissing(this.options, this.output, record, strings[84])) {
			return;
		}
		Node2 target = null;
		if (this.params.hasKey(strings[8])) {
			target = Registry.findNode(this.params.getString(strings[49]));
			if (target == null) {
				LabelUtil.reportError(this.options, this.output, ChartUtil.MSG_NOT_FOUND);
				return;
			}
		} else if (this.params.hasKey(strings[45])) {
			List<Node2> list = new ArrayList<>();
			this.addByPatterns(list, this.params.getStringList(strings[45]));
			if (list.size() == 1) {
				target = list.get(0);
			}
		}
		if (target == null) {
			this.output.put(strings[25], strings[42], strings[49]);
			LabelUtil.reportError(this.options, this.output, ChartUtil.MSG_NOT_FOUND);
			return;
		}
		this.session.getModelStore().addRule(node, record, target);
	}

	private void collectBest() {
		ChartUtil.getMarker();
		Record record = LabelUtil.resolveContext(this.session,
				this.params, strings[84], null);
		if (LabelUtil.isMissing(this.options, this.output, record, strings[84])) {
			return;
		}
		double pct = this.params.getDouble(strings[62], 10.0);
		double cap = 1.0 - pct / 100.0;
		NodeSet blocked;
		if (this.params.hasKey(strings[59])) {
			List<JsonNode> names = this.params.getObjectList(strings[83]);
			blocked = this.excludeSet(names);
		} else {
			blocked = this.excludedNodes();
		}
		if (blocked.allExcluded()) return;
		EnumSet<ElementKind> phase = EnumSet.allOf(ElementKind.class);
		JsonNode root = JsonNode.createArray();
		for (GroupNode current : blocked.collectKinds()) {
			JsonNode group = JsonNode.createObject();
			root.addItem(group);
			group.put(strings[75], (Object) current.getName());
			JsonNode list = JsonNode.createArray();
			group.put(strings[48], (Object) list);
			UsageFilter how = UsageFilter.create(current, this.resolver);
			RuleEvaluator eval = new RuleEvaluator(how, blocked);
			NodeRanker rank = new NodeRanker(eval, record, phase);
			List<Node2> steps = rank.getSortedList();
			double cutoff = -1.0;
			for (Node2 current2 : steps) {
				double score = rank.getNormalizedScore(current2);
				if (cutoff < 0.0) {
					cutoff = score;
				}
				// candidates come sorted; stop once a score falls below the allowed share of the best
				if (score < cutoff * cap) {
					break;
				}
				JsonNode listing = JsonNode.createObject();
				list.addItem(listing);
				listing.put(strings[9], (int) (score * 10.0));
				listing.put(strings[29], (Object) current2.getName());
				listing.put(strings[81], (Object) current2.getTitle());
			}
		}
		this.output.put(strings[26], (Object) root);
	}

	private NodeSet excludedNodes() {
		CellFormatter2 cells = this.session.getViewTools();
		NodeSet blocked = new NodeSet(cells.getNodes());
		blocked.excludeKinds(LabelUtil.excludedKinds(this.session,
				this.options, this.output, this.params));
		blocked.excludeLayers(LabelUtil.excludedLayers(this.session,
				this.options, this.output, this.params));
		blocked.excludeGroups(LabelUtil.excludedGroups(this.options,
				this.output, this.params));
		blocked.excludeRoles(LabelUtil.excludedRoles(this.options,
				this.output, this.params));
		return blocked;
	}

	private NodeSet excludeSet(List<JsonNode> names) {
		ChartUtil.getMarker();
		List<Node4> list = new ArrayList<>();
		for (JsonNode name : names) {
			Node4 value = LabelUtil.resolveBinding(this.session,
					this.options, this.output, name);
			if (value != null) {
				list.add(value);
			}
		}
		return new NodeSet(list);
	}

	private void applyStyle() {
		ChartUtil.getMarker();
		if (LabelUtil.isEditRejected(this.options, this.output, this.session)) return;
		GroupNode node = LabelUtil.resolveProfile(this.session,
				this.options, this.output, this.params);
		if (node == null) {
			node = this.session.getNodeRegistry().getRoot();
		}
		Record record = LabelUtil.resolveContext(this.session,
				this.params, strings[84], null);
		if (LabelUtil.isMissing(this.options, this.output, record, strings[84])) {
			return;
		}
		List<Node2> steps = this.loadItems();
		String mode = this.params.getString(strings[0]);
		if (LabelUtil.isMissing(this.options, this.output, mode, strings[17])) {
			return;
		}
		Verdict verdict = Verdict.parse(mode);
		if (verdict == null) {
			this.output.put(strings[39], strings[17], mode);
			LabelUtil.reportError(this.options, this.output, ChartUtil.MSG_INVALID);
			return;
		}
		UsageFilter how = UsageFilter.create(node, this.resolver);
		RuleEvaluator eval = new RuleEvaluator(how);
		for (Node2 current : steps) {
			eval.assignVerdict(current, record, verdict, false);
		}
	}

	private List<Node2> loadItems() {
		ChartUtil.getMarker();
		List<Node2> steps = new ArrayList<>();
		for (String name : this.params.getStringSet(strings[50])) {
			Node2 current = Registry.findNode(name);
			if (current != null) {
				steps.add(current);
			}
		}
		this.filterByPatterns(steps, this.params.getStringList(strings[51]));
		this.addByPatterns(steps, this.params.getStringList(strings[79]));
		return steps;
	}

	private void filterByPatterns(List<Node2> target, List<String> patterns) {
		ChartUtil.getMarker();
		if (LabelUtil.isEmptyList(patterns)) {
			return;
		}
		try {
			List<Pattern> compiled = new ArrayList<>();
			for (String pattern : patterns) {
				compiled.add(PatternParser.compile(pattern));
			}
			for (Node2 node : this.resolver.getFlatNodes()) {
				for (Pattern pat : compiled) {
					boolean match = pat.matcher(node.getName()).find();
					if (match) {
						target.add(node);
					}
				}
			}
		} catch (Exception e) {
			// a failing pattern ends the scan and keeps what was collected so far
		}
	}

	private void addByPatterns(List<Node2> target, List<String> patterns) {
		ChartUtil.getMarker();
		if (patterns == null) return;
		try {
			List<Node2> current = this.resolver.getNodesFor(this.session);
			List<Node2> matches = Collections.emptyList();
			// each pattern matches one level deeper, among the children of the previous matches
			for (String pattern : patterns) {
				matches = this.findMatching(pattern, current);
				List<Node2> children = new ArrayList<>();
				current = children;
				for (Node2 match : matches) {
					children.addAll(match.getChildren());
				}
			}
			target.addAll(matches);
		} catch (Exception e) {
			// a failing pattern leaves the target list unchanged
		}
	}

	private List<Node2> findMatching(String pattern, List<Node2> nodes) {
		ChartUtil.getMarker();
		List<Node2> matched = new ArrayList<>();
		Pattern compiled = PatternParser.compile(pattern);
		for (Node2 node : nodes) {
			String label = TreeNode3.getLabel(node);
			boolean match = compiled.matcher(label).find();
			if (match) {
				matched.add(node);
			}
		}
		return matched;
	}

	private List<Node2> filterByFlag(List<Node2> input, RuleEvaluator eval,
			boolean flag) {
		ChartUtil.getMarker();
		List<Node2> result = new ArrayList<>();
		Layer layer = this.session.getMenuBuilder().getSelectedItem();
		for (Node2 current : input) {
			AccessLevel level = eval.accessFor(current, layer);
			if (flag && level != AccessLevel.NO) {
				result.add(current);
			}
			if (!flag && level == AccessLevel.NO) {
				result.add(current);
			}
		}
		return result;
	}

	private JsonNode describeItem(Node2 node, RuleEvaluator evaluator,
			Record record) {
		JsonNode obj = JsonNode.createObject();
		obj.put(strings[29], (Object) node.getName());
		obj.put(strings[20], (Object) TreeNode3.getLabel(node));
		NamedValue max = evaluator.fill(null, node, record, FilterSpec.MATURITY);
		obj.put(strings[17], (Object) max.toString());
		int level = evaluator.getKey().matchFieldLevel(node, record);
		if (level == 1) {
			obj.put(strings[49], Boolean.valueOf(false));
		}
		if (level == 2) {
			obj.put(strings[49], Boolean.valueOf(true));
		}
		return obj;
	}

	private JsonNode describeAll(Node2 node, RuleEvaluator evaluator,
			List<Record> records) {
		JsonNode result = JsonNode.createObject();
		result.put(strings[29], (Object) node.getName());
		ChartUtil.getMarker();
		result.put(strings[20], (Object) TreeNode3.getLabel(node));
		JsonNode array = JsonNode.createArray();
		result.put(strings[36], (Object) array);
		for (Record record : records) {
			array.addItem(this.describeOne(node, evaluator, record));
		}
		return result;
	}

	private JsonNode describeFull(Node2 node, RuleEvaluator evaluator,
			List<Record> records, Record first, Record second) {
		JsonNode result = JsonNode.createObject();
		result.put(strings[29], (Object) node.getName());
		result.put(strings[15], (Object) node.getTitle());
		result.put(strings[85], (Object) TreeNode3.getLabel(node));
		ChartUtil.getMarker();
		result.put(strings[30], this.getKind(node));
		result.put(strings[63], LabelUtil.textOf(node.getImportance()));
		result.put(strings[55], (Object) LabelUtil.textOf(node.getStyle()));
		if (node.getParent() != null) {
			result.put(strings[10], (Object) node.getParent().getName());
		}
		JsonNode branches = this.describeChildren(node);
		result.put(strings[28], (Object) branches);
		if (evaluator.rate((TreeNode3) node) == null) {
			result.put(strings[58], (Object) null);
		} else {
			result.put(strings[60], (Object) evaluator.rate((TreeNode3) node).toString());
		}
		if (first != null && second != null) {
			int value = evaluator.evaluateRecord(node, first, second).ordinal();
			result.put(strings[67], value);
		}
		LabelUtil.addRating(result, evaluator.rate(node));
		if (evaluator.getNodeStatus(node) != CellStatus.NONE) {
			result.put(strings[18], LabelUtil.textOf(evaluator.getNodeStatus(node)));
		}
		result.put(strings[52], (Object) evaluator.describe(node));
		result.put(strings[32], LabelUtil.textOf(evaluator.getKey().getPolicy().getAccess(node)));
		JsonNode match = this.describeRecords(node, evaluator, records);
		result.put(strings[13], (Object) match);
		return result;
	}

	private JsonNode describeRecords(Node2 node, RuleEvaluator evaluator,
			List<Record> records) {
		JsonNode array = JsonNode.createArray();
		ChartUtil.getMarker();
		for (Record record : records) {
			array.addItem(this.describeOne(node, evaluator, record));
		}
		return array;
	}

	private JsonNode describeOne(Node2 node, RuleEvaluator evaluator,
			Record record) {
		ChartUtil.getMarker();
		JsonNode item = JsonNode.createObject();
		item.put(strings[84], (Object) LabelUtil.labelOf(record));
		if (evaluator.getKey().getPolicy().getAccess(node) == AccessLevel.NO) {
			item.put(strings[17], (Object) "");
		} else {
			NamedValue current = evaluator.fill(null, node, record, FilterSpec.MATURITY);
			item.put(strings[17], (Object) current.toString());
		}
		int level = evaluator.getKey().matchFieldLevel(node, record);
		if (level == 1) {
			item.put(strings[49], Boolean.valueOf(false));
		}
		if (level == 2) {
			item.put(strings[49], Boolean.valueOf(true));
		}
		return item;
	}

	private JsonNode describeChildren(Node2 node) {
		ChartUtil.getMarker();
		JsonNode branches = JsonNode.createArray();
		for (Node2 child : node.getChildren()) {
			JsonNode row = JsonNode.createObject();
			row.put(strings[29], (Object) child.getName());
			row.put(strings[20], (Object) TreeNode3.getLabel(child));
			branches.addItem(row);
		}
		return branches;
	}

	private int getKind(Node2 node) {
		return node.getKind();
	}

	private static final String[] strings;

	// Decodes the obfuscated string constants: two packed sources of
	// length-prefixed chunks, each chunk XOR-ed with a per-source base and a 7-step key.
	static {
		String[] res = new String[87];
		int count = 0;
		String data = "";
		int length = data.length();
		char chunkLength = '\u0005';
		int pos = -1;
		int xorBase = 83;
		boolean secondPart = false;
		while (true) {
			if (data.isEmpty()) break;
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int j = 0;
			do {
				int key;
				switch (j % 7) {
				case 0:
					key = 92;
					break;
				case 1:
					key = 27;
					break;
				case 2:
					key = 96;
					break;
				case 3:
					key = 65;
					break;
				case 4:
					key = 73;
					break;
				case 5:
					key = 33;
					break;
				default:
					key = 99;
					break;
				}
				chars[j] = (char) (chars[j] ^ (xorBase ^ key));
				j++;
			} while (j < chars.length);
			res[count++] = new String(chars).intern();
			if ((pos += chunkLength) < length) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (secondPart) {
				break;
			}
			data = "";
			length = data.length();
			chunkLength = '\u0004';
			pos = -1;
			xorBase = 3;
			secondPart = true;
		}
		strings = res;
	}
}
