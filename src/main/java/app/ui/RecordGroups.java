/*
 * Sorts entries into RecordGroup buckets by the fields they share: type with portfolio, subtype
 * with main account, and category with account. The constructors choose which of these fields
 * count. addRecord then puts each entry into the first existing group that matches on all chosen
 * fields, or starts a new group built from that entry. getGroups returns the list itself, in
 * creation order.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

public class RecordGroups {

	private final List<RecordGroup> groups;
	private final AppContext context;
	private boolean includeT;
	private boolean includeA;
	private boolean includeB;

	/**
	 * Letters are case-sensitive: 'A' turns on the portfolio match, 'B' the main-account match and
	 * 'T' the account match, and other characters are ignored.
	 */
	RecordGroups(AppContext context, char[] fields) {
		this.groups = new ArrayList<RecordGroup>();
		this.context = context;
		for (char field : fields) {
			if (field == 'A')
				this.includeA = true;
			if (field == 'B')
				this.includeB = true;
			if (field == 'T')
				this.includeT = true;
		}
	}

	public RecordGroups(AppContext context, List<String> fields) {
		this.groups = new ArrayList<RecordGroup>();
		this.context = context;
		for (String field : fields) {
			if ("".equalsIgnoreCase(field))
				this.includeA = true;
			else if ("".equalsIgnoreCase(field))
				this.includeB = true;
			else if ("".equalsIgnoreCase(field))
				this.includeT = true;
		}
	}

	public void addRecord(Entry e) {
		// Bit mask of the fields a record must share with a group to join it.
		int fieldsKey = (includeT ? 1 : 0) + (includeB ? 2 : 0)
				+ (includeA ? 4 : 0);
		RecordGroup group = null;
		for (RecordGroup h : groups) {
			// Each key picks the fields to compare. For example, includeT with includeA gives key
			// 1+4=5, so a group matches only if its type equals the portfolio and its category
			// equals the account. With key 0, the first group takes every entry, so at most one
			// group ever forms.
			switch (fieldsKey) {
			case 0:
				group = h;
				break;
			case 1:
				if (h.getCategory().equals(e.getAccount()))
					group = h;
				break;
			case 2:
				if (h.getSubtype().equals(e.getMainAccount()))
					group = h;
				break;
			case 3:
				if (h.getSubtype().equals(e.getMainAccount())
						&& h.getCategory().equals(e.getAccount()))
					group = h;
				break;
			case 4:
				if (h.getType().equals(e.getPortfolio()))
					group = h;
				break;
			case 5:
				if (h.getType().equals(e.getPortfolio())
						&& h.getCategory().equals(e.getAccount()))
					group = h;
				break;
			case 6:
				if (h.getType().equals(e.getPortfolio())
						&& h.getSubtype().equals(e.getMainAccount()))
					group = h;
				break;
			case 7:
				if (h.getType().equals(e.getPortfolio())
						&& h.getSubtype().equals(e.getMainAccount())
						&& h.getCategory().equals(e.getAccount()))
					group = h;
				break;
			}
			// The first match wins, so earlier groups take precedence when several would match.
			if (group != null)
				break;
		}
		if (group != null) {
			group.addRecord(e);
			return;
		}
		// Reached when no group matches or none exist yet.
		group = new RecordGroup(context, e);
		group.addRecord(e);
		this.groups.add(group);
	}

	public List<RecordGroup> getGroups() {
		return groups;
	}

}
