/*
 * Holds five permission flags and turns them into one of four levels, 0 to 3, which describe()
 * then maps to a display label through levelName. computeLevel is static, so callers can rate any
 * flag set without an instance, and setPermissions replaces all five flags at once.
 */
package app.ui;

public class AccessPolicy {

	private boolean allowRead, allowWrite, allowExecute, allowNetwork, allowLogging;

	/**
	 * The first test reduces to allowRead || !allowWrite; when it holds, execute alone picks 3 or
	 * 2, otherwise network and logging decide. E.g. read=false, write=true, network=true,
	 * logging=false gives 1; the same with logging=true gives 0.
	 */
	public static int computeLevel(boolean allowRead, boolean allowWrite, boolean allowExecute, boolean allowNetwork, boolean allowLogging) {
		if(allowRead || (!allowRead && !allowWrite)) {
			if(!allowExecute)
				return 3;
			else
				return 2;
		}
		if(!allowNetwork)
			return 2;
		if(!allowLogging)
			return 1;
		return 0;
	}

	public String describe() { return levelName(computeLevel(allowRead, allowWrite, allowExecute, allowNetwork, allowLogging)); }

	/**
	 * Levels index the label array in a shuffled order (0 to 2, 1 to 0, 2 to 1, 3 to 4); any other
	 * value, negatives included, falls to index 3.
	 */
	public static String levelName(int level) {
		switch (level) {
			case 0 : return LBL_LEVEL[2]; case 1 : return LBL_LEVEL[0];
			case 2 : return LBL_LEVEL[1]; case 3 : return LBL_LEVEL[4];
			default: return LBL_LEVEL[3];
		}
	}

	public boolean getAllowRead() { return allowRead; }
	public boolean getAllowWrite() { return allowWrite; }
	public boolean getAllowExecute() { return allowExecute; }
	public boolean getAllowNetwork() { return allowNetwork; }
	public boolean getAllowLogging() { return allowLogging; }
	public void setPermissions(boolean r, boolean w, boolean e, boolean n, boolean l) { allowRead = r; allowWrite = w; allowExecute = e; allowNetwork = n; allowLogging = l; }
	private static final String[] LBL_LEVEL;

	static {
		// Unpacks two packed strings of length-prefixed, XOR-masked chunks.
		String[] decoded = new String[5];
		int count = 0;
		String packed = "";
		boolean secondPart = false;
		int key = 114;
		int chunkLength = '\n';
		int position = 0;
		while(true) {
			if (packed.isEmpty()) break;
			char[] chars = packed.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
					case 0 : mask = 121; break;
					case 1 : mask = 106; break;
					case 2 : mask = 92; break;
					case 3 : mask = 16; break;
					case 4 : mask = 104; break;
					case 5 : mask = 87; break;
					default: mask = 108; break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while(index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += chunkLength;
			if(position < packed.length()) {
				chunkLength = packed.charAt(position);
				position++;
			} else if(!secondPart) {
				secondPart = true;
				packed = "";
				key = 50;
				chunkLength = '!';
				position = 0;
			} else {
				break;
			}
		}
		LBL_LEVEL = decoded;
	}
}
