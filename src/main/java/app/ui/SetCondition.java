/*
 * A condition over per-column counts, built either from XML attributes that name columns and an
 * optional count pattern, or from a ready set of columns. matches reads the scope's count array,
 * indexed by each column's getIndex. It succeeds on the first registered column that is selected,
 * or on any column when the set is empty, whose count is positive and, if a pattern exists,
 * accepted by it. writeTo renders the selection and the pattern between fixed labels.
 */
package app.ui;

import java.util.HashSet;
import java.util.Set;

/**
 * Matches if any of the selected {@link Column}s (or any column, when none are
 * selected) has a positive count that is accepted by the optional pattern.
 */
class SetCondition extends EvaluatorNode {
    private Match pattern = null;
    /**
     * An empty set means every column qualifies in matches, not that none does.
     */
    private Set<Column> entries = new HashSet<>();

    /*
     * Reads the column list and the optional count pattern from the node's attributes.
     */
    SetCondition(XmlNode xmlNode) {
    	// Column names that cannot be resolved are skipped. The pattern attribute is read
    	// separately, and any non-null value creates a Match, even an empty one.
    	int[] pool = BufferPool.getBuffer();
        String s = xmlNode.getAttribute(labels[5]);
        if (s != null && !s.trim().isEmpty()) {
          for (String token : StringSplitter.splitOnCommaOrSpace(s)) {
            Column column = CommandRegistry.find(token);
            if (column != null) {
              entries.add(column);
            }
            if (pool == null) break;
            
          }
        }
        s = xmlNode.getAttribute(labels[1]);
        if (s != null) {
            pattern = new Match(s);
        }
    }

    SetCondition(Set<Column> entries) {
        this.entries = entries;
    }

    @Override
    public void writeTo(int depth, StringBuilder sb) {
        // A null set can come only through the second constructor, and it suppresses all output,
        // including the indent.
        if (entries == null) {
            return;
        }
        appendIndent(depth, sb);
        sb.append(labels[2]);
        
        if (!entries.isEmpty()) {
        	sb.append(labels[3]).append(entriesText()).append("");
        }
        if (pattern != null) {
        	sb.append(labels[0])
        	.append(pattern)
        	.append("");
        }
        sb.append(labels[6]);
    }

    @Override
    public boolean matches(OptionScope scope) {
    	int[] pool = BufferPool.getBuffer();
        int[] counts = scope.getCounts();
        // Without a counts array the condition logs a message and fails instead of indexing into
        // null.
        if (counts == null) {
            Log.log(labels[4]);
            return false;
        }
        // Iterates the registry's columns rather than the selected set, reading each count at the
        // column's own index. For example, with selected columns at indices 2 and 5 holding counts
        // 0 and 3, index 2 is passed over for its zero count, and index 5 returns true if the
        // pattern accepts 3 or no pattern is set.
        for (Column entry : CommandRegistry.getEntries()) {
            if (entries.isEmpty() || entries.contains(entry) || pool == null) {
                int count = counts[entry.getIndex()];
                if (count > 0 || pool == null) {
                	if (pattern==null) {
                		return true;
                	}
                	else if (pattern.accepts(count)) {
                        return true;
                	}
                }
            }
            if (pool == null) break;
        }
        return false;
    }

    /**
     * Relies on the set's own toString, so the order follows HashSet iteration.
     */
    private String entriesText() {
        if (entries == null) {
            return "";
        }
        return entries.toString();
    }

    private static final String[] labels;

    // Labels are stored XOR-encoded as length-prefixed chunks in two parts, each with its own key.
    static {
        // Two packed parts are decoded in turn, with keys 36 and 93 and first-chunk lengths 8 and
        // 9. Both write into one seven-slot array, so the second part's labels follow the first
        // part's.
        String[] decoded = new String[7];
        String[] parts = {"", ""};
        int[] keys = {36, 93};
        int[] firstLengths = {8, 9};
        int count = 0;
        for (int part = 0; part < parts.length; part++) {
            String packed = parts[part];
            int chunkLength = firstLengths[part];
            int position = -1;
            while (true) {
                if (packed.isEmpty()) break;
                position++;
                decoded[count++] = decode(packed.substring(position, position + chunkLength), keys[part]);
                position += chunkLength;
                if (position >= packed.length()) {
                    break;
                }
                chunkLength = packed.charAt(position);
            }
        }
        labels = decoded;
    }

    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 74;
                    break;
                case 1:
                    mask = 27;
                    break;
                case 2:
                    mask = 60;
                    break;
                case 3:
                    mask = 105;
                    break;
                case 4:
                    mask = 66;
                    break;
                case 5:
                    mask = 118;
                    break;
                default:
                    mask = 73;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
