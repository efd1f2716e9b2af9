/*
 * Reapplies row expansion on a SelectableTree2 whenever a change or item event arrives. refresh
 * reads the FillerBox index, the tree's selected rows and an inclusive flag, and passes them to
 * expandRows. If a table was given, it then tells the table's model that all data changed. The
 * constructors differ only in whether they supply the table and the checkbox; those not supplied
 * are null.
 */
package app.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;

/** Refreshes selectable table cells after tree state changes. */
public class SelectionRefresher implements ChangeListener, ItemListener {

	private final SelectableTree2 selection;
	private final JTable table;
	private final FillerBox filler;
	private final JCheckBox checkbox;
	
	public SelectionRefresher(FillerBox filler, SelectableTree2 selection){
		this.selection = selection;
		this.table = null;
		
		this.filler = filler;
		this.checkbox = null;
	}
	
	public SelectionRefresher(FillerBox filler, SelectableTree2 selection,  JTable table) {
		this.selection = selection;
		this.table = table;
		
		this.filler = filler;
		this.checkbox = null;
	}
	
	public SelectionRefresher(FillerBox filler, SelectableTree2 selection,  JTable table, JCheckBox checkbox) {
		this.selection = selection;
		this.table = table;
		
		this.filler = filler;
		this.checkbox = checkbox;
	}

	@Override
	public void stateChanged(ChangeEvent event) {
		refresh();
	}

	@Override
	public void itemStateChanged(ItemEvent event) {
		refresh();
	}
	
	private void refresh(){
		int index = filler.getIndex();
		
		// Without a checkbox, the expansion is never inclusive.
		boolean inclusive = checkbox!=null && checkbox.isSelected();

		int[] rows = selection.getSelectionRows();
		
		selection.expandRows(index, rows, inclusive);
		
		// The table's model must be an AbstractTableModel, or this cast throws.
		if(table!=null){
			 ((AbstractTableModel)table.getModel()).fireTableDataChanged();
		} 
		
	}


}
