/*
 * Holds one fixed string, returned unchanged by toString and getText.
 */
package app.ui;

class TextHolder2 {
	
	private final String text;

	TextHolder2(String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		return text;
	}

	static String getText(TextHolder2 holder) {
		return holder.text;
	}
}
