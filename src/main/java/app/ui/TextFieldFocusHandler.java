/*
 * When the owner panel's text field loses focus, records its current text in the panel's history
 * and stores it as lastText. A text equal to the previous one is logged but still recorded, and
 * panels without a history are skipped entirely.
 */
package app.ui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.Objects;

class TextFieldFocusHandler extends FocusAdapter {

	TextFieldFocusHandler(EditorPanel panel) {
		super();
		owner = panel;
	}

	final EditorPanel owner;

	private static final int[] mask = {29, 13, 14, 32, 111, 53, 54};
	private static final String[] strings = unmask("", 40, 24, 2);

	/** Decodes a table of length-prefixed, XOR-masked strings. */
	private static String[] unmask(String data, int firstLength, int key, int count) {
		String[] result = new String[count];
		int index = 0;
		int length = firstLength;
		int offset = 0;
		// Each pass masks one segment, then reads the next segment's length from the char that
		// follows it.
		while (true) {
			if (data.isEmpty()) return result;
			char[] chars = data.substring(offset, offset + length).toCharArray();
			for (int j = 0; j < chars.length; j++)
				chars[j] = (char) (chars[j] ^ (key ^ mask[j % 7]));
			result[index++] = new String(chars).intern();
			offset += length;
			if (offset >= data.length())
				return result;
			length = data.charAt(offset++);
		}
	}

	@Override
	public void focusLost(FocusEvent event) {
		// Returning here leaves lastText untouched while the panel has no history.
		if (EditorPanel.getHistory(owner) == null)
			return;
		String current = EditorPanel.getTextField(owner).getText();
		// Objects.equals counts two nulls as equal, so a null lastText with null text is treated
		// as unchanged.
		if (Objects.equals(current, owner.lastText))
			Log.logPair(strings[0], (Object) strings[1]);
		owner.lastText = current;
		EditorPanel.getHistory(owner).record(current);
	}
}
