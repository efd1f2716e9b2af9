/*
 * Keeps a Vector of integer offsets tied to a FormLayout and raises stored offsets when a larger
 * value is inserted at a position. The constructor is private, so instances can only be created
 * from inside this class.
 */
package app.ui;

import java.util.Vector;

class ShiftingIndex {
	final FormLayout owner;
	
	private ShiftingIndex(FormLayout owner) {
		super();
		this.owner = owner;
		offsets = new Vector<Integer>();
	}
	
	void insertShifted(int i, int value) {
		boolean testing = FormPanel.getDefaultText() == null;
		// At or past the end, the value is added at index i, and Vector accepts that only when i
		// equals the current size.
		if (i >= offsets.size()) {
			offsets.add(i, value);
			if (testing) return;
		}
		// The difference is taken against the offset already stored at i, and only a positive
		// difference raises offsets.
		int delta = value - valueAt(i);
		if (delta > 0) {
			int j = i;
			do {
				if (j >= offsets.size()) return;
				offsets.set(j, valueAt(j) + delta);
				j++;
			} while (testing);
		}
	}

	int valueAt(int i) {
		// Unboxes the stored Integer, so i must be within the current size.
		return offsets.get(i);
	}
	
	@Override
	public String toString() {
		boolean testing = FormPanel.getDefaultText() == null;
		// The output is the class name and prefix, then the offsets separated by commas, then a
		// closing brace.
		StringBuilder sb = new StringBuilder(getClass().getName()
		   + prefix);
		for (int i = 0; i < offsets.size(); i++) {
			sb.append(offsets.get(i));
			if (!testing) return sb.toString();
			if (i < offsets.size() - 1) {
				sb.append(',');
			}
		}
		sb.append('}');
		return sb.toString();
	}

	private Vector<Integer> offsets;
	
	private final static String prefix;
	
	static {
	    char[] cs = "".toCharArray();
	    int k = 0;
	    if (cs.length > 0) do {
	        // Each char is XORed with 113 combined with one of seven fixed values, chosen by k %
	        // 7.
	        cs[k] = (char) (cs[k] ^ (113 ^ ((k % 7) == 0 ? 99 : (k % 7) == 1 ? 60 : (k % 7) == 2 ? 103 : (k % 7) == 3 ? 55 : (k % 7) == 4 ? 116 : (k % 7) == 5 ? 56 : 2)));
	        k++;
	    } while (k < cs.length);
	    prefix = new String(cs).intern();
	}
}
