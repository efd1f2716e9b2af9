package app.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Turns the value dialog's automatic graph refresh on or off with its check box. */
class CheckBoxListener implements ActionListener {
    final ValueDialog dialog;

    CheckBoxListener(ValueDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        ValueDialog.getTable(dialog).setAutoRefresh(ValueDialog.getCheckBox(dialog).isSelected());
    }
}
