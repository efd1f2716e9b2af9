/*
 * Holds per-id settings as two independent maps, a boolean flag and a string value, so an id can
 * have either, both or neither. `load` parses a stored string into those maps, and
 * `getDisplayValue` turns them back into one string for saving. `keys` joins the ids from both
 * maps so a caller can walk every setting. All of these compare against or build from the shared
 * `labels` table, which the static block fills when the class is first used.
 */
package app.ui;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class HelpSettings {
	/**
	 * An id missing from this map reads as unflagged through `isFlagged`, so entries are only ever
	 * added, never needed up front.
	 */
	Map<String, Boolean> flags    = new HashMap<>();
	Map<String, String>  values   = new HashMap<>();

	HelpSettings() {
	}

	void setFlag(String id, boolean flag) {
		flags.put(id, flag);
	}

	/**
	 * `get` returns null for an unknown id, and that null is mapped to false rather than unboxed,
	 * which would throw.
	 */
	boolean isFlagged(String id) {
		Boolean flag = flags.get(id);
		if(flag == null)
			return false;
		return flag.booleanValue();
	}

	void setValue(String id, String value) {
		values.put(id, value);
	}

	String getValue(String id) {
		return values.get(id);
	}

    /**
     * The checks run in a fixed order: prefix match first, then the two exact matches, then the
     * plain-value fallback. A prefixed value sets the flag and keeps everything after the first
     * five characters as the value; `labels[2]` sets only the flag; `labels[1]` stores nothing;
     * null or empty input leaves the maps unchanged.
     */
    void load(String id, String value) {
	    if(value == null || value.isEmpty())
	        return;
		// Only the input is lowercased, so `labels[4]` is matched as given.
		if(value.toLowerCase().startsWith(labels[4])) {
			flags.put(id, true);
			values.put(id, value.substring(5));
			return;
		}
		if(value.equalsIgnoreCase(labels[2])) {
			flags.put(id, true);
			return;
		}
		if(value.equalsIgnoreCase(labels[1]))
		    return;
		values.put(id, value);
    }

	/**
	 * A flagged id yields `labels[0]` when it has no value, or `labels[3]` followed by the value.
	 * An unflagged id yields its raw value, or null.
	 */
	String getDisplayValue(String id) {
		String value = values.get(id);
		if(isFlagged(id)) {
			if(value == null)
				return labels[0];
			return labels[3] + value;
		}
		return value;
	}

	/**
	 * A new set is returned each time, so callers can change it without touching either map.
	 */
	public Set<String> keys() {
		Set<String> allKeys = new HashSet<>();
		allKeys.addAll(flags.keySet());
		allKeys.addAll(values.keySet());
		return allKeys;
	}

    private static final String[] labels = new String[5];

    static {
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = 4;
        int pos = -1;
        int key = 83;
        boolean secondPart = false;
        // Each chunk is followed by the length of the next one; chars are XOR-ed with the key and a position mask.
        while (true) {
            if (data.isEmpty()) break;
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles with period 7 by position within the chunk and is XOR-ed with
                // the current key, so each char's transform depends on both.
                switch (index % 7) {
                    case 0:
                        mask = 123;
                        break;
                    case 1:
                        mask = 86;
                        break;
                    case 2:
                        mask = 86;
                        break;
                    case 3:
                        mask = 55;
                        break;
                    case 4:
                        mask = 112;
                        break;
                    case 5:
                        mask = 120;
                        break;
                    default:
                        mask = 49;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            labels[count++] = new String(chars).intern();
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
            } else if (secondPart) {
                break;
            } else {
                data = "";
                dataLength = "".length();
                chunkLength = 5;
                pos = -1;
                key = 90;
                secondPart = true;
            }
        }
    }
}
