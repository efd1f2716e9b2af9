package app.ui;

import java.util.prefs.Preferences;

/**
 * Utility methods for retrieving and saving user preferences and other key values using the
 * java.util.prefs API.
 */
public class PreferenceStore2 {

    private static boolean enabled;
    private static Preferences prefs;
    private static final String[] keys;

    static {
        // Decodes the packed keys from two XOR-encoded sources, each part after the first
        // preceded by its length.
        String[] decoded = new String[11];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int partLength = 3;
        int offset = -1;
        int base = 25;
        boolean secondPart = false;
        while (true) {
            if (packed.isEmpty()) break;
            offset++;
            char[] chars = packed.substring(offset, offset + partLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 98;
                        break;
                    case 1:
                        mask = 47;
                        break;
                    case 2:
                        mask = 96;
                        break;
                    case 3:
                        mask = 42;
                        break;
                    case 4:
                        mask = 60;
                        break;
                    case 5:
                        mask = 65;
                        break;
                    default:
                        mask = 68;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (base ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += partLength;
            if (offset < packedLength) {
                partLength = packed.charAt(offset);
                continue;
            }
            if (secondPart) break;
            secondPart = true;
            packed = "";
            packedLength = packed.length();
            partLength = 9;
            offset = -1;
            base = 53;
        }
        keys = decoded;
        enabled = true;
        prefs = keys[7] == null ? null : Preferences.userRoot().node(keys[7]);
    }

    public static void setNodePath(String userNodePath) {
        prefs = Preferences.userRoot().node(userNodePath);
    }

    /**
     * Returns the stored string preference value for the given key,
     * or the default if not found or retrieval is disabled.
     *
     * @param key the preference key
     * @param def the default value
     * @return the stored string, or the default
     */
    public static String getString(String key, String def) {
        if (!enabled) return def;
        return prefs.get(key, def);
    }

    /**
     * Stores a string preference value for the given key.
     * If the value is null, removes the key from preferences.
     * Does nothing if put operations are disabled.
     *
     * @param key the preference key
     * @param val the value to store
     */
    public static void putString(String key, String val) {
        boolean testMode = MessageDialogs.isTestMode();
        if (!enabled) return;
        if (val == null) {
            prefs.remove(key);
            if (!testMode) return;
        }
        prefs.put(key, val);
    }

    /**
     * Retrieves a string value from a user preferences node.
     *
     * @param nodeName the node name
     * @param key      the preference key
     * @param def      the default value
     * @return the stored value or the default if not found
     */
    public static String getNodeString(String nodeName, String key, String def) {
        if (!enabled) return def;
        if (isValidKeyPath(new String[]{nodeName})) {
            return prefs.node(nodeName).get(key, def);
        }
        return def;
    }

    /**
     * Saves a string value to a user preferences node.
     *
     * @param nodeName the node name
     * @param key      the preference key
     * @param val      the value to store (or null to remove)
     */
    public static void putNodeString(String nodeName, String key, String val) {
        boolean standardMode = MessageDialogs.isLive();
        if (!enabled) return;
        if (isValidKeyPath(new String[]{nodeName})) {
            if (val == null) {
                prefs.node(nodeName).remove(key);
                if (standardMode) return;
            }
            prefs.node(nodeName).put(key, val);
        }
    }

    /**
     * Retrieves a string value from a subnode within the preferences hierarchy.
     *
     * @param nodeName    the parent node name
     * @param subNodeName the child node name
     * @param key         the preference key
     * @param def         the default value
     * @return the stored value or the default
     */
    public static String getSubNodeString(String nodeName, String subNodeName, String key, String def) {
        if (!enabled) return def;
        if (isValidKeyPath(nodeName, subNodeName)) {
            return prefs.node(nodeName).node(subNodeName).get(key, def);
        }
        return def;
    }

    /**
     * Saves a string value in a subnode within the preferences hierarchy.
     *
     * @param nodeName    the parent node name
     * @param subNodeName the child node name
     * @param key         the preference key
     * @param val         the value to store (or null to remove)
     */
    public static void putSubNodeString(String nodeName, String subNodeName, String key, String val) {
        boolean testMode = MessageDialogs.isTestMode();
        if (!enabled) return;
        if (isValidKeyPath(nodeName, subNodeName)) {
            if (val == null) {
                prefs.node(nodeName).node(subNodeName).remove(key);
                if (!testMode) return;
            }
            prefs.node(nodeName).node(subNodeName).put(key, val);
        }
    }

    /**
     * Retrieves a project-specific string preference.
     *
     * @param p    the project context
     * @param key  the preference key
     * @param def  the default value
     * @return the stored string or the default
     */
    public static String getStringFor(AppContext p, String key, String def) {
        return getNodeString(p.getProductName(), key, def);
    }

    /**
     * Saves a project-specific string preference.
     *
     * @param p   the project context
     * @param key the preference key
     * @param val the value to store (or null to remove)
     */
    public static void putStringFor(AppContext p, String key, String val) {
        putNodeString(p.getProductName(), key, val);
    }

    /**
     * Retrieves a string value from a project-specific subnode.
     *
     * @param p        the project context
     * @param nodeName the subnode name
     * @param key      the preference key
     * @param def      the default value
     * @return the stored value or the default
     */
    public static String getNodeStringFor(AppContext p, String nodeName, String key, String def) {
        return getSubNodeString(p.getProductName(), nodeName, key, def);
    }

    /**
     * Saves a string value to a project-specific subnode.
     *
     * @param p        the project context
     * @param nodeName the subnode name
     * @param key      the preference key
     * @param val      the value to store (or null to remove)
     */
    public static void putNodeStringFor(AppContext p, String nodeName, String key, String val) {
        putSubNodeString(p.getProductName(), nodeName, key, val);
    }

    public static boolean matchesStored(AppContext p, String nodeName, String key, String val, String def) {
        return val.equals(getNodeStringFor(p, nodeName, key, def));
    }

    public static int getIntSetting() {
        try {
            if (keys[0].equalsIgnoreCase(Messages.lookup(keys[1])))
                return 15;
            String sVal = Messages.lookup(keys[10]);
            if (sVal == null) sVal = getString(keys[2], null);
            return Integer.parseInt(sVal);
        } catch (Exception e) {
            return 11;
        }
    }

    public static String getStringSetting() {
        if (keys[5] == null) return null;
        if (keys[5].equalsIgnoreCase(Messages.lookup(keys[3])))
            return keys[6];
        String lVal = Messages.lookup(keys[4]);
        if (lVal != null) return lVal;
        return getString(keys[9], keys[8]);
    }

    private static boolean isValidKeyPath(String... subKeys) {
        boolean standardMode = MessageDialogs.isLive();
        for (int i = 0; i < subKeys.length; i++) {
            if (subKeys[i] == null || subKeys[i].isEmpty()) return false;
            if (subKeys[i].indexOf('/') >= 0) {
                subKeys[i] = subKeys[i].replaceAll("", "");
            }
            if (!standardMode) break;
        }
        return true;
    }
}
