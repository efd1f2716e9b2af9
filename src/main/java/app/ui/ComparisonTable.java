package app.ui;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.TableColumnModel;

// Builds a four-column diff table comparing stored, manually overridden, and freshly computed values for each record-node pair
public class ComparisonTable {
	// Keys decoded at class load; looked up by index in updateCell and columnHeaders.
	private static final String[] headerKeys;
	// The scope whose source items define the rows of the comparison table.
	private PolicyScope rootNode;
	// Outer map from Record to per-node cell values; the inner map holds the ValueEntry for each node.
	// Accessed by updateCell and buildTable.
	private Map<Record, Map<CatalogItem, ValueEntry>> cells;
	// Stores the verdict as the override of the item's cell for the record; a missing cell is logged.
	// Any failure is passed to the log.
	public void updateCell(CatalogItem item, Record scan, Verdict choice) {
		String[] tags = CatalogItem.getSharedKeys();
		try {
			Map<CatalogItem, ValueEntry> typeMap = this.cells.get(scan);
			ValueEntry info = typeMap.get(item);
			if (info == null) {
				Log.logPair(headerKeys[1], item);
				if (tags != null) {
					return;
				}
			}
			info.override = choice.toString();
		} catch (Exception e) {
			Log.logException(e);
		}
	}
	// Builds the Compare column labels by translating cached message keys through the Messages service.
	private String[] columnHeaders() {
		String[]  dashFactor = new String[4];
		String[]  persistantContainer =  headerKeys;
		dashFactor[0] =  Messages.getMessage(persistantContainer[3]);
		int cnt = 1;
		dashFactor[cnt] = Messages.getMessage(persistantContainer[4]);
		dashFactor[(cnt = cnt+0x1)] = Messages.getMessage(persistantContainer[0]);
		dashFactor[(cnt = cnt+1)] = Messages.getMessage(persistantContainer[2]);
		return dashFactor;
	}
	// Returns a table of the rows whose stored value differs from the computed one or that have an override,
	// or null when the record has no cells.
	public JTable buildTable(Record inputData) {
		String[] tags = CatalogItem.getSharedKeys();
		Map<CatalogItem, ValueEntry> nodeData = cells.get(inputData);
		if (nodeData == null) {
			return null;
		}
		List<?> filter = rootNode.getSource().filterItems(true, true, true);
		List<String[]> collection = new ArrayList<>();
		List<Color[]> colorCollection = new ArrayList<>();
		Iterator<?> iterator = filter.iterator();
		while (iterator.hasNext()) {
			CatalogItem item = (CatalogItem) iterator.next();
			TreeNode4 node = item.getBody();
			if (node == null && tags != null) {
				continue;
			}
			BaseRating listCells = node.getCandidate(rootNode, inputData);
			String priTxt = ValueMode.M_M.format(node, listCells);
			ValueEntry col = nodeData.get(item);
			if (!col.current.equals(priTxt) || col.override != null) {
				String[] rowValues = new String[4];
				collection.add(rowValues);
				Color[] colors = new Color[4];
				colorCollection.add(colors);
				rowValues[0] = item.getText();
				rowValues[1] = col.current;
				String override = col.override == null ? "" : col.override;
				if (!col.current.equals(override)) {
					colors[2] = Color.YELLOW;
				}
				rowValues[2] = col.override == null ? override : override;
				if (col.override != null && !priTxt.equals(override)) {
					colors[3] = Color.ORANGE;
				}
				rowValues[3] = priTxt;
			}
			if (tags == null) {
				break;
			}
		}
		Object[][] data = new Object[collection.size()][];
		data = collection.toArray(data);
		String[] names  = columnHeaders();
		JTable result = new JTable(data, names);
		enforceColorRenderer(result, colorCollection);
		return result;
	}
	// Registers a renderer on each Compare column so override, rule, and action status use the precomputed colors.
	// Called by buildTable with the per-row color arrays that accompany the table data.
	// Side effect: installs ColumnColorRenderer instances on the table's current column model.
	private void enforceColorRenderer(JTable data, List<Color[]> col) {
		TableColumnModel cTable = data.getColumnModel();
		cTable.getColumn(1).setCellRenderer(new ColumnColorRenderer(this, col, 1));
		cTable.getColumn(2).setCellRenderer(new ColumnColorRenderer(this, col, 2));
		cTable.getColumn(3).setCellRenderer(new ColumnColorRenderer(this, col, 3));
	}
	// Decodes the pieces of one blob into target starting at count and returns the new count.
	// The first piece has the given length; every later piece is preceded by a char holding its length.
	private static int decodeKeys(String[] target, int count, String blob, int firstLength, int seed) {
		int length = firstLength;
		int pos = 0;
		while (true) {
			if (blob.isEmpty()) return count;
			char[] chars = blob.substring(pos, pos + length).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0:
						mask = 67;
						break;
					case 1:
						mask = 26;
						break;
					case 2:
						mask = 73;
						break;
					case 3:
						mask = 53;
						break;
					case 4:
						mask = 84;
						break;
					case 5:
						mask = 9;
						break;
					default:
						mask = 17;
						break;
				}
				chars[index] = (char) (chars[index] ^ (seed ^ mask));
				index++;
			} while (index < chars.length);
			target[count++] = new String(chars).intern();
			pos += length;
			if (pos >= blob.length()) {
				return count;
			}
			length = blob.charAt(pos);
			pos++;
		}
	}
	static {
		String[] keys = new String[5];
		int count = decodeKeys(keys, 0, "", 3, 125);
		decodeKeys(keys, count, "", 4, 118);
		headerKeys = keys;
	}	
}
