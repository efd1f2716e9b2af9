/*
 * Zooms the value dialog's table out one step and shows the new zoom as a percentage in its text
 * field.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class TrailingEditAction extends AbstractAction {

    final ValueDialog owner;

    TrailingEditAction(ValueDialog owner) {
        this.owner = owner;
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Each step divides by 1.25, so 1.0 becomes 0.8 and then 0.64.
        double value = ValueDialog.getValue(owner) / 1.25;
        ValueDialog.setValue(owner, value);
        ValueDialog.getTextField(owner).setText(NumberFormatter.formatPercent(value));
        ValueDialog.getTable(owner).setZoom(value);
    }

    private static final String label = "zoomOut";
}
