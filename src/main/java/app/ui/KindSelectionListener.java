/*
 * Turns clicks in a CategoryTree into toggles on the owner's set of selected ElementKinds. For
 * each newly added path, a String node toggles every kind, a DisplayText node toggles the list its
 * category maps to, and an ElementKind node toggles only itself. The tree selection is cleared
 * after each path, so no selection stays visible and clicking the same node again raises a fresh
 * event.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/** Expands category selections into concrete candidate kinds. */
class KindSelectionListener implements TreeSelectionListener {
	
	@Override
	public void valueChanged(TreeSelectionEvent event) {
		
		TreePath[] paths = event.getPaths();
		if(paths!=null){
			for(int x=0; x<paths.length; x++){
				try {
					
					
					// Clearing the selection below fires a nested event whose paths are all
					// removals; this check makes that event do nothing.
					if(event.isAddedPath(x)){
						 DefaultMutableTreeNode node = (DefaultMutableTreeNode) paths[x].getLastPathComponent();
						 
						 Object object = node.getUserObject();
						 
						 if(object instanceof String){
							 toggleAll(CategoryTree.selectedItemsOf(owner));
						 }
						 if(object instanceof DisplayText){
							 toggleList(CategoryTree.selectedItemsOf(owner), (List) CategoryTree.getItemsByCategory().get(object));
						 }
						 if(object instanceof ElementKind){
							 toggleKind(CategoryTree.selectedItemsOf(owner), (ElementKind) object);
						 }
							 
					}
					
					
				} catch (Exception e) {
					// A failure for one path, such as a node that is not a DefaultMutableTreeNode,
					// is logged and the loop moves on.
					Log.log(e);
				}

				//forcibly unselect selections
				owner.removeSelectionPaths(owner.getSelectionPaths());
				owner.repaint();
			}
		}
		
	}
	
	
	/** Toggles all concrete element kinds. */
	private void toggleAll(Set<ElementKind> selectedItems) {
		ArrayList<ElementKind> list = new ArrayList<ElementKind>();
		Collections.addAll(list, ElementKind.values());
		
		// A partial selection becomes full, and all kinds are removed only when every one is
		// already selected; with 3 of 5 selected, the result is 5.
		if(selectedItems.containsAll(list)){
			selectedItems.removeAll(list);
		}
		else{
			selectedItems.addAll(list);
		}
		
	}

	/** Toggles one category's element kinds. */
	private void toggleList(
	 Set<ElementKind> selectedItems,
	 List<ElementKind> list) {
		if(selectedItems.containsAll(list)){
			selectedItems.removeAll(list);
		}
		else{
			selectedItems.addAll(list);
		}
		
	}

	/** Toggles one concrete element kind. */
	private void toggleKind(
	 Set<ElementKind> selectedItems,
	 ElementKind kind) {
		if(selectedItems.contains(kind)){
			 selectedItems.remove(kind);
		 }
		 else{
			 selectedItems.add(kind);
		}
		
	}


	final CategoryTree owner;
	
	private KindSelectionListener(CategoryTree owner){
		this.owner = (owner);
	}

	KindSelectionListener(CategoryTree owner, ConstructorTagB tag){
		this(owner);
	}


	 
}
