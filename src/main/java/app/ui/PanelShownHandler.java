/*
 * When the watched component is shown, refreshes the owner's state and then sets the owner's panel
 * active according to whether the stored preference, looked up by session, tag and view name,
 * matches. Any exception in these steps is swallowed silently.
 */
package app.ui;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * A ComponentAdapter that refreshes the owner's panel when the component is shown.
 */
class PanelShownHandler extends ComponentAdapter {
	final AppContext session;
	final Report view;
	final TreeOwnerB owner;
	/**
	 * Preference key for the lookup, set once by the static block below.
	 */
	private static final String tag;

	// Decodes the packed tag.
	static {
		char[] chars = "".toCharArray();
		int charCount = chars.length;
		int index = 0;
		int seed = 123;
		int state;
		if(charCount <= 1) {
			state = 0;
		} else {
			state = 1;
		}
		while(true) {
			if(state == 0 && charCount > 0) {
				int position = index;
				while(true) {
					char current = chars[position];
					int key;
					switch(index % 7) {
					case 0:
						key = 23;
						break;
					case 1:
						key = 97;
						break;
					case 2:
						key = 113;
						break;
					case 3:
						key = 99;
						break;
					case 4:
						key = 122;
						break;
					case 5:
						key = 19;
						break;
					default:
						key = 66;
						break;
					}
					// Each char is XORed with seed ^ a key chosen by its index mod 7.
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
				tag = new String(chars).intern();
				break;
			}
			state = 0;
		}
	}
	
	PanelShownHandler(TreeOwnerB owner, AppContext session, Report view) {
		this.owner = owner;
		this.session = session;
		this.view = view;
	}
	
	@Override
	public void componentShown(ComponentEvent ev) {
		try {
			// Refresh comes before the preference check; if it throws, setActive is skipped and
			// the panel keeps its previous active state.
			TreeOwnerB.stateOf(owner).refresh();

			boolean stored = PreferenceStore2.matchesStored(session, 
					tag, 
					view.getName(), "", "");
			
			owner.getPanel().setActive(stored);
		}
		catch(Exception e) {}
	}
}
