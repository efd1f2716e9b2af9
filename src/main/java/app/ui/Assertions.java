package app.ui;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class Assertions {
    private static final Map<String, String> hashes;
    private static final String[] strings;

    // Decodes the message table, then precomputes the hashes of the known keys.
    static {
        String[] decoded = new String[27];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char chunkLength = '\u0007';
        int offset = -1;
        int key = 60;
        boolean secondPart = false;
        while (true) {
            if (data.isEmpty()) break;
            ++offset;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 1;
                        break;
                    case 1:
                        mask = 85;
                        break;
                    case 2:
                        mask = 26;
                        break;
                    case 3:
                        mask = 110;
                        break;
                    case 4:
                        mask = 96;
                        break;
                    case 5:
                        mask = 15;
                        break;
                    default:
                        mask = 103;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                ++index;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((offset += chunkLength) < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            data = "";
            dataLength = ""
                    .length();
            chunkLength = '\u001f';
            offset = -1;
            key = 124;
        }
        strings = decoded;
        hashes = new HashMap<>();
        String[] names = strings;
        storeHash(names[3]);
        storeHash(names[5]);
        storeHash(names[17]);
        storeHash(names[13]);
        storeHash(names[11]);
        storeHash(names[9]);
        storeHash(names[6]);
        storeHash(names[2]);
        storeHash(names[18]);
        storeHash(names[19]);
        storeHash(names[21]);
        storeHash(names[1]);
        storeHash(names[25]);
        storeHash(names[23]);
        storeHash(names[10]);
        storeHash(names[20]);
        storeHash(names[7]);
        storeHash(names[15]);
        storeHash(names[22]);
        storeHash(names[4]);
        storeHash(names[8]);
    }

    private static void storeHash(String key) {
        if (key != null) hashes.put(key, computeHash(key));
    }

    public static boolean reportFailure(String key) {
        String hash = lookupHash(key);
        Log.log(String.format(strings[16], hash, key));
        AppLogger.logLocalized(LogLevel.ERROR, strings[26] + hash);
        return true;
    }

    public static boolean assertTrue(String key, boolean condition) {
        if (condition) {
            return true;
        }
        String hash = lookupHash(key);
        Log.logPair(String.format(strings[16], hash, key), condition);
        AppLogger.logLocalized(LogLevel.ERROR, strings[26] + hash);
        return false;
    }

    public static boolean assertFalse(String key, boolean condition) {
        if (!condition) {
            return true;
        }
        String hash = lookupHash(key);
        Log.logPair(String.format(strings[0], hash, key), condition);
        AppLogger.logLocalized(LogLevel.ERROR, strings[12] + hash);
        return false;
    }

    public static boolean assertNotNull(String key, Object value) {
        if (value != null) {
            return true;
        }
        String hash = lookupHash(key);
        Log.logPair(String.format(strings[16], hash, key), value);
        AppLogger.logLocalized(LogLevel.ERROR, strings[26] + hash);
        return false;
    }

    public static boolean assertNull(String key, Object value) {
        if (value == null) {
            return true;
        }
        String hash = lookupHash(key);
        Log.logPair(String.format(strings[16], hash, key), value);
        AppLogger.logLocalized(LogLevel.ERROR, strings[26] + hash);
        return false;
    }

    public static boolean assertNotEquals(String key, Object first, Object second) {
        if (!Objects.equals(first, second)) {
            return true;
        }
        String hash = lookupHash(key);
        Log.logFormat(strings[24], String.format(strings[16], hash, key), first, second);
        AppLogger.logLocalized(LogLevel.ERROR, strings[26] + hash);
        return false;
    }

    private static String lookupHash(String key) {
        String hash = hashes.get(key);
        if (hash == null) {
            Log.logPair(strings[14], key);
            hash = key == null ? null : computeHash(key);
            hashes.put(key, hash);
        }
        return hash;
    }

    // Seeds with the length, then folds every character in with a factor of 17.
    private static String computeHash(String key) {
        int hash = key.length();
        char[] chars = key.toCharArray();
        int length = chars.length;

        for (int i = 0; i < length; ++i) {
            hash = hash * 17 + chars[i];
        }

        return Integer.toHexString(hash);
    }
}
