/*
 * Panel that paints its normal background, then draws the overlay image of its source's backdrop
 * host with its top-left corner at (10, 10).
 */
package app.ui;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

class ImageOverlayPanel extends JPanel {
	final ImageSource source;

	ImageOverlayPanel(ImageSource source) {
		this.source = source;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		DisposableHostA dim = source.backdrop;
		Image img = DisposableHostA.getOverlayImage(dim);
		g.drawImage(img, 10, 10, null);
	}
}
