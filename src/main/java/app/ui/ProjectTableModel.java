/*
 * Adapts a JTree's visible rows into a two-column table. Each row index is turned into a tree
 * path, and the user object of that path's last node decides what the cells show. A String row
 * uses Registry values, an AppContext row uses its own text and environment descriptor, and a
 * GroupNode row uses its text and appearance. The row count follows the tree's current row count,
 * so expanding or collapsing the tree changes the table. No cell reports itself editable, but
 * setValueAt builds an EnvironmentDescriptor from a File and stores it on the row's context or
 * node.
 */
package app.ui;

import java.io.File;

import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class ProjectTableModel extends AbstractTableModel {

  private final AppContext project;
  private final JTree tree;
  private String columnNames[];

  private static final String[] stringTable;
  // Decodes the string table.
  static {
    final String s = "";
    final String[] results = new String[2];
    int count = 0;
    final int total = s.length();
    int inchar = -1;
    int len = 11;
    final int key = 10;
    for (;;) {
      if (s.isEmpty()) break;
      inchar++;
      char[] cs = s.substring(inchar, inchar + len).toCharArray();
      int bits = 0;
      do {
        int j;
        switch (bits % 7) {
          case 0:
            j = 74;
            break;
          case 1:
            j = 47;
            break;
          case 2:
            j = 80;
            break;
          case 3:
            j = 1;
            break;
          case 4:
            j = 100;
            break;
          case 5:
            j = 16;
            break;
          default:
            j = 25;
            break;
        }
        cs[bits] = (char) (cs[bits] ^ key ^ j);
        bits++;
      } while (bits < cs.length);
      results[count++] = new String(cs).intern();
      inchar += len;
      if (inchar < total) {
        len = s.charAt(inchar);
        continue;
      }
      break;
    }
    stringTable = results;
  }

  ProjectTableModel(AppContext project, JTree tree) {
    this.project = project;
    this.tree = tree;
    // Column 0's header goes through Messages.lookup, while column 1's table entry is used as it
    // stands.
    this.columnNames = new String[] {Messages.lookup(stringTable[0]), stringTable[1]};
  }

  /**
   * Returns null when the row has no tree path. Every tree node is assumed to be a
   * DefaultMutableTreeNode; any other node type makes the cast throw ClassCastException.
   */
  private Object userObjectAt(int row) {
    TreePath tp = tree.getPathForRow(row);
    if (tp == null)
      return null;
    DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode) tp.getLastPathComponent();
    Object oc = dmtn.getUserObject();
    return oc;
  }

  /**
   * Returns null for rows whose user object is not a GroupNode, including rows with no path.
   */
  GroupNode nodeAt(int row) {
    Object oc = userObjectAt(row);
    if (oc instanceof GroupNode)
      return (GroupNode) oc;
    return null;
  }

  @Override
  public int getColumnCount() {
    return columnNames.length;
  }

  @Override
  public Class getColumnClass(int c) {
    if (c == 0)
      return JTree.class;
    return String.class;
  }

  @Override
  public String getColumnName(int column) {
    return columnNames[column];
  }

  @Override
  public int getRowCount() {
    // Delegates to the tree, so only the nodes the tree currently shows become table rows.
    return tree.getRowCount();
  }

  @Override
  public boolean isCellEditable(int rowIndex, int columnIndex) {
    return false;
  }

  @Override
  public Object getValueAt(int rowIndex, int columnIndex) {
    // Any exception while reading the row turns into an empty cell instead of reaching the table's
    // painting code.
    try {
      Object oc = userObjectAt(rowIndex);
      if (oc instanceof String) {
        switch (columnIndex) {
          case 0:
            return Registry.getDescription();
          default:
            return Registry.getEnvironmentIndex().toString();
        }
      }
      if (oc instanceof AppContext) {
        AppContext others = (AppContext) oc;
        switch (columnIndex) {
          case 0:
            return others.toString();
          default:
            return others.getEnvironmentDescriptor().toString();
        }
      }
      if (oc instanceof GroupNode) {
        // The second lookup through nodeAt returns the same object already held in oc.
        GroupNode d = nodeAt(rowIndex);
        switch (columnIndex) {
          case 0:
            return d.toString();
          default:
            return d.getAppearance().toString();
        }
      }
      // Rows with no path or an unrecognised user object show an empty string.
      return "";
    } catch (Exception ex) {
      return "";
    }
  }

  @Override
  public void setValueAt(Object value, int row, int column) {
    // Only column 1 accepts values; any other column returns without touching the row.
    switch (column) {
      case 1:
        break;
      default:
        return;
    }
    EnvironmentDescriptor descriptor = null;
    // A value that is not a File throws ClassCastException here, and a failing constructor throws
    // too. Both leave descriptor null, and that null is still passed on below.
    try {
      descriptor = new EnvironmentDescriptor((File) value);
    } catch (Exception ex) {
      descriptor = null;
    }
    Object oc = userObjectAt(row);
    if (oc instanceof AppContext) {
      AppContext others = (AppContext) oc;
      others.setEnvironmentDescriptor(descriptor);
      return;
    }
    // Rows of any other type, such as a String row or a row with no path, are left unchanged.
    if (oc instanceof GroupNode) {
      GroupNode d = nodeAt(row);
      d.setAppearance(descriptor);
      return;
    }
  }

}
