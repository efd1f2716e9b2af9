/*
 * Panel that paints its normal background, then passes its Graphics and owner to
 * DisposableHostA.paintImage.
 */
package app.ui;

import java.awt.Graphics;

import javax.swing.JPanel;

class ContentPanel extends JPanel {
	final DisposableHostA owner;

	ContentPanel(DisposableHostA owner) {
		this.owner = owner;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		DisposableHostA.paintImage(owner, g);
	}
}
