/*
 * Creates a new item node in the main tree next to or under the current selection. actionPerformed
 * checks edit permission, an item cap and a single selection, then records the selected group or
 * item in fields. It builds the new item and opens NewItemDialog with this object as its Callback.
 * onResult later reads those same fields to choose the insertion point, so it relies on
 * actionPerformed having run first.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class CreateNodeAction extends AbstractAction implements Callback
{	final MainWindow2 owner;
	private final boolean folderMode;
	private NamedEntry selectedGroup;
	private Item2 selectedItem;
	private Item2 newItem;

	/**
	 * folderMode picks the label. In folder mode the texts[3] label is replaced by the texts[0]
	 * label unless headless, so only headless folder mode keeps texts[3]. The action is enabled
	 * only when the window is not read-only.
	 */
	CreateNodeAction(MainWindow2 owner, boolean folderMode)
	{super();
		this.owner = owner;
		boolean alternate = TreeEntry.isHeadless();
		
		this.folderMode = folderMode;
		if (folderMode)
		{	Messages.setupAction(this, null, Messages.translate(texts[3]), null);
			if (!alternate)
				Messages.setupAction(this, null, Messages.translate(texts[0]), null);
		}
		else
			Messages.setupAction(this, null, Messages.translate(texts[0]), null);

		setEnabled(!MainWindow2.isReadOnly(owner));
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		boolean headless = TreeEntry.isHeadless();
	
		if (!AppContext.isEditAllowed(MainWindow2.getSession(owner)))
    		return;

		// A negative cap means no limit. With a cap of 50 and 50 items already in the project, the
		// action returns without creating anything.
		int num = Messages.getInt(texts[5]);
		if (num >= 0)
			if (MainWindow2.getProject(owner).getItemCount() >= num)
				return;

		TreePath path[] = MainWindow2.getTree(owner).getSelectionPaths();
		// Exactly one selected path is needed; no selection or a multiple selection shows a
		// warning and stops.
		if (path == null || path.length != 1)
		{	MessageDialogs.showWarningDialog(MainWindow2.getFrame(owner), getValue(texts[4]), Messages.translate(texts[2]));
			return;
		}

		DefaultMutableTreeNode node = (DefaultMutableTreeNode)path[0].getLastPathComponent();
		Object obj;

		// Both fields are reset so a selection left from an earlier call cannot steer onResult.
		selectedGroup = null;
		selectedItem = null;
		obj = node.getUserObject();
		if (obj instanceof NamedEntry)
			selectedGroup = (NamedEntry)obj;

		// a selected group is only used as the target outside headless mode
		if (selectedGroup == null || headless)
		{	if (!(obj instanceof Item2))
			{	MessageDialogs.showWarningDialog(MainWindow2.getFrame(owner), getValue(texts[6]), Messages.translate(texts[1]));
				return;
			}

			selectedItem = (Item2)obj;
			if (headless)
			{	MessageDialogs.showWarningDialog(MainWindow2.getFrame(owner), getValue(texts[6]), Messages.translate(texts[1]));
				return;
			}
		}

		// An item that is no longer alive cannot serve as an anchor, so nothing is created.
		if (selectedItem != null && ! selectedItem.isAlive())
		{
			return;
		}

		// Folder mode starts from an empty item, except in headless mode, where a normal item
		// replaces it.
		if (folderMode)
		{
			newItem = Item2.createEmpty(MainWindow2.getSession(owner));
			
			if (headless)
			{
				newItem = Item2.create(MainWindow2.getSession(owner));
			}
		}
		else
			newItem = Item2.create(MainWindow2.getSession(owner));

		new NewItemDialog(newItem, this, MainWindow2.getTitle(owner), MainWindow2.getFrame(owner).getGraphicsConfiguration());
	}

	@Override
	public void onResult(int code)
	{
		final boolean headless = TreeEntry.isHeadless();
	
		// A result code of 1 leaves the tree untouched; any other code goes on to insert.
		if (code == 1)
			return;

		DefaultMutableTreeNode itemNode, parentNode;
		TreePath parentPath;

		// A new item without a title is never added to the tree.
		if (newItem.getTitle() == null || newItem.getTitle().isEmpty())
		{
			return;
		}

		parentNode = null;
		// Under a group, the new node is appended as the group's last child.
		if (selectedGroup != null)
		{	parentNode = MainWindow2.getTree(owner).findNode(selectedGroup);
			itemNode = new DefaultMutableTreeNode(newItem);
			int n = parentNode.getChildCount();
			MainWindow2.getTreeModel(owner).insertNodeInto(itemNode, parentNode, n);
		}
		else if (selectedItem != null)
		{
			// An item with children takes the new node as its last child. Otherwise the node
			// becomes a sibling right after the item: an item at index 2 of its owner puts the new
			// node at index 3.
			if (selectedItem.hasChildren())
			{	itemNode = new DefaultMutableTreeNode(newItem);
				parentNode = MainWindow2.getTree(owner).findNode(selectedItem);
				int n = parentNode.getChildCount();
				MainWindow2.getTreeModel(owner).insertNodeInto(itemNode, parentNode, n);
			}
			else
			{	itemNode = new DefaultMutableTreeNode(newItem);
				parentNode = MainWindow2.getTree(owner).findNode(selectedItem.getOwnerOrNode());
				int n = parentNode.getIndex(MainWindow2.getTree(owner).findNode(selectedItem));
				MainWindow2.getTreeModel(owner).insertNodeInto(itemNode, parentNode, n + 1);
			}
		}

		// The parent is expanded so the inserted node is visible.
		if (parentNode != null)
		{
			parentPath = new TreePath(parentNode.getPath());
			MainWindow2.getTree(owner).expandPath(parentPath);
		}

		owner.markChanged();

		MainWindow2.getTree(owner).clearSelection();
		// With a group target the view scrolls to the group and, outside headless mode, stops
		// there; otherwise it scrolls to the new item.
		if (selectedGroup != null)
		{	MainWindow2.getTree(owner).scrollToNode(selectedGroup);
			if (!headless)
			{
				return;
			}
		}

		MainWindow2.getTree(owner).scrollToNode(newItem);
	}
	
	
	/**
	 * Seven message keys, filled in order by the static block; the methods above read them by
	 * index.
	 */
	private final static String[] texts;
	
	static
	{	String[] s = new String[7];
		int index = 0;
s[index++] = ("".intern());
s[index++] = ("".intern());
s[index++] = ("".intern());
s[index++] = ("".intern());
s[index++] = ("".intern());
s[index++] = ("".intern());
s[index++] = ("".intern());
		texts = s;
	}
	
}
