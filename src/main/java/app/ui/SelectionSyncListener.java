package app.ui;

import java.util.Collection;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class SelectionSyncListener implements TreeSelectionListener {

	final StageSelectionPanel owner;

	private SelectionSyncListener(StageSelectionPanel owner){
		this.owner = (owner);
	}

	SelectionSyncListener(StageSelectionPanel owner, SyncListenerTag tag){
		this(owner);
	}

	@Override
	 		public void valueChanged(TreeSelectionEvent arg0) {
	 			TreePath[] paths = arg0.getPaths();
	 			if(paths!=null){
	 				for(int x=0; x<paths.length; x++){
	 					try {					
	 						
	 						if(arg0.isAddedPath(x)){
	 							 DefaultMutableTreeNode node = (DefaultMutableTreeNode) paths[x].getLastPathComponent();
	 							 Collection nodes = (Collection) StageSelectionPanel.stagework(owner).get(node);
	 							 if(StageSelectionPanel.selectionSet(owner).containsAll(nodes)){
	 								StageSelectionPanel.selectionSet(owner).removeAll(nodes);
	 							 }
	 							 else{
	 								 StageSelectionPanel.selectionSet(owner).addAll(nodes);
	 							 }
	 						}
	 						
	 						
	 					} catch (Exception e) {
	 						Log.log(e);
	 					}
	 					StageSelectionPanel.tree(owner).removeSelectionPaths(StageSelectionPanel.tree(owner).getSelectionPaths());
	 					 StageSelectionPanel.tree(owner).repaint();
	 				}
	 			}
	 			

	 }

}
