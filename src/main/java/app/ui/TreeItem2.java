/*
 * Wraps any value and an optional display label as the user object of a new
 * DefaultMutableTreeNode.
 */
package app.ui;

import javax.swing.tree.DefaultMutableTreeNode;

public class TreeItem2 {
	private final Object value;
	private final String label;

	private TreeItem2(Object value, String label) {
		this.value = value;
		this.label = label;
	}

	public static DefaultMutableTreeNode wrap(Object o, String label) {
		return new DefaultMutableTreeNode(new TreeItem2(o, label));
	}

	public Object getValue()
	{
		return value;
	}
	@Override
	public String toString() {
		// A null label falls back to the value's own text.
		return (label == null) ? value.toString() : label;
	}
}
