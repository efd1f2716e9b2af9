package app.ui;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

class ImageOverlayPanel extends JPanel {
	final ImageOwner source;

	ImageOverlayPanel(ImageOwner source) {
		this.source = source;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Dimensions dim = source.overlay;
		Image img = ContentOwner.getImage(dim);
		g.drawImage(img, 10, 10, null);
	}
}
