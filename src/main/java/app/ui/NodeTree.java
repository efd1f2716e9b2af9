/*
 * Keeps a registry of Node2 objects loaded from an XML profile. It holds a top-level list plus
 * lookup maps by key, for optional nodes, for TagElement endpoints (plain or grouped by
 * namespace), and for aliases and named nodes. load clears all state, builds top-level nodes from
 * the profile, registers them by name and moves optional entries out of the main map. It then
 * applies aliases and global resets into the RuleSet and finalizes the nodes. Derived lists
 * (flattened tree, marked and unmarked top-level nodes) are built lazily and set to null by
 * mutators. Many loops go past their first element only when EditorBase.getCache() returns
 * non-null.
 */
package app.ui;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class NodeTree {

	/**
	 * Main key-to-node map for exact Node2 and LazyReference instances; getOrCreateNode and
	 * findFirstNode read it, and getNodeCount reports its size.
	 */
	protected final Map<String, Node2> nodesByName = new HashMap<>();
	/**
	 * Receives nodes whose isOptional() is true, both from putNode and from moveHiddenNodes.
	 */
	private final Map<String, Node2> optionalNodes = new HashMap<>();
	private final Map<String, TagElement> endpoints = new HashMap<>();
	/**
	 * Endpoints that have a namespace, stored as namespace to key to endpoint; each inner map is
	 * created on first use.
	 */
	private final Map<String, Map<String, TagElement>> nestedEndpoints = new HashMap<>();
	/**
	 * Depth-first flattening of the top-level nodes and their children; null means it must be
	 * rebuilt by getFlatNodes.
	 */
	private List<Node2> flatNodesCache;
	private List<Node2> extraCache;
	private final RuleSet rules = new RuleSet(null);

	/**
	 * Upper-cased form of literals[7], set in the static block and returned by toString.
	 */
	private static final String strings;
	private static final String[] literals;

	/**
	 * Top-level nodes in insertion order; the flattened, filtered, marked and unmarked views are
	 * all derived from this list.
	 */
	private final List<Node2> nodes = new ArrayList<Node2>();
	private List<Node2> nonMarkedNodesCache = null;
	private List<Node2> markedNodesCache = null;

	/**
	 * Zero for the no-arg constructor; when greater than zero, getNodesFor returns the full list
	 * without filtering.
	 */
	private final int level;

	/**
	 * Set by the first checkNode call so its flag collection runs at most once per instance.
	 */
	private boolean initialized;

	private final Map<Category2, List<Node2>> nodesByKind;
	private Map<String, Node2> namedNodes;
	private OrderedNames tokens;
	private final SortedSet<String> keywords;
	private AliasTable aliases;
	private Map<String, Node2> aliasNodes;
	/**
	 * Read from the profile root in load and exposed through isLoaded.
	 */
	private boolean loaded = false;

	public NodeTree() {
		this.level = 0;
		this.keywords = new TreeSet<>();
		this.namedNodes = new HashMap<>();
		this.tokens = new OrderedNames();
		this.aliases = new AliasTable();
		this.aliasNodes = new HashMap<>();
		this.nodesByKind = new HashMap<>();
	}

	public NodeTree(int level) {
		this.level = level;
		this.keywords = new TreeSet<>();
		this.namedNodes = new HashMap<>();
		this.tokens = new OrderedNames();
		this.aliases = new AliasTable();
		this.aliasNodes = new HashMap<>();
		this.nodesByKind = new HashMap<>();
	}

	/**
	 * Registers the node by key and appends it to the top-level list, then clears all three list
	 * caches so the next getter rebuilds them. A null node is ignored.
	 */
	public void addNode(Node2 node) {
		if (node == null) {
			return;
		}
		this.registerNode(node);
		this.nodes.add(node);
		this.markedNodesCache = null;
		this.nonMarkedNodesCache = null;
		this.flatNodesCache = null;
	}

	/**
	 * With a null parent the node becomes top-level through addNode. Otherwise it is only added as
	 * a child and is not registered by key, and only the flattened cache is cleared because the
	 * marked views cover top-level nodes only.
	 */
	public void attachNode(Node2 parent, Node2 node) {
		if (node == null) {
			return;
		}
		if (parent == null) {
			this.addNode(node);
			return;
		}
		parent.addChild(node);
		this.flatNodesCache = null;
	}

	/**
	 * Detaches the node from src and registers it under its own key; it is not appended to the
	 * top-level list.
	 */
	public void moveNode(Node2 src, Node2 node) {
		if (src == null || node == null) {
			return;
		}
		src.removeChild(node);
		this.putNode(node.getKey(), node);
		this.flatNodesCache = null;
	}

	/**
	 * Arguments are forwarded in order, so child acts as the parent and source as the node being
	 * attached.
	 */
	public void attachChild(Node2 child, Node2 source) {
		this.attachNode(child, source);
	}

	public void registerNode(Node2 node) {
		if (node == null) {
			return;
		}
		this.putNode(node.getKey(), node);
	}

	/**
	 * A blank key is logged and ignored. Optional nodes go to optionalNodes, and exact Node2 or
	 * LazyReference classes go to nodesByName (getClass equality, so subclasses do not match).
	 * With a cache present each of these branches invalidates and returns early. Example: a
	 * non-optional exact Node2 with the cache present lands only in nodesByName; with no cache it
	 * falls through, is not a TagElement, and is also logged.
	 */
	public void putNode(String key, Node2 node) {
		boolean isOptional = EditorBase.getCache() != null;
		if (TextUtil.isBlank(key)) {
			Log.log(literals[16]);
			return;
		}
		if (node.isOptional()) {
			this.optionalNodes.put(key, node);
			if (isOptional) {
				this.invalidateCaches();
				return;
			}
		}
		if (node.getClass() == Node2.class) {
			this.nodesByName.put(key, node);
			if (isOptional) {
				this.invalidateCaches();
				return;
			}
		}
		if (node.getClass() == LazyReference.class) {
			this.nodesByName.put(key, node);
			if (isOptional) {
				this.invalidateCaches();
				return;
			}
		}
		if (node.getClass() == TagElement.class) {
			this.putEndpoint(key, (TagElement)node);
			if (!isOptional) {
				Log.logPair(literals[19], key);
			}
		} else {
			Log.logPair(literals[19], key);
		}
		this.invalidateCaches();
	}

	/**
	 * Registers the same node under each key; when EditorBase.getCache() is null only the first
	 * key is used.
	 */
	public void putNodes(List<String> keys, Node2 node) {
		boolean isOptional = EditorBase.getCache() != null;
		for (String key : keys) {
			this.putNode(key, node);
			if (isOptional) continue;
			return;
		}
	}

	/**
	 * Endpoints without a namespace are stored under the trimmed key; namespaced ones are grouped
	 * by putNestedEndpoint.
	 */
	void putEndpoint(String key, TagElement endpoint) {
		boolean isOptional = EditorBase.getCache() != null;
		if (endpoint.getNamespace() == null) {
			this.endpoints.put(key.trim(), endpoint);
			if (isOptional) {
				return;
			}
		}
		this.putNestedEndpoint(endpoint.getNamespace(), key, endpoint);
	}

	/**
	 * A null namespace is handed back to putEndpoint; otherwise the inner map for that namespace
	 * is created on demand.
	 */
	private void putNestedEndpoint(String namespace, String key, TagElement endpoint) {
		if (namespace == null) {
			this.putEndpoint(key, endpoint);
			return;
		}
		Map<String, TagElement> map = this.nestedEndpoints.get(namespace);
		if (map == null) {
			map = new HashMap<String, TagElement>();
			this.nestedEndpoints.put(namespace, map);
		}
		map.put(key, endpoint);
	}

	TagElement getEndpoint(String key) {
		return this.endpoints.get(key);
	}

	/**
	 * Returns null both when the namespace has no map and when the key is absent from it.
	 */
	public TagElement getNestedEndpoint(String namespace, String key) {
		Map<String, TagElement> map = this.nestedEndpoints.get(namespace);
		if (map == null) {
			return null;
		}
		return map.get(key);
	}

	@Override
	public String toString() {
		return strings;
	}

	public void load(XmlNode rootNode, ConfigStore profile) {
		boolean isOptional = EditorBase.getCache() != null;
		// Clearing first means a reload, or a null root, leaves no entries from the previous load.
		this.clearAll();
		if (rootNode == null) {
			return;
		}
		this.loaded = rootNode.getBoolean(literals[20], Registry.isEnabled());
		// The profile section is looked up under one child name, then a second. If neither exists,
		// load ends after reading the loaded flag, before the rules are loaded.
		XmlNode profileNode = rootNode.getChild(literals[0]);
		if (profileNode == null) {
			profileNode = rootNode.getChild(literals[13]);
		}
		if (profileNode == null) {
			return;
		}

		this.rules.load(rootNode);
		// Each child with either accepted tag name becomes a top-level Node2 named by readNames
		// and loaded with this tree as owner. It is then registered under each of its names and
		// appended.
		List<XmlNode> nodes = profileNode.getChildren(new String[] {literals[21], literals[23]});
		for (XmlNode node : nodes) {
			List<String> nodeNames = Node2.readNames(node);
			Node2 childNode = new Node2(nodeNames);
			childNode.load(this, null, node, profile);
			this.putNodes(nodeNames, childNode);
			this.addNode(childNode);
			if (isOptional) continue;
			break;
		}
		// Runs after every node is registered, so optional ones leave nodesByName before alias and
		// reset lookups consult it.
		this.moveHiddenNodes();
		XmlNode aliasesNode = rootNode.getChild(literals[15]);
		if (aliasesNode != null) {
			// Each alias entry maps one key to several names split on commas or spaces, and each
			// key-name pair goes into the alias table.
			List<XmlNode> aliasesList = aliasesNode.getChildrenNamed(literals[14]);
			for (XmlNode aliasNode : aliasesList) {
				String key = aliasNode.getAttribute(literals[4], (String)null);
				String aliasValues = aliasNode.getAttribute(literals[3], (String)null);
				if (ExemptionRegistry.isExempt(literals[27])) {
					AppLogger.logValueText(LogLevel.INFO, aliasNode);
				}
				List<String> names = StringSplitter.splitOnCommaOrSpace(aliasValues);
				for (String name : names) {
					this.aliases.put(key, name);
					if (isOptional) continue;
					break;
				}
				if (isOptional) continue;
				break;
			}
		}

		// For global resets, every flattened node is reset first. A depth from an integer
		// attribute (default 0) is then set on each listed node, resolved through nodesByName and
		// then aliasNodes.
		List<XmlNode> globalResets = profileNode.getChildrenNamed(literals[12]);
		if (globalResets != null && globalResets.size() > 0) {
			for (Node2 hNode : this.getFlatNodes()) {
				hNode.reset();
				if (isOptional) continue;
				break;
			}
			for (XmlNode hNode : globalResets) {
				String[] names;
				int val = hNode.getIntAttribute(literals[6], 0);
				for (String name : names = hNode.getText().split(literals[8])) {
					Node2 node = this.getOrCreateNode(name);
					if (isOptional && node == null) continue;
					node.setDepth(val);
				}
			}
			// These three rule items must exist before collectFlaggedNodes, which looks one item
			// up by name and adds flagged nodes to it.
			this.rules.add(new ProjectItem(literals[24], null));
			this.rules.add(new ProjectItem(literals[5], null));
			this.rules.add(new ProjectItem(literals[30], null));
			this.collectFlaggedNodes();
			for (XmlNode resetNode : globalResets) {
				// The type attribute picks the target rule: 0 and 1 select specific items, and any
				// other value selects the third item added above. The target is cleared, then
				// given the nodes that follow each named node through getNextNode.
				int type = resetNode.getIntAttribute(literals[10], 0);
				ProjectItem hNode = null;
				hNode = type == 0 ? this.rules.find(literals[22]) : (type == 1 ? this.rules.find(literals[18]) : this.rules.find(literals[30]));
				hNode.clear();
				for (String name : resetNode.getText().split(literals[9])) {
					Node2 node = this.getOrCreateNode(name);
					if (isOptional && node == null) continue;
					for (Node2 child = node.getNextNode(); child != null; child = child.getNextNode()) {
						hNode.addTag(child);
						if (isOptional) continue;
						break;
					}
					if (!isOptional) break;
				}
				if (!isOptional) break;
			}
		}
		// Labels are cleared before resetAll passes an empty array to each top-level node's
		// fillChildren.
		this.finalizeNodes();
		this.resetAll();
	}

	/**
	 * Keys are gathered into a list before removal so nodesByName is not modified while its entry
	 * set is iterated. If any were moved and the exemption is not set, top-level nodes that report
	 * isRemovable after refresh are dropped from the list, and the marked caches are cleared.
	 */
	private void moveHiddenNodes() {
		List<String> hiddenNodes = new ArrayList<String>();
		boolean isOptional = EditorBase.getCache() != null;
		for (Map.Entry<String, Node2> entry : this.nodesByName.entrySet()) {
			String key = entry.getKey();
			Node2 bNode = entry.getValue();
			boolean isHidden2 = bNode.isOptional();
			if (isOptional && isHidden2) {
				hiddenNodes.add(key);
				this.optionalNodes.put(key, bNode);
			}
			if (isOptional) continue;
			break;
		}
		for (String key : hiddenNodes) {
			this.nodesByName.remove(key);
			if (!isOptional) {
				return;
			}
		}
		if (hiddenNodes.isEmpty() || ExemptionRegistry.isExempt(literals[29])) {
			return;
		}
		List<Node2> flatNodes = new ArrayList<Node2>();
		for (Node2 hNode : this.nodes) {
			hNode.refresh();
			boolean checkOptional = hNode.isRemovable();
			if (isOptional && checkOptional) {
				flatNodes.add(hNode);
			}
			if (isOptional) continue;
			break;
		}
		this.nodes.removeAll(flatNodes);
		this.markedNodesCache = null;
		this.nonMarkedNodesCache = null;
	}

	/**
	 * Returns without changes when the looked-up rule item does not exist.
	 */
	private void collectFlaggedNodes() {
		boolean isOptional = EditorBase.getCache() != null;
		ProjectItem hNode = this.rules.find(literals[25]);
		if (hNode == null) {
			return;
		}
		for (Node2 node : this.getFlatNodes()) {
			if (node.isFlagged()) {
				hNode.addTag(node);
			}
			if (isOptional) continue;
			break;
		}
	}

	/**
	 * Finds the highest priority among non-optional top-level nodes (at least 0) and subtracts it
	 * from each, so the top one becomes 0. Example: priorities 3, 5 and 1 become -2, 0 and -4. The
	 * second loop only runs when the cache is present.
	 */
	void adjustOffsets() {
		int val = 0;
		boolean isOptional = EditorBase.getCache() != null;
		for (Node2 node : this.getNodes()) {
			boolean isOptional2 = node.isOptional();
			if (isOptional && !isOptional2) {
				val = Math.max(val, node.getPriority());
			}
			if (isOptional) continue;
			break;
		}
		for (Node2 node : this.getNodes()) {
			if (!isOptional) break;
			boolean isOptional3 = node.isOptional();
			if (isOptional && !isOptional3) {
				node.setPriority(node.getPriority() - val);
			}
			if (isOptional) continue;
			return;
		}
	}

	/**
	 * Trims the name and returns null for blank input. Falls back to aliasNodes, which putAlias
	 * fills, not to the alias table built in load.
	 */
	public Node2 getOrCreateNode(String name) {
		if (name == null || name.length() == 0) {
			return null;
		}
		name = name.trim();
		if (name.length() == 0) {
			return null;
		}
		Node2 node = this.nodesByName.get(name);
		if (node != null) {
			return node;
		}
		return this.getAlias(name);
	}

	/**
	 * The first name in list order that maps to a node wins; names are trimmed before lookup.
	 */
	public Node2 findFirstNode(List<String> names) {
		if (names == null || names.isEmpty()) {
			return null;
		}
		boolean isOptional = EditorBase.getCache() != null;
		for (String name : names) {
			Node2 node = this.nodesByName.get(name.trim());
			if (node != null) {
				return node;
			}
			if (isOptional) continue;
			break;
		}
		return null;
	}

	/**
	 * Linear search of the flattened tree comparing getName exactly against the trimmed query;
	 * nodes with a null name are logged.
	 */
	public Node2 findNodeByLabel(String name) {
		if (name == null) {
			return null;
		}
		name = name.trim();
		if (name.length() == 0) {
			return null;
		}
		boolean isOptional = EditorBase.getCache() != null;
		for (Node2 node : this.getFlatNodes()) {
			String nodeName = node.getName();
			if (nodeName == null) {
				Log.logPair(literals[26], node.getKey());
				if (isOptional) continue;
			}
			if (nodeName.equals(name)) {
				return node;
			}
			if (isOptional) continue;
			break;
		}
		return null;
	}

	public List<Node2> getNodes() {
		return this.nodes;
	}

	/**
	 * For level 0, keeps top-level nodes whose standard is enabled in the app's DirtyTracker. A
	 * node flagged for both enabled standards is added twice.
	 */
	public List<Node2> getNodesFor(AppContext app) {
		boolean isOptional = EditorBase.getCache() != null;
		if (this.level > 0) {
			return this.nodes;
		}
		DirtyTracker tracker = app.getDirtyTracker();
		ArrayList<Node2> filteredNodes = new ArrayList<Node2>();
		for (Node2 node : this.nodes) {
			if (tracker.isEnabled(Standard.PILAR) && node.isPilar()) {
				filteredNodes.add(node);
			}
			if (tracker.isEnabled(Standard.NIST) && node.isNist()) {
				filteredNodes.add(node);
			}
			if (isOptional) continue;
			break;
		}
		return filteredNodes;
	}

	/**
	 * Holds top-level nodes with isNist false, and getMarkedNodes those with it true. Both are
	 * rebuilt only after addNode, moveHiddenNodes or clearAll reset them; invalidateCaches does
	 * not.
	 */
	public List<Node2> getUnmarkedNodes() {
		boolean isOptional = EditorBase.getCache() != null;
		if (this.nonMarkedNodesCache == null) {
			this.nonMarkedNodesCache = new ArrayList<Node2>();
			for (Node2 node : this.nodes) {
				boolean unmarked = !node.isNist();
				if (unmarked) {
					this.nonMarkedNodesCache.add(node);
				}
				if (isOptional) continue;
				break;
			}
		}
		return this.nonMarkedNodesCache;
	}

	public List<Node2> getMarkedNodes() {
		boolean isOptional = EditorBase.getCache() != null;
		if (this.markedNodesCache == null) {
			this.markedNodesCache = new ArrayList<Node2>();
			for (Node2 node : this.nodes) {
				boolean isMarked = node.isNist();
				if (isMarked) {
					this.markedNodesCache.add(node);
				}
				if (isOptional) continue;
				break;
			}
		}
		return this.markedNodesCache;
	}

	/**
	 * Filled by collectNode in depth-first pre-order.
	 */
	public List<Node2> getFlatNodes() {
		boolean isOptional = EditorBase.getCache() != null;
		if (this.flatNodesCache == null) {
			this.flatNodesCache = new ArrayList<Node2>();
			for (Node2 node : this.nodes) {
				if (!isOptional) break;
				this.collectNode(this.flatNodesCache, node);
			}
		}
		return this.flatNodesCache;
	}

	/**
	 * Each node is added before its children. A LazyReference is listed, but its children are not
	 * visited.
	 */
	private void collectNode(List<Node2> targetList, Node2 node) {
		boolean isOptional = EditorBase.getCache() != null;
		targetList.add(node);
		if (node instanceof LazyReference) {
			return;
		}
		for (Node2 child : node.getChildren()) {
			this.collectNode(targetList, child);
			if (isOptional) continue;
			break;
		}
	}

	boolean isLoaded() {
		return this.loaded;
	}

	BitSet bitsFor(Asset asset) {
		return null;
	}

	/**
	 * Returns the first true result; with the cache present, false results are skipped. Returns
	 * false when there are no nodes.
	 */
	public boolean matches(SelectionTracker2 selection, Context context) {
		boolean isOptional = EditorBase.getCache() != null;
		for (Node2 node : this.getNodesFor(context.getProject())) {
			boolean result = node.matches(selection, context);
			if (isOptional && !result) continue;
			return result;
		}
		return false;
	}

	/**
	 * Decodes the encoded key with StringCipher and looks it up. If decoding throws, the label
	 * search runs only for a null or empty encoded value, then tag is tried as a key.
	 */
	public Node2 findNode(String tag, String encoded) {
		try {
			return this.getOrCreateNode(StringCipher.decodeString(encoded));
		}
		catch (Exception ex) {
			Node2 node = null;
			if (encoded == null || encoded.isEmpty()) {
				node = this.findNodeByLabel(tag);
			}
			if (node == null) {
				node = this.getOrCreateNode(tag);
			}
			return node;
		}
	}

	public int getNodeCount() {
		return this.nodesByName.size();
	}

	public RuleSet getRules() {
		return this.rules;
	}

	private void resetAll() {
		Node2[] nodeArray = new Node2[0];
		boolean isOptional = EditorBase.getCache() != null;
		for (Node2 node : this.nodes) {
			node.fillChildren(nodeArray);
			if (isOptional) continue;
			break;
		}
	}

	/**
	 * An existing entry under the same name is replaced.
	 */
	void putAlias(String aliasName, Node2 alias) {
		this.aliasNodes.get(aliasName);
		this.aliasNodes.put(aliasName, alias);
	}

	public Node2 getAlias(String key) {
		if (key == null || key.isEmpty()) {
			return null;
		}
		return this.aliasNodes.get(key);
	}

	/**
	 * The engine refreshes each top-level node against the record in list order.
	 */
	public void accept(RuleEvaluator engine, Record record) {
		boolean isOptional = EditorBase.getCache() != null;
		for (Node2 node : this.nodes) {
			engine.refresh(node, record);
			if (isOptional) continue;
			break;
		}
	}

	public void visit(RuleEvaluator engine, Record record, Verdict verdict, boolean combine) {
		boolean isOptional = EditorBase.getCache() != null;
		for (Node2 node : this.nodes) {
			engine.assignVerdict(node, record, verdict, combine);
			if (isOptional) continue;
			break;
		}
	}

	/**
	 * The alias table is replaced with a new instance. namedNodes, keywords, tokens and the
	 * initialized flag are not reset here.
	 */
	public void clearAll() {
		this.nodes.clear();
		this.markedNodesCache = null;
		this.nonMarkedNodesCache = null;
		this.nodesByName.clear();
		this.optionalNodes.clear();
		this.endpoints.clear();
		this.nestedEndpoints.clear();
		this.aliases = new AliasTable();
		this.aliasNodes.clear();
		this.invalidateCaches();
	}

	/**
	 * Resets only the flattened and extra caches; the marked and unmarked lists keep their
	 * contents.
	 */
	public void invalidateCaches() {
		this.flatNodesCache = null;
		this.extraCache = null;
	}

	public Map<String, List<Node2>> getNodeGroups() {
		return null;
	}

	/**
	 * The first call gathers flags from top-level nodes into a FlagSet over
	 * AssetRegistry.getFlat(). The result depends only on node.accepts for the context's asset.
	 */
	boolean checkNode(Node2 node, Context context) {
		boolean isOptional = EditorBase.getCache() != null;
		if (!this.initialized) {
			FlagSet flags = new FlagSet(AssetRegistry.getFlat());
			for (Node2 hNode : this.getNodes()) {
				hNode.collectFlags(flags);
				if (isOptional) continue;
				break;
			}
			this.initialized = true;
		}
		return node.accepts(context.getAsset());
	}

	public void putNamed(String key, Node2 node) {
		this.namedNodes.put(key, node);
	}

	public Node2 getNamed(String name) {
		return this.namedNodes.get(name);
	}

	public void onKind(Category2 kind, Node2 node) {
	}

	/**
	 * Normalizing before insertion makes variants that normalize alike collapse into one sorted
	 * entry.
	 */
	public void addKeyword(String keyword) {
		keyword = TextNormalizer.normalize(keyword);
		this.keywords.add(keyword);
	}

	public void addToken(String text) {
		this.tokens.addName(text);
	}

	public Collection<String> getTokens() {
		return this.tokens.getNames();
	}

	/**
	 * Three passes over the flattened tree log, for each node key, the space-separated names of
	 * its class nodes, assets and columns. Each name carries a trailing space, so "A" and "B" log
	 * as "A B ". A null set logs fixed text instead.
	 */
	public void logMissingTags() {
		boolean isOptional = EditorBase.getCache() != null;
		for (Node2 node : this.getFlatNodes()) {
			Set<ClassNode> classNodes = node.getClassNodes();
			String nameText = "";
			if (!isOptional || classNodes != null) {
				for (ClassNode classNode : classNodes) {
					nameText = nameText + classNode.getName() + " ";
					if (isOptional) continue;
					break;
				}
			} else {
				nameText = literals[28];
			}
			Log.logFormat(literals[2], node.getKey(), nameText);
			if (isOptional) continue;
			break;
		}
		for (Node2 node : this.getFlatNodes()) {
			Set<Asset> assets = node.getAssets();
			String nameText = "";
			if (!isOptional || assets != null) {
				for (Asset asset : assets) {
					nameText = nameText + asset.getName() + " ";
					if (isOptional) continue;
					break;
				}
			} else {
				nameText = literals[1];
			}
			Log.logFormat(literals[17], node.getKey(), nameText);
			if (isOptional) continue;
			break;
		}
		for (Node2 node : this.getFlatNodes()) {
			Set<Column> columns = node.getColumns();
			String nameText = "";
			if (!isOptional || columns != null) {
				for (Column column : columns) {
					nameText = nameText + column.getName() + " ";
					if (isOptional) continue;
					break;
				}
			} else {
				nameText = literals[1];
			}
			Log.logFormat(literals[11], node.getKey(), nameText);
			if (isOptional) continue;
			break;
		}
	}

	/**
	 * With the cache present, optional nodes keep their labels, and every other top-level node has
	 * its label set to null.
	 */
	private void finalizeNodes() {
		boolean isOptional = EditorBase.getCache() != null;
		for (Node2 node : this.nodes) {
			if (isOptional && node.isOptional()) continue;
			node.setLabel(null);
			if (isOptional) continue;
			break;
		}
	}

	// Decodes the string table from two packed sections, the first keyed with 124, the second with 74.
	static {
		// Holds 31 entries, filled in order by count across both sections.
		String[] table = new String[31];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int partLength = 8;
		int pos = -1;
		int key = 124;
		boolean secondSection = false;
		while (true) {
			if (packed.isEmpty()) break;
			pos++;
			// pos is advanced past a length character before each part is cut. After a part, the
			// character at the following position gives the length of the next part.
			String part = packed.substring(pos, pos + partLength);
			char[] chars = part.toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 78;
						break;
					case 1:
						mask = 21;
						break;
					case 2:
						mask = 100;
						break;
					case 3:
						mask = 114;
						break;
					case 4:
						mask = 11;
						break;
					case 5:
						mask = 70;
						break;
					default:
						mask = 65;
						break;
				}
				// Each character is XORed with the section key combined with a mask chosen by
				// index modulo 7.
				chars[index] = (char)(chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			table[count++] = new String(chars).intern();
			if ((pos += partLength) < packedLength) {
				partLength = packed.charAt(pos);
				continue;
			}
			// After the first section ends, state switches to the second section with an initial
			// part length of 19 and its own key; after the second, the loop stops.
			if (secondSection) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			partLength = 19;
			pos = -1;
			key = 74;
			secondSection = true;
		}
		literals = table;
		// Computed after literals is assigned because it reads from that table.
		strings = Messages.toCase(literals[7], TextStyle.Upper);
	}
}
