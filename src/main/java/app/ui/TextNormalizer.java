/*
 * Maps one input string to a canonical replacement held in the decoded strings table. normalize
 * tests the input against entries of that table one after another and returns the paired entry for
 * the first match. The static block fills the table once, when the class loads, before any call
 * can use it.
 */
package app.ui;

public class TextNormalizer {
	private static final String[] strings;
	
	/**
	 * Null and empty input come back unchanged. Any text matching no entry is also returned as
	 * given.
	 */
	public static String normalize(final String string) {
		if (string == null) {
			return string;
		}
		if (string.isEmpty()) {
			return string;
		}
		// The first match wins, so the order of these checks decides the result if two table
		// entries are equal.
		if (string.equals(TextNormalizer.strings[8])) {
			return TextNormalizer.strings[36];
		}
		if (string.equals(TextNormalizer.strings[59])) {
			return TextNormalizer.strings[43];
		}
		if (string.equals(TextNormalizer.strings[39])) {
			return TextNormalizer.strings[19];
		}
		if (string.equals(TextNormalizer.strings[61])) {
			return TextNormalizer.strings[22];
		}
		if (string.equals(TextNormalizer.strings[24])) {
			return TextNormalizer.strings[12];
		}
		if (string.equals(TextNormalizer.strings[34])) {
			return TextNormalizer.strings[7];
		}
		if (string.equals(TextNormalizer.strings[4])) {
			return TextNormalizer.strings[49];
		}
		if (string.equals(TextNormalizer.strings[31])) {
			return TextNormalizer.strings[27];
		}
		if (string.equals(TextNormalizer.strings[58])) {
			return TextNormalizer.strings[32];
		}
		if (string.equals(TextNormalizer.strings[54])) {
			return TextNormalizer.strings[30];
		}
		if (string.equals(TextNormalizer.strings[51])) {
			return TextNormalizer.strings[47];
		}
		if (string.equals(TextNormalizer.strings[6])) {
			return TextNormalizer.strings[55];
		}
		// Several inputs share one output. Entries 17, 37, 41, 28 and 29 all map to entry 5, and
		// 9, 20, 35, 40, 10 and 21 all map to entry 3.
		if (string.equals(TextNormalizer.strings[17])) {
			return TextNormalizer.strings[5];
		}
		if (string.equals(TextNormalizer.strings[37])) {
			return TextNormalizer.strings[5];
		}
		if (string.equals(TextNormalizer.strings[23])) {
			return TextNormalizer.strings[60];
		}
		if (string.equals(TextNormalizer.strings[9])) {
			return TextNormalizer.strings[3];
		}
		if (string.equals(TextNormalizer.strings[20])) {
			return TextNormalizer.strings[3];
		}
		if (string.equals(TextNormalizer.strings[35])) {
			return TextNormalizer.strings[3];
		}
		if (string.equals("")) {
			return TextNormalizer.strings[56];
		}
		if (string.equals(TextNormalizer.strings[1])) {
			return TextNormalizer.strings[52];
		}
		if (string.equals(TextNormalizer.strings[2])) {
			return TextNormalizer.strings[25];
		}
		if (string.equals(TextNormalizer.strings[53])) {
			return TextNormalizer.strings[18];
		}
		if (string.equals(TextNormalizer.strings[13])) {
			return TextNormalizer.strings[38];
		}
		if (string.equals(TextNormalizer.strings[0])) {
			return TextNormalizer.strings[26];
		}
		if (string.equals(TextNormalizer.strings[44])) {
			return TextNormalizer.strings[26];
		}
		if (string.equals(TextNormalizer.strings[11])) {
			return TextNormalizer.strings[46];
		}
		if (string.equals(TextNormalizer.strings[45])) {
			return TextNormalizer.strings[32];
		}
		if (string.equals(TextNormalizer.strings[42])) {
			return TextNormalizer.strings[32];
		}
		if (string.equals(TextNormalizer.strings[50])) {
			return TextNormalizer.strings[14];
		}
		if (string.equals(TextNormalizer.strings[33])) {
			return TextNormalizer.strings[48];
		}
		if (string.equals(TextNormalizer.strings[41])) {
			return TextNormalizer.strings[5];
		}
		if (string.equals(TextNormalizer.strings[28])) {
			return TextNormalizer.strings[5];
		}
		if (string.equals(TextNormalizer.strings[29])) {
			return TextNormalizer.strings[5];
		}
		if (string.equals(TextNormalizer.strings[40])) {
			return TextNormalizer.strings[3];
		}
		if (string.equals(TextNormalizer.strings[10])) {
			return TextNormalizer.strings[3];
		}
		if (string.equals(TextNormalizer.strings[21])) {
			return TextNormalizer.strings[3];
		}
		if (string.equals(TextNormalizer.strings[15])) {
			return TextNormalizer.strings[18];
		}
		if (string.equals(TextNormalizer.strings[16])) {
			return TextNormalizer.strings[38];
		}
		if (string.equals(TextNormalizer.strings[57])) {
			return TextNormalizer.strings[26];
		}
		return string;
	}

	// Decodes the encoded string table: two blobs of length-prefixed chunks, each XOR-masked
	static {
		// Sixty-two slots, one per index that normalize reads (0 to 61).
		String[] decoded = new String[62];
		int count = 0;
		String blob = "";
		int blobLength = ""
				.length();
		// Settings for the first blob: the first chunk is 18 characters long and is masked with
		// key 88.
		int chunkLength = 18;
		int pos = -1;
		int key = 88;
		boolean lastBlob = false;
		while (true) {
			if (blob.isEmpty()) break;
			pos++;
			// pos starts at -1, so the first chunk begins at 0. After a chunk, pos lands on its
			// length character, and the next increment skips that character. With the first length
			// of 18, the chunk spans 0 to 17, the length sits at 18, and the next chunk starts at
			// 19.
			String chunk = blob.substring(pos, pos + chunkLength);
			char[] chars = chunk.toCharArray();
			int index = 0;
			do {
				int mask;
				// The mask repeats every 7 characters, so index 7 uses the same mask, 102, as
				// index 0.
				switch (index % 7) {
					case 0: {
						mask = 102;
						break;
					}
					case 1: {
						mask = 95;
						break;
					}
					case 2: {
						mask = 46;
						break;
					}
					case 3: {
						mask = 100;
						break;
					}
					case 4: {
						mask = 117;
						break;
					}
					case 5: {
						mask = 56;
						break;
					}
					default: {
						mask = 20;
					}
				}
				// Each character is XORed with key and mask together; XOR with the same value
				// again would restore the input.
				chars[index] = (char)(chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			// Interning lets equal decoded strings share one instance.
			decoded[count++] = new String(chars).intern();
			if ((pos += chunkLength) < blobLength) {
				// The character after each chunk gives the length of the next chunk, read as its
				// char code.
				chunkLength = blob.charAt(pos);
				continue;
			}
			if (lastBlob) {
				break;
			}
			// Once the first blob is used up, decoding switches to the second blob with chunk
			// length 5 and key 16. lastBlob makes the loop stop when that blob ends.
			blob = "";
			blobLength = ""
					.length();
			chunkLength = 5;
			pos = -1;
			key = 16;
			lastBlob = true;
		}
		strings = decoded;
	}
}
