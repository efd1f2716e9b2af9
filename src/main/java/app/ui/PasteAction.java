/*
 * Serves as the paste action for several hosts. Each constructor sets exactly one of owner,
 * listener or pane, and actionPerformed dispatches on which one is set. Table hosts paste the
 * clipboard into their table. The split pane case only brings a window to the front. The main
 * window case copies the selected items into the selected group, or at the selected item's
 * position.
 */
package app.ui;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class PasteAction extends AbstractAction
{	final MainWindow2 owner;
	
	/**
	 * labels[0] is the action property key that receives the Ctrl/Cmd+V shortcut; labels[1] is the
	 * label. Enabled unless read-only.
	 */
	PasteAction(MainWindow2 owner)
	{super();
		this.owner = owner;
		Messages.setupAction(this, labels[1]);

		this.putValue(labels[0], MenuShortcuts.menuShortcut('V'));
		
		setEnabled(!MainWindow2.isReadOnly(owner));
	}

	private SplitPane pane;

	private Object listener;

	PasteAction(TableMouseListener3 owner)
	{	this((Object)owner);
	}

	PasteAction(RowMouseHandler owner)
	{	this((Object)owner);
	}

	PasteAction(TableMouseHandler owner)
	{	this((Object)owner);
	}

	PasteAction(TreeTablePanel owner)
	{	this((Object)owner);
	}

	PasteAction(TreeTablePanel2 owner)
	{	this((Object)owner);
	}

	/**
	 * Table hosts keep the default enabled state and get no shortcut.
	 */
	private PasteAction(Object listener)
	{	this.owner = null;
		this.listener = listener;
		Messages.setupAction(this, labels[1]);
	}

	PasteAction(SplitPane owner)
	{	this.owner = null;
		this.pane = owner;
		Messages.setupAction(this, labels[1]);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{	if (listener instanceof TableMouseHandler)
		{	TableMouseHandler handler = (TableMouseHandler)listener;
			if (!TableMouseHandler.isReadOnly(handler))
			{	Clipboard2.paste(TreeTablePanel2.getTable(handler.table));
				TableMouseHandler.refresh(handler);
			}
			return;
		}
		if (listener instanceof TreeTablePanel)
		{	TreeTablePanel panel = (TreeTablePanel)listener;
			if (!TreeTablePanel.isReadOnly(panel))
			{	Clipboard2.paste(TreeTablePanel.getTable(panel));
				// Rows are rebuilt before the change event so the table redraws with the pasted
				// rows.
				TreeTablePanel.getTableModel(panel).refreshRows();
				TreeTablePanel.getTableModel(panel).fireTableDataChanged();
			}
			return;
		}
		if (listener instanceof TreeTablePanel2)
		{	TreeTablePanel2 panel = (TreeTablePanel2)listener;
			// Only this host also checks whether the action itself is enabled.
			if (isEnabled() && !TreeTablePanel2.isReadOnly(panel))
			{	Clipboard2.paste(TreeTablePanel2.getTable(panel));
				TreeTablePanel2.getTableModel(panel).fireTableDataChanged();
			}
			return;
		}
		if (listener != null)
		{	TreeTablePanel3 panel = TableMouseListener3.panelOf(listener);
			if (!TreeTablePanel3.isReadOnly(panel))
				TreeTablePanel3.getTableModel(panel).attach(TreeTablePanel3.getTable(panel));
			return;
		}
		if (pane != null)
		{	WindowAction.bringToFront(pane, e);
			return;
		}
		List<DefaultMutableTreeNode> selected = MainWindow2.selectedNodesOf(owner);
		// Pasting needs exactly one selected node and a non-empty item selection.
		if (selected.size() != 1)
			return;

		if (MainWindow2.getSelectedItems(owner).isEmpty())
			return;

		Item2 clipItem = (Item2)MainWindow2.getSelectedItems(owner).get(0);
		// The session's event log can veto the paste of the first selected item.
		if (!MainWindow2.getSession(owner).getEventLog().canPaste(clipItem, MainWindow2.getFrame(owner).getGraphicsConfiguration()))
			return;

		DefaultMutableTreeNode node = selected.get(0);
		if (pasteNode(node))
			owner.markChanged();
		// The target node is reselected whether or not anything was pasted.
		MainWindow2.getTree(owner).addSelectionPath(new TreePath(node.getPath()));
	}

	/**
	 * A group node receives copies inside it; an item node receives them at its position. Other
	 * objects return false, and exceptions are logged and return false.
	 */
	private boolean pasteNode(DefaultMutableTreeNode node)
	{	try
		{	Object obj = node.getUserObject();
			if (obj instanceof NamedEntry)
				return pasteIntoGroup((NamedEntry)obj);

			if (!(obj instanceof Item2))
				return false;

			return pasteAfterItem((Item2)obj);
		}
		catch (Exception e)
		{
			Log.logException(e);
			return false;
		}
	}

	private boolean pasteIntoGroup(NamedEntry group)
	{
		DefaultMutableTreeNode groupNode = MainWindow2.getTree(owner).findNode(group);
		insertCopies(groupNode, groupNode.getChildCount());

		return true;
	}

	/**
	 * Copies are inserted at the item's current index within its owner node, so the item itself
	 * shifts down.
	 */
	private boolean pasteAfterItem(Item2 item)
	{	DefaultMutableTreeNode itemNode = MainWindow2.getTree(owner).findNode(item.getOwnerOrNode());
		int n = itemNode.getIndex(MainWindow2.getTree(owner).findNode(item));
		insertCopies(itemNode, n);
		return true;
	}

	/**
	 * Alive items are copied through the Item2 copy constructor; others are inserted as they are.
	 * The index rises each time, so order is kept: index 2 with three items fills 2, 3 and 4.
	 * Headless mode stops after the first.
	 */
	private void insertCopies(DefaultMutableTreeNode node, int index)
	{
		boolean headless = TreeEntry.isHeadless();
	
		for (Object entry : MainWindow2.getSelectedItems(owner))
		{
			Item2 item = (Item2)entry;
			Item2 copy = item;
			if (item.isAliveFlag())
			{
				copy = new Item2(item); 
			}
			DefaultMutableTreeNode newItem = new DefaultMutableTreeNode(copy);
			MainWindow2.getTreeModel(owner).insertNodeInto(newItem, node, index++);
			
			if (headless)
			{
				return;
			}
		}
	}
	
	
	/**
	 * Two keys, filled in order by the static block.
	 */
	private final static String[] labels;
	
	static
	{	String[] s = new String[2];
		int  index = 0;
s[index++] = ("".intern());
s[index++] = ("".intern());
		labels = s;
	}
	
}
