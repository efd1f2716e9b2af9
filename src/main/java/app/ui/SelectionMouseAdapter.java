/*
 * On a mouse press, lets the user edit the owner dialog's node styles. A FlagSet seeded with the
 * current styles is shown in a ClassTreeView inside a ScrollDialog placed at the click point, and
 * the dialog's read-only flag is passed on. Only an OK result writes the chosen items back to the
 * node source and refreshes the styles text field.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.JOptionPane;

class SelectionMouseAdapter extends MouseAdapter {
	
	final NodeEditorDialog owner;

	
	@Override
	public void mousePressed (MouseEvent e)  {

		FlagSet panel = new FlagSet(NodeEditorDialog.getNodeSource(owner).getStyles());
		
		ClassTreeView tree = new ClassTreeView(NodeEditorDialog.getNodeSource(owner).getOwner(), panel, NodeEditorDialog.isReadOnly(owner));
		
		
		
		ScrollDialog choose = new ScrollDialog(app.ui.Messages.sanitize(lookupKey), tree, Messages.pointOf(e));

		int option = choose.showDialog(); 
		// Any other result leaves the node source and the text field unchanged.
		if(option!=JOptionPane.OK_OPTION) return;
		
		ArrayList selected = new ArrayList<>(tree.getSettings().getItems());

		NodeEditorDialog.getNodeSource(owner).setStyles((Collection) selected);
		
		// Runs after setStyles so that the field shows the text of the styles just stored.
		NodeEditorDialog.getStylesField(owner).setText(NodeEditorDialog.getNodeSource(owner).getStylesText());
	}
	
	private static final String lookupKey;

	// Decodes the stored string with a rotating XOR key
	static {
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 7) {
				case 0:
					key = 61;
					break;
				case 1:
					key = 92;
					break;
				case 2:
					key = 55;
					break;
				case 3:
					key = 103;
					break;
				case 4:
					key = 32;
					break;
				case 5:
					key = 84;
					break;
				default:
					key = 60;
					break;
			}
			chars[i] = (char) (chars[i] ^ (48 ^ key));
		}
		lookupKey = new String(chars).intern();
	}
	
	private SelectionMouseAdapter(NodeEditorDialog owner){
		this.owner = (owner);
	}

	SelectionMouseAdapter(NodeEditorDialog owner, MouseAdapterTag tag){
		this(owner);
	}
}
