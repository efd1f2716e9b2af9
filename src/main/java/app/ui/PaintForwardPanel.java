package app.ui;

import java.awt.Graphics;

import javax.swing.JPanel;

class PaintForwardPanel extends JPanel {
	final PrintPreview owner;

	PaintForwardPanel(PrintPreview owner) {
		this.owner = owner;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		PrintPreview.invokePaintImage(owner, g);
	}
}
