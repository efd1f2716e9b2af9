/*
 * Edits the dates of the entry in the selected row of a TableWindow. The current dates are shown
 * as text in an input dialog. The answer is split on commas or semicolons and each part is parsed
 * with Messages.DATE_FORMATTER. The entry's dates are replaced only when every part parses. After
 * that, the table is refreshed and the window is marked modified.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.JTable;

/** Edits the dates of the entry in the selected row of an entry table window. */
class RefreshAction8 extends AbstractAction {
    final TableWindow owner;

    RefreshAction8(TableWindow owner) {
        super();
        this.owner = owner;
        Messages.setupAction(this, label);
        setEnabled(!TableWindow.isReadOnly(owner));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The action can still be invoked while disabled, for example through a key binding, so
        // read-only windows are checked here as well.
        if (!isEnabled()) {
            return;
        }
        JTable table = TableWindow.getTable(owner);
        int row = table.getSelectedRow();
        if (row < 0) {
            return;
        }
        EntryTableModel model = TableWindow.getModel(owner);
        // The selected row is a view index; in a sorted table it must be mapped to the model row
        // first.
        DateRecord entry = model.getEntryAt(table.convertRowIndexToModel(row));
        if (entry == null) {
            return;
        }
        String text = JOptionPane.showInputDialog(TableWindow.getFrame(owner), String.valueOf(getValue(NAME)),
                entry.joinDates());
        // Cancel returns null and leaves the entry unchanged.
        if (text == null) {
            return;
        }
        List<LocalDate> dates = new ArrayList<>();
        try {
            // Blank parts are skipped, so "x;;y" yields two parts. An empty answer yields none,
            // which clears all the dates.
            for (String part : text.split("[,;]")) {
                if (!part.isBlank()) {
                    dates.add(LocalDate.parse(part.trim(), Messages.DATE_FORMATTER));
                }
            }
        } catch (DateTimeParseException ex) {
            // A single bad part aborts the whole edit, and the old dates stay in place.
            MessageDialogs.showError(TableWindow.getTitle(owner), ex);
            return;
        }
        // The list is emptied and refilled in place, so anything holding the entry's date list
        // sees the new dates.
        entry.getDates().clear();
        entry.getDates().addAll(dates);
        model.fireTableDataChanged();
        TableWindow.setModified(owner, true);
    }

    private static final String label = "edit";
}
