package app.ui;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.table.TableColumnModel;

/**
 * Builds a table comparing the original, edited and current values of the
 * {@link CatalogItem} items of a {@link GroupNode}. Cells that differ are
 * highlighted using {@link ColumnShadeRenderer}.
 */
public class ValueTable {

	/** Per-group context whose source supplies the items to list. */
	private Map<GroupNode, PolicyScope> rows;

	/** Original and edited cell values, indexed by group then item. */
	private Map<GroupNode, Map<CatalogItem, CellValue2>> overrides;

	/** Context passed when rating items. */
	private Record cache;

	/** Decoded string constants. */
	private static final String[] labels;

	/**
	 * Records an edited level for the cell of {@code item} within
	 * {@code group}.
	 *
	 * @param item  the node being edited; its body is looked up in the
	 *              override map
	 * @param group the group node whose override map contains the entry
	 * @param level the level to record
	 */
	public void applyOverride(TreeNode3 item, GroupNode group,
			Verdict level) {
		String[] routingKeys = CatalogItem.getSharedKeys();
		try {
			TreeNode4 body = item.getBody();
			if (body == null) {
				return;
			}
			CellValue2 cell = this.overrides.get(group).get(body);
			if (cell == null) {
				Log.logPair(labels[2], body);
				if (routingKeys != null) {
					return;
				}
			}
			cell.edited = level.toString();
		} catch (Exception e) {
			Log.logException(e);
		}
	}

	/**
	 * Returns the column header labels for the comparison table.
	 *
	 * @return array of four column names
	 */
	protected String[] columnNames() {
		String[] columns = new String[4];
		columns[0] = Messages.getString(labels[4]);
		columns[1] = Messages.getString(labels[0]);
		columns[2] = Messages.getString(labels[3]);
		columns[3] = Messages.getString(labels[1]);
		return columns;
	}

	/**
	 * Builds and returns a {@link JTable} showing original, edited and current
	 * values for the items of {@code group}. Items without a body are skipped,
	 * as are items whose original value matches the current one and that were
	 * not edited; differing cells are highlighted.
	 *
	 * @param group the group node whose items are displayed
	 * @return the populated comparison table
	 */
	public JTable buildTable(GroupNode group) {
		PermissionNode form = this.rows.get(group);
		String[] sharedKeys = CatalogItem.getSharedKeys();

		List<String[]> pastActivity = new ArrayList<>();
		List<Color[]> guideBackground = new ArrayList<>();
		Map<CatalogItem, CellValue2> order = this.overrides.get(group);

		List<CatalogItem> groupChildren = form.getSource().filterItems(true, true, true);
		for (CatalogItem body : groupChildren) {
			TreeNode4 value = body.getBody();
			if ((value == null) && (sharedKeys != null)) {
				continue;
			}

			BaseRating candidate = value.getCandidate(form, this.cache);
			String newText = ValueMode.M_M.format(value, candidate);

			CellValue2 content = order.get(body);
			if (!content.original.equals(newText) || (content.edited != null)) {
				String[] cells = new String[0x4];
				pastActivity.add(cells);

				Color[] colours = new Color[0x4];
				guideBackground.add(colours);

				cells[0x0] = body.getText();
				cells[0x1] = content.original;

				String editedText = (content.edited == null) ? "" : content.edited;
				if (!content.original.equals(editedText)) {
					colours[0x2] = Color.YELLOW;
				}
				cells[0x2] = editedText;

				if ((content.edited != null) && !newText.equals(editedText)) {
					colours[0x3] = Color.ORANGE;
				}
				cells[0x3] = newText;
			}

			if (sharedKeys == null) {
				break;
			}
		}

		Object[][] data = new Object[pastActivity.size()][];
		JTable table = new JTable(pastActivity.toArray(data), columnNames());
		TableColumnModel cols = table.getColumnModel();
		cols.getColumn(0x1).setCellRenderer(new ColumnShadeRenderer(this, guideBackground, 1));
		cols.getColumn(0x2).setCellRenderer(new ColumnShadeRenderer(this, guideBackground, 2));
		cols.getColumn(0x3).setCellRenderer(new ColumnShadeRenderer(this, guideBackground, 3));
		return table;
	}
	static {
		String[] decoded = new String[5];
		int count = 0;
		String data = "";
		int dataLength = data.length();
		char partLength = '\u0006';
		int pos = -1;
		int seed = 61;
		boolean lastBlock = false;
		while (true) {
			if (data.isEmpty()) { labels = decoded; break; }
			pos++;
			char[] chars = data.substring(pos, pos + partLength).toCharArray();
			int index = 0;
			// each character is xored with the seed and a position-dependent mask
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 90;
					break;
				case 1:
					mask = 11;
					break;
				case 2:
					mask = 62;
					break;
				case 3:
					mask = 2;
					break;
				case 4:
					mask = 50;
					break;
				case 5:
					mask = 31;
					break;
				default:
					mask = 34;
					break;
				}
				chars[index] = (char) (chars[index] ^ (seed ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((pos += partLength) < dataLength) {
				partLength = data.charAt(pos);
				continue;
			}
			if (lastBlock) {
				labels = decoded;
				break;
			}
			data = "";
			dataLength = data.length();
			partLength = '\u0003';
			pos = -1;
			seed = 56;
			lastBlock = true;
		}
	}
}
