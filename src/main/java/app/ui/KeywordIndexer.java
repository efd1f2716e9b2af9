/*
 * Builds a keyword-driven table report from the context's document and records. The keyword list
 * comes from a document attribute, or from a default when that is absent. It is lower-cased and
 * split into terms, and each term becomes one column. A bold-styled header row of resolved term
 * labels is written first. Then one plain-styled row is written per record, with each cell pulled
 * from the record field that matches its term. The indexer field is created in process and shared
 * by the helpers, so it must be set before any row is written.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class KeywordIndexer {

	private final ReportContext context;
	private FanOutLogger indexer;

	/**
	 * Static entry point that returns with no output when DeviceInfo.isBlocked(7) is true. Each
	 * call builds a fresh instance, so the indexer field is never shared between runs.
	 */
	public static void run(ReportContext context) {
		if (DeviceInfo.isBlocked(7)) {
			return;
		}
		new KeywordIndexer(context).process();
	}

	private KeywordIndexer(ReportContext context) {
		this.context = context;
	}

	private void process() {
		int pollA = ReportContext.pollA();
		XmlNode doc = context.getDocument();
		// A null document and an empty attribute both fall back to the default keyword entry
		// below.
		String keywords = doc == null ? null : doc.getAttribute(keys[13]);
		if (keywords == null || keywords.length() == 0) {
			keywords = keys[3];
		}
		// Lower-casing before the split lets extractField match terms by exact equality, and the
		// list order fixes the column order for both the header and the data rows.
		List<String> terms = StringSplitter.splitOnCommaOrSpace(keywords.toLowerCase());
		DualPalette palette = new DualPalette();
		palette.addToFirst(new ColorStop(ColumnKind.bold));
		palette.addToSecond(new ColorStop(ColumnKind.plain));
		// The indexer must be assigned here because addTerms and addRow both dereference the
		// field.
		indexer = new FanOutLogger(context);
		indexer.flushAll();
		indexer.finish();
		// The header goes out before any record row, so column labels line up with the cells that
		// follow.
		addTerms(palette, terms);
		for (Record2 record : new ItemSource(context).getRecords()) {
			addRow(terms, record);
			if (pollA == 0) {
				return;
			}
			if (pollA == 0) {
				break;
			}
		}
		indexer.reset();
		indexer.flushAll();
	}

	/**
	 * Maps each term through ConfigReaders.resolveAlias in term order and writes the labels as one
	 * row styled by the palette.
	 */
	private void addTerms(DualPalette palette, List<String> terms) {
		int pollA = ReportContext.pollA();
		List<String> labels = new ArrayList<>();
		for (String term : terms) {
			int flag = pollA;
			labels.add(ConfigReaders.resolveAlias(term));
			if (flag == 0) {
				return;
			}
			if (pollA == 0) {
				break;
			}
		}
		indexer.writeStrings(palette, labels);
	}

	/**
	 * Builds one cell per term, so each row is as wide as the header. Terms with no matching field
	 * share a single empty plain node.
	 */
	private void addRow(List<String> terms, Record2 record) {
		int pollB = ReportContext.pollB();
		StyleNode blank = new StyleNode(ColumnKind.plain, "");
		List<StyleNode> nodes = new ArrayList<>();
		for (String term : terms) {
			String value = extractField(term, record);
			int flag = pollB;
			if (flag != 0) {
				return;
			}
			nodes.add(value == null ? blank : new StyleNode(new ColumnKind(ColumnKind.plain), value));
			if (pollB != 0) {
				break;
			}
		}
		indexer.writeAll(nodes);
	}

	/**
	 * Compares the term against entries of keys in a fixed order, and the first match picks the
	 * field. Both start and end go through formatDuration. An unknown term returns null, which
	 * becomes a blank cell.
	 */
	private String extractField(String name, Record2 record) {
		ReportContext.pollB();
		if (name.equals(keys[7])) {
			return record.getId();
		} else if (name.equals(keys[4])) {
			return Record2.formatDuration(record.getStart());
		} else if (name.equals(keys[14])) {
			return Record2.formatDuration(record.getEnd());
		} else if (name.equals(keys[5])) {
			return record.getOwner().getName();
		} else if (name.equals(keys[2])) {
			return joinNames(record.getItems());
		} else if (name.equals(keys[6])) {
			return record.getKind();
		} else if (name.equals(keys[10])) {
			return joinValues(record.getSettings());
		} else if (name.equals(keys[1])) {
			return record.getGroup();
		} else if (name.equals(keys[8])) {
			return record.getType().toString();
		} else if (name.equals(keys[11])) {
			return record.getHeader();
		}
		return null;
	}

	/**
	 * A null or empty list returns null, which becomes a blank cell. A separator goes only between
	 * tokens.
	 */
	private String joinNames(List<TreeNode3> list) {
		int pollB = ReportContext.pollB();
		if (list == null || list.isEmpty()) {
			return null;
		}
		StringBuilder builder = new StringBuilder();
		for (TreeNode3 node : list) {
			String token = node.getText();
			if (pollB != 0) {
				return token;
			}
			TreeNode4 body = node.getBody();
			if (body != null) {
				// An item that has a body replaces its plain text with a formatted pair made of
				// the registry label and the body text.
				token = String.format(keys[12], body.getRegistry().getLabel(), body.getText());
			}
			if (builder.length() > 0) {
				builder.append(keys[9]);
			}
			builder.append(token);
			if (pollB != 0) {
				break;
			}
		}
		return builder.toString();
	}

	/**
	 * Joins tag names with the keys[0] separator. Null or empty input gives null, which becomes a
	 * blank cell.
	 */
	private String joinValues(ItemSet items) {
		int pollA = ReportContext.pollA();
		if (items == null || items.isEmpty()) {
			return null;
		}
		StringBuilder builder = new StringBuilder();
		Iterator iterator = items.iterator();
		while (iterator.hasNext()) {
			Tag item = (Tag) iterator.next();
			if (pollA == 0) {
				break;
			}
			if (builder.length() > 0) {
				builder.append(keys[0]);
			}
			builder.append(item.getName());
			if (pollA == 0) {
				break;
			}
		}
		return builder.toString();
	}

	/**
	 * A fifteen-slot table filled by the static initializer and indexed throughout for field
	 * names, separators and a format pattern.
	 */
	private static final String[] keys;

	// Decodes the lookup strings used as field names and separators.
	static {
		String[] ss = new String[15];
		int idx = 0;
		String s = "";
		int sl = s.length();
		int il = 2;
		int i = -1;
		outer: while (true) {
			if (s.isEmpty()) { keys = ss; break; }
			int sh = 29;
			i++;
			String n = s.substring(i, i + il);
			int mode = -1;
			while (true) {
				char[] cc = n.toCharArray();
				int j = 0;
				do {
					int mask;
					switch (j % 7) {
						case 0:
							mask = 88;
							break;
						case 1:
							mask = 8;
							break;
						case 2:
							mask = 76;
							break;
						case 3:
							mask = 124;
							break;
						case 4:
							mask = 123;
							break;
						case 5:
							mask = 108;
							break;
						default:
							mask = 95;
							break;
					}
					// Each char is XORed with sh ^ mask, where mask cycles through seven values by
					// position. sh is 29 for the first segment of an outer pass and 71 for later
					// ones.
					cc[j] = (char) (cc[j] ^ (sh ^ mask));
					j++;
				} while (j < cc.length);
				String decoded = new String(cc).intern();
				switch (mode) {
					case 0:
						ss[idx++] = decoded;
						if ((i += il) < sl) {
							// The char right after each segment gives the length of the next
							// segment.
							il = s.charAt(i);
							break;
						}
						keys = ss;
						break outer;
					default:
						ss[idx++] = decoded;
						if ((i += il) < sl) {
							il = s.charAt(i);
							continue outer;
						}
						s = "";
						sl = s.length();
						il = 8;
						i = -1;
						break;
				}
				sh = 71;
				i++;
				n = s.substring(i, i + il);
				mode = 0;
			}
		}
	}

}
