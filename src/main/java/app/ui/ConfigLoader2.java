package app.ui;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ConfigLoader2 {
    private static final String[] lookupStrings;
    private static final Set<Column> excludedKeys = new HashSet<Column>();

    public static void loadConfig(XmlNode rootNode) {
        Object cfgToken = Config.check();
        XmlNode root = rootNode;
        if (root == null) {
            return;
        }
        Iterator<XmlNode> children = root.getChildren(lookupStrings[3]).iterator();
        while (true) {
            if (children.hasNext()) {
                ConfigLoader2.loadExcludedKeys(children.next());
                if (cfgToken != null) {
                    break;
                }
                continue;
            }
            children = root.getChildren(lookupStrings[6]).iterator();
            break;
        }
        while (true) {
            if (children.hasNext()) {
                ConfigLoader2.loadRecent(children.next());
                if (cfgToken != null) {
                    break;
                }
                continue;
            }
            children = root.getChildren(lookupStrings[0]).iterator();
            break;
        }
        while (true) {
            if (children.hasNext()) {
                ConfigLoader2.loadPreferences(children.next());
                if (cfgToken != null) {
                    break;
                }
                continue;
            }
            children = root.getChildren(lookupStrings[4]).iterator();
            break;
        }
        while (true) {
            if (children.hasNext()) {
                ConfigLoader2.loadPreferences(children.next());
                if (cfgToken != null) {
                    break;
                }
                continue;
            }
            children = root.getChildren(lookupStrings[8]).iterator();
            break;
        }
        while (children.hasNext()) {
            ConfigLoader2.loadRules(children.next());
            if (cfgToken != null) {
                break;
            }
        }
    }

    private static void loadPreferences(XmlNode prefsNode) {
        Object pfToken = Config.check();
        XmlNode root = prefsNode;
        if (root == null) {
            return;
        }
        TypeRegistry reg = Registry.getTypeRegistry();
        Iterator<XmlNode> children = root.getChildren(lookupStrings[7]).iterator();
        while (true) {
            if (children.hasNext()) {
                String typeName = children.next().getAttribute("");
                reg.removeEntry(typeName);
                if (pfToken != null) {
                    break;
                }
                continue;
            }
            children = root.getChildren(lookupStrings[1]).iterator();
            break;
        }
        while (children.hasNext()) {
            String keyStr = children.next().getAttribute("");
            reg.excludeEntries(keyStr);
            if (pfToken != null) {
                break;
            }
        }
    }

    private static void loadExcludedKeys(XmlNode ctxNode) {
        Object ctxToken = Config.check();
        XmlNode root = ctxNode;
        if (root == null) {
            return;
        }
        for (XmlNode e : root.getChildren(lookupStrings[7])) {
            Column key;
            String name = e.getAttribute("");
            if (name == null) {
                key = null;
            } else {
                key = CommandRegistry.find(name);
            }
            Column k = key;
            if (k != null) {
                excludedKeys.add(k);
            }
            if (ctxToken != null) {
                break;
            }
        }
    }

    private static void loadRecent(XmlNode fileRoot) {
        Object fToken = Config.check();
        XmlNode root = fileRoot;
        if (root == null) {
            return;
        }
        for (XmlNode file : root.getChildren(lookupStrings[7])) {
            String key = file.getAttribute("");
            AssetRegistry.unregister(key);
            if (fToken != null) {
                break;
            }
        }
    }

    private static void loadRules(XmlNode modNode) {
        Object ruleToken = Config.check();
        XmlNode root = modNode;
        if (root == null) {
            return;
        }
        String modName = root.getAttribute(lookupStrings[2]);
        if (modName == null) {
            return;
        }
        Report mod = Report.find(modName);
        if (mod == null) {
            return;
        }
        for (XmlNode r : root.getChildren(lookupStrings[5])) {
            String ruleName = r.getAttribute("");
            mod.removeItem(ruleName);
            if (ruleToken != null) {
                break;
            }
        }
    }

    public static boolean isAllowed(Column key) {
        return !excludedKeys.contains(key);
    }

    public static void loadConfigFile(File file) throws IOException, ConfigException {
        loadConfig(XmlReader.read(file));
    }

    static {
        // Decodes the lookup strings: each chunk is XORed with a key and a rotating mask
        String[] decoded = new String[9];
        int decodedIndex = 0;
        String blob = "";
        int blobLength = "".length();
        char chunkSize = '\u000f';
        int position = -1;
        outer:
        while (true) {
            if (blob.isEmpty()) { lookupStrings = decoded; break; }
            int key = 110;
            String chunk = blob.substring(++position, position + chunkSize);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 114;
                            break;
                        case 1:
                            mask = 98;
                            break;
                        case 2:
                            mask = 1;
                            break;
                        case 3:
                            mask = 12;
                            break;
                        case 4:
                            mask = 46;
                            break;
                        case 5:
                            mask = 102;
                            break;
                        default:
                            mask = 74;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                String value = new String(chars).intern();
                switch (stage) {
                    case 0:
                        decoded[decodedIndex++] = value;
                        if ((position += chunkSize) < blobLength) {
                            chunkSize = blob.charAt(position);
                            break;
                        }
                        lookupStrings = decoded;
                        break outer;
                    default:
                        decoded[decodedIndex++] = value;
                        if ((position += chunkSize) < blobLength) {
                            chunkSize = blob.charAt(position);
                            continue outer;
                        }
                        blob = "";
                        blobLength = "".length();
                        chunkSize = '\u0006';
                        position = -1;
                        break;
                }
                key = 76;
                chunk = blob.substring(++position, position + chunkSize);
                stage = 0;
            }
        }
    }
}
