/*
 * Moves each selected item node to the place NodeFinder.locate computes for it and then reselects
 * the moved nodes. moveNode appends to movedPaths while actionPerformed loops over the selection,
 * and actionPerformed reads the list afterwards. A node moves only when the target parent's item
 * has children.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

class MoveItemsAction extends AbstractAction
{	final MainWindow2 owner;

	MoveItemsAction(MainWindow2 owner)
	{
		this.owner = owner;
		Messages.setupAction(this, label);

		setEnabled(!MainWindow2.isReadOnly(owner));
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		boolean headless = TreeEntry.isHeadless();
	
		// The list is cleared so paths from an earlier run are not reselected.
		movedPaths.clear();
		boolean move = false;
		for (Object entry : MainWindow2.getSelectedItems(owner))
		{	move = moveNode((DefaultMutableTreeNode)entry);
			
			// Headless mode handles only the first selected node and breaks before markChanged.
			if (headless)
			{
				break;
			}
			
			if (move)
			{
				owner.markChanged();
			}
		}

		for (TreePath path : movedPaths)
		{
			MainWindow2.getTree(owner).addSelectionPath(path);
			
			if (headless)
			{
				break;
			}
		}
	}

	/**
	 * Returns true only when the node was moved; any exception is swallowed and reported as false.
	 */
	private boolean moveNode(DefaultMutableTreeNode node)
	{	try
		{	if (!(node.getUserObject() instanceof Item2))
				return false;

			NodeLocation loc = NodeFinder.locate(node);
			if (!canMove(loc))
				return false;

			DefaultTreeModel model = (DefaultTreeModel)MainWindow2.getTree(owner).getModel();

			// Removing through the model fires the removal event before the node is reinserted at
			// the computed index.
			model.removeNodeFromParent(node);
			model.insertNodeInto(node, loc.parent, loc.index);

			movedPaths.add(new TreePath(node.getPath()));

			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/**
	 * A null location refuses the move. The target parent's user object is cast to Item2, so that
	 * parent must hold an item.
	 */
	private boolean canMove(NodeLocation loc)
	{
		if (loc == null)
		{
			return false;
		}

		Item2 parent = (Item2) loc.parent.getUserObject();
		return parent.hasChildren();
	}

	List<TreePath> movedPaths = new ArrayList<TreePath>();

	private final static String label;
	
	static
	{
		final String s = "".intern();
		
		label = new String(s.toCharArray()).intern();
	}
	
}
