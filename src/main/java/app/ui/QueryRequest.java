/*
 * Records which report options were asked for and, from an AppContext, precomputes filter sets:
 * all nodes, live pages without children, the wanted record groups and the zone entries of each
 * category. The getters then walk the context's current lists in their own order and keep only
 * members of those sets, so results follow the context's ordering rather than set order. getNodes
 * and getAssets cache their first result, while getLabels and getZoneItems build a new list on
 * each call. A getter called for a part whose option was not asked for still returns data, but
 * first logs a message pair.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Flags that tell which parts of a project a report asks for, and the
 * filtered lists handed out according to those flags.
 */
public class QueryRequest {

	boolean enabled = true;
	boolean hasFilter;
	boolean flagged;

	/**
	 * Starts empty here; while it stays empty, getAssets applies no kind filter.
	 */
	final Set<Tag> kinds;
	/**
	 * Filled with every node of the source, so by default getNodes keeps all nodes.
	 */
	final Set<GroupNode> nodeFilter;
	final Set<Item2> assetFilter;
	/**
	 * Holds Record.NONE only when ASK_PHASE0 was asked for; getLabels checks that option again
	 * before adding it.
	 */
	Set<Record> labelsWanted;
	Set<Item> zoneItems;

	private final AppContext source;
	private final EnumSet<ReportOption> askFlags;
	/**
	 * Caches for getNodes and getAssets; once built they are returned as they are, so later
	 * changes to the filter sets no longer take effect.
	 */
	private List<GroupNode> nodeList;
	private List<Item2> assetList;

	private static final String[] strings;

	// decodes the text table once when the class is loaded
	static {
		String[] decoded = new String[7];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 36;
		int pos = -1;
		int seed = 84;
		boolean lastPart = false;
		while (true) {
			if (data.isEmpty()) break;
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int k = 0;
			do {
				int mask;
				switch (k % 7) {
					case 0: mask = 106; break;
					case 1: mask = 78; break;
					case 2: mask = 70; break;
					case 3: mask = 2; break;
					case 4: mask = 107; break;
					case 5: mask = 126; break;
					default: mask = 72; break;
				}
				chars[k] = (char) (chars[k] ^ (seed ^ mask));
				k++;
			} while (k < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) < dataLength) {
				chunkLength = data.charAt(pos);
				continue;
			}
			if (lastPart) break;
			lastPart = true;
			data = "";
			dataLength = data.length();
			chunkLength = 35;
			pos = -1;
			seed = 70;
		}
		strings = decoded;
	}

	public QueryRequest(AppContext source, EnumSet<ReportOption> askFlags) {
		int[] flags = ReportBase.getIntFlags();
		this.source = source;
		// askFlags must be assigned before the wants checks below, which read it.
		this.askFlags = askFlags;

		this.kinds = new HashSet<>();

		this.nodeFilter = new HashSet<>();
		this.nodeFilter.addAll(source.getNodes());

		// live pages without children
		this.assetFilter = new HashSet<>();
		for (Item2 p : source.getPageRegistry().getAllItems()) {
			if (!p.isAliveFlag()) continue;
			if (!p.hasChildren()) this.assetFilter.add(p);
			if (flags == null) break;
		}

		// tagged groups only count when extras are asked for
		this.labelsWanted = new HashSet<>();
		if (this.wantsPhase0())
			this.labelsWanted.add(Record.NONE);
		// Without ASK_PHASES no group is added, so getLabels can return at most Record.NONE.
		if (this.wantsPhases())
			for (Record g : source.getCommandBinder().getGroups()) {
				if (g.hasTags() && !this.wantsExtra()) continue;
				this.labelsWanted.add(g);
				if (flags == null) break;
			}

		this.zoneItems = new HashSet<>();
		// Without ASK_ZONES zoneItems stays empty, and getZoneItems then returns an empty list.
		if (this.wantsZones()) {
			for (Category2 cat : Category2.values()) {
				LayerList list = source.getChannel(cat);
				this.zoneItems.addAll(list.getEntriesWithDefault());
				if (flags == null) break;
			}
		}
	}

	/**
	 * Logs when sources were not asked for, but still returns the set.
	 */
	public Set<Tag> getKinds() {
		if (!this.wantsSources()) Log.logPair (strings[5], (Object) strings[1]);
		return kinds;
	}

	public List<GroupNode> getNodes() {
		int[] flags = ReportBase.getIntFlags();
		if (!this.wantsPlanes())  Log.logPair (strings[2], (Object) strings[6]);
		// An empty node filter bypasses filtering: nodeList is reset to the source's own list on
		// every call and returned as it is.
		if (nodeFilter == null || nodeFilter.isEmpty()) nodeList = source.getNodes();
		if (nodeList != null) return nodeList;
		nodeList = new ArrayList<>();
		for (GroupNode node : source.getNodes()) {
			if (nodeFilter != null && nodeFilter.contains(node))
				nodeList.add(node);
			if (flags == null) break;
		}
		return nodeList;
	}

	public List<Column> getGroups() { return source.getMarkers(); }

	public List<Mode2> getRules() { return source.getToolRegistry().getItems(); }

	public List<Item2> getAssets() {
		int[] flags = ReportBase.getIntFlags();

		if (!this.wantsAssets()) Log.logPair (strings[0], (Object) strings[6]);

		if (assetFilter == null) return Collections.emptyList();

		// the list is built once and then reused
		if (assetList != null) return assetList;

		assetList = new ArrayList<Item2>();
		// A page is kept only if it is childless and alive and, for each of assetFilter,
		// nodeFilter (tested on the page's definition) and kinds, is a member whenever that set is
		// non-empty; for example, a page whose definition is absent from a non-empty nodeFilter is
		// dropped.
		for (Item2 p : source.getPageRegistry().getAllItems()) {
			if (p.hasChildren() && flags != null) continue;
			if (!p.isAliveFlag() && flags != null) continue;
			if (assetFilter.size() > 0 && !assetFilter.contains(p) && flags != null) continue;
			if (nodeFilter != null && nodeFilter.size() > 0 && !nodeFilter.contains(p.getDefinition()) && flags != null) continue;
			if (kinds != null && kinds.size() > 0 && !this.matchesKinds(p, kinds) && flags != null) continue;
			assetList.add(p);
			if (flags == null) break;
		}
		return assetList;
	}

	// an empty or missing kind set matches every page
	private boolean matchesKinds(Item2 pageItem, Set<Tag> nodeKinds) {
		int[] flags = ReportBase.getIntFlags();
		if (nodeKinds == null || nodeKinds.isEmpty()) return true;
		// One shared tag between the page's link set and the wanted kinds is enough for a match.
		for (Tag link : pageItem.getLinkSet()) {
			if (nodeKinds.contains(link)) return true;
			if (flags == null) break;
		}
		return false;
	}

	/**
	 * Record.NONE comes first when it is present, followed by the wanted groups in the binder's
	 * group order; a wanted group that the binder no longer lists is left out.
	 */
	public List<Record> getLabels() {
		int[] flags = ReportBase.getIntFlags();

		if (!this.wantsPhases())  Log.logPair (strings[4], (Object) strings[6]);

		ArrayList<Record> list = new ArrayList<Record>();
		if (this.wantsPhase0() && labelsWanted.contains(Record.NONE))
			list.add(Record.NONE);
		for (Record l : source.getCommandBinder().getGroups()) {
			if (labelsWanted.contains(l))
				list.add(l);
			if (flags == null) break;
		}
		return list;
	}

	public List<Item> getZoneItems() {
		int[] flags = ReportBase.getIntFlags();

		if (!this.wantsZones()) Log.logPair (strings[3], (Object) strings[6]);
		List<Item> list = new ArrayList<Item>();
		// Walks each category's entries, default included, in order and keeps those that were
		// captured in zoneItems at construction.
		for (Category2 cat : Category2.values()) {
			LayerList entries = source.getChannel(cat);
			for (Item o : entries.getEntriesWithDefault()) {
				if (zoneItems.contains(o))
					list.add(o);
				if (flags == null) break;
			}
			if (flags == null) break;
		}
		return list;
	}

	/**
	 * Each predicate tests one option in askFlags; wantsEvl and asksEvl test the same option.
	 */
	boolean wantsSources()     { return askFlags.contains(ReportOption.ASK_SOURCES); }
	boolean wantsPlanes()      { return askFlags.contains(ReportOption.ASK_PLANES); }
	boolean wantsCas()         { return askFlags.contains(ReportOption.ASK_CAS); }
	boolean wantsAssets()      { return askFlags.contains(ReportOption.ASK_ASSETS); }
	boolean wantsByPlane()     { return askFlags.contains(ReportOption.ASK_BYPLANE); }
	boolean wantsZones()       { return askFlags.contains(ReportOption.ASK_ZONES); }
	boolean wantsPhase0()      { return askFlags.contains(ReportOption.ASK_PHASE0); }
	boolean wantsPhase()       { return askFlags.contains(ReportOption.ASK_PHASE); }
	boolean wantsPhaseTarget() { return askFlags.contains(ReportOption.ASK_PHASE_TARGET); }
	boolean wantsPhases()      { return askFlags.contains(ReportOption.ASK_PHASES); }
	boolean wantsExtra()       { return askFlags.contains(ReportOption.ASK_EXTRA); }
	boolean wantsUpTo()        { return askFlags.contains(ReportOption.ASK_UP_TO); }
	boolean wantsExpertise()   { return askFlags.contains(ReportOption.ASK_EXPERTISE); }
	boolean wantsEvl()         { return askFlags.contains(ReportOption.ASK_EVL); }
	boolean wantsShape()       { return askFlags.contains(ReportOption.ASK_SHAPE); }
	boolean wantsSelection()   { return askFlags.contains(ReportOption.ASK_SELECTION); }
	boolean wantsApp()         { return askFlags.contains(ReportOption.ASK_APP); }
	boolean wantsM()           { return askFlags.contains(ReportOption.ASK_M); }
	boolean asksEvl()          { return askFlags.contains(ReportOption.ASK_EVL); }
	boolean wantsMetric()      { return askFlags.contains(ReportOption.ASK_METRIC); }

}
