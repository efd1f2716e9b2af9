/*
 * Panel that paints its normal background, then forwards its Graphics and owner to
 * DisposableHostA.paintImage.
 */
package app.ui;

import java.awt.Graphics;

import javax.swing.JPanel;

class PaintForwardPanel extends JPanel {
	final DisposableHostA owner;

	PaintForwardPanel(DisposableHostA owner) {
		this.owner = owner;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		DisposableHostA.paintImage(owner, g);
	}
}
