/*
 * Builds one shared lookup of group tables from a manifest and serves it through static methods.
 * load checks the manifest, and parseFile reads it as XML. For each version element, parseFile
 * reads its name, status, aliases and spec file path, parses that file with SpecParser and hands
 * the result to register. register merges every group into the static groups map, so tables from
 * several spec files and load calls accumulate. The list and value getters turn unknown groups
 * into empty results.
 */
package app.ui;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Centralized access to version-dependent data: the spec files listed in a manifest are parsed and
 * combined into a single lookup by group name and entry name.
 */
public class Versions {
    /**
     * Shared by all calls and never cleared here, so a second manifest adds to what the first
     * loaded.
     */
    private static final Map<String, SpecTable> groups = new HashMap<>();
    /**
     * Fixed strings set once by the static block: XML element and attribute names, the dialog
     * title at 3 and the manifest suffix at 9.
     */
    private static final String[] labels;

    // Decodes the packed label strings.
    static {
        String[] decoded = new String[10];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 8;
        int pos = -1;
        int key = 53;
        boolean lastPart = false;
        // Same chunk reading as in SpecParser, with other keys and lengths.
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
            chunkLength = 4;
            pos = -1;
            key = 84;
        }
        labels = decoded;
    }

    /**
     * Same scheme as SpecParser.decode, with a different mask cycle.
     */
    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 80;
                    break;
                case 1:
                    mask = 124;
                    break;
                case 2:
                    mask = 21;
                    break;
                case 3:
                    mask = 101;
                    break;
                case 4:
                    mask = 122;
                    break;
                case 5:
                    mask = 38;
                    break;
                default:
                    mask = 57;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    /** Reads data from all files in the manifest. */
    public static void load(File file) {
        if (file == null)
            return;
        if (!file.exists() || !file.isFile() || !file.canRead()) {
            MessageDialogs.reportFileError(labels[3], file);
            return;
        }

        // Unlike in SpecParser, this suffix test is case-sensitive; a file with another suffix is
        // ignored without a message.
        if (file.getName().endsWith(labels[9]))
            parseFile(file);
    }

    private static void parseFile(File file) {
        // Any failure shows the same dialog and ends the walk, so versions before it stay
        // registered and those after it are not loaded.
        try {
            XmlNode root = XmlReader.read(file);
            if (root == null)
                return;

            for (XmlNode config : root.children(labels[0])) {

                for (XmlNode version : config.children(labels[1])) {

                    // A version whose flag attribute is true is skipped; a missing attribute
                    // counts as false.
                    if (version.boolAttr(labels[2], false))
                        continue;

                    String name = childText(version, labels[7]);
                    if (name == null || name.isEmpty())
                        continue;

                    String status = childText(version, labels[8]);
                    // A missing status becomes empty, while an empty name or spec path skips the
                    // whole version.
                    if (status == null)
                        status = "";

                    OrderedMap<String, String[]> aliases = readAliases(version);

                    String specFile = childText(version, labels[6]);
                    if (specFile == null || specFile.isEmpty())
                        continue;

                    // The spec path is resolved against the manifest's directory; a null parser
                    // from SpecParser.load is ignored by register.
                    register(name, status, SpecParser.load(new File(file.getParentFile(), specFile), aliases));
                }
            }
        } catch (IOException e) {
            MessageDialogs.showException(labels[3], e);
        } catch (FormatException e) {
            MessageDialogs.showException(labels[3], e);
        } catch (Exception e) {
            MessageDialogs.showException(labels[3], e);
        }
    }

    private static OrderedMap<String, String[]> readAliases(XmlNode version) {
        OrderedMap<String, String[]> aliases = new OrderedMap<>();

        for (XmlNode alias : version.children(labels[4])) {
            String entry = alias.attribute(labels[5]);
            if (entry == null || entry.isEmpty())
                continue;

            String[] values = TextUtil.splitBracketPrefix(alias.text());
            // splitBracketPrefix must return at least two parts; an alias with either part empty
            // is dropped.
            if (values[0].isEmpty() || values[1].isEmpty())
                continue;

            aliases.put(entry, values);
        }

        return aliases;
    }

    private static String childText(XmlNode parent, String key) {
        XmlNode child = parent.child(key);
        return child.text();
    }

    /**
     * Creates an empty table for each new group, then copies every name through addAll. A name
     * whose value list is empty is therefore not carried over, and a name already present keeps
     * its first value.
     */
    public static void register(String groupName, String value, SpecParser data) {
        if (data == null)
            return;

        for (String group : data.getGroupNames()) {
            SpecTable names = groups.get(group);
            if (names == null) {
                names = new SpecTable();
                groups.put(group, names);
            }

            for (String name : data.getNames(group))
                names.addAll(name, data.getValue(group, name), data.getValues(group, name),
                        data.getScopes(group, name));
        }
    }

    /**
     * An unknown group makes groups.get return null; the exception from calling on it is caught
     * and an empty list is returned.
     */
    public static List<String> getNames(String group) {
        try {
            return groups.get(group).getNames();
        } catch (Exception ignored) {
            return Collections.emptyList();
        }
    }

    public static String getValue(String group, String name) {
        try {
            if (group == null || group.isEmpty())
                return "";
            if (name == null || name.isEmpty())
                return "";
            return groups.get(group).getValue(name);
        } catch (Exception ignored) {
            return "";
        }
    }

    public static List<String> getValues(String group, String name) {
        try {
            if (group == null || group.isEmpty())
                return Collections.emptyList();
            // A null or empty name returns the group's name list instead of a value list.
            if (name == null || name.isEmpty())
                return getNames(group);
            return groups.get(group).getValues(name);
        } catch (Exception ignored) {
            return Collections.emptyList();
        }
    }

    public static boolean contains(String group) {
        return groups.get(group) != null;
    }

    /** Returns the table of the group, or null if the group is unknown. */
    public static SpecTable get(String group) {
        return groups.get(group);
    }
}
