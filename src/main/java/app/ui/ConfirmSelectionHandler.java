/*
 * Handles a click by showing an OK/Cancel dialog with a tree over the type registry, filled from
 * the editor's selected set and wrapped in a CopyModel whose editability follows the editor. On OK
 * the editor's selected set is rebuilt from the registry entries that the dialog's tree contains,
 * and the selection label is refreshed. The order of nodes after OK therefore follows registry
 * order, not dialog order, and Cancel leaves the set and label untouched.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Set;

import javax.swing.JOptionPane;

class ConfirmSelectionHandler extends MouseAdapter {
	/**
	 * Index 0 is localized for the dialog title and index 1 is written to the log on every click.
	 */
	private static final String[] labels;

	// Decodes the packed labels.
	static {
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\b';
		int offset = -1;
		outer: while(true) {
			if (packed.isEmpty()) { labels = decoded; break; }
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int charCount = chars.length;
			int index = 0;
			int seed = 4;
			int state;
			if(charCount <= 1) {
				state = 0;
			} else {
				state = 1;
			}
			while(true) {
				if(state == 0) {
					int position = index;
					while(true) {
						char current = chars[position];
						int key;
						switch(index % 7) {
						case 0:
							key = 118;
							break;
						case 1:
							key = 95;
							break;
						case 2:
							key = 24;
							break;
						case 3:
							key = 87;
							break;
						case 4:
							key = 30;
							break;
						case 5:
							key = 29;
							break;
						default:
							key = 94;
							break;
						}
						// Each char is XORed with seed ^ a key chosen by its index mod 7; applying
						// the same XOR again restores the original char.
						chars[position] = (char) (current ^ (seed ^ key));
						index++;
						if(seed != 0) {
							break;
						}
						position = seed;
					}
					state = 1;
					continue;
				}
				if(charCount <= index) {
					// After storing a chunk, the offset moves past it and the char found there
					// gives the length of the next chunk.
					decoded[count++] = new String(chars).intern();
					if((offset += chunkLength) < packedLength) {
						chunkLength = packed.charAt(offset);
						break;
					}
					labels = decoded;
					break outer;
				}
				state = 0;
			}
		}
	}
	
	final RuleProfileEditor owner;
	
	private ConfirmSelectionHandler(RuleProfileEditor owner) {
		this.owner = owner;
	}

	/**
	 * The marker argument is ignored; construction only sets the owner.
	 */
	ConfirmSelectionHandler(RuleProfileEditor owner, Object marker) {
		this(owner);
	}
	
	
	@Override
	public void mouseClicked(MouseEvent ev) {
		Messages[] X = WindowUtils.palettes();
		Log.log(labels[1]);
		
		// The tree spans the type registry and is seeded below from the editor's current
		// selection.
		NodeTree2 treenodes = new NodeTree2(Registry.getTypeRegistry());
		
		for(ClassNode node : RuleProfileEditor.getSelectedSet(owner)) {
			treenodes.add(node);
			if(X != null) break;
		}
		
		CopyModel model = new CopyModel(treenodes, 
				RuleProfileEditor.isEditable(owner));
		
		SizeCappedScrollPaneConfirmSelection panel = new SizeCappedScrollPaneConfirmSelection(this, model, model);
		
		if(JOptionPane.showConfirmDialog(
				RuleProfileEditor.getParentFrame(owner), 
				panel, 
				Messages.localize(labels[0]), 
				JOptionPane.OK_CANCEL_OPTION, 
				JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
			
			// Clearing first means nodes removed in the dialog drop out of the set rather than
			// lingering.
			RuleProfileEditor.getSelectedSet(owner).clear();
			
			// Walking the registry instead of the tree means only registry entries that the tree
			// contains are added back.
			for(ClassNode node : Registry.getTypeRegistry().getEntries()) {
				if(X != null) return;
				if(treenodes.getTree().contains(node))
					RuleProfileEditor.getSelectedSet(owner).add(node);
				if(X != null) break;
			}
			
			// The label is rewritten from the rebuilt set so it matches what was confirmed.
			RuleProfileEditor.getSelectionLabel(owner).setText(RuleProfileEditor.getSelectionText(owner));
		}
	}
}
