package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;

class ConfirmMergeHandler extends MouseAdapter {
	private static final String[] labels;

	// Decodes the packed labels.
	static {
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0007';
		int offset = -1;
		outer: while(true) {
			if (packed.isEmpty()) { labels = decoded; break; }
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int charCount = chars.length;
			int index = 0;
			int seed = 21;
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
							key = 34;
							break;
						case 1:
							key = 94;
							break;
						case 2:
							key = 47;
							break;
						case 3:
							key = 38;
							break;
						case 4:
							key = 62;
							break;
						case 5:
							key = 37;
							break;
						default:
							key = 38;
							break;
						}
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
	
	private ConfirmMergeHandler(RuleProfileEditor owner) {
		this.owner = owner;
	}

	ConfirmMergeHandler(RuleProfileEditor owner, Object marker) {
		this(owner);
	}


	@Override
	public void mouseClicked(MouseEvent ev) {
		String[] X = labels;
		Log.log(X[1]);
		
		SelectionTree2 types = new SelectionTree2(
				RuleProfileEditor.getProject(owner), 
				RuleProfileEditor.getMergeSet(owner));
		
		SizeCappedScrollPaneConfirmMerge panel = new SizeCappedScrollPaneConfirmMerge(this, types, types);
		
		if(JOptionPane.showConfirmDialog(
				ev.getComponent(), 
				panel, 
				Messages.localize(X[0]), 
				JOptionPane.OK_CANCEL_OPTION, 
				JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
			
			RuleProfileEditor.getMergeSet(owner).clear();
			RuleProfileEditor.getMergeSet(owner).addAll(types.getSelected());
			RuleProfileEditor.getMergeLabel(owner).setText(RuleProfileEditor.getMergeText(owner));
		}
	}
}
