/*
 * Reads a spreadsheet file into per-group tables keyed by label name. load checks the file, opens
 * it when its name ends with the expected suffix, and hands each page to readPage, which treats
 * the first row as a header mapping column numbers to group names and label names. readRow turns
 * each following row into label names with parsed verdicts. Through addGroup, it then records the
 * row's group-cell values under those labels in the groups map, which the getters read by group
 * name.
 */
package app.ui;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Parses grouped entries from a spreadsheet.
 * The first row of each page is a header that marks the group columns and the label columns;
 * every following row adds its cells to the tables of their groups.
 */
public class SpecParser {
    /**
     * Tables by group name, filled while load runs and read afterwards by the getters.
     */
    private final Map<String, SpecTable> groups = new HashMap<>();
    /**
     * Fixed strings set once by the static block: header prefixes at 0 and 3, the file suffix at
     * 1, and log or dialog messages at 2 and 4.
     */
    private static final String[] labels;

    // Decodes the packed label strings.
    static {
        String[] decoded = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 4;
        int pos = -1;
        int key = 78;
        boolean lastPart = false;
        // Chunks are read in turn, and the char after each chunk sets the next chunk's length;
        // when the first packed string is used up, a second one with its own key and length is
        // read, then the loop ends.
        while (true) {
            if (packed.isEmpty()) break;
            pos++;
            decoded[count++] = decode(packed.substring(pos, pos + chunkLength), key);
            pos += chunkLength;
            if (pos < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (lastPart)
                break;
            lastPart = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = 3;
            pos = -1;
            key = 86;
        }
        labels = decoded;
    }

    /**
     * Each char is XORed with the key combined with a mask that repeats every seven positions, so
     * position 7 reuses the mask of position 0; the result is interned.
     */
    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 59;
                    break;
                case 1:
                    mask = 49;
                    break;
                case 2:
                    mask = 95;
                    break;
                case 3:
                    mask = 64;
                    break;
                case 4:
                    mask = 40;
                    break;
                case 5:
                    mask = 87;
                    break;
                default:
                    mask = 117;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    /**
     * Returns null when the file is null, and also, after reporting an error, when it is missing,
     * not a regular file or unreadable. An exception while reading pages is shown in a dialog, but
     * the parser is still returned with the groups read before the failure. A name without the
     * suffix yields an empty parser.
     */
    public static SpecParser load(File file, OrderedMap<String, String[]> aliases) throws IOException {
        if (file == null)
            return null;
        if (!file.exists() || !file.isFile() || !file.canRead()) {
            MessageDialogs.reportFileError(labels[4], file);
            return null;
        }

        SpecParser parser = new SpecParser();

        // The name is lowercased first, so the suffix test ignores case.
        if (file.getName().toLowerCase().endsWith(labels[1])) {
            try {
                Site site = Site.openFile(file);
                for (Page page : site.getEntries())
                    readPage(parser, page, aliases);
            } catch (Exception e) {
                MessageDialogs.showException(file.getName(), e);
            }
        }

        return parser;
    }

    private static void readPage(SpecParser parser, Page page, OrderedMap<String, String[]> aliases) {
        Iterator<Section> rows = page.getSections();
        Section header = rows.next();
        if (header == null)
            return;

        // Keys are column numbers, values are group names and label names
        Map<Integer, String> names = new HashMap<>();
        // This local map shadows the static labels field, which is why the prefixes below are read
        // through SpecParser.labels.
        Map<Integer, String> labels = new HashMap<>();

        for (int i = 0; i < header.size(); i++) {
            String cell = header.cell(i);
            if (cell == null || cell.isEmpty())
                continue;
            // A cell may match both prefixes and then lands in both maps; the label prefix is cut
            // as three chars and the group prefix as four, so each substring assumes that prefix
            // length.
            if (cell.startsWith(SpecParser.labels[3]))
                labels.put(i, cell.substring(3));
            if (cell.startsWith(SpecParser.labels[0]))
                names.put(i, cell.substring(4));
        }

        // A page without at least one group column and one label column adds nothing.
        if (names.isEmpty() || labels.isEmpty())
            return;

        while (rows.hasNext()) {
            Section row = rows.next();
            readRow(parser, row, names, labels, aliases);
        }
    }

    /**
     * Two passes over the row: the first collects label names with their parsed verdicts, the
     * second adds them to the table of each group column. Example: group column 0 named A, label
     * columns 1 and 2 named X and Y, row [v, lo, empty]: only X is collected, with
     * Verdict.parse("lo"), and table A gets v under X.
     */
    private static void readRow(SpecParser parser, Section row, Map<Integer, String> names,
            Map<Integer, String> labels, OrderedMap<String, String[]> aliases) {
        List<String> otherValues = new ArrayList<>();
        Map<String, Verdict> scopes = new HashMap<>();
        String value = null;

        // Fill names and values
        for (int j = 0; j < row.size(); j++) {
            value = row.cell(j);
            if (value == null || value.isEmpty())
                continue;

            // Adding name to list and saving value
            if (labels.get(j) != null) {
                String label = labels.get(j);
                // An alias replaces the header label with the first element of its array, so two
                // columns aliased to one name give one scopes key but two list entries.
                if (aliases.get(label) != null)
                    label = aliases.get(label)[0];
                otherValues.add(label);
                scopes.put(label, Verdict.parse(value));
            }
        }

        // Adding values to every group column
        for (int j = 0; j < row.size(); j++) {
            value = row.cell(j);
            String groupName = names.get(j);
            if (groupName != null) {
                parser.addGroup(groupName, aliases.values(), value, otherValues, scopes);
            }
        }
    }

    /**
     * Adds the value to every name of the row within the named group, creating the group's table on
     * first use.
     */
    private void addGroup(String name, List<String[]> entries, String value, List<String> otherValues,
            Map<String, Verdict> scopes) {
        // A row with no filled label cells adds nothing, not even an empty table for the group.
        if (otherValues == null || otherValues.isEmpty())
            return;

        // The lists differ when aliasing produced a duplicate label; the row is logged but still
        // added.
        if (!sameKeys(otherValues, scopes.keySet())) // sanity check
            Log.log(labels[2]);

        SpecTable spec = groups.get(name);
        if (spec == null) {
            spec = new SpecTable(entries); // For new groups, pre-add all possible names
            groups.put(name, spec);
        }

        // The label becomes the table's entry name with an empty value, and the group cell becomes
        // an item in that entry's value list, mapped to the label's verdict.
        for (String otherValue : otherValues)
            spec.addEntry(otherValue, "", value, scopes.get(otherValue));
    }

    /**
     * Returns a view of the map's keys, not a copy.
     */
    public Set<String> getGroupNames() {
        return groups.keySet();
    }

    public List<String> getNames(String group) {
        if (group == null || group.isEmpty())
            return Collections.emptyList();
        return groups.get(group).getNames();
    }

    public String getValue(String group, String name) {
        return groups.get(group).getValue(name);
    }

    public List<String> getValues(String group, String name) {
        return groups.get(group).getValues(name);
    }

    public Map<String, Verdict> getScopes(String group, String value) {
        return groups.get(group).getScopes(value);
    }

    /**
     * True when the list and set have equal size and every list item is in the set; a duplicate in
     * the list makes the sizes differ, since the set holds it once.
     */
    private boolean sameKeys(List<String> list1, Set<String> list2) {
        if (list1 == null || list2 == null)
            return false;
        if (list1.size() != list2.size())
            return false;
        for (String item : list1) {
            if (!list2.contains(item))
                return false;
        }
        return true;
    }
}
