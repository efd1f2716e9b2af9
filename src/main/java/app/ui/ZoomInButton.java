/*
 * Enlarges a zoom dialog's view by a factor of 1.25 per click, e.g. 1.0 to 1.25, then 1.5625. Each
 * click stores the value, shows it as a percent in the zoom field and passes it to the panel.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ZoomInButton extends AbstractAction {

    final ZoomDialog owner;

    ZoomInButton(ZoomDialog owner) {
        this.owner = owner;
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        double value = ZoomDialog.getZoom(owner) * 1.25;
        ZoomDialog.setZoom(owner, value);
        ZoomDialog.getZoomField(owner).setText(NumberFormatter.formatPercent(value));
        ZoomDialog.getPanel(owner).setZoom(value);
    }

    private static final String label = "zoomIn";
}
