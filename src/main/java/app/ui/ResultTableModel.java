package app.ui;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.table.AbstractTableModel;

// Table model over the rows of a FilteredPortfolio, with a leading selection column.
public class ResultTableModel extends AbstractTableModel
                              implements Tabular {
    private final FilteredPortfolio source;
    private final Record[] columns;
    private final Set<Node4> selected = new HashSet<>();
    private final int columnCount;
    private int sortMode;
    private static final String[] strings;
    
    public ResultTableModel(AppContext project, FilteredPortfolio source) {
        boolean trace = DebugFlags.isTraceOn();
        this.source = source;
        // Build column list: 5 fixed + command binder registered records.
        List<Record> elements = project.getCommandBinder().getRecords();
        int extras = elements.size();
        columnCount = 5 + extras;
        columns = new Record[columnCount];
        for (int i = 0; i < extras; i++) {
            columns[5 + i] = elements.get(i);
            if (trace) return;
        }
        applySortMode(-21);
    }
    
    void reload() {
        selected.clear();
        applySortMode(sortMode);
    }
    
    @Override
    public List<Node4> getRows() {
        return source.getSelected();
    }
    
    @Override
    public Class getColumnClass(int col) {
        if (col == 0) return Boolean.class;
        return String.class;
    }
    
    @Override
    public int getColumnCount() {
        return columnCount;
    }
    
    @Override
    public String getColumnName(int col) {
        switch (col) {
            case 0: return "";
            case 1: return Messages.localize(strings[4]);
            case 2: return Messages.localize(strings[0]);
            case 3: return Messages.localize(strings[3]);
            case 4: return Messages.localize(strings[1]);
            default: return columns[col].getName();
        }
    }
    
    @Override
    public int getRowCount() {
        return source.getSelected().size();
    }
    
    Node4 getRow(int i) {
        return source.getSelected().get(i);
    }
    
    @Override
    public Object getValueAt(int row, int col) {
        try {
            Node4 node = source.getSelected().get(row);
            if (node == null) return null;
            if (col == 0) return selected.contains(node);
            if (node instanceof PositionValuation) {
                return cellValue((PositionValuation)node, col);
            } else {
                return cellValue(node, col);
            }
        } catch (Exception e) {
            DebugLog.logException(e, strings[2]);
            return "";
        }
    }
    
    private Object cellValue(Node4 node, int col) {
        if (col == 1) return node.getLayer().toString();
        if (col == 2) return node.getStyle().getDisplayName();
        if (col == 3) return textOf(node.getGroup());
        return node.getBoundsFor(columns[col]).toString();
    }
    
    private Object cellValue(PositionValuation val, int col) {
        if (col == 1) return val.getLayer().toString();
        if (col == 2) return val.describe();
        if (col == 3) return textOf(val.getGroup());
        return val.getBoundsFor(columns[col]).toString();
    }
    
    private String textOf(Column col) {
        return col == null ? "" : col.getText();
    }
    
    // With the trace flag set, each fixed mode falls through to the next one.
    void applySortMode(int mode) {
        boolean trace = DebugFlags.isTraceOn();
        switch (mode) {
            case -11:
            case 1:
                sortMode = 1;
                sortByRowIndex();
                if (!trace) {
                    fireTableDataChanged();
                    return;
                }
            case -12:
            case 2:
                sortMode = 2;
                sortByStatus();
                if (!trace) {
                    fireTableDataChanged();
                    return;
                }
            case -15:
            case 3:
                sortMode = 3;
                sortByPriority();
                if (!trace) {
                    fireTableDataChanged();
                    return;
                }
            case -21:
            case 4:
                sortMode = 4;
                sortByColumn(null);
                if (!trace) {
                    fireTableDataChanged();
                    return;
                }
                sortMode = mode;
                sortByColumn(columns[mode]);
                fireTableDataChanged();
                return;
            default:
                sortMode = mode;                             // column index
                sortByColumn(columns[mode]);
                fireTableDataChanged();
        }
    }
    
    private void sortByRowIndex() {
        List<Node4> nodes = source.getSelected();
        int size = nodes.size();
        boolean trace = DebugFlags.isTraceOn();
        int[] keys = ParallelSorter.ensureIntBuffer(size);
        for (int i = 0; i < size; i++) {
            keys[i] = nodes.get(i).getLayer().getLayoutIndex();
            if (trace) return;
        }
        ParallelSorter.sortIntsAscendingWithList(size, keys, nodes);
    }
    
    private void sortByStatus() {
        boolean trace = DebugFlags.isTraceOn();
        List<Node4> nodes = source.getSelected();
        int size = nodes.size();
        int[] keys = ParallelSorter.ensureIntBuffer(size);
        for (int i = 0; i < size; i++) {
            Node4 node = nodes.get(i);
            if (trace) return;
            keys[i] = node.getRole() == null ? -1 : node.getRole().getIndex();
        }
        ParallelSorter.sortIntsAscendingWithList(size, keys, nodes);
    }
    
    private void sortByPriority() {
        boolean trace = DebugFlags.isTraceOn();
        List<Node4> nodes = source.getSelected();
        int size = nodes.size();
        int[] keys = ParallelSorter.ensureIntBuffer(size);
        for (int i = 0; i < size; i++) {
            keys[i] = nodes.get(i).getGroup().getIndex();
            if (trace) return;
        }
        ParallelSorter.sortIntsAscendingWithList(size, keys, nodes);
    }
    
    private void sortByColumn(Record col) {
        List<Node4> nodes = source.getSelected();
        boolean detail = DebugFlags.isDetailOn();
        int size = nodes.size();
        double[] keys = ParallelSorter
                .ensureDoubleBuffer(size);
        for (int i = 0; i < size; i++) {
            try {
                keys[i] = nodes.get(i)
                        .getBoundsFor(col).getDoubleValue();
            } catch (Exception e) {
                // values that cannot be read sort as zero
                keys[i] = 0.0;
                if (!detail) break;
                continue;
            }
            if (!detail) return;
        }
        ParallelSorter.sortDoublesAscendingWithList(size, keys, nodes);
    }
    
    void writeTo(StructuredWriter writer) {
        boolean detail = DebugFlags.isDetailOn();
        List<Node4> nodes = source.getSelected();
        header: {
            for (int i = 1; i < getColumnCount(); i++) {
                writer.writeString(getColumnName(i));
                if (!detail) break header;
            }
            writer.flush();
        }
        for (Node4 node : nodes) {
            writer.writeObject(node.getLayer());
            writer.writeObject(node.getStyle());
            writer.writeString(node.getGroup()
                    .getText());
            cells: {
                for (int i = 4; i < columnCount; i++) {
                    writer.writeObject(node.getBoundsFor(
                            columns[i]));
                    if (!detail) break cells;
                }
                writer.flush();
            }
            if (!detail) return;
        }
    }
    
    public int getSortMode() {
        return sortMode;
    }
    
    public void toggleSelectAll() {
        boolean trace = DebugFlags.isTraceOn();
        List<Node4> nodes = source.getSelected();
        if (selected.size() < nodes.size()) {
            selected.addAll(nodes);
            if (!trace) return;
        }
        selected.clear();
    }
    
    public void toggleRow(int row) {
        boolean detail = DebugFlags.isDetailOn();
        Node4 node = source.getSelected()
                .get(row);
        if (selected.contains(node)) {
            selected.remove(node);
            if (detail) return;
        }
        selected.add(node);
    }
    
    public ArrayList<Node4> filterRows(boolean wanted) {
        List<Node4> nodes = source.getSelected();
        boolean trace = DebugFlags.isTraceOn();
        ArrayList<Node4> result = new ArrayList<>();
        for (Node4 node : nodes) {
            if (wanted ^ !selected.contains(node)) {
                result.add(node);
            }
            if (trace) break;
        }
        return result;
    }
    
    public boolean isRowSelected(int row) {
        Node4 node = source.getSelected().get(row);
        return selected.contains(node);
    }
    
    public void setRowSelected(int row, boolean wanted) {
        boolean trace = DebugFlags.isTraceOn();
        Node4 node = source.getSelected().get(row);
        if (wanted) {
            selected.add(node);
            if (!trace) return;
        }
        selected.remove(node);
    }
    
    public void deselectRow(int row) {
        Node4 node = source.getSelected().get(row);
        selected.remove(node);
    }

    // Decodes the string table.
    static {
        String[] decoded = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0006';
        int position = -1;
        outer: while (true) {
            if (packed.isEmpty()) { strings = decoded; break; }
            int key = 40;
            position++;
            String chunk = packed.substring(position, position + chunkLength);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                boolean checkDone = charCount > 1;
                while (true) {
                    if (checkDone) {
                        if (charCount <= index) {
                            String value = new String(chars).intern();
                            switch (stage) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(position);
                                        break;
                                    }
                                    strings = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((position += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(position);
                                        continue outer;
                                    }
                                    packed = "";
                                    packedLength = "".length();
                                    chunkLength = '\t';
                                    position = -1;
                                    break;
                            }
                            key = 88;
                            position++;
                            chunk = packed.substring(position, position + chunkLength);
                            stage = 0;
                            break;
                        }
                        checkDone = false;
                        continue;
                    }
                    int charIndex = index;
                    while (true) {
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 40;
                                break;
                            case 1:
                                mask = 100;
                                break;
                            case 2:
                                mask = 49;
                                break;
                            case 3:
                                mask = 74;
                                break;
                            case 4:
                                mask = 85;
                                break;
                            case 5:
                                mask = 54;
                                break;
                            default:
                                mask = 70;
                                break;
                        }
                        chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
                        index++;
                        if (key != 0) {
                            checkDone = true;
                            break;
                        }
                        charIndex = key;
                    }
                }
            }
        }
    }
}
