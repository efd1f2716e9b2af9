package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Lets the user choose the tags of the record shown in a {@link RecordDialog} when its tag field is clicked.
 */
class SizeClickHandler extends MouseAdapter {
    final RecordDialog owner;

    SizeClickHandler(RecordDialog owner) {
        this.owner = owner;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        Record2 record = RecordDialog.getRecord(owner);
        ItemSet settings = record.getSettings();
        boolean readOnly = RecordDialog.isReadOnly(owner);
        SelectionDialog2 dialog = new SelectionDialog2(RecordDialog.getPath(owner), record.getContext(),
                settings.getItems(), !readOnly, Messages.fromEvent(e));
        if (!readOnly && dialog.isConfirmed()) {
            settings.replaceAll(dialog.getSelected());
        }
        RecordDialog.getSizeField(owner).setText(settings.toString());
    }
}
