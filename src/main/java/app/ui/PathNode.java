/*
 * Models one node of a tree of paths: a root built by create from a ClassNode and an Item, and
 * descendants built by createChildren, each one link deeper and each adding itself to its parent's
 * children list. Every node carries copies of its ancestors' links, step states and configs in
 * arrays indexed by depth, with index 0 for the root, so depth lookups need no walk up the tree.
 * Non-root nodes hold per-Record count, rate and score values, which backup and restore snapshot,
 * save writes as XML, and describe and getChance read through Record sibling fallbacks. The bound,
 * estimate and weight methods recurse from the root's registry weight down to a given depth,
 * capping at each link's ceiling.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PathNode {
	/**
	 * Shared by all instances; each construction takes the next value, so serials follow creation
	 * order starting at 0.
	 */
	private static int serialCounter;
	private final int		serial		= serialCounter++;

	private final AppContext network;
	/**
	 * Parallel to links and state: entry i belongs to the node at depth i, and the array length is
	 * this node's depth.
	 */
	private final Item[]			configs;

	/**
	 * Slot 0 stays null because no link leads to the root; later slots hold the link that led to
	 * each deeper node.
	 */
	private final Item2[]		links;
	/**
	 * Same layout as links, holding each level's step state, with null in slot 0 for the root.
	 */
	private final Asset[]state;
	private final PathNode		parent;
	private final Item2 link;
	private final ClassNode context;
	private final Item config;
	/**
	 * Taken from the root config's tags and shared by reference with every descendant; getBonus
	 * multiplies over it.
	 */
	private final Set<MemberNode>  traits;
	private final EnvironmentDescriptor lookup;

	/**
	 * Filled through addChild by each child's constructor; getChildren hands out this list itself.
	 */
	private final List<PathNode>	children	= new ArrayList<>();
	/**
	 * Null only for the root; a child keeps its attach holder, whose value is its step state.
	 */
	private final ValueHolder				step;
	private final KeyPath statsA;
	private final ItemPath statsB;
	/**
	 * Built on the first getCache call and kept from then on.
	 */
	private EntryTable cache;

	/**
	 * A set, so adding the same valuation twice keeps one copy.
	 */
	private final Collection<PositionValuation> listeners = new HashSet<>();

	/**
	 * Only non-root nodes write here, and the put methods remove a slot instead of storing an
	 * empty value, so every stored value is non-empty.
	 */
	private final Map<Record, Value>	counts		= new HashMap<>();
	private final Map<Record, Value> rates		= new HashMap<>();
	private final Map<Record, Value> scores	= new HashMap<>();

	/**
	 * Snapshots filled by backup and copied back by restore.
	 */
	private final Map<Record, Value>	savedCounts	= new HashMap<>();
	private final Map<Record, Value> savedRates			= new HashMap<>();
	private final Map<Record, Value> savedScores		= new HashMap<>();

	/**
	 * Filled once by the static initializer; methods pick entries by fixed index for XML names,
	 * separators, log text and format patterns.
	 */
	private static final String[] strings;

	/**
	 * Returns null both when the registry has no environment descriptor for gear and when any
	 * exception is thrown, the latter after logging it, so callers see one failure value.
	 */
	public static PathNode create(ClassNode gear, Item parent) {
		try {
			EnvironmentDescriptor lookup = Registry.getEnvironmentIndex().find(gear);
			if (lookup == null)
				return null;
			else
				return new PathNode(gear, parent, lookup);
		} catch (Exception e) {
			Log.logException(e);
			return null;
		}
	}

	public static List<PathNode> createChildren(PathNode parentCtx, SegmentLink link, ValueHolder attach, Item config) {

		try {
			List<PathNode> nodes = new ArrayList<>();
			// Each link gets its own child, all sharing attach and config; every child adds itself
			// to parentCtx while it is constructed.
			for (Item2 l : link.getLinks())
				nodes.add(new PathNode(parentCtx, l, attach, config));
			return nodes;
		} catch (Exception e) {
			// On failure the whole list is dropped, though children built before the exception
			// stay in parentCtx's children list.
			Log.logException(e);
			return null;
		}
	}

	private PathNode(ClassNode elem, Item root, EnvironmentDescriptor lookup) {
		this.network = root.workspace;
		this.context = elem;
		this.traits = root.getTags();
		this.lookup = lookup;
		parent = null;
		link = null;
		config = root;
		step = null;
		statsA = new KeyPath(root);
		statsB = new ItemPath(root);
		// One-slot arrays holding null give the root depth 1 and keep their indices aligned with
		// configs.
		links = new Item2[] { null };
		state = new Asset[] { null };
		configs = new Item[1];
		configs[0] = root;
	}

	private PathNode(PathNode parentCtx, Item2 link, ValueHolder attach, Item config) {
		network = config.workspace;
		context = parentCtx.context;
		traits = parentCtx.traits;
		lookup = parentCtx.lookup;
		parent = parentCtx;
		this.link = link;
		step = attach;
		// Both path statistics extend the parent's, so each level builds on the one above.
		statsA = new KeyPath(parentCtx.statsA, attach.getValue(), config);
		statsB = new ItemPath(parentCtx.statsB, config);
		this.config = config;

		// The node joins its parent's children and has its channel overrides applied before the
		// depth arrays below are filled.
		parentCtx.addChild(this);
		LayerList channel = config.workspace.getChannel(config.getKind());
		channel.getOverrides().applyOverrides(this);

		// validateState only acts when parentCtx is the root, so only first-level children have
		// their step state looked up in the root weights; a missing weight is logged, not
		// rejected.
		parentCtx.validateState(getStepState());

		// Copy the parent's entries and append this node's at the end, e.g. a parent of depth 2
		// yields arrays of length 3 with the new link, state and config at index 2.
		links = new Item2[parentCtx.getDepth() + 1];
		System.arraycopy(parentCtx.links, 0, links, 0, parentCtx.getDepth());
		links[links.length - 1] = link;

		state = new Asset[parentCtx.getDepth() + 1];
		System.arraycopy(parentCtx.state, 0, state, 0, parentCtx.getDepth());
		state[state.length - 1] = attach.getValue();

		configs = new Item[parentCtx.getDepth() + 1];

		System.arraycopy(parentCtx.configs, 0, configs, 0, parentCtx.configs.length);
		configs[configs.length - 1] = config;
	}

	private void validateState(Asset state) {
		if (parent != null)
			return;

		Weight res = lookup.getWeights(Registry.rootOf(config.kind)).get(state);
		if (res == null)
			Log.logPair(strings[2], state);
	}

	public int getSerial() {
		return serial;
	}

	private void addChild(PathNode node) {
		children.add(node);
	}

	/**
	 * Compares by identity, walking from this node up to the root; true if gear is this node's
	 * config or any ancestor's.
	 */
	public boolean isInChain(Item gear) {
		if (config == gear)
			return true;
		else if (parent != null)
			return parent.isInChain(gear);
		return false;
	}

	@Override
	public String toString() {

		// Any failure while building the path is logged and replaced by a fixed fallback string.
		try {
			StringBuilder sb = new StringBuilder();
			appendPath(sb);
			return sb.toString();
		} catch (Exception e) {
			Log.logException(e);
			return strings[20];
		}
	}

	/**
	 * Ancestors append first, so titles read root to leaf, each followed by the same separator;
	 * the root adds nothing since its link is null. Any exception is rethrown wrapped in
	 * RuntimeException, which toString catches.
	 */
	private void appendPath(StringBuilder sb) {
		try {
			if (parent != null)
				parent.appendPath(sb);

			if (link != null) {
				sb.append(link.getTitle()).append(strings[0]);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public Item getConfig() {
		return config;
	}

	/**
	 * Unlike appendPath, the separator goes before each title, so root, A, B gives separator, A,
	 * separator, B.
	 */
	public void appendPathTo(StringBuilder name) {
		if (parent == null)
			return;
		parent.appendPathTo(name);
		name.append(strings[16]).append(link.getTitle());
	}

	public Item2 getLink() {
		return link;
	}

	public PathNode getParent() {
		return parent;
	}

	/**
	 * The root keeps no values: it ignores every put and getCount reports NONE for it.
	 */
	void putCount(Record slot, Value count) {
		if (parent == null)
			return;
		if (count.isEmpty())
			counts.remove(slot);
		else
			counts.put(slot, count);
	}

	void putRate(Record slot, Value value) {
		if (parent == null)
			return;
		if (value.isEmpty())
			rates.remove(slot);
		else
			rates.put(slot, value);
	}

	void putScore(Record slot, Value value) {
		if (parent == null)
			return;
		if (value.isEmpty())
			scores.remove(slot);
		else
			scores.put(slot, value);
	}

	Value getCount(Record slot) {
		if (parent == null)
			return Value.NONE;
		Value value = counts.get(slot);
		if (value == null)
			return Value.NONE;
		return value;
	}

	/**
	 * For the root this returns null, unlike getCount; the resolve methods and saveNode treat null
	 * like an empty value.
	 */
	Value getRate(Record slot) {
		if (parent == null)
			return null;
		Value value = rates.get(slot);
		if (value == null)
			return Value.NONE;
		return value;
	}

	Value getScore(Record slot) {
		if (parent == null)
			return null;
		Value value = scores.get(slot);
		if (value == null)
			return Value.NONE;
		return value;
	}

	/**
	 * Falls back along slot.getSibling() until a non-empty value appears or the slot is null,
	 * which ends in NONE; only this node's own map is searched, never its parent's.
	 */
	Value resolveCount(Record slot) {
		if (slot == null)
			return Value.NONE;

		Value val = getCount(slot);
		if ((val == null) || (val.isEmpty()))
			return resolveCount(slot.getSibling());
		else
			return val;
	}

	Value resolveRate(Record slot) {
		if (slot == null)
			return Value.NONE;

		Value val = getRate(slot);
		if ((val == null) || (val.isEmpty()))
			return resolveRate(slot.getSibling());
		else
			return val;
	}

	Value resolveScore(Record slot) {
		if (slot == null)
			return Value.NONE;

		Value val = getScore(slot);
		if ((val == null) || (val.isEmpty()))
			return resolveScore(slot.getSibling());
		else
			return val;
	}

	List<PathNode> getChildren() {
		return children;
	}

	public EnvironmentDescriptor getLookup() {
		return lookup;
	}

	public ValueHolder getStepInfo() {
		return step;
	}

	public Asset getStepState() {
		if (step == null)
			return null;
		return step.getValue();
	}

	public ClassNode getContext() {
		return context;
	}

	/**
	 * The table is built with the first ref passed; later calls return it and ignore their
	 * argument.
	 */
	public EntryTable getCache(AppContext ref) {
		if (cache == null)
			cache = new EntryTable(ref, this);

		return cache;
	}

	public ValueHolder getStep() {
		return step;
	}

	public void addListeners(Collection<PositionValuation> steps) {
		listeners.addAll(steps);
	}

	/**
	 * Returns the live set, so a caller's changes affect this node.
	 */
	public Collection<PositionValuation> getListeners() {
		return listeners;
	}

	/**
	 * The root writes nothing; a child opens one element with the config kind and context name,
	 * and saveNode fills it with one element per level from root to this node.
	 */
	public void save(XmlStreamWriter out, boolean skillFilter) {

		if (parent == null)
			return;
		out.startElement(strings[3]);
		out.attribute(strings[11], config.kind);
		out.attribute(strings[14], context.getName());
		saveNode(out, skillFilter);
		out.endElement();
	}

	private void saveNode(XmlStreamWriter out, boolean skillFilter) {

		// Ancestors write first and each element closes before the next opens, so levels come out
		// as siblings in root-to-leaf order. The root writes no state attribute and its values are
		// all empty or null, so only its label appears.
		if (parent != null)
			parent.saveNode(out, skillFilter);

		out.startElement(strings[8]);
		out.attribute(strings[9], config.getLabel(skillFilter));
		if (step != null)
			out.attribute("", step.getValue().getName());
		// Each record known to the workspace's command binder yields up to three entries, one for
		// each non-empty count, rate and score.
		for (Record s : config.workspace.getCommandBinder().getRecords()) {
			Value val = getCount(s);
			if ((val != null) && (!val.isEmpty())) {
				out.startElement(strings[7]);
				out.attribute(strings[12], s.getLabel(skillFilter));
				out.attribute("", val);
				out.endElement();
			}
			Value rate = getRate(s);
			if ((rate != null) && (!rate.isEmpty())) {
				out.startElement(strings[22]);
				out.attribute(strings[12], s.getLabel(skillFilter));
				out.attribute("", rate);
				out.endElement();
			}
			Value score = getScore(s);
			if ((score != null) && (!score.isEmpty())) {
				out.startElement(strings[6]);
				out.attribute(strings[12], s.getLabel(skillFilter));
				out.attribute("", score);
				out.endElement();
			}
		}
		out.endElement(strings[8]);
	}

	/**
	 * Returns without storing anything if the kind attribute does not parse or the root attribute
	 * is missing.
	 */
	public static void load(AppContext network, XmlNode node) {
		String name = node.getAttribute(strings[23]);
		Category2 kind = Item.parseKind(name);
		if (kind == null)
			return;
		
		String root = node.getAttribute(strings[19]);
		if (root == null) {
			return;
		}
		LayerList channel = network.getChannel(kind);
		OverrideStore store = channel.getOverrides();

		ConfigNode elem = null;

		ConfigNode current = null;
		for (XmlNode child : node.getChildren(strings[21])) {
			String stateName = child.getAttribute(strings[10]);
			String counts = child.getAttribute("");
			if (elem == null) {
				// the first entry only opens the root scope
				elem = new ConfigNode(root, stateName);
				current = elem;
				continue;
			}
			// Each later entry nests a new ConfigNode under the previous one, so entries form one
			// chain down from the root scope; with no entries at all, elem is still null when
			// handed to storeFromScope.
			current = new ConfigNode(current, stateName, counts);
			for (XmlNode child2 : child.getChildrenAny(new String[] { strings[1], strings[24], strings[5] })) {
				String recordName = child2.getAttribute(strings[4]);
				// Entries naming a record the command binder does not know are skipped.
				Record slot = network.getCommandBinder().findRecord(recordName);
				if (slot == null)
					continue;
				// The count name is matched case-sensitively while the rate and score names ignore
				// case; values that parse as empty are dropped.
				if (child2.getName().equals(strings[7])) {
					Value val = Value.parse(child2.getAttribute(""));
					if (!val.isEmpty())
						current.putValue(slot, val);
				}
				if (child2.getName().equalsIgnoreCase(strings[22])) {
					Value val = Value.parse(child2.getAttribute(""));
					if (!val.isEmpty())
						current.putRange(slot, val);
				}
				if (child2.getName().equalsIgnoreCase(strings[6])) {
					Value val = Value.parse(child2.getAttribute(""));
					if (!val.isEmpty())
						current.putFlag(slot, val);
				}
			}
		}
		store.storeFromScope(elem);
	}

	/**
	 * putAll copies the entries, so the snapshot survives later puts and removes, though the Value
	 * objects themselves are shared.
	 */
	public void backup() {
		savedCounts.clear();
		savedCounts.putAll(counts);

		savedRates.clear();
		savedRates.putAll(rates);

		savedScores.clear();
		savedScores.putAll(scores);
	}

	/**
	 * Replaces current values with the last backup; before any backup, this empties all three
	 * maps.
	 */
	public void restore() {
		counts.clear();
		counts.putAll(savedCounts);

		rates.clear();
		rates.putAll(savedRates);

		scores.clear();
		scores.putAll(savedScores);
	}

	/**
	 * Non-PHYS kinds give an empty string and the root gives null. The format is picked from the
	 * resolved values: an unbounded count first; then, when rate and score are both present, an
	 * unbounded one or a negative remainder picks strings[13]; with neither present, strings[15].
	 */
	public String describe(Record slot) {
		if (config.getKind() != Category2.PHYS) {
			return "";
		}
		if (getParent() == null)
			return null;
		Value count = resolveCount(slot);
		Value rate = resolveRate(slot);
		Value score = resolveScore(slot);
		if (count == null)
			count = Value.NONE;
		if (rate == null)
			rate = Value.NONE;
		if (score == null)
			score = Value.NONE;
		if (count.isUnbounded())
			return String.format(strings[25], new Object[] { count, rate, score });
		if ((!rate.isEmpty()) && (!score.isEmpty())) {
			if ((rate.isUnbounded()) || (score.isUnbounded())) {
				return String.format(strings[13], new Object[] { count, rate, score });
			} else {
				// What count leaves after rate and score, e.g. count 10, rate 3, score 7 leaves 0
				// and picks strings[18]; 10, 6, 7 leaves -3 and picks strings[13]; 10, 2, 3 leaves
				// 5 and picks strings[17].
				int retained = count.getAmount() - (rate.getAmount() + score.getAmount());
				if (retained < 0)
					return String.format(strings[13], new Object[] { count, rate, score });
				if (retained == 0)
					return String.format(strings[18], new Object[] { count, rate, score });
				return String.format(strings[17], new Object[] { count, rate, score });
			}
		}
		return String.format(strings[15], new Object[] { count, rate, score });
	}

	/**
	 * Returns 1.0 when the mode is off or a needed value is missing, non-positive or unbounded,
	 * except that an unbounded count gives 0.0. Otherwise the result is (rate + score) / count
	 * with no clamping, e.g. 3 plus 2 over 10 gives 0.5, and 8 plus 4 over 10 gives 1.2.
	 */
	double getChance(Record slot) {

		if (!config.workspace.getModeState().isEnabled())
			return 1.0D;
		Value count = resolveCount(slot);
		if ((count.isEmpty()) || (count.getAmount() <= 0))
			return 1.0D;

		if (count.isUnbounded())
			return 0.0D;

		Value rate = resolveRate(slot);
		if ((rate.isEmpty()) || (rate.isUnbounded()))
			return 1.0D;

		Value score = resolveScore(slot);
		if ((score.isEmpty()) || (score.isUnbounded()))
			return 1.0D;

		return (double) (rate.getAmount() + score.getAmount()) / count.getAmount();
	}

	KeyPath getStatsA() {
		return statsA;
	}

	ItemPath getStatsB() {
		return statsB;
	}

	/**
	 * Collects nodes root first, so index i of the list holds the node at depth i.
	 */
	ArrayList<PathNode> getPath() {
		ArrayList<PathNode> path = new ArrayList<>();
		collectPath(path);
		return path;
	}

	private void collectPath(ArrayList<PathNode> path) {
		if (parent != null)
			parent.collectPath(path);
		path.add(this);
	}

	/**
	 * Each trait rank r multiplies the total by 1 + r/100, e.g. ranks 20 and -50 give 1.2 × 0.5 =
	 * 0.6; a rank at or below -100 makes the bonus 0 at once, and no traits give 1.
	 */
	public float getBonus() {
		float total = 1.0F;
		for (MemberNode t : traits) {
			int lvl = t.getRank();
			if (lvl <= -100)
				return 0.0F;
			total *= (1.0F + lvl / 100.0F);
		}
		return total;
	}

	/**
	 * The root has depth 1, and each child adds one.
	 */
	public int getDepth() {
		return configs.length;
	}

	/**
	 * Any negative depth means the deepest entry rather than counting back from the end; a depth
	 * at or past getDepth() throws ArrayIndexOutOfBoundsException.
	 */
	public Item getConfigAt(int depth) {
		if (depth < 0)
			return configs[(configs.length - 1)];
		return configs[depth];
	}

	public Item2 getLinkAt(int depth) {
		if (depth < 0)
			return links[(links.length - 1)];
		return links[depth];
	}

	public Asset getStateAt(int depth) {
		if (depth < 0)
			return state[(state.length - 1)];
		return state[depth];
	}

	public Item getRootConfig() {
		return getConfigAt(0);
	}

	/**
	 * Negative depth counts back from getDepth(), e.g. -1 at depth 3 means 2. Level 0 is the root
	 * weight for this node's step state, or 0 if none; every level uses this node's step state,
	 * not getStateAt. A deeper level multiplies the previous result by sqrt(depth - 1), undoing
	 * its division, caps it at the link's ceiling and divides by sqrt(depth): root 0.8 with
	 * ceiling 0.5 gives 0.5 at level 1, and a level-2 ceiling of 0.6 gives min(0.5, 0.6) / √2 ≈
	 * 0.354.
	 */
	public double getBound(int depth) {
		if (depth < 0)
			depth = getDepth() + depth;
		if (depth == 0) {
			Weight res = lookup.getWeights(Registry.rootOf(config.kind)).get(getStepState());
			if (res == null)
				return 0.0D;

			return res.getWeight();
		}
		double base = getBound(depth - 1);
		if (depth > 1)
			base *= Math.sqrt(depth - 1);

		double ceiling = SegmentLink.maxValue(getLinkAt(depth), this.context, getStepState());

		return Math.min(base, ceiling) / Math.sqrt(depth);
	}

	/**
	 * Follows getBound but shrinks each ceiling by the slot's raw value when that value is
	 * positive, e.g. raw 0.25 turns a ceiling of 0.6 into 0.45; a none slot falls back to getBound
	 * unchanged.
	 */
	double estimate(int depth, Record slot) {
		if (depth < 0)
			depth = getDepth() + depth;
		if (Record.isNone(slot))
			return getBound(depth);
		if (depth == 0) {
			Weight res = lookup.getWeights(Registry.rootOf(config.kind)).get(getStepState());
			if (res == null)
				return 0.0D;
			return res.getWeight();
		}
		double base = estimate(depth - 1, slot);
		if (depth > 1)
			base *= Math.sqrt(depth - 1);
		Item2 linkAt = getLinkAt(depth);
		double raw = SegmentLink.valueFor(config.getKind(), linkAt, getStepState(), slot);
		double ceiling = SegmentLink.maxValue(linkAt, this.context, getStepState());
		if (raw > 0)
			ceiling *= (1 - raw);
		return Math.min(base, ceiling) / Math.sqrt(depth);
	}

	/**
	 * Same recursion as getBound, per resource column: level 0 turns the root weight's percent
	 * into a fraction, e.g. 40 becomes 0.4, and deeper levels cap at the link's scaled maximum for
	 * that resource.
	 */
	public double weightAt(Column resource, int depth) {
		if (depth < 0)
			depth = getDepth() + depth;

		if (depth == 0) {
			Weight res = lookup.getWeights(Registry.rootOf(config.kind)).get(getStepState());
			if (res == null)
				return 0.0D;

			return res.getPercent(resource) / 100.0;
		}
		double base = weightAt(resource, depth - 1);
		if (depth > 1)
			base *= Math.sqrt(depth - 1);

		double ceiling = SegmentLink.maxScaled(getLinkAt(depth), this.context, getStepState(), resource);

		return Math.min(base, ceiling) / Math.sqrt(depth);
	}

	/**
	 * Combines weightAt with estimate's slot reduction: a positive raw value shrinks each scaled
	 * ceiling by the factor 1 - raw, and a none slot defers to weightAt.
	 */
	double weightAtFor(Column resource, int depth, Record slot) {
		if (depth < 0)
			depth = getDepth() + depth;
		if (Record.isNone(slot))
			return weightAt(resource, depth);
		if (depth == 0) {
			Weight res = lookup.getWeights(Registry.rootOf(config.kind)).get(getStepState());
			if (res == null)
				return 0.0D;
			return res.getPercent(resource) / 100.0;
		}
		double base = weightAtFor(resource, depth - 1, slot);
		if (depth > 1)
			base *= Math.sqrt(depth - 1);
		Item2 linkAt = getLinkAt(depth);
		double raw = SegmentLink.valueFor(config.getKind(), linkAt, getStepState(), slot);
		double ceiling = SegmentLink.maxScaled(linkAt, this.context, getStepState(), resource);
		if (raw > 0)
			ceiling *= (1 - raw);
		return Math.min(base, ceiling) / Math.sqrt(depth);
	}

	static {
		// decodes the string table: length-prefixed chunks, each XOR-masked per position
		String[] decoded = new String[26];
		int count = 0;
		String source = "";
		int sourceLength = source.length();
		char chunkLength = 2;
		int pos = -1;
		int seed = 16;
		boolean lastSource = false;
		while (true) {
			if (source.isEmpty()) break;
			pos++;
			String token = source.substring(pos, pos + chunkLength);
			char[] chars = token.toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 73;
						break;
					case 1:
						mask = 85;
						break;
					case 2:
						mask = 80;
						break;
					case 3:
						mask = 36;
						break;
					case 4:
						mask = 78;
						break;
					case 5:
						mask = 1;
						break;
					default:
						mask = 117;
						break;
				}
				chars[index] = (char) (chars[index] ^ (seed ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos < sourceLength) {
				chunkLength = source.charAt(pos);
				continue;
			}
			if (lastSource)
				break;
			lastSource = true;
			source = "";
			sourceLength = source.length();
			chunkLength = 6;
			pos = -1;
			seed = 53;
		}
		strings = decoded;
	}
}
