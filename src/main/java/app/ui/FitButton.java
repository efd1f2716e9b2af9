/*
 * Zooms the dialog's graph panel so it fits its enclosing viewport, then stores the zoom in the
 * dialog, shows it in the zoom field and applies it to the panel. It does nothing when the panel
 * has no viewport ancestor or an empty preferred size.
 */
package app.ui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

/** Zooms the dialog's graph so that the whole of it fits the visible area. */
class FitButton extends AbstractAction {

    final ZoomDialog owner;

    FitButton(ZoomDialog owner) {
        this.owner = owner;
        Messages.setupAction(this, label);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        GraphPanel panel = ZoomDialog.getPanel(owner);
        JViewport viewport = (JViewport) SwingUtilities.getAncestorOfClass(JViewport.class, panel);
        if (viewport == null) {
            return;
        }
        double current = panel.getZoom();
        Dimension size = panel.getPreferredSize();
        Dimension visible = viewport.getExtentSize();
        if (size.width <= 0 || size.height <= 0) {
            return;
        }
        // Scales the current zoom by the smaller of the width and height ratios so neither side
        // overflows. For example, zoom 1.0, size 800x600 and visible 400x450 give min(0.5, 0.75) =
        // 0.5.
        double value = current * Math.min((double) visible.width / size.width, (double) visible.height / size.height);
        ZoomDialog.setZoom(owner, value);
        ZoomDialog.getZoomField(owner).setText(NumberFormatter.formatPercent(value));
        panel.setZoom(value);
    }

    private static final String label = "zoomFit";
}
