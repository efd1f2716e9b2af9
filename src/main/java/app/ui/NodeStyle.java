/*
 * Holds the text and colors used to draw a node and builds them from a profile's match level and a
 * Measure. createStyle picks the text first, either a verdict text, a formatted label or the plain
 * label, and then the colors from the measure's level. Setters return this so calls can be
 * chained, and toString yields the text.
 */
package app.ui;

import java.awt.Color;

public class NodeStyle {
	private Color foreground;
	private Color background;
	private String text;

	private static final String[] TEXTS;

	static {
		// xor-encoded entries; the first length is given, every further entry is prefixed by its length
		String packed = "";
		int[] masks = { 18, 18, 6, 3, 104, 16, 39 };
		String[] texts = new String[3];
		int count = 0;
		int pos = 0;
		int length = 16;
		while (true) {
			if (packed.isEmpty()) break;
			char[] chars = packed.substring(pos, pos + length).toCharArray();
			int j = 0;
			do {
				chars[j] ^= 124 ^ masks[j % 7];
			} while (++j < chars.length);
			texts[count++] = new String(chars).intern();
			pos += length;
			if (pos >= packed.length()) {
				break;
			}
			length = packed.charAt(pos);
			pos++;
		}
		TEXTS = texts;
	}

	public NodeStyle() {
		// Initialize with null, text not set.
	}

	public NodeStyle(String text) {
		this.text = text;
	}

	public Color getForeground() {
		return foreground;
	}

	public Color getBackground() {
		return background;
	}

	public String getText() {
		return text;
	}

	public NodeStyle setForeground(Color foreground) {
		this.foreground = foreground;
		return this;
	}

	public NodeStyle setBackground(Color background) {
		this.background = background;
		return this;
	}

	public NodeStyle setText(String text) {
		this.text = text;
		return this;
	}

	/**
	 * Shared instance with empty text and null colors.
	 */
	public static final NodeStyle EMPTY = new NodeStyle("");
	private static final Color PALE_GRAY = new Color(240, 240, 240);

	public static NodeStyle createStyle(GroupNode profile, Record record,
			Node2 node, Measure category) {

		NodeStyle style = new NodeStyle();

		boolean showTag = false;

		// A null node counts as level 0, so the profile and record are not consulted.
		int level = (node == null ? 0 : profile
				.matchFieldLevel(node, record));

		// Level 1 with an untagged record returns at once: verdict text on gray, null foreground,
		// no category colors.
		if (level == 1 && !record.hasTags()) {
			return style.setText(Verdict.NS.getText())
					.setBackground(Color.GRAY);
		}

		if (level == 2) {
			style.setText(String
					.format(TEXTS[1], category.label()));

		} else {
			style.setText(category.label());
		}

		// A text equal to TEXTS[2] is only logged together with TEXTS[0]; styling carries on
		// unchanged.
		if (style.text.equals(TEXTS[2])) {
			Log.logPair(TEXTS[0], (Object) style.text);
		}

		// Measure levels outside 0 to 3 leave both colors null.
		switch (category.getLevel()) {
		case 0:
			style.setBackground(Color.BLACK);

			if (category.isFlagged()) {
				style.setForeground(Color.ORANGE);
			} else {
				style.setForeground(PALE_GRAY);
			}
			break;

		case 1:
			style.setBackground(Color.BLACK);
			style.setForeground(Color.YELLOW);
			break;
		case 2:
			// With showTag false, level 2 blanks the text and sets no colors.
			if (!showTag) {
				style.setText("");
			}
			if (showTag) {
				style.setBackground(Color.BLUE);
			}
			break;
		case 3:
			style.setBackground(Color.RED);

			// Flagged level-3 measures keep a null foreground on the red background.
			if (!category.isFlagged()) {
				style.setForeground(PALE_GRAY);
			}
		}

		return style;

	}

	@Override
	public String toString() {
		// May return null for a style built with the no-argument constructor and never given text.
		return text;
	}

}
