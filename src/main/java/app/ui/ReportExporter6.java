/*
 * Writes one report section: an image laid out from filtered nodes, followed by one indexed text
 * line per node. The constructor reads filters, size caps and width limits from the context's
 * config. writeReport picks the nodes for the current edition, narrows them in selectCandidates,
 * builds item entries, and passes them to IndexFormat. writeImage prints the laid-out image as hex
 * text before the item lines. Both writing methods do nothing when the context has no printer.
 */
package app.ui;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;

public class ReportExporter6 {
	
	private final AppContext config;
	
	private final List<Record> candidates;
	private final Record baseline;
	private final Set<Item2> includedKeys;
	private final Set<Column> includedTags;
	private final FlagSet rangeFilter;
	
	/**
	 * A negative cap means no cap. Caps are read only when a baseline record was found, so without
	 * one every filtered node is kept.
	 */
	private double maxOneSize = -1.0;
	private double maxTwoSize = -1.0;
	private double maxThreeSize = -1.0;
	
	private final boolean countLimited;
	private final boolean valueLimited;
	
	/**
	 * Each width stays -1 when its attribute is absent; writeImage also uses them to decide
	 * whether to print scaled dimensions.
	 */
	private int minWidth;
	private int maxWidth;
	
	private final ReportContext source;
	
	ReportExporter6(ReportContext ctx) {
		final XmlNode root = ctx.getConfig();
		
		this.source = ctx;
		this.config = ctx.getApp();
		this.candidates = ctx.resolveRecords(ctx.getRootNames());
		this.baseline = ctx.findRecord(ConfigReaders.firstValue(ctx.getConfig(), key(11)));
		
		includedKeys = new HashSet<>();
		List<Item2> ks = ctx.getIncludedKeys();
		if (ks != null) {
			includedKeys.addAll(ks);
		}
		
		includedTags = new HashSet<>();
		List<Column> itags = ctx.getIncludedTags();
		if (itags != null) {
			includedTags.addAll(itags);
		}
		
		rangeFilter = new FlagSet();
		List<Integer> rlist = ctx.getRangeList();
		if (rlist != null) {
			for (Asset asset : AssetRegistry.getFlat()) {
				if (rlist.contains(asset.getId())) {
					rangeFilter.add(asset);
				}
			}
		}
		
		if (baseline != null) {
			maxOneSize = root.getNumberAttribute(key(2), -1);
			maxTwoSize = root.getNumberAttribute(key(3), -1);
			maxThreeSize = root.getNumberAttribute(key(0), -1);
		}
		
		String w = root.getAttributeOrDefault(key(1), (String) null);
		minWidth = -1;
		if (w != null) {
			minWidth = ChartRenderer.parseLength(w);
			
		}
		String mw = root.getAttributeOrDefault(key(7), (String) null);
		maxWidth = -1;
		if (mw != null) {
			maxWidth = ChartRenderer.parseLength(mw);
		}
		
		// Both flags are fixed at construction and choose which comparisons insertByRank uses to
		// order nodes.
		countLimited = config.usesPrimaryMode();
		valueLimited = config.usesSecondaryMode();

		
	}
	
	public void writeReport() {
		final TableBuilder writer = source.getPrinter();
		if (writer == null) {
			return;
		}
		
		Node4[] primary;
		// Edition two takes nodes from the secondary panel; other editions take them from the view
		// tools.
		if (Edition.isEditionTwo()) {
			primary = config.getSecondaryPanel().getNodes();
		} else {
			primary = config.getViewTools().getAllNodes();
		}
		
		ArrayList<Node4> allNodes = selectCandidates(primary);
		
		final List<ItemEntry> items = ItemEntry.build(config, allNodes);

		IndexFormat formatter = new IndexFormat(config, candidates, items);
		formatter.configure(1);
		formatter.configure(source.getConfig().getNumberAttribute(key(5), -1),
				source.getConfig().getAttributeOrDefault(key(10), (String) null));
		
		writeImage(formatter.layout(minWidth, maxWidth));
		
		writer.newLine();
		writer.skipLine();
		
		// Each item is printed inside its own try, so one failing entry is logged and the rest
		// still print. The label comes from IndexFormat.labelAt for the same position i.
		for (int i = 0; i < items.size(); i++) {
			try {
				String index = IndexFormat.labelAt(i);
				
				ItemEntry item = items.get(i);
				writer.printIndented(1, String.format(key(8), index, item.getTitle(), item.getNode().getTitle(), item.getKind().getName()));
			} catch (Exception ex) {
				Log.logException(ex);
			}
		}
		
		
		writer.skipBlock();
		writer.newLine();
	}

	private ArrayList<Node4> selectCandidates(Node4[] primary) {
		ArrayList<Node4> allNodes = new ArrayList<>();
		for (Node4 n : primary) {
			// An empty filter set puts no limit on its property; a node must pass every non-empty
			// set to be kept.
			if (includedKeys.size() > 0 && !includedKeys.contains(n.getLayer())) {
				continue;
			}
			if (includedTags.size() > 0 && !includedTags.contains(n.getGroup())) {
				continue;
			}
			if (rangeFilter.size() > 0 && !rangeFilter.contains(n.getRole())) {
				continue;
			}
			allNodes.add(n);
		}
		if (allNodes.isEmpty()) {
			allNodes = new ArrayList<>();
		} else if (maxOneSize >= 0 || maxTwoSize >= 0 || maxThreeSize >= 0) {
			// each set is sorted. last-included item is smallest.
			// If max applied, remove last effective item.
			List<Node4> farSorted = pickByPrimary(allNodes);
			List<Node4> weightSorted = pickBySecondary(allNodes);
			List<Node4> riskSorted = pickByTertiary(allNodes);
			// assert: any of the three sets are subset of allNodes.
			ArrayList<Node4> aggregated = new ArrayList<>();
			addAllUnique(aggregated, farSorted);
			addAllUnique(aggregated, weightSorted);
			addAllUnique(aggregated, riskSorted);
			allNodes = aggregated;
		}
		return allNodes;
	}

	private void addAllUnique(List<Node4> aggregated, List<Node4> pick0) {
		// remove duplicates
		for (Node4 nd : pick0) {
			// A node keeps the position where it first appears, so earlier lists decide the order
			// of shared nodes.
			if (!aggregated.contains(nd)) {
				aggregated.add(nd);
			}
		}
	}
	
	/**
	 * Returns nodes sorted by descending bounds value against the baseline, capped at maxOneSize.
	 * The other two pickers work the same way with their own insert method and cap.
	 */
	private List<Node4> pickByPrimary(List<Node4> allNodes) {
		if (maxOneSize < 0) {
			return Collections.emptyList();
		}
		ArrayList<Node4> pick = new ArrayList<>();
		for (Node4 nd : allNodes) {
			insertByDistance(pick, nd);
		}
		return pick;
	}

	private List<Node4> pickBySecondary(List<Node4> allNodes) {
		if (maxTwoSize < 0) {
			return Collections.emptyList();
		}
		ArrayList<Node4> pick = new ArrayList<>();
		for (Node4 nd : allNodes) {
			insertByScore(pick, nd);
		}
		return pick;
	}

	private List<Node4> pickByTertiary(List<Node4> allNodes) {
		if (maxThreeSize < 0) {
			return Collections.emptyList();
		}
		ArrayList<Node4> pick = new ArrayList<>();
		for (Node4 nd : allNodes) {
			insertByRank(pick, nd);
		}
		return pick;
		
	}
	
	private void insertByDistance(List<Node4> pick, Node4 newNode) {
		int pos;
		// Walks back from the end past every entry with a smaller value and stops at the first one
		// at least as large. This keeps the list descending, with equal values in arrival order.
		// Example: values [9,5,2], new value 6, cap 3: the walk stops at 9, the node goes in at
		// index 1 giving [9,6,5,2], and the trailing 2 is dropped.
		for (pos = pick.size(); pos > 0; pos--) {
			Node4 n = pick.get(pos - 1);
			double f1 = n.getBoundsFor(baseline).getDoubleValue();
			double f2 = newNode.getBoundsFor(baseline).getDoubleValue();
			if (f1 >= f2) {
				break;
			}
		}
		
		pick.add(pos, newNode);
		// The cap is a double compared with an int size, so a cap of 2.5 keeps two entries and a
		// cap of 0 leaves the list always empty.
		if (pick.size() > maxOneSize) {
			pick.remove(pick.size() - 1);
		}
	}
	private void insertByScore(List<Node4> pick, Node4 newNode) {
		int pos;
		for (pos = pick.size(); pos > 0; pos--) {
			Node4 n = pick.get(pos - 1);
			double f1 = n.getCostFor(baseline).getValue();
			double f2 = newNode.getCostFor(baseline).getValue();
			if (f1 >= f2) {
				break;
			}
		}
		
		pick.add(pos, newNode);
		if (pick.size() > maxTwoSize) {
			pick.remove(pick.size() - 1);
		}
	}
	
	private void insertByRank(List<Node4> pick, Node4 newNode) {
		int pos;
		// The new node's key is a weight taken from its level, replaced by its span value when the
		// app is in secondary mode.
		int risk = newNode.getColorFor(baseline).getLevel();
		double score = config.getContextBinder().weightOf(risk);
		if (config.usesSecondaryMode()) {
			score = newNode.getSpanFor(baseline).getDoubleValue();
		}
		for (pos = pick.size(); pos > 0; pos--) {
			Node4 n = pick.get(pos - 1);
			// assert, all items should have risk.
			if (countLimited) {
				int f1 = n.getColorFor(baseline).getLevel();
				if (f1 >= risk) {
					break;
				}
			}
			if (valueLimited) {
				double f2 = n.getSpanFor(baseline).getDoubleValue();
				if (f2 >= score) {
					break;
				}
			}
		}
		
		pick.add(pos, newNode);
		if (pick.size() > maxThreeSize) {
			pick.remove(pick.size() - 1);
		}
	}
	
	public void writeImage(BufferedImage image) {
		final TableBuilder writer = source.getPrinter();
		if (writer == null) {
			return;
		}
		
		try {
			if (image == null ) {
				return;
			}
			
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The image is fully encoded in memory before anything is printed, so an exception
			// from encoding leaves no partial output.
			ImageIO.write(image, key(9), baos);
			baos.close();
			byte[] imageData = baos.toByteArray();

			writer.print(String.format(key(4), image.getWidth(), image.getHeight()));
			if (minWidth > 0 || maxWidth > 0) {
				// When a width limit was given, the pixel size times 15 is printed as well; a 100
				// × 40 image gives 1500 and 600.
				int tw = image.getWidth() * 15;
				int th = image.getHeight() * 15;
				writer.print(String.format(key(6), tw, th));
			}
			
			// write the image bytes as hexadecimal text in fixed-size chunks
			char[] output = new char[2048];
			int pos = 0;
			for (byte b : imageData) {
				// Each byte becomes two uppercase hex digits, high nibble first. Masking with 15
				// undoes sign extension, so byte -1 gives (-1 >> 4) & 15 = 15 and prints "FF".
				output[pos++] = HEX_DIGITS[(b >> 4) & 15];
				output[pos++] = HEX_DIGITS[b & 15];
				// A full buffer holds 1024 bytes as 2048 characters. It is printed and reused, and
				// any remainder is printed after the loop.
				if (pos >= output.length) {
					writer.print(new String(output));
					pos = 0;
				}
			}
			
			if (pos > 0) {
				writer.print(new String(output, 0, pos));
			}
			writer.print("");
			
		} catch (Exception e) {
			// A failure while encoding or printing is shown in a dialog and not rethrown, so
			// writeReport goes on to print the item lines.
			MessageDialogs.showException(config, null, e);
		}
	}
	private static final char[] HEX_DIGITS = new char[] {
		'0', '1', '2', '3', '4', '5', '6', '7',
		'8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
	};
	
	
	private final static String[] stringTable;

	private static String key(int index) {
		return stringTable[index];
	}

	static {
		// decode the string table: two encoded parts of length-prefixed entries
		String[] decoded = new String[12];
		int idx = 0;
		String raw = "";
		int end = "".length();
		int len = 5;
		int start = -1;
		int seed = 45;
		boolean secondPart = false;
		while (true) {
			if (raw.isEmpty()) break;
			start++;
			char[] chars = raw.substring(start, start + len).toCharArray();
			int step = 0;
			do {
				int mask;
				switch (step % 7) {
				case 0:
					mask = 92;
					break;
				case 1:
					mask = 49;
					break;
				case 2:
					mask = 37;
					break;
				case 3:
					mask = 10;
					break;
				case 4:
					mask = 69;
					break;
				case 5:
					mask = 19;
					break;
				default:
					mask = 107;
					break;
				}
				chars[step] = (char) (chars[step] ^ (seed ^ mask));
				step++;
			} while (step < chars.length);
			decoded[idx++] = new String(chars).intern();
			start += len;
			if (start < end) {
				len = raw.charAt(start);
				continue;
			}
			if (secondPart) {
				break;
			}
			secondPart = true;
			raw = "";
			end = "".length();
			len = 8;
			start = -1;
			seed = 111;
		}
		stringTable = decoded;
	}
}
