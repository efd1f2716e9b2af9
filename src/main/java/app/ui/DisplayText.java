package app.ui;

/** Display text wrapper for tree items. */

class DisplayText{
	
	public DisplayText(final String text) {
		this.text = Messages.sanitize(text);
	}
	
	@Override
	public String toString() {
		return text;
	}
	
	private final String text;

}
