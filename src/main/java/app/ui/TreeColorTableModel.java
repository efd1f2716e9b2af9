/*
 * Shows a JTree's visible rows against one column per node of the project's node registry, and
 * colours each cell by whether the row's item maps to that column's node. For an Item2 row, the
 * nodes are the definitions of its leaf items, found by recursing through children. For a
 * NamedEntry row, they are the union over all its items. A cell is red when that node is the only
 * one found, orange when it is one of several, and white otherwise. Cells are not written through
 * setValueAt; instead assignNode sets a column's node on the row's items, records each change in
 * the UndoHistory when one is given, and refreshes the table.
 */
package app.ui;

import java.awt.Color;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class TreeColorTableModel extends AbstractTableModel {

  /**
   * Fixed at construction from AppContext.isEditAllowed; when true, no cell is editable.
   */
  private final boolean readOnly;

  private final AppContext project;
  private int columnCount;
  private final GroupNode columns[];
  private final String columnNames[];
  /**
   * One tooltip per column, taken from each node's toString; index 0 is never filled.
   */
  public final String columnTooltips[];

  private final JTree tree;

  private final UndoHistory undoManager;
  /**
   * Set by setNodeOf only when a definition actually changes; nothing here resets it.
   */
  private boolean modified = false;

  /**
   * Column 0 holds the tree, and data column c holds the registry's flat node at index c - 1.
   */
  static final int treeColumn = 0;
  static final int firstDataColumn = treeColumn + 1;

  private static final String[] stringTable;
  // Decodes the string table.
  static {
    final String s = "";
    final String[] results = new String[3];
    int count = 0;
    final int total = s.length();
    int inchar = -1;
    int len = 5;
    final int key = 34;
    for (;;) {
      if (s.isEmpty()) break;
      inchar++;
      char[] cs = s.substring(inchar, inchar + len).toCharArray();
      int bits = 0;
      do {
        int j;
        switch (bits % 7) {
          case 0:
            j = 17;
            break;
          case 1:
            j = 127;
            break;
          case 2:
            j = 43;
            break;
          case 3:
            j = 99;
            break;
          case 4:
            j = 13;
            break;
          case 5:
            j = 87;
            break;
          default:
            j = 114;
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

  TreeColorTableModel(AppContext project, JTree tree, UndoHistory undoManager) {
    this.project = project;
    readOnly = !AppContext.isEditAllowed(project);
    this.tree = tree;
    this.undoManager = undoManager;
    // For example, 5 registry nodes give 6 columns, column 0 being the tree.
    columnCount = firstDataColumn + project.getNodeRegistry().getNodeCount();
    columns = new GroupNode[columnCount];
    columnNames = new String[columnCount];
    columnNames[treeColumn] = Messages.lookup(stringTable[0]);
    columnTooltips = new String[columnCount];
    int i = firstDataColumn;
    // columns[0] stays null, so assignNode on the tree column returns at once.
    for (GroupNode d : project.getNodeRegistry().getFlatNodes()) {
      columns[i] = d;
      columnNames[i] = d.getName();
      columnTooltips[i] = d.toString();
      i++;
    }
  }

  /**
   * Returns null when the row has no path; non-DefaultMutableTreeNode nodes make the cast throw.
   */
  Object userObjectAt(int row) {
    TreePath tp = tree.getPathForRow(row);
    if (tp == null)
      return null;
    DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode) tp.getLastPathComponent();
    Object oc = dmtn.getUserObject();
    return oc;
  }

  GroupNode columnAt(int column) {
    return columns[column];
  }

  @Override
  public int getColumnCount() {
    return columnCount;
  }

  @Override
  public Class getColumnClass(int c) {
    if (c == treeColumn)
      return JTree.class;
    return Color.class;
  }

  @Override
  public String getColumnName(int column) {
    return columnNames[column];
  }

  @Override
  public int getRowCount() {
    return tree.getRowCount();
  }

  @Override
  public boolean isCellEditable(int rowIndex, int columnIndex) {
    if (readOnly)
      return false;
    if (columnIndex == treeColumn)
      return false;
    return true;
  }

  boolean isModified() {
    return modified;
  }

  @Override
  public Object getValueAt(int rowIndex, int columnIndex) {
    try {
      if (columnIndex == treeColumn) {
        // Column 0 returns the row's user object itself for the tree column.
        return userObjectAt(rowIndex);
      } else {
        return cellColor(rowIndex, columnIndex);
      }
    } catch (Exception ex) {
      DebugLog.logException(ex, stringTable[2]);
      return "";
    }
  }

  private Color cellColor(int rowIndex, int columnIndex) {
    // The local named row holds this column's node, not a row.
    GroupNode row = columnAt(columnIndex);
    if (row == null)
      return Color.WHITE;
    Object oc = userObjectAt(rowIndex);
    if (oc instanceof NamedEntry) {
      NamedEntry term = (NamedEntry) oc;
      Set<GroupNode> nodes = collectNodes(term);
      // Example: an entry whose items lead to nodes {A, B} shows orange under A and B and white
      // elsewhere. With only {A}, A's cell is red.
      if (nodes.contains(row)) {
        if (nodes.size() == 1)
          return Color.RED;
        return Color.ORANGE;
      }
      return Color.WHITE;
    } else if (oc instanceof Item2) {
      Item2 attr = (Item2) oc;
      Set<GroupNode> nodes = collectNodesOf(attr);
      if (nodes.contains(row)) {
        if (nodes.size() == 1)
          return Color.RED;
        return Color.ORANGE;
      }
      return Color.WHITE;
    } else
      return Color.WHITE;
  }

  /**
   * Union over every item of the entry; the set merges duplicate nodes.
   */
  private Set<GroupNode> collectNodes(NamedEntry term) {
    Set<GroupNode> nodes = new HashSet<GroupNode>();
    for (Item2 attr : term.getItems()) {
      nodes.addAll(collectNodesOf(attr));
    }
    return nodes;
  }

  /**
   * Recurses down to the leaves: a parent item contributes only its children's definitions, never
   * its own.
   */
  private Set<GroupNode> collectNodesOf(Item2 attr) {
    Set<GroupNode> nodes = new HashSet<GroupNode>();
    if (attr.hasChildren()) {
      for (Item2 child : attr.getChildren()) {
        nodes.addAll(collectNodesOf(child));
      }
    } else
      nodes.add(attr.getDefinition());
    return nodes;
  }

  /**
   * Left empty, so table edits change nothing; nodes are assigned through assignNode.
   */
  @Override
  public void setValueAt(Object value, int rowIndex, int columnIndex) {
  }

  /**
   * Sets the node of the given column on the row's entry, or on each item of the row's term.
   */
  void assignNode(int row, int column) {
    try {
      GroupNode node = columnAt(column);
      if (node == null)
        return;
      // Starts a new group in the history before any item change is added to it.
      try {
        if (undoManager != null)
          undoManager.newGroup();
      } catch (Exception ex) {
        throw ex;
      }
      Object oc = userObjectAt(row);
      // For an entry, every item gets the node. A row of neither type changes nothing but still
      // refreshes the table.
      if (oc instanceof NamedEntry) {
        NamedEntry term = (NamedEntry) oc;
        for (Item2 attr : term.getItems()) {
          try {
            setNodeOf(attr, node);
          } catch (Exception ex) {
            throw ex;
          }
        }
      }
      if (oc instanceof Item2) {
        Item2 attr = (Item2) oc;
        setNodeOf(attr, node);
      }
    } catch (Exception ex) {
      MessageDialogs.showException(project, Messages.lookup(stringTable[1]), ex);
    }
    fireTableDataChanged(); // have to update because color of row may have changed
  }

  private void setNodeOf(Item2 attr, GroupNode node) {
    // Items already on this node are skipped, so a no-op adds no undo record and leaves modified
    // alone.
    if (attr.getDefinition() == node)
      return;
    PanelSelector memPanelButton = null;
    if (undoManager != null) {
      // The PanelSelector records the item's state before evaluate and after it. It is added to
      // the history before the change happens.
      memPanelButton = new PanelSelector(attr);
      memPanelButton.capturePrevious();
      undoManager.add(memPanelButton);
    }
    attr.evaluate(node);
    if (undoManager != null)
      memPanelButton.captureNext();
    modified = true;
  }

}
