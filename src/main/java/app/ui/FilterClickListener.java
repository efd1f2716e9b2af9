/*
 * On a mouse press, opens a selection dialog seeded with the entry dialog's name text, its current
 * labels and its read-only state, copies the chosen labels back if allowed, then refreshes the
 * labels text field.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class FilterClickListener extends MouseAdapter {
    final AppContext context;
    final EntryDialog panel;

    FilterClickListener(EntryDialog panel, AppContext context) {
        this.panel = panel;
        this.context = context;
    }

    @Override
    public void mousePressed(MouseEvent mouseEvent) {
        SelectionDialog2 selectionDialog = new SelectionDialog2(EntryDialog.getNameField(panel).getText(), context, EntryDialog.getLabels(panel), EntryDialog.isReadOnly(panel), Messages.fromEvent(mouseEvent));
        // The label list is replaced only when the dialog is editable and the selection was
        // confirmed; the text field below is refreshed in every case, so it always matches the
        // list.
        if (!EntryDialog.isReadOnly(panel) && selectionDialog.isConfirmed()) {
            EntryDialog.getLabels(panel).clear();
            EntryDialog.getLabels(panel).addAll(selectionDialog.getSelected());
        }
        EntryDialog.getLabelsField(panel).setText(ItemSet.joinNames(context, EntryDialog.getLabels(panel)));
    }
}
