/*
 * Pairs a file with a display label that is built once in the constructor from a format string set
 * in the static initializer.
 */
package app.ui;

import java.io.File;

class FileEntry2 {
	
	final String label;
	final File file;
	
	FileEntry2(String groupId, String text, File file) {
		// The format gets the file name, then the group id, then the text, in that order; file
		// must be non-null because getName is called on it.
		label = String.format(format, file.getName(), groupId, text);
		this.file = file;
	}

	@Override
	public String toString() {
		return label;
	}

	private static final String format;

	// Decodes the label format string
	static {
		char[] v = "".toCharArray();
		for (int i = 0; i < v.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 101;
					break;
				case 1:
					mask = 119;
					break;
				case 2:
					mask = 26;
					break;
				case 3:
					mask = 54;
					break;
				case 4:
					mask = 13;
					break;
				case 5:
					mask = 12;
					break;
				default:
					mask = 77;
					break;
			}
			// Each character is XORed with 27 combined with a mask that cycles every seven
			// positions.
			v[i] = (char) (v[i] ^ (27 ^ mask));
		}
		String o = new String(v).intern();
		format = o;
	}
}
