package app.ui;

import java.awt.event.ActionEvent;

class ShowDialogAction extends WindowAction {
	private static final String[] texts;

	// Decodes the packed dialog texts.
	static {
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '\u0006';
		int offset = -1;
		outer: while(true) {
			if (packed.isEmpty()) { texts = decoded; break; }
			offset++;
			char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
			int charCount = chars.length;
			int index = 0;
			int seed = 72;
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
							key = 125;
							break;
						case 1:
							key = 88;
							break;
						case 2:
							key = 33;
							break;
						case 3:
							key = 116;
							break;
						case 4:
							key = 103;
							break;
						case 5:
							key = 98;
							break;
						default:
							key = 102;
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
					texts = decoded;
					break outer;
				}
				state = 0;
			}
		}
	}
	
	final SplitPane owner;
	
	ShowDialogAction(SplitPane owner) {
		super(owner, null);
		this.owner = owner;
	}
	
	@Override
	void handleAction(ActionEvent event) {
		final int positional = SplitPane.getModeFlag();
		if (SplitPane.getProject(owner).usesPrimaryMode()) {
			new ExpressionResolverB(SplitPane.getFrame(owner),
					SplitPane.getProject(owner), SplitPane.getSelf(owner), SplitPane.formatArgsFor(owner, new String[]{texts[1]}));
			if (positional != 0) return;
		}
		new ExpressionResolverA(SplitPane.getFrame(owner),
				SplitPane.getProject(owner), SplitPane.getSelf(owner), SplitPane.formatArgsFor(owner, new String[]{texts[0]}));
	}
}
