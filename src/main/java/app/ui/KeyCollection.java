/*
 * Builds a list of keyword entries for one source and keeps a set of the bare keys those entries
 * contain. The constructor seeds the list from FormatterFactory's keywords for the source and
 * strips entries to their bracketed key through parseKey. addEntry then appends a formatted line
 * for a new key, choosing one of two templates built once in the static initializer.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class KeyCollection {
    private final String source;
    /**
     * Live list handed out by getEntries, so callers see later additions and can change it.
     */
    private final List<String> entries = new ArrayList<>();
    /**
     * Bare keys taken from the seeded entries; addEntry skips any key found here.
     */
    private final Set<String> seenKeys = new HashSet<>();

    /**
     * Two format strings: index 0 takes a key and its message, index 1 the key alone, as addEntry
     * uses them.
     */
    private static final String[] formatTemplates;

    static {
        // Decodes the packed format templates: each part is XOR-encoded and, after the first,
        // preceded by its length.
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int partLength = 7;
        int offset = -1;
        // Each part's characters are XORed with 109 combined with a mask picked by position modulo
        // 7, and the length of the next part is read from the char right after the current one.
        while (true) {
            if (packed.isEmpty()) break;
            offset++;
            char[] chars = packed.substring(offset, offset + partLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 102;
                        break;
                    case 1:
                        mask = 89;
                        break;
                    case 2:
                        mask = 69;
                        break;
                    case 3:
                        mask = 3;
                        break;
                    case 4:
                        mask = 116;
                        break;
                    case 5:
                        mask = 22;
                        break;
                    default:
                        mask = 3;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (109 ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += partLength;
            if (offset >= packedLength) break;
            partLength = packed.charAt(offset);
        }
        formatTemplates = decoded;
    }

    /**
     * Returns the text between the first '[' and the next ']', e.g. "Save [save.key]" gives
     * "save.key". With no '[' the search starts at 0, so "ab]c" gives "ab"; with no ']' substring
     * throws and the whole string comes back.
     */
    private String parseKey(String str) {
        try {
            int bStart = str.indexOf('[');
            int bEnd = str.indexOf(']', bStart);
            return str.substring(bStart+1, bEnd);
        } catch (Exception ignore) {
            // No brackets, reference key as is
        }
        return str;
    }

    public KeyCollection(String kSrc) {
        boolean standardMode = MessageDialogs.isLive();
        this.source = kSrc;
        // No keywords for this source leaves both collections empty.
        if (FormatterFactory.getKeywordsFor(kSrc) == null) return;
        entries.addAll(FormatterFactory.getKeywordsFor(kSrc));
        for (String str : entries) {
            // record the embedded key (or general reference) without brackets
            seenKeys.add(parseKey(str));
            if (!standardMode) break;
        }
    }

    public Collection<String> getEntries() {
        // Returns the internal list itself, not a copy.
        return entries;
    }

    public void addEntry(String aKey) {
        boolean standardMode = MessageDialogs.isLive();
        if (seenKeys.contains(aKey)) return;
        if (Messages.hasIndexedKey(aKey)) {
            // An indexed key fills the first template with the key and its looked-up message.
            entries.add(String.format(formatTemplates[0], aKey,
                    Messages.lookupMessage(aKey)));
            if (standardMode) return;
        }
        // Otherwise the key alone fills the second template.
        entries.add(String.format(formatTemplates[1], aKey));
    }
}
