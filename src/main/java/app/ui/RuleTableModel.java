/*
 * Presents a RuleSet3 as a grid. Row 0 is the set's wildcard rule, and each later row is one rule
 * from the list returned by getRules. Column 0 marks the selected rule, column 1 shows the rule's
 * name, and each further column is a check box for one of the tree's flattened GroupNodes. Columns
 * 2 onward map by index into getFlatNodes(), both when naming them and in attributeAt. Reordering
 * and removal edit the rule list held in plans, and the constructor may hand the model a new rule
 * built from nodes carrying a registry tag.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

class RuleTableModel extends AbstractTableModel {

  private String columnNames[];
  private final Tree tree;

  private final RuleSet3 ruleSet;
  private List<NodeSelection> plans;
  private NodeSelection selectedPlan;

  private static final String[] stringTable;
  // Decodes the string table.
  static {
    final String s = "";
    final String[] results = new String[3];
    int count = 0;
    final int total = s.length();
    int inchar = -1;
    int len = 3;
    final int key = 95;
    for (;;) {
      if (s.isEmpty()) break;
      inchar++;
      char[] cs = s.substring(inchar, inchar + len).toCharArray();
      int bits = 0;
      do {
        int j;
        switch (bits % 7) {
          case 0:
            j = 60;
            break;
          case 1:
            j = 88;
            break;
          case 2:
            j = 27;
            break;
          case 3:
            j = 49;
            break;
          case 4:
            j = 54;
            break;
          case 5:
            j = 118;
            break;
          default:
            j = 108;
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

  RuleTableModel(Tree tree, RuleSet3 model) {
    this.tree = tree;
    ruleSet = model;
    // Two fixed columns (selection and name) plus one per tree node, so a tree of 4 nodes gives 6
    // columns.
    columnNames = new String[2 + tree.getNodeCount()];
    columnNames[0] = "";
    columnNames[1] = Messages.lookup(stringTable[1]);
    int i = 2;
    for (GroupNode node : tree.getFlatNodes()) {
      columnNames[i++] = node.getName();
    }
    // Moves and removals below edit this list object directly.
    plans = model.getRules();
    // When the registry is enabled and no rule matches the first table entry, a rule is built that
    // selects every flat node whose tag set holds the registry class for the third entry. That
    // rule is then passed to replaceRule.
    if (Registry.isEnabled() && (model.findRule(stringTable[0])) == null) {
      NodeSelection ruleSelection = new NodeSelection(tree, stringTable[2]);
      ClassNode tag = Registry.getTypeRegistry().find(stringTable[2]);
      for (GroupNode node : tree.getFlatNodes()) {
        if (node.getTagSet().contains(tag)) {
          ruleSelection.setSelected(node, true);
        }
      }
      model.replaceRule(ruleSelection);
    }
  }

  @Override
  public int getColumnCount() {
    return columnNames.length;
  }

  @Override
  public Class getColumnClass(int c) {
    // Column 0 and the node columns are Boolean check boxes; only column 1 is String.
    if (c == 0)
      return Boolean.class;
    if (c == 1)
      return String.class;
    return Boolean.class;
  }

  @Override
  public String getColumnName(int column) {
    return columnNames[column];
  }

  @Override
  public int getRowCount() {
    // The one extra row is the wildcard rule at row 0.
    return 1 + plans.size();
  }

  @Override
  public boolean isCellEditable(int rowIndex, int columnIndex) {
    // Row 0 is editable only in column 0, so the wildcard rule can be selected but not renamed or
    // re-checked. Every other cell is editable.
    return columnIndex == 0 || rowIndex > 0;
  }

  @Override
  public Object getValueAt(int rowIndex, int columnIndex) {
    // A row index r above 0 maps to plans index r - 1; for example, row 3 reads plans.get(2).
    NodeSelection rules = (rowIndex == 0) ? ruleSet.getWildcardRule() : plans.get(rowIndex - 1);
    if (columnIndex == 0)
      return rules.equals(selectedPlan);
    if (columnIndex == 1)
      return rules.getName();
    return rules.isSelected(attributeAt(columnIndex));
  }

  @Override
  public void setValueAt(Object value, int rowIndex, int columnIndex) {
    if (rowIndex == 0) {
      selectBaseRule(columnIndex);
      return;
    }
    NodeSelection rules = plans.get(rowIndex - 1);
    // Columns 0 and 1 leave through break misc. Any node column falls through to setSelected,
    // which casts the value to Boolean.
    misc: for (;;) {
      switch (columnIndex) {
        case 0:
          selectedPlan = rules;
          break misc;
        case 1:
          rules.setName((String) value);
          break misc;
        default:
          break;
      }
      // Node column c sets the node at flat index c - 2 for this rule.
      rules.setSelected(attributeAt(columnIndex), (Boolean) value);
      break;
    }
    fireTableDataChanged();
  }

  /**
   * Ignores any column but 0, so edits to the wildcard's name or node cells do nothing.
   */
  private void selectBaseRule(int columnIndex) {
    if (columnIndex != 0)
      return;
    selectedPlan = ruleSet.getWildcardRule();
    fireTableDataChanged();
  }

  private GroupNode attributeAt(int columnIndex) {
    // For example, column 2 is flat node 0. Columns 0 and 1 would give negative indices, so
    // callers reach this only for node columns.
    int attrIndex = columnIndex - 2;
    return tree.getFlatNodes().get(attrIndex);
  }

  void addRule() {
    // An empty-named new rule for the tree is passed to replaceRule, and then every row is
    // refreshed.
    ruleSet.replaceRule(new NodeSelection(tree, ""));
    fireTableDataChanged();
  }

  public void moveRuleUp(int row) {
    int wantUp = row - 1; // row 0 is the wildcard rule
    if (wantUp < 1)
      return; // the first rule can't move up
    // Example: table row 3 is plans index 2; it moves to index 1, which is table row 2.
    NodeSelection rule = plans.remove(wantUp);
    plans.add(wantUp - 1, rule);
    fireTableDataChanged();
  }

  public void moveRuleDown(int row) {
    int wantDown = row - 1; // row 0 is the wildcard rule
    // Example with 3 rules: row 3 gives index 2 = size - 1 and is refused, while row 2 moves index
    // 1 to index 2.
    if (wantDown >= plans.size() - 1)
      return; // the last rule can't move down
    NodeSelection rule = plans.remove(wantDown);
    plans.add(wantDown + 1, rule);
    fireTableDataChanged();
  }

  /**
   * Rows are table rows, so callers must pass only rows from 1 up; row 0 would index -1 and throw.
   */
  public void removeRules(int rows[]) {
    List<NodeSelection> doomed = new ArrayList<NodeSelection>();
    for (int row : rows) {
      doomed.add(plans.get(row - 1)); // NOTE difference in indices skips wildcard rule
    }
    // The wildcard rule is dropped from the removal list. removeAll then removes every element of
    // plans that equals a remaining rule.
    doomed.remove(ruleSet.getWildcardRule());
    plans.removeAll(doomed);
    fireTableDataChanged();
  }

  /**
   * @return the selectedPlan
   */
  public NodeSelection getSelectedRule() {
    return selectedPlan;
  }

  /**
   * @param plan the selectedPlan to set
   */
  public void setSelectedRule(NodeSelection plan) {
    // No table event is fired here, so column 0 shows the new selection only on the next repaint
    // or data change.
    selectedPlan = plan;
  }

}
