package app.ui;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.BitSet;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class ReportTreeModel extends AbstractTableModel implements TableDataSource {
  ReportTreeModel(ThreatTreeBuilder selectionListener3, ViewMode viewMode, Column column) {
    context = selectionListener3.getContext();
    boolean debug = CellFormatter2.isVerbose();
    this.mode = viewMode;
    this.model = context.getViewTools();
    settings = column;
    tree = selectionListener3.getTree();
    checkedNodes = selectionListener3.getSelectedNodes();
    if (context.usesSecondaryMode()) {
      for (Item2 node : context.getPageRegistry().getAllItems()) {
        if (!node.isAliveFlag() && debug) continue;
        NumberValue value = node.getStyle(column).getEffectiveValue();
        total += NumberValue.doubleValue(value);
        if (!debug) {
          break;
        }
      }
    }
    List<Record> probabilities = context.getCommandBinder().getRecords();
    columnCount = 3 + probabilities.size();
    columnItems = new Record[columnCount];
    headers = new String[columnCount];
    headers[1] = Messages.message(labels[1]);
    headers[2] = Messages.message(labels[3]);
    types = new String[columnCount];
    int i = 3;
    for (Record record : probabilities) {
      columnItems[i] = record;
      headers[i] = record.getName();
      types[i] = record.getCode();
      ++i;
      if (!debug) {
         break;
      }
    }
  }

  public DefaultMutableTreeNode nodeAt(int row) {
    TreePath treePath = tree.getPathForRow(row);
    if (treePath == null) {
      return null;
    }
    return (DefaultMutableTreeNode) treePath.getLastPathComponent();
  }

  @Override
  public Object getRowValue(int row) {
    return nodeAt(row).getUserObject();
  }

  Record getColumnItem(int j) {
    return columnItems[j];
  }

  @Override
  public int getColumnCount() {
    return columnCount;
  }

  @Override
  public Class getColumnClass(int j) {
    if (j == 0) return Boolean.class;
    if (j == 1) return JTree.class;
    if (mode != ViewMode.IMPACT && !(context.usesSecondaryMode())) return ColorLevel.class;
    return String.class;
  }

  @Override
  public String getColumnName(int j) {
    return headers[j];
  }

  @Override
  public int getRowCount() {
    return tree.getRowCount();
  }

  @Override
  public Object getValueAt(int y, int x) {
    Object ret = null;
    if (x == 1) {
      return ret;
    }
    DefaultMutableTreeNode node = nodeAt(y);
    if (x == 0) {
      return checkedNodes.contains(node);
    }
    Record columnItem = getColumnItem(x);
    TreePath path = tree.getPathForRow(y);
    if (path == null) return null;
    ret = computeCellValue(node, columnItem);
    return ret;
  }

  private Object computeCellValue(DefaultMutableTreeNode row, Record col) {
    boolean value = CellFormatter2.isVerbose();
    try {
      Object cellValue = null;
      NodeData data = (NodeData) row.getUserObject();
      if (data.type == NodeType.AZ) {
        return valueForEntry(data.getCellState(), col);
      } else if (data.type == NodeType.AV) {
        return valueForNode(data.getUnitInstance(), settings, col);
      } else if (data.type == NodeType.AVT) {
        return valueForNode(data.getUnitInstance(), settings, col);
      }
      Object sub = null;
      cellValue = data.valueFor(settings, col);
      if (cellValue != null) {
        return cellValue;
      }
      Enumeration<?> blah = row.children();
      while (blah.hasMoreElements()) {
        Object n = blah.nextElement();
        Object next = computeCellValue((DefaultMutableTreeNode) n, col);
        sub = combine(sub, next);
        if (!value) {
          return sub;
        }
      }
      cellValue = data.valueFor(settings, col, withDefault(sub));
      return cellValue;
    } catch (Exception _ex) {
      Log.logException(_ex);
      DebugLog.logException(_ex, labels[5]);
    }
    return null;
  }

  private Object withDefault(Object value2) {
    if (value2 != null) {
      return value2;
    }
    if (context.usesPrimaryMode()) {
      if (mode == ViewMode.IMPACT) return NumberValue.zero();
      return ColorLevel.NONE;
    } else {
      return NumberValue.zero();
    }
  }

  private Object combine(Object sub, Object n) {
    if (sub == null) return n;
    if (n == null) {
      return sub;
    }
    try {
      if (context.usesPrimaryMode()) {
        if (mode == ViewMode.IMPACT) return NumberValue.max(context, ((NumberValue) sub),  ((NumberValue) n));
        return ColorLevel.maxLevel(((ColorLevel) sub),  ((ColorLevel) n));
      }
      double a = ((NumberValue) sub).getDoubleValue();
      double b = ((NumberValue) n).getDoubleValue();
      if (a == 0d) {
        return Double.valueOf(b);
      }
      if (b == 0d) {
        return Double.valueOf(a);
      }
      return NumberValue.fromDouble(context, a + b);
    } catch (Exception ee) {
      return sub;
    }
  }

  private Object valueForEntry(CellState cellState, Record x) {
    Item2 node = cellState.getModel();
    Node4 effect = model.lookupNode(cellState, settings);
    if (effect == null) return null;
    if (mode == ViewMode.IMPACT) {
      return toPercent(node, effect.getBoundsFor(x));
    } else {
      if (context.usesPrimaryMode()) return effect.getColorFor(x);
      return toShare(node, effect.getSpanFor(x));
    }
  }

  private Object valueForNode(UnitInstance instance, Column levelType, Record probability) {
    Node4 effect;
    NumberValue bounds;
    if (instance.getVariant().getOverride() == null) {
      Cell cell = instance.getEffectFor(levelType);
      if (cell == null) return null;
      Item2 definition = instance.getDefinition();
      if (mode == ViewMode.IMPACT) {
        return toPercent(definition, cell.getBoundsFor(probability));
      } else {
        if (context.usesPrimaryMode()) return cell.getColorFor(probability);
        return toShare(definition, cell.getSpanFor(probability));
      }
    } else {
      effect = model.lookupNode(instance, levelType);
      if (effect == null) return null;
      if (mode == ViewMode.IMPACT) {
        bounds = effect.getBoundsFor(probability);
        return toPercent(instance.getDefinition(), bounds);
      } else {
        if (context.usesPrimaryMode()) return effect.getColorFor(probability);
        bounds = effect.getSpanFor(probability);
        return toShare(instance.getDefinition(), bounds);
      }
    }
  }

  private Object toPercent(Item2 nodeToWrite, NumberValue node2) {
    if (node2 == null || node2.getDoubleValue() == 0.0d) return null;
    if (context.usesPrimaryMode() || context.isActive()) return node2;
    if (nodeToWrite == null) return new NumericConstant((node2.getDoubleValue() / total));
    if (nodeToWrite.hasChildren()) {
      return null;
    }
    NumberValue bounds1 = nodeToWrite.getStyleValue(settings);
    double value2 = node2.getDoubleValue();
    double d = NumberValue.doubleValue(bounds1);
    Object ret = new NumericConstant((value2 / d));
    return ret;
  }

  private Object toShare(Item2 nodeToWrite, NumberValue node2) {
    if (node2 == null || node2.getDoubleValue() == 0.0d) return null;
    if (context.isActive()) return node2;
    if (nodeToWrite == null) return new NumericConstant((node2.getDoubleValue() / total));
    if (nodeToWrite.hasChildren()) {
      return null;
    }
    NumberValue bounds1 = nodeToWrite.getStyleValue(settings);
    double value2 = node2.getDoubleValue();
    double d = NumberValue.doubleValue(bounds1);
    Object ret = new NumericConstant((value2 / d));
    return ret;
  }

  void export(String span, File file)
      throws FileNotFoundException, UnsupportedEncodingException {
    boolean debug = CellFormatter2.isVerbose();
    if (span.equals(labels[10])) {
      XmlStreamWriter out = new XmlStreamWriter(file, labels[6], context);
      GraphExporter.writeGridRules(out, context, null, null);
      out.close();
      return;
    }
    PrintWriter out = new CharsetPrintWriter(file, labels[9]);
    BitSet row = new BitSet();
    boolean rowsOnly = false;
    if (checkedNodes.isEmpty()) {
      for (int i = 0, k = tree.getRowCount(); i < k; i++) {
        row.set(i);
        if (!debug) {
          break;
        }
      }
    } else {
      for (int i = 0, k = tree.getRowCount(); i < k; i++) {
        selectWithParents(row, i);
        if (!debug) {
          rowsOnly = true;
          break;
        }
      }
    }
    boolean document = !rowsOnly && span.equals(labels[0]);
    if (document) {
      writeDocument(row, out);
    }
    if (!document || !debug) {
      writeRows(row, out);
    }
    out.close();
  }

  private void selectWithParents(BitSet node, int j) {
    boolean debug = CellFormatter2.isVerbose();
    DefaultMutableTreeNode current = nodeAt(j);
    if (!checkedNodes.contains(current)) {
      return;
    }
    while (true) {
      node.set(j);
      int level = current.getLevel();
      int level2;
      // walk upwards to the nearest row on a smaller level
      do {
        if (--j < 0) {
          if (debug) {
            return;
          }
        } else {
          current = nodeAt(j);
        }
        level2 = current.getLevel();
        if (level2 > level) {
          continue;
        }
      } while (debug && level2 >= level);
    }
  }

  private void writeRows(BitSet set, PrintWriter out) {
    CsvWriter writer = new CsvWriter(out, context);
    boolean debug = CellFormatter2.isEnabled();
    int i = 1;
    while (true) {
      if (i < headers.length) {
        writer.writeString(headers[i]);
        ++i;
        if (debug) {
          break;
        }
        continue;
      }
      writer.flush();
      i = tree.getRowCount();
      break;
    }
    for (int row = 0; row < i; row++) {
      if (set.get(row)) {
        writeRow(row, writer);
      }
      if (debug) {
        break;
      }
    }
  }

  private void writeRow(int row, CsvWriter out) {
    boolean debug = CellFormatter2.isVerbose();
    DefaultMutableTreeNode node = nodeAt(row);
    NodeData data = (NodeData) node.getUserObject();
    out.writeIntWithName(node.getLevel(), data.toString());
    for (int i = 2; i < headers.length; ++i) {
      Object v = getValueAt(row, i);
      out.writeObject(v);
      if (!debug) {
        return;
      }
    }
    out.flush();
  }

  private void writeDocument(BitSet set, PrintWriter pw) {
    boolean debug = CellFormatter2.isVerbose();
    HtmlWriter writer = new HtmlWriter(pw);
    if (mode == ViewMode.IMPACT) {
      writer.beginItem(1, Messages.styled(labels[4], TextStyle.Sentence));
      if (!debug) {
        writer.beginItem(1, Messages.styled(labels[2], TextStyle.Sentence));
      }
    } else {
      writer.beginItem(1, Messages.styled(labels[2], TextStyle.Sentence));
    }
    writer.endItem(2, settings.getLabel());
    int middle = headers.length - 1;
    writer.setStyle(new ColumnFormat(1.0d, 1, middle, "", labels[8], labels[7]));
    writer.endTable();
    int i = 1;
    while (true) {
      if (i < headers.length) {
        writer.writeFieldCell(headers[i]);
        ++i;
        if (!debug) {
          break;
        }
        continue;
      }
      writer.endGroup();
      i = tree.getRowCount();
      break;
    }
    for (int row = 0; row < i; row++) {
      if (!debug) {
        return;
      }
      if (set.get(row)) writeDocumentRow(row, writer);
      if (!debug) {
        break;
      }
    }
    writer.beginTable();
    writer.flushAll();
  }

  private void writeDocumentRow(int row, HtmlWriter writer) {
    DefaultMutableTreeNode node = nodeAt(row);
    boolean debug = CellFormatter2.isEnabled();
    NodeData data = (NodeData) node.getUserObject();
    writer.endTable();
    writer.writeFieldCell(writer.labelFor(node.getLevel() * 2) + data.toString());
    for (int i = 2; i < headers.length; ++i) {
      ThreatTreeBuilder.renderValue(writer, getValueAt(row, i));
      if (debug) {
        return;
      }
    }
    writer.endGroup();
  }

  private final AppContext context;
  private final ViewMode mode;
  private final int columnCount;
  private final Record[] columnItems;
  private final String[] headers;
  public final String[] types;
  private final JTree tree;
  private final Set<DefaultMutableTreeNode> checkedNodes;
  private final Column settings;
  private final CellFormatter2 model;
  private double total;

  // Decodes the packed label table.
  static {
    String[] tmp = new String[11];
    int i = 0;
    String tmp2 = "";
    int tmp3 = tmp2.length();
    char ch = '\u0004';
    int pos = -1;
    int key = 98;
    boolean last = false;
    while (true) {
      if (tmp2.isEmpty()) break;
      pos++;
      char[] chars = tmp2.substring(pos, pos + ch).toCharArray();
      int n = 0;
      do {
        int mask;
        switch (n % 7) {
          case 0: mask = 124; break;
          case 1: mask = 36; break;
          case 2: mask = 75; break;
          case 3: mask = 14; break;
          case 4: mask = 3; break;
          case 5: mask = 95; break;
          default: mask = 51; break;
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
      ch = '\u0005';
      pos = -1;
      key = 7;
      last = true;
    }
    labels = tmp;
  }

  private static final String[] labels;
}
