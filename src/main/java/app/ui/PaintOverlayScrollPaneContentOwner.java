package app.ui;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JScrollPane;

/**
 * Scroll pane that paints a watermark over its children when the exemption level is 5.
 */
class PaintOverlayScrollPaneContentOwner extends JScrollPane {
    final DisposableHostA overlay;
    PaintOverlayScrollPaneContentOwner(DisposableHostA overlay, Component view) {
        super(view);
        this.overlay = overlay;
    }

    @Override
    protected void paintChildren(Graphics g) {
        super.paintChildren(g);
        if (ExemptionRegistry.getLevel() == 5) {
            DisposableHostA.paintWatermark(overlay, g, getWidth() / 2, getHeight() / 2);
        }
    }
}
