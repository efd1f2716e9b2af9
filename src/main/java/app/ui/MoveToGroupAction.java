/*
 * Assigns every item under the selected nodes to a group picked in a GroupChooser. Items are
 * gathered through collectItemsOf into a set, then each one is evaluated against the chosen group
 * and recorded in the window's history. The window is marked changed at the end.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;

class MoveToGroupAction extends AbstractAction
{	final MainWindow2 owner;

	MoveToGroupAction(MainWindow2 owner)
	{super();
		this.owner = owner;
		Messages.setupAction(this, null, Messages.translateStyled(label, TextStyle.Lower), null);
		setEnabled(!MainWindow2.isReadOnly(owner));
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{	
		boolean headless = TreeEntry.isHeadless();
		// A set, so an item reached through several selected nodes is handled once.
		Set<Item2> items = new HashSet<Item2>();
		boolean firstOnly = false;
		
		for (Object entry : MainWindow2.getSelectedItems(owner))
		{
			DefaultMutableTreeNode selected = (DefaultMutableTreeNode)entry;
			items.addAll(MainWindow2.collectItemsOf(owner, selected.getUserObject()));
			
			if (headless)
			{
				firstOnly = true;
				break;
			}
		}

		GroupChooser chooser;

		// With no items the action ends. With exactly one item the chooser is seeded with that
		// item's definition; with several it gets null. Headless mode always takes the single-item
		// branch.
		switch (firstOnly ? 1 : items.size())
		{	case 0:
				return;

			case 1:
				Item2[] item_array;

				item_array = items.toArray(new Item2[0]);

				chooser = new GroupChooser(MainWindow2.getSession(owner), item_array[0].getDefinition(), MainWindow2.getFrame(owner).getGraphicsConfiguration());
				break;

			default:
				chooser = new GroupChooser(MainWindow2.getSession(owner), null, MainWindow2.getFrame(owner).getGraphicsConfiguration());
		}


		GroupNode group = chooser.getGroup();
		for (Item2 item : items)
		{
			item.evaluate(group);
			
			MainWindow2.getHistory(owner).add(item);
			
			// Headless mode stops after the first item and skips markChanged.
			if (headless)
			{
				return;
			}
		}

		owner.markChanged();
	}

	
	private final static String label;
	
	static
	{
		final String s = "".intern();
		label = (new String(s.toCharArray())).intern();
	}
	
}
