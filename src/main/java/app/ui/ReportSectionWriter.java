package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/** Writes each report content section in turn. */
class ReportSectionWriter {
	
	private final ReportWriter2 writer;
	private final AppContext config;
	private final QueryRequest model;
	
	private final int width;
	private final HashSet<Item2> includedSources;
	private final HashSet<Column> includedTargets;
	private static final String[] strings;

	static {
		// Decodes the string table.
		String[] decoded = new String[14];
		int next = 0;
		String packed = "";
		int length = packed.length();
		char partLength = '\u0006';
		int index = -1;
		outer:
		while (true) {
			if (packed.isEmpty()) { strings = decoded; break; }
			int key = 56;
			index++;
			String part = packed.substring(index, index + partLength);
			int mode = -1;
			while (true) {
				char[] chars = part.toCharArray();
				int j = 0;
				do {
					int salt;
					switch (j % 7) {
						case 0:
							salt = 59;
							break;
						case 1:
							salt = 67;
							break;
						case 2:
							salt = 26;
							break;
						case 3:
							salt = 112;
							break;
						case 4:
							salt = 125;
							break;
						case 5:
							salt = 63;
							break;
						default:
							salt = 40;
							break;
					}
					chars[j] = (char) (chars[j] ^ (key ^ salt));
					j++;
				} while (j < chars.length);
				String value = new String(chars).intern();
				switch (mode) {
					case 0:
						decoded[next++] = value;
						if ((index += partLength) < length) {
							partLength = packed.charAt(index);
							break;
						}
						strings = decoded;
						break outer;
					default:
						decoded[next++] = value;
						if ((index += partLength) < length) {
							partLength = packed.charAt(index);
							continue outer;
						}
						packed = "";
						length = packed.length();
						partLength = '\n';
						index = -1;
						break;
				}
				key = 79;
				index++;
				part = packed.substring(index, index + partLength);
				mode = 0;
			}
		}
	}
	
	ReportSectionWriter(ReportWriter2 writer, AppContext config, QueryRequest model) {
		this.writer = writer;
		this.config = config;
		this.model = model;
		
		this.width = config.getModeState().getWidth();
		this.includedSources = new HashSet<>(model.getAssets());
		this.includedTargets = new HashSet<>(model.getGroups());
	}

	/** Writes a summary section for each label in the model. */
	void writeSections(int h, int count, int recent, int total) {
		// Writes the section heading.
		writer.beginItem(h, Messages.styled(strings[4], TextStyle.Sentence));
		if (config.getMenuBuilder().getSize() > 0)
			writer.addText(Messages.styled(strings[11], TextStyle.Sentence) + strings[5] + config.getMenuBuilder().getSelectedItem());
		
		// Describes each label in turn.
		for (Record lb : model.getLabels()) {
			writer.beginItem(h + 1,
				String.format(strings[0],
						Messages.styled(strings[7], TextStyle.Sentence),
						lb));
			
			// Writes a table of the picked entries for each node.
			for (GroupNode gp : model.getNodes()) {
				List<Entry> items = selectItems(count, recent, total, gp, lb);
				if (items.isEmpty())
					continue;
				
				writer.beginItem(h + 2,
					String.format(strings[3],
						Messages.styled(strings[6], TextStyle.Sentence),
						gp));
				RecordGroups tb = new RecordGroups(config, strings[9].toCharArray());
				for (Entry value : items)
					tb.addRecord(value);
				writeRows(tb.getGroups(), lb);
			}
		}
	}
	
	/** Writes the one level of table data. */
	private void writeRows(List<RecordGroup> results, Record forLabel) {
		if (Edition.isEditionTwo())
			writer.beginGroup(5);
		else
			writer.beginGroup(6);

		writer.endTable();
		// Writes the table header.
		writer.beginLink(Messages.text(strings[10]));
		writer.beginLink(Messages.text(strings[8]));
		if (!Edition.isEditionTwo())
			writer.beginLink(Messages.text(strings[2]));
		writer.beginLink(Messages.text(strings[13]));
		writer.beginLink(Messages.text(strings[12]));
		writer.beginLink(Messages.text(strings[1]));
		writer.endGroup();

		// Writes item statistics in each row.
		for (RecordGroup columndId : results) {
			Entry value = columndId.getEntry();
			writer.endTable();

			writer.writeStyled(Style.PLAIN, columndId.getItem().getTitle());
			writer.writeStyled(Style.PLAIN, columndId.getCategory().getName());
			if (!Edition.isEditionTwo()) writer.writeStyled(Style.PLAIN, columndId.getCode());
			writer.writeStyled(Style.PLAIN, columndId.getValue(forLabel).toString());
			writer.writeStyled(Style.PLAIN, value.getCashFlowAt(forLabel).format(width));
			if (config.usesPrimaryMode()) {
				writer.writeStyled(Style.PLAIN, columndId.getAltValue(forLabel).toString());
			}
			else {
				writer.writeStyled(Style.PLAIN, columndId.getDetail(forLabel).toString());
			}
			writer.endGroup();
		}

		writer.beginTable();
	}

	/** Selects the N most significant data items. */
	private List<Entry> selectItems(int count, int recent, int total, GroupNode gp, Record lb) {
		List<Entry> items = filterAndRank(count, recent, total, config.getViewToolState().getEntries(), gp, lb);
		Collections.sort(items, new RecordComparator(config, lb, ""));
		return items;
	}
	
	/** Returns the entries of the given node after filtering and ranking them. */
	private List<Entry> filterAndRank(int count, int recent, int total,
			Collection<Entry> source, GroupNode gp, Record lb) {
		// Filter the items to show into a list.
		List<Entry> filtered = new ArrayList<>();
		for (Entry entry : source) {
			if (entry.getHolder().getDefinition() != gp)
				continue;
			// Check item is in model.
			if (!includedSources.contains(entry.getHolder()))
				continue;
			if (!includedTargets.contains(entry.getAccount()))
				continue;
			filtered.add(entry);
		}
			
		if (filtered.isEmpty())
			return Collections.emptyList();

		// Return the three significant sets in order without duplicates.
		List<Entry> pickedItems = new ArrayList<>();
		mergeUnique(pickedItems, keepTopByAmount(count, filtered, lb));
		mergeUnique(pickedItems, keepTopByCount(recent, filtered, lb));
		mergeUnique(pickedItems, keepTopByScore(total, filtered, lb));
		return pickedItems;		
	}
	
	/** Adds all remaining, unique items to the target. */
	private void mergeUnique(List<Entry> selectedItems, List<Entry> additionalItems) {
		for (Entry item : additionalItems)
			if (!selectedItems.contains(item))
				selectedItems.add(item);
	}

	/** Returns the M most significant entries. */
	private List<Entry> keepTopByAmount(int mostItems, List<Entry> source, Record lb) {
		if (mostItems < 0)
			return Collections.emptyList();
		
		ArrayList<Entry> twoItems = new ArrayList<>();
		for (Entry entry : source)
			insertByAmount(twoItems, mostItems, entry, lb);
		return twoItems;
	}

	/** Returns the N most significant entries. */
	private List<Entry> keepTopByCount(int mostItems, List<Entry> source, Record lb) {
		if (mostItems < 0)
			return Collections.emptyList();
		
		ArrayList<Entry> twoItems = new ArrayList<>();
		for (Entry entry : source)
			insertByCount(twoItems, mostItems, entry, lb);
		return twoItems;
	}

	/** Returns the M most significant entries. */
	private List<Entry> keepTopByScore(int mostItems, List<Entry> source, Record lb) {
		if (mostItems < 0)
			return Collections.emptyList();
		
		ArrayList<Entry> twoItems = new ArrayList<>();
		for (Entry entry : source)
			insertByScore(twoItems, mostItems, entry, lb);
		return twoItems;
	}
	
	/** Inserts a given target value into the list, maintaining size. */
	private void insertByAmount(List<Entry> list, int maximum, Entry newValue, Record lb) {
		// Insert the new value in order.
		int i = list.size();
		double newScore = newValue.valueAt(lb).getDoubleValue();
		
		for (int j = i; j > 0; j--) {
			Entry compareItem = list.get(j - 1);
			if (compareItem.valueAt(lb).getDoubleValue() >= newScore)
				break;
			i = j - 1;
		}
		list.add(i, newValue);

		// If list is too long, remove the minimum value.
		if (list.size() > maximum)
			list.remove(list.size() - 1);
	}
	
	/** Inserts a given target value into the list, maintaining size. */
	private void insertByCount(List<Entry> list, int maximum, Entry newValue, Record lb) {
		// Insert the new value in order.
		int i = list.size();
		double newScore = newValue.getCashFlowAt(lb).getValue();
		
		for (int j = i; j > 0; j--) {
			Entry compareItem = list.get(j - 1);
			if (compareItem.getCashFlowAt(lb).getValue() >= newScore)
				break;
			i = j - 1;
		}
		list.add(i, newValue);

		// If list is too long, remove the minimum value.
		if (list.size() > maximum)
			list.remove(list.size() - 1);
	}
	
	/** Inserts a given target value into the list, maintaining size. */
	private void insertByScore(List<Entry> list, int maximum, Entry newValue, Record lb) {
		// Insert the new value in order.
		int i = list.size();
		for (int j = i; j > 0; j--) {
			Entry compareItem = list.get(j - 1);
			if (config.usesPrimaryMode() &&
					compareItem.rateAt(lb).getLevel() >= newValue.rateAt(lb).getLevel())
					break;
			if (config.usesSecondaryMode() &&
					compareItem.altValueAt(lb).getDoubleValue() >= newValue.altValueAt(lb).getDoubleValue())
					break;
			i = j - 1;
		}
		list.add(i, newValue);

		// If list is too long, remove the minimum value.
		if (list.size() > maximum)
			list.remove(list.size() - 1);
	}	
}
