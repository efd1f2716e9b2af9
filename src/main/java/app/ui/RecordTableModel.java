/*
 * Table model over a NameValueList, showing each LabelRecord's name, alias and comment in three
 * string columns. It shows at least six rows and always one blank row past the last record.
 * Writing into a row past the end grows the list with empty records until that row exists. Every
 * editing method changes the list, sets the modified flag and fires a full data change. isDirty
 * reports that flag only for editable models, and callers read the edited list back through
 * getRecords.
 */
package app.ui;

import javax.swing.table.AbstractTableModel;

class RecordTableModel extends AbstractTableModel {

  private final boolean readOnly;
  private static final String[] columnNames;
  // Decodes the column names.
  static {
    final String s = "";
    final String[] results = new String[3];
    int count = 0;
    final int total = s.length();
    int inchar = -1;
    int len = 4;
    final int key = 9;
    for (;;) {
      if (s.isEmpty()) break;
      inchar++;
      char[] cs = s.substring(inchar, inchar + len).toCharArray();
      int bits = 0;
      do {
        int j;
        switch (bits % 7) {
          case 0:
            j = 53;
            break;
          case 1:
            j = 8;
            break;
          case 2:
            j = 110;
            break;
          case 3:
            j = 7;
            break;
          case 4:
            j = 34;
            break;
          case 5:
            j = 112;
            break;
          default:
            j = 50;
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
    // Header order takes the decoded entries 2, 0, 1, each passed through Messages.lookup.
    columnNames = new String[] {Messages.lookup(results[2]), Messages.lookup(results[0]), Messages.lookup(results[1])};
  }
  private NameValueList records;
  private boolean modified = false;

  RecordTableModel(NameValueList records, boolean readOnly) {
    this.readOnly = readOnly;
    // Wraps the passed list in a new NameValueList built from it. Edits apply to that new object,
    // which is the one getRecords returns.
    this.records = new NameValueList(records);
  }

  @Override
  public Class getColumnClass(int columnIndex) {
    return String.class;
  }

  @Override
  public int getColumnCount() {
    return columnNames.length;
  }

  @Override
  public String getColumnName(int column) {
    return columnNames[column];
  }

  @Override
  public int getRowCount() {
    // Example: 2 records give max(6, 3) = 6 rows, and 9 records give 10 rows, the last being the
    // blank row for adding.
    return Math.max(6, records.size() + 1);
  }

  @Override
  public Object getValueAt(int row, int column) {
    Object ret = "";
    // Any exception from getEntry or a getter leaves the cell as an empty string. A null record
    // fails on the getter call and ends the same way.
    try {
      LabelRecord rec = records.getEntry(row);
      switch (column) {
        case 0:
          ret = rec.getName();
          break;
        case 1:
          ret = rec.getAlias();
          break;
        case 2:
          ret = rec.getComment();
          break;
        default:
          break;
      }
    } catch (Exception ex) {
    }
    return ret;
  }

  @Override
  public boolean isCellEditable(int row, int column) {
    // A read-only model refuses edits in every column. Otherwise every cell, including the blank
    // rows, is editable.
    return !readOnly;
  }

  @Override
  public void setValueAt(Object val, int row, int column) {
    LabelRecord rec;
    // Calls insertEmpty(-1) until the list's size exceeds row, then takes that entry. For example,
    // writing row 4 of a 2-record list needs the size to reach 5 first.
    for (;;) {
      if (row >= records.size()) {
        records.insertEmpty(-1);
        continue;
      }
      rec = records.getEntry(row);
      break;
    }
    if (rec == null)
      return;
    // Column 0 falls through to column 1, so setting a name sets the alias to the same value.
    // Column 2 sets only the comment. Any other column changes nothing but still marks the model
    // modified.
    misc: for (;;) {
      switch (column) {
        case 0:
          rec.setName((String) val);
          // the name is also written to the alias
        case 1:
          rec.setAlias((String) val);
          break misc;
        case 2:
          rec.setComment((String) val);
          break misc;
      }
      break;
    }
    modified = true;
    fireTableDataChanged();
  }

  /**
   * Each structural call delegates to the list, marks the model modified and fires a full data
   * change so every row is redrawn.
   */
  void moveRecordUp(int row) {
    records.moveUp(row);
    modified = true;
    fireTableDataChanged();
  }

  void moveRecordDown(int row) {
    records.moveDown(row);
    modified = true;
    fireTableDataChanged();
  }

  void insertRecordAfter(int row) {
    records.insertEmpty(row);
    modified = true;
    fireTableDataChanged();
  }

  /**
   * The selected row indices are passed unchanged to removeIndices.
   */
  void removeRecords(int rows[]) {
    records.removeIndices(rows);
    modified = true;
    fireTableDataChanged();
  }

  public void addMissingRecords(NameValueList records) {
    this.records.addMissing(records);
    modified = true;
    fireTableDataChanged();
  }

  public void removeEmptyRecords() {
    records.removeEmptyValues();
    modified = true;
    fireTableDataChanged();
  }

  public boolean isDirty() {
    // A read-only model is never dirty, even after calls such as moveRecordUp have set modified.
    return !readOnly && modified;
  }

  public NameValueList getRecords() {
    // Returns the model's own list object, so changes made through it set no modified flag and
    // fire no table event.
    return records;

  }

}
