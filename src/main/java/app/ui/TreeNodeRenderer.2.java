package app.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

/**
 * Custom renderer for the JTree.
 */
class TreeNodeRenderer implements TreeCellRenderer {
	private JLabel label;
	private JCheckBox checkBox;
	final TreeView owner;

	private static final String[] texts;

	static {
		final String[] values = new String[4];
		int count = 0;
		count = decodeAll("", 6, 67, values, count);
		decodeAll("", 7, 25, values, count);
		texts = values;
	}

	/**
	 * Decodes the chunks of an encoded string into the target array.
	 * Every chunk after the first is preceded by a character holding its length.
	 */
	private static int decodeAll(String encoded, int firstLength, int mask, String[] target, int count) {
		int chunkLength = firstLength;
		int position = -1;
		while (true) {
			position++;
			target[count++] = decode(encoded.substring(position, position + chunkLength), mask).intern();
			position += chunkLength;
			if (position >= encoded.length())
				return count;
			chunkLength = encoded.charAt(position);
		}
	}

	private static String decode(String chunk, int mask) {
		final char[] chars = chunk.toCharArray();
		int index = 0;
		do {
			final int key = switch (index % 7) {
				case 0 -> 33;
				case 1 -> 59;
				case 2 -> 74;
				case 3 -> 8;
				case 4 -> 117;
				case 5 -> 46;
				default -> 61;
			};
			chars[index] = (char) (chars[index] ^ (mask ^ key));
			index++;
		} while (index < chars.length);
		return new String(chars);
	}

	private JLabel label() {
		JLabel l = new JLabel();
		l.setOpaque(true);
		l.setBackground(Color.WHITE);
		return l;
	}

	private JCheckBox checkBox() {
		JCheckBox cb = new JCheckBox();
		cb.setOpaque(true);
		cb.setBackground(Color.WHITE);
		return cb;
	}

	TreeNodeRenderer(TreeView treeManager) {
		this.owner = treeManager;
		this.label = label();
		this.checkBox = checkBox();
	}

	@Override
	public Component getTreeCellRendererComponent(
			final JTree tree, final Object value, final boolean selected,
			final boolean expanded, final boolean leaf, final int row,
			final boolean hasFocus) {

		final DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
		Object userObject = node.getUserObject();

		if (userObject instanceof NodeType) {
			NodeType branch = (NodeType) userObject;
			switch (branch) {
				case ROOT -> label.setText(Messages.get(texts[3], TextStyle.Sentence));
				case PLANES -> label.setText(Messages.get(texts[0], TextStyle.Sentence));
				case SOURCES -> label.setText(Messages.get(texts[2], TextStyle.Sentence));
				case PHASES -> label.setText(Messages.get(texts[1], TextStyle.Sentence));
			}
			return label;
		} else if (userObject instanceof GroupNode) {
			final GroupNode planeNode = (GroupNode) userObject;
			checkBox.setText(planeNode.toString());
			checkBox.setSelected(owner.selection.contains(planeNode));
			return checkBox;
		} else if (userObject instanceof Tag) {
			final Tag source = (Tag) userObject;
			checkBox.setText(source.toString());
			checkBox.setSelected(owner.selection.contains(source));
			return checkBox;
		} else if (userObject instanceof Record) {
			final Record phase = (Record) userObject;
			checkBox.setText(phase.toString());
			checkBox.setSelected(owner.selection.contains(phase));
			return checkBox;
		}

		label.setText(userObject.toString());
		return label;
	}
}
