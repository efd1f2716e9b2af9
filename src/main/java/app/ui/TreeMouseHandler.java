/*
 * Handles mouse presses on the frame's left tree: each press records the row under the pointer,
 * and a right-button press on a row opens a popup for that row's entry. For an entry that resolves
 * to an active link's CellState, a model line and a period line, each with a localized caption, go
 * to FilterApplier together with the current label. The returned label replaces the old one, and
 * the tree is repainted. Formats and caption keys come from a table decoded when the class loads.
 */
package app.ui;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/** Handles mouse presses on the tree; a right click opens a popup for the clicked entry. */
class TreeMouseHandler extends MouseAdapter {
	final DualTreeFrame owner;

	/**
	 * Index 2 is the model format and 3 its caption key; index 1 is the period format and 0 its
	 * caption key.
	 */
	private static final String[] menuLabels;

	static {
		// Each non-empty block is split into chunks; the first is 6 characters long, and each
		// later length is read from the character after the previous chunk. Characters are XORed
		// with keys[b] ^ mask[i % 7].
		String[] labels = new String[4];
		int count = 0;
		// two packed blocks of length-prefixed chunks, each with its own key
		String[] blocks = { "", "" };
		int[] keys = { 80, 49 };
		int[] mask = { 66, 12, 64, 29, 76, 41, 84 };
		for (int b = 0; b < blocks.length; b++) {
			String block = blocks[b];
			if (block.isEmpty()) continue;
			int len = 6;
			int pos = -1;
			while (true) {
				pos++;
				char[] chars = block.substring(pos, pos + len).toCharArray();
				int idx = 0;
				do {
					chars[idx] = (char) (chars[idx] ^ (keys[b] ^ mask[idx % 7]));
					idx++;
				} while (idx < chars.length);
				labels[count++] = new String(chars).intern();
				pos += len;
				if (pos >= block.length()) break;
				len = block.charAt(pos);
			}
		}
		menuLabels = labels;
	}

	private TreeMouseHandler(DualTreeFrame host) {
		this.owner = host;
	}

	/**
	 * Row under the last press, or negative when the press hit no row; showPopup reads it.
	 */
	private int selectedRow;

	@Override
	public void mousePressed(MouseEvent event) {
		Point p = event.getPoint();
		selectedRow = DualTreeFrame.getLeftTree(owner).getRowForLocation(p.x, p.y);

		// Presses outside every row are ignored for all buttons.
		if (selectedRow < 0) return;

		if (event.getButton() == MouseEvent.BUTTON3)
			showPopup(event);
	}

	private void showPopup(MouseEvent event) {
		TreePath path = DualTreeFrame.getLeftTree(owner).getPathForRow(selectedRow);

		if (path == null) return;

		DefaultMutableTreeNode tn = (DefaultMutableTreeNode) path.getLastPathComponent();
		Object item = tn.getUserObject();

		if (DualTreeFrame.asActiveLinkOf(owner, item) != null) {
			CellState state = DualTreeFrame.asActiveLinkOf(owner, item);
			List<String> menu = new ArrayList<>();
			String modelFormat = menuLabels[2];
			String modelCaption = menuLabels[3];
			modelCaption = Messages.getMessage(modelCaption);
			menu.add(String.format(modelFormat, modelCaption, state.getModel()));
			String periodFormat = menuLabels[1];
			String periodCaption = menuLabels[0];
			periodCaption = Messages.getMessage(periodCaption);
			menu.add(String.format(periodFormat, periodCaption, state.getPeriod()));
			String label = state.getLabel();
			// Editing is allowed unless the frame is view-only, and the popup is positioned from
			// the event.
			boolean editable = !DualTreeFrame.isViewOnly(owner);
			// The label returned by FilterApplier replaces the state's label, and the repaint
			// shows it.
			state.setLabel(FilterApplier.apply(menu, label, editable, Messages.pointOf(event)));
			DualTreeFrame.getLeftTree(owner).repaint();
		}
	}

}
