package app.ui;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.table.AbstractTableModel;

public class ItemTableModel extends AbstractTableModel implements Tabular {

	private final AppContext project;

	private final FilteredPortfolio portfolio;
	private final Record[] columns;

	private final Set<Node4> selected = new HashSet<>();
	private final int columnCount;

	private int sortMode;


	public ItemTableModel(final AppContext project, final FilteredPortfolio portfolio) {
		this.project = project;
		this.portfolio = portfolio;

		final List<Record> cols = project.getCommandBinder().getRecords();
		final int count = cols.size();
		columnCount = 5 + count;
		columns = new Record[columnCount];
		for (int i = 0; i < count; i++) {
			columns[i + 5] = cols.get(i);
		}

		applySortMode(-28);
	}

	void reset() {
		selected.clear();
		applySortMode(sortMode);
	}

	public List<Node4> getRows() {
		return portfolio.getSelected();
	}



	/*
	 * This is the table model part of the object.
	 */
	@Override
	public Class getColumnClass(int column) {
		return column == 0 ? Boolean.class : String.class;
	}

	@Override
	public int getColumnCount() {
		return columnCount;
	}

	@Override
	public String getColumnName(int column) {
		switch (column) {
			case 0: return "";
			case 1: return Messages.getText(labels[2]);
			case 2: return Messages.getText(labels[3]);
			case 3: return Messages.getText(labels[0]);
			case 4: return Messages.getText(labels[1]);
			default: {
				final Record c = columns[column];
				return c.getName();
			}
		}
	}

	@Override
	public int getRowCount() {
		return portfolio.getSelected().size();
	}

	Node4 getRow(final int row) {
		return portfolio.getSelected().get(row);
	}

	@Override
	public Object getValueAt(final int row, final int column) {
		try {
			final Node4 item = portfolio.getSelected().get(row);
			if (item == null) {
				return null;
			}

			if (column == 0) {
				return Boolean.valueOf(selected.contains(item));
			}
			else {
				if (item instanceof PositionValuation) {
					return subItemCellValue((PositionValuation)item, column);
				}
				else {
					return cellValue(item, column);
				}
			}
		}
		catch (Exception ex) {
			DebugLog.logException(ex, labels[4]);
		}
		return "";
	}

	private Object cellValue(final Node4 i, final int column) {
		if (column == 1) {
			return i.getLayer().toString();
		}

		if (column == 2) {
			return i.getStyle().getLabel();
		}

		if (column == 3) {
			return describe(i.getGroup());
		}

		if (project.usesPrimaryMode()) {
			return i.getColorFor(columns[column]);
		}
		return i.getSpanFor(columns[column]);
	}

	private Object subItemCellValue(final PositionValuation i, final int column) {
		if (column == 1) {
			return i.getLayer().toString();
		}

		if (column == 2) {
			return i.describe();
		}

		if (column == 3) {
			return describe(i.getGroup());
		}

		if (project.usesPrimaryMode()) {
			return i.getColorFor(columns[column]);
		}
		return i.getSpanFor(columns[column]);
	}



	void applySortMode(final int column) {
		switch (column) {
			case -28:
			case 4: {
				sortMode = 4;
				sortByColumn(null);
				break;
			}
			default: {
				final Record column2 = columns[column];
				sortMode = column;
				sortByColumn(column2);
				break;
			}
			case -11:
			case 1: {
				sortMode = 1;
				sortByName();
				break;
			}
			case -15:
			case 3: {
				sortMode = 3;
				sortByGroup();
				break;
			}
			case -21: {
				sortMode = -1;
				sortByColumnWeight(null);
				break;
			}
			case -12:
			case 2: {
				sortMode = 2;
				sortByState();
				break;
			}
			case -19: {
				sortMode = -1;
				sortByColumnValue((Record)null);
				break;
			}
		}

		fireTableDataChanged();
	}

	private void sortByName() {
		final List<Node4> saveSelected = portfolio.getSelected();
		final int n = saveSelected.size();
		final int[] ord = ParallelSorter.ensureIntBuffer(n);
		for (int i = 0; i < n; i++) {
			ord[i] = (saveSelected.get(i)).getLayer().getLayoutIndex();
		}
		ParallelSorter.sortIntsAscendingWithList(n, ord, saveSelected);
	}

	private void sortByState() {
		final List<Node4> saveSelected = portfolio.getSelected();
		final int n = saveSelected.size();
		final int[] ord = ParallelSorter.ensureIntBuffer(n);
		for (int i = 0; i < n; i++) {
			final Node4 item = saveSelected.get(i);
			final Asset gi = item.getRole();
			ord[i] = gi == null ? -1 : gi.getIndex();
		}
		ParallelSorter.sortIntsAscendingWithList(n, ord, saveSelected);
	}

	private void sortByGroup() {
		final List<Node4> saveSelected = portfolio.getSelected();
		final int n = saveSelected.size();
		final int[] ord = ParallelSorter.ensureIntBuffer(n);
		for (int i = 0; i < n; i++) {
			final Node4 item = saveSelected.get(i);
			ord[i] = item.getGroup() == null ? -1 : item.getGroup().getIndex();
		}
		ParallelSorter.sortIntsAscendingWithList(n, ord, saveSelected);
	}

	private void sortByColumnValue(final Record column) {
		final List<Node4> saveSelected = portfolio.getSelected();
		final int n = saveSelected.size();
		final double[] ord = ParallelSorter.ensureDoubleBuffer(n);

		for (int i = 0; i < n; i++) {
			try {
				final Node4 item = saveSelected.get(i);
				ord[i] = item.getCostFor(column).getValue();
			}
			catch (Exception ignored) {
				ord[i] = 0.0;
			}
		}

		ParallelSorter.sortDoublesAscendingWithList(n, ord, saveSelected);
	}

	private void sortByColumnWeight(final Record column) {
		final List<Node4> saveSelected = portfolio.getSelected();
		final int n = saveSelected.size();
		final double[] ord = ParallelSorter.ensureDoubleBuffer(n);

		for (int i = 0; i < n; i++) {
			try {
				final Node4 item = saveSelected.get(i);
				ord[i] = item.getBoundsFor(column).getDoubleValue();
			}
			catch (Exception ignored) {
				ord[i] = 0.0;
			}
		}

		ParallelSorter.sortDoublesAscendingWithList(n, ord, saveSelected);
	}

	private void sortByColumn(final Record column) {
		if (project.usesPrimaryMode()) {
			sortByColumnInt(column);
		}
		else {
			sortByColumnDouble(column);
		}
	}

	private void sortByColumnInt(final Record column) {
		final List<Node4> saveSelected = portfolio.getSelected();
		final int n = saveSelected.size();
		final int[] ord = ParallelSorter.ensureIntBuffer(n);

		for (int i = 0; i < n; i++) {
			try {
				final Node4 item = saveSelected.get(i);
				ord[i] = item.getColorFor(column).getLevel();
			}
			catch (Exception ignored) {
				ord[i] = 0;
			}
		}

		ParallelSorter.sortIntsAscendingWithList(n, ord, saveSelected);
	}

	private void sortByColumnDouble(final Record column) {
		final List<Node4> saveSelected = portfolio.getSelected();
		final int n = saveSelected.size();
		final double[] ord = ParallelSorter.ensureDoubleBuffer(n);

		for (int i = 0; i < n; i++) {
			try {
				final Node4 item = saveSelected.get(i);
				ord[i] = item.getSpanFor(column).getDoubleValue();
			}
			catch (Exception ignored) {
				ord[i] = 0.0;
			}
		}

		ParallelSorter.sortDoublesAscendingWithList(n, ord, saveSelected);
	}



	/*
	 * Export the rows in the current sort order.
	 */
	void exportTo(final StructuredWriter w) {
		final List<Node4> saveSelected = portfolio.getSelected();

		/*
		 * The first line contains the column names.
		 */
		for (int i = 1; i < getColumnCount(); i++) {
			w.writeString(getColumnName(i));
		}
		w.endArray();

		/*
		 * The following lines contain the data cells of each row, starting at column 1.
		 */
		for (final Node4 f: saveSelected) {
			w.writeObject(f.getLayer());
			w.writeObject(f.getStyle());
			w.writeString(describe(f.getGroup()));
			for (int i = 4; i < columnCount; i++) {
				if (project.usesPrimaryMode()) {
					w.writeObject(f.getColorFor(columns[i]));
				}
				else {
					w.writeObject(f.getSpanFor(columns[i]));
				}
			}
			w.endArray();
		}
	}

	private String describe(final Column c) {
		return c == null ? "" : c.getDescription();
	}



	/*
	 * Selection-related methods.
	 */

	public int getSortMode() {
		return sortMode;
	}

	public void selectAll() {
		final List<Node4> saveSelected = portfolio.getSelected();
		final int n = saveSelected.size();
		if (selected.size() < n) {
			selected.addAll(saveSelected);
		}
		else {
			selected.clear();
		}
	}

	public void toggleSelection(final int index) {
		final Node4 item = portfolio.getSelected().get(index);
		if (selected.contains(item)) {
			selected.remove(item);
		}
		else {
			selected.add(item);
		}
	}

	public boolean isSelected(final int index) {
		final Node4 item = portfolio.getSelected().get(index);
		return selected.contains(item);
	}

	public void setSelected(final int index, final boolean flag) {
		final Node4 item = portfolio.getSelected().get(index);
		if (flag) {
			selected.add(item);
		}
		else {
			selected.remove(item);
		}
	}

	public void deselect(final int row) {
		final Node4 fs = portfolio.getSelected().get(row);
		selected.remove(fs);
	}

	public ArrayList<Node4> filterSelected(final boolean includeWhenSelected) {
		final List<Node4> saveSelected = portfolio.getSelected();
		final ArrayList<Node4> r = new ArrayList<>();
		for (final Node4 gi: saveSelected) {
			if (selected.contains(gi) == includeWhenSelected) {
				r.add(gi);
			}
		}
		return r;
	}



	private static final String[] labels;

	static {
		// The strings are stored XOR-encoded as two runs of length-prefixed chunks.
		final String[] decoded = new String[5];
		final int count = decodeRun("", '\t', 22, decoded, 0);
		decodeRun("", '\u0006', 87, decoded, count);
		labels = decoded;
	}

	private static int decodeRun(final String data, int chunkLength, final int key, final String[] out, int count) {
		int pos = -1;
		while (true) {
			pos++;
			if (data.isEmpty()) return count;
			final char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
			for (int j = 0; j < chars.length; j++) {
				final int mask;
				switch (j % 7) {
					case 0: mask = 7; break;
					case 1: mask = 38; break;
					case 2: mask = 16; break;
					case 3: mask = 72; break;
					case 4: mask = 63; break;
					case 5: mask = 95; break;
					default: mask = 98; break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
			}
			out[count++] = new String(chars).intern();
			pos += chunkLength;
			if (pos >= data.length()) {
				return count;
			}
			chunkLength = data.charAt(pos);
		}
	}

}
