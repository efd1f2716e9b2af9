/*
 * Immutable holder whose toString returns the text it was given, so it is displayed as-is.
 */
package app.ui;

class LabelValue {

	private final String text;

	public LabelValue(String text) {
		super();
		this.text = text;
	}

	@Override
	public String toString() {
		return this.text;
	}

}
