/*
 * Creates a new NamedEntry group for either the main window or a GroupAssignmentWindow. The
 * constructor used decides which host field is set and which is null. actionPerformed stores the
 * current selection and a fresh group, then opens EntryEditorDialog with this object as its
 * Callback. onResult inserts the group only when the dialog returns code 0.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class NewGroupAction extends AbstractAction implements Callback
{	final MainWindow2 owner;
	private final GroupAssignmentWindow groupWindow;
	private Object selected;
	private NamedEntry newGroup;

	/**
	 * Enabled from the edit permission of the project's owner.
	 */
	NewGroupAction(MainWindow2 owner)
	{super();
		this.owner = owner;
		this.groupWindow = null;
		Messages.setupAction(this, null, Messages.translate(label), null);
		setEnabled(AppContext.isEditAllowed(MainWindow2.getProject(owner).owner));
	}

	/**
	 * Enabled unless the assignment window is read-only.
	 */
	NewGroupAction(GroupAssignmentWindow owner)
	{super();
		this.owner = null;
		this.groupWindow = owner;
		Messages.setupAction(this, null, Messages.translate(label), null);
		setEnabled(!GroupAssignmentWindow.isReadOnlyOf(owner));
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// For the assignment window, insertion happens later through insertGroupNodeOf, using the
		// project object selected now.
		if (groupWindow != null)
		{
			AppContext context = GroupAssignmentWindow.getContext(groupWindow);
			if (!AppContext.isEditAllowed(context))
				return;
			selected = GroupAssignmentWindow.selectedProjectObjectOf(groupWindow);
			newGroup = new NamedEntry(context.getPageRegistry(), "", "");
			new EntryEditorDialog(context, newGroup, this, GroupAssignmentWindow.getFrame(groupWindow), GroupAssignmentWindow.getTitle(groupWindow), GroupAssignmentWindow.getFrame(groupWindow).getGraphicsConfiguration());
			return;
		}
		boolean headless = TreeEntry.isHeadless();
	
		if (!AppContext.isEditAllowed(MainWindow2.getSession(owner)))
    		return;

		TreePath path[] = MainWindow2.getTree(owner).getSelectionPaths();
		// With no selection the project itself becomes the reference object.
		if (path == null || path.length == 0)
		{	selected = MainWindow2.getProject(owner);
			
			if (headless)
			{
				DefaultMutableTreeNode node = (DefaultMutableTreeNode)path[0].getLastPathComponent();
				selected = node.getUserObject();
			}
		}
		else
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)path[0].getLastPathComponent();
			selected = node.getUserObject();
		}

		// The group is created with the project as its owner and filled in by the dialog.
		newGroup = new NamedEntry(MainWindow2.getProject(owner), "", "");
		new EntryEditorDialog(MainWindow2.getSession(owner), newGroup, this, MainWindow2.getFrame(owner), MainWindow2.getTitle(owner), MainWindow2.getFrame(owner).getGraphicsConfiguration());
	}

	@Override
	public void onResult(int code)
	{
		if (code == 0 && groupWindow != null)
		{
			GroupAssignmentWindow.insertGroupNodeOf(groupWindow, newGroup, selected);
			return;
		}
		if (code == 0)
		{
			DefaultMutableTreeNode parentNode = MainWindow2.getTree(owner).findNode(MainWindow2.getProject(owner));
			DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(newGroup);
			// The group goes just before the selected node among the project's children: a
			// selection at index 3 puts it at 3 and pushes the selection to 4. If the selection is
			// not a direct child, the index is -1 and the group is appended.
			int n = parentNode.getIndex(MainWindow2.getTree(owner).findNode(selected));
			if (n < 0)
				n = parentNode.getChildCount();

			MainWindow2.getTreeModel(owner).insertNodeInto(newNode, parentNode, n);
			owner.markChanged();
			MainWindow2.getTree(owner).clearSelection();
			MainWindow2.getTree(owner).scrollToNode(newGroup);
		}
	}

	private final static String label;
	
	static
	{
		final String s = "".intern();
		label = new String(s.toCharArray()).intern();
	}
	
}
