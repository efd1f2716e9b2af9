/*
 * When the slider fires a change or item event, collapses the rows selected in MainFrame's table
 * through the tree, using the slider value as the level. It then fires a full table data change so
 * the table rows follow the tree again.
 */
package app.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class TableSyncListener implements ChangeListener, ItemListener {
	private final FillerBox slider;
	final MainFrame owner;

	TableSyncListener(MainFrame owner, FillerBox slider) {
		this.owner = owner;
		this.slider = slider;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		refreshRows();
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		refreshRows();
	}

	private void refreshRows() {
		int value = slider.getValue();
		CollapsingRowTree tree = MainFrame.getTree(owner);
		int[] rows = MainFrame.getTable(owner).getSelectedRows();
		// Always false here, so expandRows is used only to collapse.
		boolean expand = false;
		tree.expandRows(value, rows, expand);
		MainFrame.getTableModel(owner).fireTableDataChanged();
	}

}
