/*
 * Holds the header texts, a bit set of column indexes and two small label and fallback tables for
 * a report table, and creates CellRow objects bound to the same ReportWriter5. The header list
 * follows CellRow's part order: label and note headers, the value header chosen by expand mode,
 * then one short label per record from the model. The getters accept an out-of-range index and
 * return the last entry instead of throwing.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * Header texts and column layout for the rows of a report table.
 */
class ColumnSpec {

	/**
	 * Read through isSet and countSet; indexes line up with header positions.
	 */
	private final java.util.BitSet flags;
	private final List<String> headers;

	private String[] labels;
	private String[] fallbacks;

	final ReportWriter5 context;

	private static final String[] strings;

	// decodes the text table once when the class is loaded
	static {
		String[] decoded = new String[6];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		int chunkLength = 7;
		int pos = -1;
		int seed = 67;
		boolean lastPart = false;
		while (true) {
			if (data.isEmpty()) break;
			pos++;
			char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			int k = 0;
			do {
				int mask;
				switch (k % 7) {
					case 0: mask = 78; break;
					case 1: mask = 7; break;
					case 2: mask = 29; break;
					case 3: mask = 119; break;
					case 4: mask = 91; break;
					case 5: mask = 39; break;
					default: mask = 121; break;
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
			chunkLength = 14;
			pos = -1;
			seed = 111;
		}
		strings = decoded;
	}

	ColumnSpec(ReportWriter5 context) {
		this.context = context;

		// init columns
		this.flags = new java.util.BitSet();
		int[] flags = ReportBase.getIntFlags();
		this.headers = new ArrayList<>();
		headers.add(Messages.text(strings[0]));
		headers.add(Messages.text(strings[5]));
		// The value header follows the same expand-mode test that CellRow uses to pick its value
		// part.
		if (ReportWriter5.getMode(context) == ExpandMode.ALL) {
			headers.add(Messages.raw(strings[4]));
			if (flags == null) headers.add(Messages.text(strings[1]));
		}
		else
			headers.add(Messages.text(strings[1]));

		// one column per requested record
		boolean x = false;
		// Both this loop and CellRow read model.getLabels(), so header i+3 lines up with cell i
		// while the model's record list is unchanged.
		for (Record group : ((ReportBase) context).model.getLabels()) {
			x = headers.add(group.getShortLabel());
			if (flags == null) break;
			x = false;
		}

		for (int i = x ? 1 : 0; i < headers.size(); i++) {
			this.flags.set(i);
			if (flags == null) return;
		}

		this.labels  = new String[]{ strings[2], strings[3] };
		this.fallbacks = new String[]{ "", "" };

	}

	boolean isSet(int i) { return this.flags.get(i); }
	int countSet ()      { return flags.cardinality(); }

	// an index out of range falls back to the last entry
	String getLabel(int i) {
		try {
			return labels[i];
		} catch (Exception ex) {
			// An empty or missing table yields an empty string rather than an exception.
			if (labels == null || labels.length <= 0) return "";
			return labels[labels.length-1];
		}
	}

	// an index out of range falls back to the last entry
	String getFallback(int i) {
		try {
			return fallbacks[i];
		} catch (Exception ex) {
			if (fallbacks == null || fallbacks.length <= 0) return "";
			return fallbacks[fallbacks.length-1];
		}
	}

	/**
	 * There is no empty check here; the constructor always adds at least three headers, so the
	 * last entry exists.
	 */
	public String getHeader(int i) {
		try {
			return headers.get(i);
		} catch (Exception ex) {
			return headers.get(headers.size() -1);
		}
	}

	/**
	 * The row shares this spec's writer context, so its mode and record list match the headers.
	 */
	CellRow createRow(int level, TreeNode3 node, PermissionNode pkm) {
		return new CellRow(this.context, level, node, pkm);
	}

}
