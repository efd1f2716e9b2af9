/*
 * Maps integer keys to bit sets over node indexes, so entries can be marked under a key with
 * markBit and later looked up with findSetKey.
 */
package app.ui;

import java.util.BitSet;
import java.util.HashMap;
import java.util.Map;

public class BitMapIndex {

	private Map<Integer, BitSet> bitsByKey;

	public BitMapIndex() {
		super();
		bitsByKey = new HashMap<Integer, BitSet>();
	}

	/**
	 * Keys are scanned in HashMap order, so an entry marked under several keys may return any of
	 * them; an unmarked entry returns 0.
	 */
	public int findSetKey(TreeNode3 entry) {
		for (Integer key : bitsByKey.keySet()) {
			BitSet mask =  bitsByKey.get(key);
			if (mask.get(entry.getIndex()))
				return key;
		}
		return 0;
	}

	public void markBit(TreeNode3 entry, int key) {
		BitSet bits = bitsByKey.get(key);
		if (bits == null) {
			bits = new BitSet();
			bitsByKey.put(key, bits);
		}
		bits.set(entry.getIndex());
	}
}
