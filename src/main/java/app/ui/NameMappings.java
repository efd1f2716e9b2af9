package app.ui;

import java.util.HashMap;
import java.util.Map;

public class NameMappings {
    private static Map<String, String> senaryMapping;
    private static Map<String, String> primaryMapping;
    private static Map<String, String> secondaryMapping;
    private static Map<String, String> quaternaryMapping;
    private static Map<String, String> quinaryMapping;
    private static Map<String, String> tertiaryMapping;

    private static final String[] lookupStrings;

    static {
        String[] strings = new String[47];
        int count = decodeRun("", '\u0003', 75, strings, 0);
        decodeRun("", '\u0006', 98, strings, count);
        lookupStrings = strings;
    }

    // Decodes a run of length-prefixed chunks; each char is XORed with the key and a 7-step table.
    private static int decodeRun(String encoded, char firstLength, int key, String[] target, int index) {
        int[] table = {23, 16, 33, 64, 29, 64, 21};
        int length = encoded.length();
        char chunkLength = firstLength;
        int position = -1;
        while (true) {
            if (encoded.isEmpty()) return index;
            position++;
            char[] chars = encoded.substring(position, position + chunkLength).toCharArray();
            int j = 0;
            do {
                chars[j] = (char) (chars[j] ^ (key ^ table[j % 7]));
                j++;
            } while (j < chars.length);
            target[index++] = new String(chars).intern();
            if ((position += chunkLength) >= length) {
                return index;
            }
            chunkLength = encoded.charAt(position);
        }
    }

    static Map<String, String> getPrimaryMapping() {
        if(primaryMapping == null) {
            HashMap map = new HashMap();
            map.put(lookupStrings[14], lookupStrings[25]);
            map.put(lookupStrings[28], lookupStrings[33]);
            map.put(lookupStrings[3], lookupStrings[21]);
            map.put(lookupStrings[32], lookupStrings[40]);
            map.put(lookupStrings[10], lookupStrings[0]);
            map.put(lookupStrings[29], lookupStrings[0]);
            map.put(lookupStrings[17], lookupStrings[27]);
            map.put(lookupStrings[6], new StringBuilder().append(lookupStrings[23]).append(BuildClock.buildDateText).append("").toString());
            map.put(lookupStrings[46], lookupStrings[35]);
            primaryMapping = map;
        }

        return primaryMapping;
    }

    static Map<String, String> getFallbackMapping() {
        return getPrimaryMapping();
    }

    public static Map<String, String> getSecondaryMapping() {
        if(secondaryMapping == null) {
            HashMap map = new HashMap();
            map.put(lookupStrings[25], lookupStrings[25]);
            map.put(lookupStrings[33], lookupStrings[15]);
            map.put(lookupStrings[21], lookupStrings[21]);
            map.put(lookupStrings[40], lookupStrings[40]);
            map.put(lookupStrings[0], lookupStrings[20]);
            map.put(lookupStrings[26], lookupStrings[9]);
            map.put(lookupStrings[27], lookupStrings[22]);
            map.put(lookupStrings[4], lookupStrings[34]);
            map.put(lookupStrings[35], lookupStrings[30]);
            secondaryMapping = map;
        }

        return secondaryMapping;
    }

    static Map<String, String> getTertiaryMapping() {
        if(tertiaryMapping == null) {
            HashMap map = new HashMap();
            map.put(lookupStrings[25], lookupStrings[25]);
            map.put(lookupStrings[33], lookupStrings[38]);
            map.put(lookupStrings[21], lookupStrings[21]);
            map.put(lookupStrings[40], lookupStrings[45]);
            map.put(lookupStrings[0], lookupStrings[16]);
            map.put(lookupStrings[26], lookupStrings[16]);
            map.put(lookupStrings[27], lookupStrings[18]);
            map.put(lookupStrings[35], lookupStrings[35]);
            map.put(lookupStrings[4], lookupStrings[4]);
            tertiaryMapping = map;
        }

        return tertiaryMapping;
    }

    static Map<String, String> getQuaternaryMapping() {
        if(quaternaryMapping == null) {
            HashMap map = new HashMap();
            map.put(lookupStrings[25], lookupStrings[25]);
            map.put(lookupStrings[33], lookupStrings[12]);
            map.put(lookupStrings[21], lookupStrings[1]);
            map.put(lookupStrings[40], lookupStrings[40]);
            map.put(lookupStrings[0], lookupStrings[0]);
            map.put(lookupStrings[26], lookupStrings[0]);
            map.put(lookupStrings[27], lookupStrings[42]);
            map.put(lookupStrings[4], lookupStrings[19]);
            map.put(lookupStrings[35], lookupStrings[43]);
            quaternaryMapping = map;
        }

        return quaternaryMapping;
    }

    public static Map<String, String> getQuinaryMapping() {
        if(quinaryMapping == null) {
            HashMap map = new HashMap();
            map.put(lookupStrings[33], lookupStrings[5]);
            map.put(lookupStrings[21], lookupStrings[27]);
            map.put(lookupStrings[40], lookupStrings[41]);
            map.put(lookupStrings[0], lookupStrings[11]);
            map.put(lookupStrings[26], lookupStrings[26]);
            map.put(lookupStrings[27], lookupStrings[44]);
            map.put(lookupStrings[4], lookupStrings[37]);
            map.put(lookupStrings[35], lookupStrings[27]);
            quinaryMapping = map;
        }

        return quinaryMapping;
    }

    static Map<String, String> getSenaryMapping() {
        if(senaryMapping == null) {
            HashMap map = new HashMap();
            map.put(lookupStrings[25], lookupStrings[25]);
            map.put(lookupStrings[33], lookupStrings[16]);
            map.put(lookupStrings[21], lookupStrings[27]);
            map.put(lookupStrings[40], lookupStrings[7]);
            map.put(lookupStrings[0], lookupStrings[16]);
            map.put(lookupStrings[26], lookupStrings[16]);
            map.put(lookupStrings[27], lookupStrings[27]);
            map.put(lookupStrings[4], lookupStrings[16]);
            map.put(lookupStrings[35], lookupStrings[27]);
            senaryMapping = map;
        }

        return senaryMapping;
    }

    static Map<String, String> getHostMapping() {
        return getPrimaryMapping();
    }

    static Map<String, String> getIndexMapping() {
        return getPrimaryMapping();
    }

    static Map<String, String> getJoinMapping() {
        return getPrimaryMapping();
    }

    static Map<String, String> getKeyMapping() {
        return getPrimaryMapping();
    }

    static Map<String, String> getLabelMapping() {
        return getPrimaryMapping();
    }

    public static Map<String, String> getMappingByName(String mappingName) {

        if(mappingName.equalsIgnoreCase(lookupStrings[8])) {
            return getSenaryMapping();
        } else if(mappingName.equalsIgnoreCase(lookupStrings[36])) {
            return getPrimaryMapping();
        } else if(mappingName.equalsIgnoreCase(lookupStrings[13])) {
            return getFallbackMapping();
        } else if(mappingName.equalsIgnoreCase(lookupStrings[39])) {
            return getJoinMapping();
        } else if(mappingName.equalsIgnoreCase(lookupStrings[31])) {
            return getSecondaryMapping();
        } else if(mappingName.equalsIgnoreCase(lookupStrings[24])) {
            return getQuaternaryMapping();
        } else {
            return mappingName.equalsIgnoreCase(lookupStrings[2])?getTertiaryMapping():null;
        }
    }
}
