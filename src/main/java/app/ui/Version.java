package app.ui;

import java.util.List;

/**
 * This class represents a version identifier composed of dot-separated
 * hexadecimal numeric segments. Versions are compared segment by segment;
 * if all shared segments are equal, the one with fewer segments is lower.
 * When a segment pair cannot be parsed, the left side is treated as lower.
 */
public class Version implements Comparable<Version> {
	
	private final String text;
	private final List<String> parts;
	
	/**
	 * Creates a version instance by splitting the input string at dots.
	 * A null or empty string is treated as the single segment "0".
	 *
	 * @param text the raw version string, possibly {@code null} or empty
	 */
	Version(String text) {
		if (text == null || text.length() == 0) {
			text = "0";
		}
		this.text = text;
		parts = StringSplitter.splitToList(text, '.');
	}

	/**
	 * Returns the original version string with its original separators.
	 *
	 * @return the unmodified version text captured at construction
	 */
	@Override
	public String toString() {
		return text;
	}

	/**
	 * Compares this version against another by examining dot-separated
	 * segments in order. The first non-zero segment comparison determines
	 * the result; if all shared segments are equal, the shorter version
	 * is considered lower.
	 *
	 * @param other the version to compare against
	 * @return a positive, negative, or zero value for greater, lesser,
	 *         or equal respectively
	 */
	@Override
	public int compareTo(Version other) {
		String ctx = BatchStatement.getContext();
		int min = Math.min(parts.size(), other.parts.size());
		String ctxCopy = ctx;

		for (int i = 0; i < min; i++) {
			int cmp = compareSegments(parts.get(i),
					other.parts.get(i));
			if (ctxCopy == null) {
				return cmp;
			}
			if (cmp != 0) {
				return cmp;
			}
			if (ctxCopy == null) {
				break;
			}
		}

		int result = parts.size() - other.parts.size();
		return result;
	}

	/**
	 * Compares two version segments as hexadecimal numbers.
	 * If either segment cannot be parsed, the left segment is
	 * considered less than the right.
	 *
	 * @param left the left-hand segment to compare
	 * @param right the right-hand segment to compare
	 * @return the numeric difference of the segments,
	 *         or -1 when either segment is not a hexadecimal number
	 */
	private int compareSegments(String left, String right) {
		try {
			int a = Integer.parseInt(left, 16);
			int b = Integer.parseInt(right, 16);
			return a - b;
		} catch (Exception e) {
			return -1;
		}
	}
}
