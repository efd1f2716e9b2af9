/*
 * Handles a click by opening a NodeSelectorPanel for the editor's context and pane key, then
 * marking the editor's currently selected items in the panel's selection tracker. The panel is
 * kept in a field because the status callback passed to it reads the tracker through that field.
 * When the callback receives a status other than 1, the editor's selected items are rebuilt from
 * Registry.getNodes() filtered by the tracker, and the summary label is refreshed.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class FilterDialogOpener extends MouseAdapter {
	/**
	 * Written to the log on every click.
	 */
	private static final String label;

	// Decodes the packed label.
	static {
		char[] chars = "".toCharArray();
		int charCount = chars.length;
		int index = 0;
		int seed = 70;
		int state;
		if(charCount <= 1 && charCount > 0) {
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
						key = 100;
						break;
					case 1:
						key = 50;
						break;
					case 2:
						key = 77;
						break;
					case 3:
						key = 11;
						break;
					case 4:
						key = 123;
						break;
					case 5:
						key = 111;
						break;
					default:
						key = 1;
						break;
					}
					// Each char is XORed with seed ^ a key picked by its index mod 7, the same
					// scheme that reverses itself when applied twice.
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
				label = new String(chars).intern();
				break;
			}
			state = 0;
		}
	}

	final RuleProfileEditor owner;
	/**
	 * Reassigned on every click, so it always refers to the most recently opened panel.
	 */
	private NodeSelectorPanel dialog;

	private FilterDialogOpener(RuleProfileEditor owner) {
		this.owner = owner;
	}

	FilterDialogOpener(RuleProfileEditor owner, Object marker) {
		this(owner);
	}


	@Override
	public void mouseClicked(MouseEvent ev) {
		Log.log(label);
		AppContext toolView = RuleProfileEditor.getContext(owner);
		dialog = new NodeSelectorPanel(toolView, 
				RuleProfileEditor.getPane(owner).getKey(), 
				status -> {
					Messages[] X = WindowUtils.palettes();
					
					// Status 1 leaves the editor's selection as it was; any other status replaces
					// it.
					if(status != 1) {
						// Cleared before rebuilding so items deselected in the panel are dropped.
						RuleProfileEditor.getSelectedItems(owner).clear();
						SelectionTracker2 tracker = dialog.getSelectionTracker();

						for(Node2 o : Registry.getNodes()) {
							if(X != null) return;
							if(tracker.isSelected(o))
								RuleProfileEditor.getSelectedItems(owner).add(o);
							if(X != null) break;
						}

						RuleProfileEditor.getSummaryLabel(owner).setText(RuleProfileEditor.describeSelection(owner));
					}
				}, "", Messages.fromEvent(ev));
		
		// Preselection happens after the panel is built, using the editor's selection as it stood
		// at the click.
		SelectionTracker2 tracker = dialog.getSelectionTracker();
		Messages[] X = WindowUtils.palettes();
		for(Node2 o : RuleProfileEditor.getSelectedItems(owner)) {
			tracker.select(o);
			if(X != null) break;
		}
	}
}
