/*
 * Writes a ranked table report for each selected period and group. For each pair it takes the
 * nodes that match the selected categories and fields and keeps the union of three top lists, by
 * bounds, cost and rank. It sorts that union by rank, merges the nodes into aggregate rows through
 * ReportBuffer and writes a table row for each. Edition two and the model's primary or secondary
 * mode decide which nodes are read, which columns appear and which value ranks them.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class ReportWriter4 {

	private final ReportWriter2 writer;

	private final AppContext model;

	private final QueryRequest options;

	/**
	 * Width passed to each cost value's format call; it is read once, so later changes to the
	 * model do not affect this writer.
	 */
	private final int columnWidth;

	/**
	 * Copied into hash sets at construction so each membership test in selectItems is a quick
	 * lookup instead of a list search.
	 */
	private final HashSet<Item2> selectedCategories;

	private final HashSet<Column> selectedFields;

	ReportWriter4(ReportWriter2 writer, AppContext model, QueryRequest options) {
		this.writer = writer;
		this.model = model;
		this.options = options;
		this.columnWidth = model.getModeState().getWidth();
		this.selectedCategories = new HashSet<>(options.getAssets());
		this.selectedFields = new HashSet<>(options.getGroups());
	}

	public void writeReport(int itemLevel, int limitAmount, int limitTotal, int limitRank) {
		writer.beginItem(itemLevel, Messages.format(decodedStrings[4], TextStyle.Sentence));
		// The selected menu item is shown only when the menu builder has at least one entry.
		if (model.getMenuBuilder().getSize() > 0) {
			writer.addText(Messages.format(decodedStrings[10], TextStyle.Sentence) + decodedStrings[0] + model.getMenuBuilder().getSelectedItem());
		}
		for (Iterator<Record> iterator = options.getLabels().iterator(); iterator.hasNext();) {
			Record period = iterator.next();
			writer.beginItem(itemLevel + 1, String.format(decodedStrings[8], Messages.format(decodedStrings[2], TextStyle.Sentence), period));
			for (Iterator<GroupNode> itGroup = options.getNodes().iterator(); itGroup.hasNext();) {
				GroupNode group = itGroup.next();
				// Groups that yield no nodes for this period are skipped and get no heading.
				List<Node4> items = collectItems(limitAmount, limitTotal, limitRank, group, period);
				if (items.isEmpty())
					continue;
				writer.beginItem(itemLevel + 2, String.format(decodedStrings[3], Messages.format(decodedStrings[11], TextStyle.Sentence), group));
				ReportBuffer rb = new ReportBuffer(model, "".toCharArray());
				Iterator<Node4> iNode = items.iterator();
				while (iNode.hasNext()) {
					Node4 node = iNode.next();
					rb.add(node);
				}
				writeTable(rb.build(), period);
			}
		}
	}

	private void writeTable(List<SeriesAggregate> cells, Record period) {
		// Five columns, or four in edition two, where the names column is left out; the header and
		// each row skip the same column, so they stay aligned.
		int tableColumns = 5;
		if (Edition.isEditionTwo())
			--tableColumns;
		writer.beginGroup(tableColumns);
		writer.endTable();
		writer.beginLink(Messages.get(decodedStrings[7]));
		if (!Edition.isEditionTwo())
			writer.beginLink(Messages.get(decodedStrings[1]));
		writer.beginLink(Messages.get(decodedStrings[6]));
		writer.beginLink(Messages.get(decodedStrings[5]));
		writer.beginLink(Messages.get(decodedStrings[9]));
		writer.endGroup();
		// Each aggregate becomes one row, and its first node supplies every value except the
		// joined names.
		for (Iterator<SeriesAggregate> iterNodes = cells.iterator(); iterNodes.hasNext();) {
			SeriesAggregate aggregateNodes = iterNodes.next();
			Node4 node = aggregateNodes.first();
			writer.endTable();
			writer.writeStyled(Style.PLAIN, node.getRole().getLabel());

			if (!Edition.isEditionTwo())
				writer.writeStyled(Style.PLAIN, aggregateNodes.joinNames());
			writer.writeStyled(Style.PLAIN, node.getBoundsFor(period).toString());
			writer.writeStyled(Style.PLAIN, node.getCostFor(period).format(columnWidth));
			// The last column is the colour in primary mode and the span otherwise, the same
			// choice ItemOrderComparator makes.
			if (model.usesPrimaryMode()) {
				writer.writeStyled(Style.PLAIN, node.getColorFor(period).toString());
			} else {
				writer.writeStyled(Style.PLAIN, node.getSpanFor(period).toString());
			}
			writer.endGroup();
		}
		writer.beginTable();
	}

	/**
	 * Takes the nodes from the secondary panel in edition two and from the view tools otherwise,
	 * then sorts the selection for display.
	 */
	private List<Node4> collectItems(int topN, int topM, int topK, GroupNode group, Record slot) {
		Node4[] allItems;
		if (Edition.isEditionTwo()) {
			allItems = model.getSecondaryPanel().getNodes();
		} else {
			allItems = model.getViewTools().getNodes();
		}
		List<Node4> nodes = selectItems(topN, topM, topK, allItems, group, slot);
		nodes.sort(new ItemOrderComparator(this, slot));
		return nodes;
	}

	private List<Node4> selectItems(int topN, int topM, int topK, Node4[] all, GroupNode group, Record slot) {
		List<Node4> filtered = new ArrayList<>();
		for (Node4 item : all) {
			// The group is matched by identity, not by equals.
			if (item.getLayer().getDefinition() != group)
				continue;
			if (!selectedCategories.contains(item.getLayer()))
				continue;
			if (!selectedFields.contains(item.getGroup()))
				continue;
			filtered.add(item);
		}
		if (filtered.isEmpty())
			return Collections.emptyList();
		// Result order is the amount list first, then new nodes from the total list, then new
		// nodes from the rank list; addMissing keeps out duplicates. The later sort sets the final
		// order.
		List<Node4> result = new ArrayList<>();
		addMissing(result, topByAmount(topN, filtered, slot));
		addMissing(result, topByTotal(topM, filtered, slot));
		addMissing(result, topByRank(topK, filtered, slot));
		return result;
	}

	/**
	 * Uses List.contains, so the check costs time in proportion to the list length and tests
	 * equality with equals.
	 */
	private void addMissing(List<Node4> primary, List<Node4> additional) {
		for (Node4 item : additional) {
			if (!primary.contains(item)) {
				primary.add(item);
			}
		}
	}

	private List<Node4> topByAmount(int limit, List<Node4> items, Record slot) {
		// A negative limit gives an empty list; a limit of 0 also ends empty, because each
		// insertion is removed at once.
		if (limit < 0)
			return Collections.emptyList();

		List<Node4> result = new ArrayList<>();
		for (Node4 item : items) {
			insertByAmount(result, limit, item, slot);
		}
		return result;
	}

	private List<Node4> topByTotal(int limit, List<Node4> items, Record slot) {
		if (limit < 0)
			return Collections.emptyList();

		List<Node4> result = new ArrayList<>();
		for (Node4 item : items) {
			insertByTotal(result, limit, item, slot);
		}
		return result;
	}

	private List<Node4> topByRank(int limit, List<Node4> items, Record slot) {
		if (limit < 0)
			return Collections.emptyList();

		List<Node4> result = new ArrayList<>();
		for (Node4 item : items) {
			insertByRank(result, limit, item, slot);
		}
		return result;
	}

	/**
	 * Keeps the list in descending order of bounds and no longer than limit. With values [9,5,3],
	 * limit 3 and a candidate of 6, the scan stops after 9, giving [9,6,5,3]; the last entry is
	 * then removed, leaving [9,6,5].
	 */
	private void insertByAmount(List<Node4> list, int limit, Node4 candidate, Record slot) {
		int pos = list.size();
		// The scan stops at the first value greater than or equal to the candidate's, so a tie
		// goes after the existing equal entries and earlier nodes win ties.
		while (0 < pos && !(list.get(pos - 1).getBoundsFor(slot).getDoubleValue() >= candidate.getBoundsFor(slot).getDoubleValue())) {
			pos--;
		}
		list.add(pos, candidate);
		// At most one entry can be over the limit here, so removing the smallest one restores the
		// size.
		if (list.size() > limit) {
			list.remove(list.size() - 1);
		}
	}

	private void insertByTotal(List<Node4> list, int limit, Node4 candidate, Record slot) {
		int pos = list.size();
		while (0 < pos && !(list.get(pos - 1).getCostFor(slot).getValue() >= candidate.getCostFor(slot).getValue())) {
			pos--;
		}
		list.add(pos, candidate);
		if (list.size() > limit) {
			list.remove(list.size() - 1);
		}
	}

	private void insertByRank(List<Node4> list, int limit, Node4 candidate, Record slot) {
		int candidateRank = candidate.getColorFor(slot).getLevel();
		// In secondary mode the span value replaces the weight from the context binder as the
		// value compared.
		double weight = model.getContextBinder().getWeightFor(candidateRank);
		if (model.usesSecondaryMode()) {
			weight = candidate.getSpanFor(slot).getDoubleValue();
		}
		int pos = list.size();
		// Primary mode compares colour levels and secondary mode compares weights; the scan stops
		// at the first earlier entry that is not lower.
		whileLoop: while (0 < pos) {
			Node4 other = list.get(pos - 1);
			if (model.usesPrimaryMode()) {
				if (other.getColorFor(slot).getLevel() >= candidateRank)
					break whileLoop;
			}
			if (model.usesSecondaryMode()) {
				if (other.getSpanFor(slot).getDoubleValue() >= weight)
					break whileLoop;
			}
			pos--;
		}
		list.add(pos, candidate);
		if (list.size() > limit) {
			list.remove(list.size() - 1);
		}
	}

	/**
	 * Static accessor used by ItemOrderComparator to read this writer's private model.
	 */
	static AppContext modelOf(ReportWriter4 instance) {
		return instance.model;
	}

	private static final String[] decodedStrings = buildDecodedStrings();

	/**
	 * Fills twelve slots from two packed blocks with seeds 108 and 111; the report text and
	 * formats come from these slots by index.
	 */
	private static String[] buildDecodedStrings() {
		String[] data = new String[12];
		int position = unpack("", 2, 108, data, 0);
		unpack("", 5, 111, data, position);
		return data;
	}

	// Each packed block holds segments prefixed by a length char; the first length is given.
	private static int unpack(String packed, int firstLength, int seed, String[] data, int position) {
		// Reads segments in order, the first with the given length and each later one with the
		// length held in the character before it.
		int length = packed.length();
		int segmentLength = firstLength;
		int offset = 0;
		while (true) {
			if (packed.isEmpty()) return position;
			data[position++] = decode(packed.substring(offset, offset + segmentLength), seed);
			offset += segmentLength;
			if (offset >= length)
				return position;
			segmentLength = packed.charAt(offset);
			offset++;
		}
	}

	/**
	 * Each character is XORed with the seed XOR one of seven keys, chosen by its index modulo 7.
	 */
	private static String decode(String segment, int seed) {
		char[] decoder = segment.toCharArray();
		int i = 0;
		do {
			int key;
			switch (i % 7) {
				case 0:
					key = 87;
					break;
				case 1:
					key = 98;
					break;
				case 2:
					key = 116;
					break;
				case 3:
					key = 16;
					break;
				case 4:
					key = 121;
					break;
				case 5:
					key = 37;
					break;
				default:
					key = 72;
			}
			decoder[i] = (char) (decoder[i] ^ (seed ^ key));
			i++;
		} while (i < decoder.length);
		return new String(decoder).intern();
	}
}
