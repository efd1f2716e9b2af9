package app.ui;

import java.io.PrintWriter;
import java.io.Reader;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.table.AbstractTableModel;

// Table model of dated entries with selection checkboxes, filtering, sorting, export and import.
public class EntryTableModel extends AbstractTableModel {
    // Column indices.
    static final int checkColumn = 0, nameColumn = 1, valueColumn = 2, datesColumn = 3;

    private final ResultList results;
    private final AppContext project;
    private final List<DateRecord> rows;
    private final String[] headers;
    private final Set<DateRecord> selected = new HashSet<>();

    private static final String[] texts;

    // Unpacks the obfuscated string table.
    static {
        String[] decoded = new String[6];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int chunkLength = '\u000e';
        int key = 50;
        boolean lastPart = false;
        int position = -1;
        while (true) {
            if (packed.isEmpty()) break;
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 106;
                        break;
                    case 1:
                        mask = 101;
                        break;
                    case 2:
                        mask = 106;
                        break;
                    case 3:
                        mask = 18;
                        break;
                    case 4:
                        mask = 83;
                        break;
                    case 5:
                        mask = 91;
                        break;
                    default:
                        mask = 51;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                chunkLength = packed.charAt(position);
            } else if (lastPart) {
                break;
            } else {
                lastPart = true;
                packed = "";
                packedLength = "".length();
                chunkLength = '\u0005';
                key = 69;
                position = -1;
            }
        }
        texts = decoded;
    }

    // Creates the table model over the project's entries.
    EntryTableModel(AppContext project) {
        this.results = project.getRenderQueue();
        this.project = project;
        this.rows = new ArrayList<>(results.getItems());
        this.headers = new String[] {
                Messages.translate(""),
                Messages.translate(texts[2]),
                Messages.translate(texts[3]),
                Messages.translate(texts[4]),
        };
    }

    // Returns visible row count.
    @Override
    public int getRowCount() {
        return rows.size();
    }

    // Returns column count.
    @Override
    public int getColumnCount() {
        return headers.length;
    }

    // Returns localized column header.
    @Override
    public String getColumnName(int column) {
        return headers[column];
    }

    // Returns checkbox or string class for column.
    @Override
    public Class<?> getColumnClass(int column) {
        return column == checkColumn ? Boolean.class : String.class;
    }

    // Allows selection checkboxes only.
    @Override
    public boolean isCellEditable(int row, int column) {
        return column == checkColumn;
    }

    // Returns checkbox state or the cell text.
    @Override
    public Object getValueAt(int row, int column) {
        try {
            DateRecord entry = rows.get(row);
            if (column == checkColumn) {
                return selected.contains(entry);
            } else if (column == nameColumn) {
                return entry.getType().toString();
            } else if (column == valueColumn) {
                return entry.getLabel().toString();
            } else if (column == datesColumn) {
                return entry.joinDates();
            }
        } catch (Exception e) {
            if (column == checkColumn) {
                return false;
            }
        }
        return "";
    }

    // Returns the underlying entry for this table row.
    DateRecord getEntryAt(int row) {
        try {
            return rows.get(row);
        } catch (Exception e) {
            return null;
        }
    }

    // Removes the given rows from the table and the underlying list.
    public void removeRows(int[] indices) {
        List<DateRecord> entries = new ArrayList<>();
        String token = Guard.token();
        for (int index : indices) {
            DateRecord entry = rows.get(index);
            if (token == null) {
                return;
            }
            if (entry != null) {
                entries.add(entry);
            }
        }
        results.getItems().removeAll(entries);
        rows.removeAll(entries);
        fireTableDataChanged();
    }

    // Returns the checkbox-selected entries.
    public Set<DateRecord> getSelected() {
        return selected;
    }

    // Rebuilds the visible rows from the underlying list using the filter.
    void applyFilter(FilterSettings filter) {
        String token = Guard.token();
        rows.clear();
        for (DateRecord entry : results.getItems()) {
            if (token == null) {
                return;
            }
            if ((!filter.isSetFiltered() || filter.getSelectableItems().contains(entry.getType()))
                    && (!filter.isLabelFiltered() || filter.getLabelItems().contains(entry.getLabel()))) {
                rows.add(entry);
            }
        }
        fireTableDataChanged();
    }

    // Sorts visible rows by type, label or latest date.
    public void sortByColumn(int column) {
        String token = Guard.token();
        if (column == nameColumn) {
            int[] keys = ParallelSorter.ensureIntBuffer(rows.size());
            for (int i = 0; i < rows.size(); i++) {
                keys[i] = rows.get(i).getType().getLayoutIndex();
                if (token == null) {
                    return;
                }
            }
            ParallelSorter.sortIntsAscendingWithList(rows.size(), keys, rows);
            fireTableDataChanged();
        } else if (column == valueColumn) {
            int[] keys = ParallelSorter.ensureIntBuffer(rows.size());
            for (int i = 0; i < rows.size(); i++) {
                keys[i] = rows.get(i).getLabel().getIndex();
                if (token == null) {
                    return;
                }
            }
            ParallelSorter.sortIntsAscendingWithList(rows.size(), keys, rows);
            fireTableDataChanged();
        } else if (column == datesColumn) {
            long[] keys = new long[rows.size()];
            // The sort length is taken from the list the loop ends on.
            List<?> sizeSource = rows;
            for (int i = 0; i < rows.size(); i++) {
                List<LocalDate> dates = rows.get(i).getDates();
                if (token == null) {
                    sizeSource = dates;
                    break;
                }
                for (LocalDate date : dates) {
                    keys[i] = Math.max(keys[i], date.toEpochDay());
                }
            }
            ParallelSorter.sortLongsAscendingWithList(sizeSource.size(), keys, rows);
            fireTableDataChanged();
        }
    }

    // Writes the checked rows (or all rows when none are checked) without the checkbox column.
    void export(PrintWriter writer) {
        CsvWriter csv = new CsvWriter(writer, project);
        String token = Guard.token();
        for (int column = nameColumn; column < getColumnCount(); column++) {
            csv.writeString(getColumnName(column));
            if (token == null) {
                break;
            }
        }
        if (token != null) {
            csv.flush();
        }
        for (int row = 0; row < getRowCount(); row++) {
            var entry = getEntryAt(row);
            if (selected.isEmpty() || selected.contains(entry) || token == null) {
                for (int column = nameColumn; column < getColumnCount(); column++) {
                    csv.writeObject(getValueAt(row, column));
                    if (token == null) {
                        break;
                    }
                }
                if (token != null) {
                    csv.flush();
                }
            }
            if (token == null) {
                break;
            }
        }
    }

    // Imports entries written in the exported CSV format.
    public void load(Reader reader) {
        String token = Guard.token();
        CsvReader csv = new CsvReader(reader, project.getModeState().getSeparator());
        csv.advance();
        while (csv.advance()) {
            String name = csv.getValue(0);
            boolean marker = name.equals(texts[1]);
            if (token == null) {
                fireTableDataChanged();
                return;
            }
            if (marker) {
                Log.logPair(texts[5], (Object) name);
            }
            Item2 type = project.getPageRegistry().findItem(extractBracketText(name));
            if (type == null) {
                continue;
            }
            Asset asset = AssetRegistry.find(extractBracketText(csv.getValue(1)));
            if (asset == null) {
                continue;
            }
            DateRecord entry = results.findItem(type, asset);
            if (entry == null) {
                entry = new DateRecord(project);
                entry.setType(type);
                entry.setLabel(asset);
                results.addItem(entry);
            }
            String text = csv.getValue(2);
            try {
                ArrayList<LocalDate> dates = DateRecord.parseDates(project, text);
                if (dates != null) {
                    entry.getDates().addAll(dates);
                }
            } catch (Exception e) {
                AppLogger.logFormat(LogLevel.ERROR, texts[0], new Object[] {text});
            }
            if (token == null) {
                break;
            }
        }
        rows.clear();
        rows.addAll(results.getItems());
        fireTableDataChanged();
    }

    // Extracts text between square brackets.
    private String extractBracketText(String value) {
        try {
            int start = value.indexOf('[');
            int end = value.indexOf(']', start);
            return value.substring(start + 1, end);
        } catch (Exception e) {
            return null;
        }
    }
}
