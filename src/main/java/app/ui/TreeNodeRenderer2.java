/*
 * Draws tree cells using one reused opaque label. Each call sets the label's colours from the
 * selection state, then chooses an icon and text from the type of the node's user object. Nodes
 * that match no known type, or that throw, show only their own toString text.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

/**
 * Renders tree nodes as a label with an icon and the node's text.
 */
class TreeNodeRenderer2 implements TreeCellRenderer
{
	/**
	 * One label serves every cell, so each call must set the colours, icon and text it needs.
	 */
	private final JLabel label;

	TreeNodeRenderer2()
	{
		label = new JLabel();
		label.setOpaque(true);
		label.setBackground(ThemeDefaults.getBackgroundColor());
		label.setForeground(ThemeDefaults.getForegroundColor());
	}

	/**
	 * Returns a styled component for displaying the content of a tree node.
	 */
	@Override
	public Component getTreeCellRendererComponent(JTree aTree, Object aNode, boolean isSelected, boolean isExpanded, boolean isLeaf, int aRow, boolean isFocused)
	{
		label.setBackground(Messages.ROW_COLORS[aRow & 1]);

		styleComponent(label, isSelected);
		// Every node is assumed to be a DefaultMutableTreeNode. Any exception is logged, and the
		// node's plain text is used instead.
		try
		{
			Object u = ((DefaultMutableTreeNode)aNode).getUserObject();

			// Types are checked in order: registry, section, then item. Any other user object
			// falls through to the node's text.
			if (u instanceof ItemRegistry)
			{
				return renderGroup((ItemRegistry) u);
			}

			if (u instanceof NamedEntry)
			{
				return renderSection((NamedEntry) u);
			}

			if (u instanceof Item2)
			{
				return renderNode((Item2) u, isExpanded);
			}
		}
		catch (Exception aException)
		{
			Log.logException(aException);
		}
		
		label.setText(aNode.toString());

		return label;
	}

	private void styleComponent(JComponent aComponent, boolean aIsSelected)
	{
		if (aIsSelected)
		{
			aComponent.setBackground(Color.blue);
			aComponent.setForeground(Color.white);
		}
		else
		{
			aComponent.setBackground(Color.white);
			aComponent.setForeground(Color.darkGray);
		}
	}

	private Component renderGroup(ItemRegistry aGroup)
	{
		label.setIcon(Icons.getGroupIcon());

		label.setText(aGroup.toString());

		return label;
	}

	private Component renderSection(NamedEntry aSection)
	{
		label.setIcon(Icons.getSectionIcon());

		label.setText(aSection.toString());

		return label;
	}

	/**
	 * The item gives its own icon, which depends on whether the row is expanded.
	 */
	private Component renderNode(Item2 aNode, boolean aIsExpanded)
	{
		label.setIcon(aNode.getIcon(aIsExpanded));

		label.setText(aNode.toString());

		return label;
	}
}
