/*
 * Loads a rule file into handler and into the asset and type registries. The constructor reads the
 * whole file, joins its lines into entries that each end in ';', and, if the first entry is a
 * header, reads version from its options. applyEntries runs after construction. It sends each
 * remaining entry to a handler method chosen by the entry's lowercased first word, and that method
 * reads the rest of the entry through a LineTokenizer.
 */
package app.ui;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RuleFileParser {

    private final EnvironmentDescriptor handler;
    /**
     * Logical entries as built by the constructor; a header entry stays first until applyEntries
     * removes it.
     */
    private final List<String> lines = new ArrayList<>();
    private final File file;
    /**
     * Stays 0 when there is no header or its version option cannot be parsed.
     */
    private int version = 0;
    private boolean header = false;

    /**
     * Holds the strings built by the static block; parsing compares entry words and line prefixes
     * against fixed slots of it.
     */
    private static final String[] lookupKeys;
    static {
        // Two encoded segments, each a run of length-prefixed chunks decoded with its own key
        int[] masks = {23, 59, 82, 100, 87, 34, 6};
        String[] decoded = new String[16];
        int count = 0;
        String encoded = "";
        int key = 79;
        int chunkLength = 6;
        boolean secondSegment = false;
        int pos = 0;
        while (true) {
            if (encoded.isEmpty()) break;
            // Each character of a chunk is XORed with the segment key and a mask chosen by its
            // position modulo 7, then the chunk is interned.
            char[] c = encoded.substring(pos, pos + chunkLength).toCharArray();
            int t = 0;
            do {
                c[t] ^= key ^ masks[t % 7];
                t++;
            } while (t < c.length);
            decoded[count++] = new String(c).intern();
            pos += chunkLength;
            // After a chunk, the next character gives the length of the following chunk; when a
            // segment runs out, the loop switches once to the second segment with its own key and
            // starting length, then stops.
            if (pos < encoded.length()) {
                chunkLength = encoded.charAt(pos);
                pos++;
                continue;
            }
            if (secondSegment) break;
            secondSegment = true;
            encoded = "";
            key = 102;
            chunkLength = 7;
            pos = 0;
        }
        lookupKeys = decoded;
    }

    public RuleFileParser(EnvironmentDescriptor handler, File file) {
        this.handler = handler;
        this.file = file;

        // Any failure is logged rather than thrown, including an empty file where lines.get(0)
        // fails or a header whose version cannot be parsed, which leaves version at 0.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            StringBuilder pending = new StringBuilder();
            String line = "";
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                // Blank lines and lines starting with the slot 9 string are dropped before
                // joining.
                if (line.isEmpty() || line.startsWith(lookupKeys[9])) continue;
                if (pending.length() > 0) pending.append(' ');
                int cut;
                // Each ';' after the first character closes an entry, so lines "a b" then "c; d;"
                // yield "a b c;" and " d;"; text after the last ';' carries over, joined to the
                // next line by a space.
                while ((cut = line.indexOf(';')) > 0) {
                    pending.append(line, 0, cut + 1);
                    line = line.substring(cut + 1);
                    lines.add(pending.toString());
                    pending = new StringBuilder();
                }
                pending.append(line);
            }
            // A trailing entry without ';' is closed with one so LineTokenizer can find its end.
            if (pending.length() > 0) {
                pending.append(';');
                lines.add(pending.toString());
            }

            line = lines.get(0);
            LineTokenizer reader2 = new LineTokenizer(line);
            String type = reader2.nextToken();
            // Without the header word first, header stays false and version stays 0, and the first
            // entry is later applied like any other.
            if (!lookupKeys[5].equals(type)) return;
            header = true;
            Map<String, String> param = parseOptions(reader2.nextField(""));
            version = Integer.parseInt(param.get(lookupKeys[14]));
        } catch (FileNotFoundException e) {
            Log.logException(e);
        } catch (Exception e) {
            Log.logException(e);
        }
    }

    /**
     * Keeps only the text before the first ';', splits it into parts, and maps each part's trimmed
     * left side of '=' to its trimmed right side; a part without '=' maps to an empty value, and a
     * repeated key keeps its last value.
     */
    private Map<String, String> parseOptions(String raw) {
        Map<String, String> options = new HashMap<>();
        int sc = raw.indexOf(';');
        if (sc > 0) raw = raw.substring(0, sc);
        for (String part: raw.split("")) {
            if (part.trim().isEmpty()) continue;
            int eq = part.indexOf('=');
            if (eq < 0) {
                options.put(part, "");
                continue;
            }
            options.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
        }
        return options;
    }

    /**
     * A file without a header has version 0, so it never counts as new format.
     */
    public boolean isNewFormat() {
        return version > 2;
    }

    public void applyEntries() {
        // Removes the header entry from lines, so a second call would also drop the first real
        // entry.
        if (header) lines.remove(0);
        for (String line : lines) {
            LineTokenizer tokenizer = new LineTokenizer(line);
            String entryType = tokenizer.nextToken();
            if (entryType == null) continue;

            String type = entryType.toLowerCase();
            // The entry word is lowercased before matching; an unknown word logs a warning with
            // the full entry text, and processing continues.
            if (type.equals(lookupKeys[12])) applyItems(tokenizer);
            else if (type.equals(lookupKeys[7])) applyFiles(tokenizer);
            else if (type.equals(lookupKeys[13])) applySetting(tokenizer);
            else if (type.equals(lookupKeys[15])) skipEntry(tokenizer);
            else if (type.equals(lookupKeys[4])) applyRule(tokenizer, false);
            else if (type.equals(lookupKeys[3])) applyRule(tokenizer, true);
            else if (type.equals(lookupKeys[0])) applyList(tokenizer);
            else if (type.equals(lookupKeys[8])) applyIgnored(tokenizer);
            else AppLogger.logLocalized(LogLevel.WARNING, lookupKeys[11] + line);
        }
    }

    private void applyItems(LineTokenizer tokenizer) {
        Map<String, String> params = parseOptions(tokenizer.nextField(""));
        // An entry with no options resets handler instead of adding; names the type registry does
        // not know are dropped silently.
        if (params.isEmpty()) {
            handler.reset();
            return;
        }
        for (String name: params.keySet()) {
            ClassNode cls = Registry.getTypeRegistry().find(name);
            if (cls != null) handler.add(cls);
        }
    }

    private void applyFiles(LineTokenizer tokenizer) {
        Map<String, String> params = parseOptions(tokenizer.nextField(""));
        for (String path: params.keySet()) {
            try {
                File f = new File(path);
                // A relative path is resolved against the rule file's directory; if the file has
                // no parent, File uses the path as given.
                if (!f.isAbsolute()) f = new File(file.getParentFile(), path);
                handler.addFile(f);
            } catch (Exception ex) {
                // A failing path is reported with the entry text, and the remaining paths are
                // still added.
                MessageDialogs.showException(LineTokenizer.textOf(tokenizer), ex);
            }
        }
    }

    private void applySetting(LineTokenizer tokenizer) {
        // The category runs up to the slot 1 terminator or ';', and the rest of the entry becomes
        // the label.
        String category = tokenizer.nextField(lookupKeys[1]);
        Asset asset = AssetRegistry.find(category);
        // An existing category only triggers a warning and gets its label replaced; an unknown one
        // is created through registerSetting.
        if (asset != null) {
            AppLogger.logLocalized(LogLevel.WARNING, lookupKeys[2] + category);
        }
        String enabledStr = tokenizer.nextField("");
        if(asset != null) asset.setLabel(enabledStr);
        else registerSetting(category, enabledStr);
    }

    private void registerSetting(String category, String enabledStr) {
        Asset parent = null;
        // A dotted name needs its parent to be registered already, e.g. "a.b.c" looks up "a.b",
        // and without it nothing is registered; a name without a dot, or starting with one, gets
        // no parent.
        int dot = category.lastIndexOf('.');
        if (dot > 0) {
            parent = AssetRegistry.find(category.substring(0, dot));
            if (parent == null) return;
        }
        AssetRegistry.register(new Asset(category, enabledStr, parent));
    }

    /**
     * Entries of this type are read and discarded.
     */
    private void skipEntry(LineTokenizer tokenizer) { }

    /**
     * Reads three fields in order: item names up to the slot 6 terminator, setting names up to the
     * slot 1 terminator, then options; it stops at the first name list that resolves to nothing.
     */
    private void applyRule(LineTokenizer tokenizer, boolean add) {
        List<ClassNode> itemes = new ArrayList<>();
        List<Asset> rules = new ArrayList<>();

        String[] tokens = tokenizer.nextField(lookupKeys[6]).split("");

        for (String token: tokens) {
            ClassNode item = Registry.getTypeRegistry().find(token);
            if (item != null) itemes.add(item);
        }
        if (itemes.isEmpty()) return;

        tokens = tokenizer.nextField(lookupKeys[1]).split("");
        for (String token: tokens) {
            Asset setting = AssetRegistry.find(token);
            if (setting != null) rules.add(setting);
        }
        if (rules.isEmpty()) return;

        double priority = 0;
        Mode2 mode = Mode2.DEFAULT;
        // One slot per command column, with -1 marking a column the rule leaves unset.
        int[] columnWidths = new int[CommandRegistry.count()];
        Arrays.fill(columnWidths, -1);

        Map<String, String> params = parseOptions(tokenizer.nextField(""));

        for (String key: params.keySet()) {
            String value = params.get(key);
            // Any option without a value cancels the whole rule
            if (value.isEmpty()) return;
            // Other keys are looked up as column names, and their value is stored as that column's
            // width; keys that match no column are ignored.
            if (key.equalsIgnoreCase("")) priority = Double.parseDouble(value);
            else if (key.equalsIgnoreCase(lookupKeys[10])) mode = Mode2.parse(value);
            else {
                Column keyword = CommandRegistry.find(key);
                if (keyword != null) {
                    int columnWidth = Integer.parseInt(value);
                    columnWidths[keyword.getIndex()] = columnWidth;
                }
            }
        }

        // Every item is paired with every setting, so 2 items and 3 settings give 6 record calls
        // that get the same priority, mode and widths array.
        for (ClassNode item: itemes) {
            for (Asset setting: rules) {
                handler.record(item, setting, priority, mode, columnWidths, add);
            }
        }
    }

    private void applyList(LineTokenizer tokenizer) {
    }

    private void applyIgnored(LineTokenizer tokenizer) {
    }
}
