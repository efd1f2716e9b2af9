/*
 * Renders each tree row with one of two reused components. Normally it sets a TriStateCheckBox to
 * the node's state from SelectionTree2.nodeStateOf and to the value's text. If the cast or the
 * lookup fails, it shows the text on a plain JLabel instead. Both components are recolored on
 * every call for selected or unselected rows.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

/** Renders tri-state selection values in a category tree. */
class NodeCellRenderer implements TreeCellRenderer{

    final private JLabel		nonLeafLabel;

    final private TriStateCheckBox	  leafLabel;

    
    NodeCellRenderer(SelectionTree2 owner){
    	this.owner = owner;
      
    	nonLeafLabel = new JLabel();
    	nonLeafLabel.setOpaque(true);
    	// These theme colors last only until the first render, since setColor overwrites both
    	// colors on every call.
    	nonLeafLabel.setBackground(ThemeDefaults.getBackgroundColor());
    	nonLeafLabel.setForeground(ThemeDefaults.getForegroundColor());
    	
    	leafLabel = new TriStateCheckBox();
    	leafLabel.setOpaque(true);
    	leafLabel.setBackground(ThemeDefaults.getBackgroundColor());
    	leafLabel.setForeground(ThemeDefaults.getForegroundColor());
    }

    @Override
	public Component	getTreeCellRendererComponent(JTree tree,
	    Object value, boolean sel, boolean expanded,
	    boolean leaf, int row, boolean hasFocus)
    {

    	// Both are colored before the choice is made because either one may be returned.
    	setColor(leafLabel, sel);
    	setColor(nonLeafLabel, sel);
	
		try{
    	    DefaultMutableTreeNode node = 
    		    (DefaultMutableTreeNode) value;

    	    	CheckState select = SelectionTree2.nodeStateOf(owner, node);
    	    
    	    return renderNode(select, value.toString());

		}
		catch(Exception e){
		    // Fallback for a value that is not a DefaultMutableTreeNode or for a state lookup that
		    // throws.
		    nonLeafLabel.setText(value.toString());
		    return nonLeafLabel;
		}
    }
    
    private    void setColor(JComponent label, boolean sel){
    	if(sel){
		    label.setBackground(Color.blue);
		    label.setForeground(Color.white);
		}
		else{
		    label.setBackground(Color.white);
		    label.setForeground(Color.darkGray);
		}
    }

	final SelectionTree2 owner;
	
	Component renderNode(final CheckState select, String value) {
		leafLabel.setState(select);
		
		leafLabel.setText(value);
		
		return leafLabel;
	}


}
