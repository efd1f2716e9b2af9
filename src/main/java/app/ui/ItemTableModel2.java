package app.ui;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.table.AbstractTableModel;

public class ItemTableModel2 extends AbstractTableModel {
  ItemTableModel2(AppContext project) {
    dataSource = project.getResultModel();
    this.context = project;
    columns = new ArrayList<>();
    columns.add(Record.NONE);
    columns.add(Record.NONE);
    columns.add(Record.NONE);
    columns.add(Record.NONE);
    columns.add(Record.NONE);
    columns.add(Record.NONE);
    columns.addAll(project.getCommandBinder().getRecords());
  }

  @Override
  public int getRowCount() {
    return dataSource.getNodeCount();
  }

  @Override
  public int getColumnCount() {
    return columns.size();
  }

  @Override
  public String getColumnName(int columnIndex) {
    if (columnIndex == checkColumn) return "";
    if (columnIndex == iconColumn) return "";
    if (columnIndex == nameColumn) return labels[2];
    if (columnIndex == valueColumn) return Messages.message(labels[4]);
    if (columnIndex == totalColumn) return Messages.message(labels[0]);
    String s = columns.get(columnIndex).getName();
    if (s.equals(labels[1])) return columns.get(columnIndex).getCode();
    return s;
  }

  @Override
  public Class<?> getColumnClass(int columnIndex) {
    if (columnIndex == checkColumn) return Boolean.class;
    if (columnIndex == iconColumn) return ImageIcon.class;
    return String.class;
  }

  @Override
  public boolean isCellEditable(int i, int j) {
    return j == checkColumn;
  }

  @Override
  public Object getValueAt(int r, int c) {
    try {
      NodeSource node = dataSource.getNode(r);
      if (c == checkColumn) return selected.contains(node);
      if (c == iconColumn) return icon;
      if (c == nameColumn) return node.getName();
      if (c == valueColumn) return node.getItemsText();
      if (c == totalColumn) return node.getComment();
      if (c == detailColumn) {
        if (context.usesPrimaryMode()) return node.getColor().toString();
        return node.getSpan().toString();
      }
      Record probability = columns.get(c);
      if (context.usesPrimaryMode()) return node.getColorFor(probability);
      return node.getSpanFor(probability);
    } catch (Exception _ex) {
      if (c == checkColumn) return false;
      if (c == iconColumn) return icon;
      return "";
    }
  }

  Set<NodeSource> getSelected() {
    return selected;
  }

  public void removeSelected() {
    dataSource.getSelectionSet().removeAll(selected);
    fireTableDataChanged();
  }

  public int[] getSelectedRows() {
    int[] numArray = new int[selected.size()];
    int j = 0;
    boolean debug = CellFormatter2.isEnabled();
    for (int i = 0; i < dataSource.getNodeCount(); i++) {
      NodeSource node = dataSource.getNode(i);
      if (selected.contains(node)) {
        numArray[j++] = i;
      }
      if (debug) {
        break;
      }
    }
    return numArray;
  }

  public NodeSource getItem(int r) {
    return dataSource.getNode(r);
  }

  void writeCsv(PrintWriter out) {
    boolean debug = CellFormatter2.isEnabled();
    CsvWriter writer = new CsvWriter(out, context);
    int header = nameColumn;
    while (true) {
      if (header < getColumnCount()) {
        writer.writeString(getColumnName(header));
        header++;
        if (debug) {
          break;
        }
        continue;
      }
      writer.flush();
      break;
    }
    for (int row = 0; row < getRowCount(); ++row) {
      NodeSource item = getItem(row);
      if (selected.size() <= 0 || selected.contains(item) || debug) {
        for (int col = nameColumn; col < getColumnCount(); ++col) {
          Object obj = getValueAt(row, col);
          writer.writeObject(obj);
          if (debug) {
            return;
          }
        }
        writer.flush();
      }
      if (debug) {
        break;
      }
    }
  }

  // Decodes the packed label table, then numbers the fixed leading columns.
  static {
    String[] tmp = new String[5];
    int i = 0;
    String tmp2 = "";
    int tmp3 = tmp2.length();
    char ch = '\u000b';
    int pos = -1;
    int key = 76;
    boolean last = false;
    while (true) {
      if (tmp2.isEmpty()) break;
      pos++;
      char[] chars = tmp2.substring(pos, pos + ch).toCharArray();
      int n = 0;
      do {
        int mask;
        switch (n % 7) {
          case 0: mask = 17; break;
          case 1: mask = 43; break;
          case 2: mask = 97; break;
          case 3: mask = 89; break;
          case 4: mask = 6; break;
          case 5: mask = 78; break;
          default: mask = 7; break;
        }
        chars[n] = (char) (chars[n] ^ (key ^ mask));
        n++;
      } while (n < chars.length);
      tmp[i++] = new String(chars).intern();
      if ((pos += ch) < tmp3) {
        ch = tmp2.charAt(pos);
        continue;
      }
      if (last) {
        break;
      }
      tmp2 = "";
      tmp3 = tmp2.length();
      ch = '\n';
      pos = -1;
      key = 113;
      last = true;
    }
    labels = tmp;
    int column = 0;
    checkColumn = column++;
    iconColumn = column++;
    nameColumn = column++;
    valueColumn = column++;
    totalColumn = column++;
    detailColumn = column++;
    icon = Messages.iconFor(ItemTableModel2.labels[3]);
  }

  static final int checkColumn;
  static final int iconColumn;
  private static final int nameColumn;
  private static final int valueColumn;
  private static final int totalColumn;
  private static final int detailColumn;
  private final ResultModel dataSource;
  private final AppContext context;
  private final List<Record> columns;
  private final Set<NodeSource> selected = new HashSet<>();
  static final ImageIcon icon;
  private static final String[] labels;
}
