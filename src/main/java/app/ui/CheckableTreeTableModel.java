/*
 * Exposes the visible rows of a JTree as table rows, where each row stands for the user object of
 * that row's tree node. Column 0 shows whether that object is in a shared checked set, and column
 * 1 is the tree column. Columns 2 to 4 read the row's UnitInstance variant spec and dispatch on
 * the spec kind to a per-kind getter. Edits to column 3 parse the typed text into one of three
 * filter types and set it on the variant. writeCsv and writeXml export only the rows that
 * isRowChecked accepts.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JTree;
import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class CheckableTreeTableModel extends AbstractTableModel implements TableDataSource{

   /**
    * Public header texts with indexes 0 and 1 left null; they sit beside columnNames and do not
    * replace it.
    */
   public final String[]  headerLabels;
   private final String[] columnNames;

   private final AppContext      context;
   private JTree                 tree;
   /**
    * Holds user objects, not tree nodes, so membership follows their equals and hashCode;
    * getCheckedNodes hands out this live set, which callers change directly.
    */
   private final Set<Object>     checked_nodes    = new HashSet<>();
   private long                  lastRefreshTime = Long.MIN_VALUE;
   private final int             columnCount;
   private final boolean         readOnly;

   CheckableTreeTableModel(AppContext context, JTree tree) {
      super();
      this.context = context;
      this.tree = tree;
      readOnly = !AppContext.isEditAllowed(context);
      // Five columns: index 0 (the checkbox) has a null name, and index 2 has an empty one.
      columnNames = new String[] { null, Messages.translate(labelTable[2]), "", labelTable[1], Messages.translateKey(labelTable[6]) };
      columnCount = columnNames.length;
      headerLabels = new String[columnCount];
      headerLabels[2] = Messages.translate(labelTable[14]);
      headerLabels[3] = labelTable[8];
      headerLabels[4] = Messages.translate(labelTable[3]);
   }

   @Override
   public Object getRowValue(int row) {
      // JTree returns null for a row outside 0 to getRowCount()-1, so callers get null rather than
      // an exception.
      TreePath tp = tree.getPathForRow(row);
      if (tp == null)
         return null;
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) tp.getLastPathComponent();
      return node.getUserObject();
   }

   private UnitInstance getItemAt(int row) {
      Object obj = this.getRowValue(row);
      return (obj instanceof UnitInstance) ? ((UnitInstance) obj) : null;
   }

   @Override
   public int getColumnCount() {
      return columnCount;
   }

   @Override
   public Class getColumnClass(int col) {
      // JTable picks renderers and editors by these classes, so column 0 draws as a checkbox and
      // column 1 uses whatever is registered for JTree.class.
      return (col == 0) ? Boolean.class : (col == 1) ? JTree.class : String.class;

   }

   @Override
   public String getColumnName(int col) {
      return columnNames[col];
   }

   @Override
   public int getRowCount() {
      return tree.getRowCount();
   }

   @Override
   public boolean isCellEditable(int row, int col) {
      // Only column 3 of a UnitInstance row is editable, and nothing is editable when the context
      // forbids edits.
      return readOnly ? false : (col == 3 && (getItemAt(row) != null));
   }

   @Override
   public void setValueAt(Object aValue, int row, int col) {
      /*
       * col==3 and item != null;
       */
      try {
         // The finally block runs even on the early returns, so the table is refreshed after every
         // edit attempt, including one that fails.
         UnitInstance item = getItemAt(row);
         if (item == null)
            return;
         switch (col) {
            case 3:
               Chapter pd = item.getVariant();
               String str = (String) aValue;
               // The looked-up prefix decides which of the three parsers is tried; the first one
               // that returns non-null wins, and a null from every parser leaves the filter
               // unchanged.
               String prefix = UrlSpec.lookupValue(str);
               if (UrlSpec.isUnset(prefix)) {
                  TextFilter ff = TextFilter.parse(prefix, str);
                  if (ff != null) {
                     pd.setFilter(ff);
                     return;
                  }
               }
               if (UrlSpec.isSet(prefix)) {
                  FormState uf = FormState.parse(prefix, str);
                  if (uf != null) {
                     pd.setFilter(uf);
                     return;
                  }
               }
               if (UrlSpec.isPresent(prefix)) {
                  JarSpec nf = JarSpec.parse(prefix, str);
                  if (nf != null) {
                     pd.setFilter(nf);
                  }
               }                 
           }
         } catch (Exception ex) {
            // A parse or set failure is shown to the user together with the text they typed.
            MessageDialogs.showException(context, (String) aValue, ex);
         } finally {
            fireTableDataChanged();
         }
      }

      @Override
      public Object getValueAt(int row, int col) {
         try {
            if (col == 0) {
               // Column 0 works for any row, including rows whose user object is not a
               // UnitInstance.
               return checked_nodes.contains(this.getRowValue(row));
            } else {
               UnitInstance item = getItemAt(row);
               // Non-UnitInstance rows give null, a missing spec gives "", and column 1 falls
               // through to "" because the tree renderer draws it.
               if (item == null)
                  return null;
               Chapter pd = item.getVariant();
               UrlSpec spec = pd.getSpec();
               if (spec == null) {
                  return "";
               }
               if (col == 2) {
                  return spec.getPath();
               }
               if (col == 3 || col == 4) {
                  return getValueFor(spec, col);
               }
            }
         } catch (Exception ex) {
            DebugLog.logException(ex, labelTable[12]);
         }
         return "";
      }

      private Object getValueFor(UrlSpec spec, int col) {
         // Spec kinds are tested in the order file, net, then jar, and a spec of none of these
         // kinds shows "".
         if (spec.isFileSpec()) {
            TextFilter fspec = spec.asFileSpec();
            return getFileValue(fspec, col);
         }
         if (spec.isNetSpec()) {
            FormState uspec = spec.asNetSpec();
            return getUrlValue(uspec, col);
         }
         if (spec.isJarSpec()) {
            JarSpec nspec = spec.asJarSpec();
            return getNoteValue(nspec, col);
         }
         return "";
      }

      private Object getFileValue(TextFilter fspec, int col) {
         if (fspec == null) {
            return "";
         }
         if (col == 3) {
            return fspec.describe();
         }
         if (col == 4) {
            return fspec.getPanelState();
         }
         return "";
      }

      private Object getUrlValue(FormState uspec, int col) {
         if (uspec == null) {
            return "";
         }
         if (col == 3) {
            return uspec.describe();
         }
         if (col == 4) {
            return uspec.getStateValue();
         }
         return "";
      }

      private Object getNoteValue(JarSpec nspec, int col) {
         if (nspec == null) {
            return "";
         }
         if (col == 3) {
            return nspec.describe();
         }
         if (col == 4) {
            // Returning null here makes writeXml leave out the panel attribute for jar specs.
            return null;
         }
         return "";
      }

      Set<Object> getCheckedNodes() {
         return checked_nodes;
      }

      public void markRefreshed() {
         this.lastRefreshTime = TimeSource.now();
      }

      public void setTree(RowSelectTree tree) {
         this.tree = tree;
         super.fireTableDataChanged();
      }

      public void writeCsv(CsvWriter writer) {
         // Column 0 is left out of the export because it holds only the checkbox.
         List<Integer> usedColumnsIndexes = new ArrayList<>();
         usedColumnsIndexes.add(1);
         usedColumnsIndexes.add(2);
         usedColumnsIndexes.add(3);
         usedColumnsIndexes.add(4);
         for (int col : usedColumnsIndexes) {
            writer.writeString(this.getColumnName(col));
         }
         writer.flush();
         for (int row = 0; row < tree.getRowCount(); row++) {
            if (isRowChecked(row)) {
               Object node = getRowValue(row);
               Iterator it;
               for (it = usedColumnsIndexes.iterator(); it.hasNext();) {
                  int col = (Integer) it.next();
                  if (col == 1) {
                     // the tree column is written as the node's depth plus its text
                     writer.writeIntWithName(tree.getPathForRow(row).getPathCount() - 1,
                             node.toString());
                  } else {
                     writer.writeObject(getValueAt(row, col));
                  }
               }
               writer.flush();
            }
         }
      }

      public void writeXml(XmlStreamWriter writer) {
         writer.startElement(labelTable[11]);
         for (int row = 0; row < tree.getRowCount(); row++) {
            if (isRowChecked(row)) {
               try {
                  Object node = getRowValue(row);
                  // Only UnitInstance rows become elements; other checked rows, such as grouping
                  // nodes, are skipped.
                  if (node instanceof UnitInstance) {
                     UnitInstance item = (UnitInstance) node;
                     Object href = getValueAt(row, 2);
                     Object path = getValueAt(row, 3);
                     Object panel = getValueAt(row, 4);
                     writer.startElement(labelTable[9]);
                     writer.attribute(labelTable[0], item.getDefinition().getFullPath());
                     writer.attribute(labelTable[5], item.getVariant());
                     // A null value drops its attribute, while an empty string is still written as
                     // an empty attribute.
                     if (href != null)
                        writer.attribute(labelTable[13], href.toString());
                     if (path != null)
                        writer.attribute(labelTable[7], path.toString());
                     if (panel != null) {
                        writer.attribute(labelTable[10], panel.toString());
                     }
                     writer.endElement();
                  }
               } catch (Exception ex) {
                  // A failure is logged and the loop moves on to the next row.
                  Log.logException(ex);
               }
            }
         }
         writer.endElement(labelTable[4]);
      }

      private boolean isRowChecked(int row) {
         // With nothing checked, every row counts as checked, so an export with no selection
         // writes the whole visible tree.
         if (checked_nodes.isEmpty())
            return true;
         try {			
            TreePath tp = tree.getPathForRow(row);
            // The walk goes from the row's own node up to the root, so checking an ancestor
            // includes all of its visible descendants. For example, with A checked, a row at
            // root→A→B matches at its second step.
            for (int i = 0, end = tp.getPathCount(); i < end; i++) {
               Object item = ((DefaultMutableTreeNode) tp.getPathComponent(end - 1 - i)).getUserObject();
               if (checked_nodes.contains(item))
                  return true;
            }
         } catch (Exception ex) {
            // a row without a resolvable path counts as unchecked
         }
         return false;
      }

  private static final String[] labelTable;
  
  static {         
// Fills up to 15 entries from two character sequences, each read as chunks whose lengths come from
// the sequence itself.
String[] labels = new String[15];
int labelIndex = 0;
String encoded = "";
int encodedLength = "".length();
char step = '\5';
int pos = -1;
int seed = 56;
boolean lastPart = false;

//fetch next part 
while (true) {
	if (encoded.isEmpty()) break;
	pos++;
	// pos was just moved past the length character, so the chunk is the next step characters.
	char[] chars = encoded.substring(pos, pos + step).toCharArray();

	//decode chunk
	int position = 0;
	do {
		int rem = position % 7;
		// The key cycles through seven constants by position within the chunk and restarts at each
		// chunk; for example, position 9 has remainder 2 and uses 54, combined with the current
		// seed.
		int key = (rem == 0) ? 64 : (rem == 1) ? 3 : (rem == 2) ? 54 : (rem == 3) ? 52 : (rem == 4) ? 120 : (rem == 5) ? 69 : 71;
		chars[position] = (char) (chars[position] ^ (seed ^ key));
		position++;
	} while (position < chars.length);

	//add label to table and read the next part length
	labels[labelIndex++] = new String(chars).intern();
	// The character right after a chunk gives the next chunk's length, and the loop's pos++ then
	// skips over that character.
	if ((pos += step) < encodedLength) {
		step = encoded.charAt(pos);
		continue;
	}
	if (lastPart) {
		break;
	}
	//continue with the second encoded string
	encoded = "";
	encodedLength = "".length();
	step = '\7';
	pos = -1;
	seed = 66;
	lastPart = true;
}
//finish labels table
labelTable = labels;

    }

}
