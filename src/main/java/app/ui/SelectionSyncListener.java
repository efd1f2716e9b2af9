/*
 * For each node newly selected in the controller's tree, toggles the collection that coveredAssets
 * maps to it within the controller's selection set. The whole collection is removed if all of it
 * is present; otherwise all of it is added. The tree's selection is cleared after each path, so a
 * node acts like a toggle button.
 */
package app.ui;

import java.util.Collection;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class SelectionSyncListener implements TreeSelectionListener {

	final TreeController owner;

	private SelectionSyncListener(TreeController owner){
		this.owner = (owner);
	}

	SelectionSyncListener(TreeController owner, AccessTag tag){
		this(owner);
	}

	@Override
	 		public void valueChanged(TreeSelectionEvent event) {
	 			TreePath[] paths = event.getPaths();
	 			if(paths!=null){
	 				for(int x=0; x<paths.length; x++){
	 					try {					
	 						
	 						// The nested event fired by clearing the selection carries only
	 						// removed paths, and this check skips them.
	 						if(event.isAddedPath(x)){
	 							 DefaultMutableTreeNode node = (DefaultMutableTreeNode) paths[x].getLastPathComponent();
	 							 Collection nodes = (Collection) TreeController.coveredAssets(owner).get(node);
	 							 if(TreeController.selectionSet(owner).containsAll(nodes)){
	 								TreeController.selectionSet(owner).removeAll(nodes);
	 							 }
	 							 else{
	 								 TreeController.selectionSet(owner).addAll(nodes);
	 							 }
	 						}
	 						
	 						
	 					} catch (Exception e) {
	 						Log.log(e);
	 					}
	 					TreeController.tree(owner).removeSelectionPaths(TreeController.tree(owner).getSelectionPaths());
	 					 TreeController.tree(owner).repaint();
	 				}
	 			}
	 			

	 }

}
