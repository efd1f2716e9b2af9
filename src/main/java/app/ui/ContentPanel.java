package app.ui;

import java.awt.Graphics;

import javax.swing.JPanel;

class ContentPanel extends JPanel {
	final ContentOwner owner;

	ContentPanel(ContentOwner owner) {
		this.owner = owner;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		ContentOwner.paintContent(owner, g);
	}
}
