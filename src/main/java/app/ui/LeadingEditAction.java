/*
 * Action with the actualSize label that resets the value dialog's zoom to 1.0: it stores the value
 * in the dialog, shows it as a percentage in the text field and applies it to the table.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class LeadingEditAction extends AbstractAction {

    final ValueDialog owner;

    LeadingEditAction(ValueDialog owner) {
        this.owner = owner;
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        double value = 1.0;
        ValueDialog.setValue(owner, value);
        ValueDialog.getTextField(owner).setText(NumberFormatter.formatPercent(value));
        ValueDialog.getTable(owner).setZoom(value);
    }

    private static final String label = "actualSize";
}
