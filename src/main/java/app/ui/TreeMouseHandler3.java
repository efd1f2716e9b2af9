/*
 * Handles presses on the schema editor tree. Each press on a row first clears the frame's selected
 * node, item and table. A left double-click then opens the item or Item2 entry under the press,
 * and a right press selects that row and shows a popup chosen by the node's kind. The three menus,
 * for LayerList nodes, items and entries, are built on first use and reused afterward. Any
 * exception raised while handling is logged, not propagated.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class TreeMouseHandler3 extends MouseAdapter {

  @Override
  public void mousePressed(MouseEvent ev) {
    try {
      pressedRow = tree.getRowForLocation(ev.getX(), ev.getY());
      // getRowForLocation gives -1 when the press is not on a row; the frame's selection is then
      // left as it was.
      if (pressedRow < 0) {
        return;
      }
      TreePath path = tree.getPathForRow(pressedRow);
      DefaultMutableTreeNode mnode = (DefaultMutableTreeNode) path.getLastPathComponent();

      try {
        // The selection is cleared on every press with either button, so a single left click
        // leaves nothing selected until a double-click or popup sets it again.
        SchemaEditorFrame.setSelectedNode(owner, null);
        SchemaEditorFrame.setSelectedItem(owner, (Item) null);
        SchemaEditorFrame.setSelectedTable(owner, null);

        if (SwingUtilities.isLeftMouseButton(ev)) {
          handleDoubleClick(ev, mnode);
        }
      } catch (Exception __e) {
        // passThrough returns the same exception, so it reaches the outer catch unchanged and is
        // logged there.
        throw passThrough(__e);
      }

      try {

        if (SwingUtilities.isRightMouseButton(ev)) {
          showPopup(ev, mnode);
        }
      } catch (Exception __e) {
        throw passThrough(__e);
      }
    } catch (Exception e) {
      Log.logException(e);
    }
  }

  private void handleDoubleClick(MouseEvent ev, DefaultMutableTreeNode mnode) {
    Messages[] context = Item.getContext();
    // Single presses stop here; only a press whose click count is 2 or more opens anything.
    if (ev.getClickCount() < 2) {
      return;
    }
    // The frame's node and item selection is set before the action runs, since the action is
    // invoked with a null event.
    if (SchemaEditorFrame.itemOf(owner, mnode) != null) {
      SchemaEditorFrame.setSelectedNode(owner, mnode);
      SchemaEditorFrame.setSelectedItem(owner, SchemaEditorFrame.itemOf(owner, mnode));
      new OpenItemAction(owner).actionPerformed(null);
      if (context == null) {
        return;
      }
    }
    if (SchemaEditorFrame.objectOf(owner, mnode) instanceof Item2) {
      SchemaEditorFrame.setSelectedTable(owner, (Item2) SchemaEditorFrame.objectOf(owner, mnode));
      new OpenEntryAction(owner).actionPerformed(null);
    }
  }

  private void showPopup(MouseEvent ev, DefaultMutableTreeNode mnode) {
    Messages[] context = Item.getContext();

    // This makes the right-clicked row the tree selection before any menu appears.
    tree.setSelectionRow(pressedRow);

    if (SchemaEditorFrame.objectOf(owner, mnode) instanceof LayerList) {
      if (nodeMenu == null) {
        nodeMenu = new JPopupMenu();
        nodeMenu.add(new NewLayerAction(owner));
        nodeMenu.add(new DeleteAction(owner));

      }
      nodeMenu.show(tree, ev.getX(), ev.getY());
      if (context == null) {
        return;
      }
    }
    if (SchemaEditorFrame.itemOf(owner, mnode) != null) {
      SchemaEditorFrame.setSelectedNode(owner, mnode);
      SchemaEditorFrame.setSelectedItem(owner, SchemaEditorFrame.itemOf(owner, mnode));
      if (folderMenu == null) {
        folderMenu = new JPopupMenu();
        folderMenu.add(new OpenItemAction(owner));
        folderMenu.add(new DeleteAction(owner));
        folderMenu.add(new RenameAction(owner));

      }
      folderMenu.show(tree, ev.getX(), ev.getY());
      if (context == null) {
        return;
      }
    }
    if (SchemaEditorFrame.entryOf(owner, mnode) != null) {
      SchemaEditorFrame.setSelectedNode(owner, mnode);
      SchemaEditorFrame.setSelectedTable(owner, SchemaEditorFrame.entryOf(owner, mnode));
      if (entryMenu == null) {
        entryMenu = new JPopupMenu();
        entryMenu.add(new OpenEntryAction(owner));
        // The EditAction entry depends on isFeatureEnabled only when the menu is first built;
        // because the menu is cached, a later change has no effect on it.
        if (SchemaEditorFrame.isFeatureEnabled(owner)) {
          entryMenu.add(new EditAction(owner));
        }
      }
      entryMenu.show(tree, ev.getX(), ev.getY());
    }
  }
  private TreeMouseHandler3(SchemaEditorFrame sef, JTree tree) {

    this.owner = sef;

    this.tree = tree;
  }

  TreeMouseHandler3(SchemaEditorFrame sef, JTree tree, SchemaEditorFrameAccess access) {
    this(sef, tree);
  }

  final SchemaEditorFrame owner;
  private final JTree tree;
  private JPopupMenu nodeMenu;
  private JPopupMenu folderMenu;
  private JPopupMenu entryMenu;
  //state
  private int pressedRow;

  private static Exception passThrough(Exception e) {
    return e;
  }
}
