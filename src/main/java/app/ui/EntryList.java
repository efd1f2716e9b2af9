/*
 * Parses a comma-separated spec of key or key:label items into parallel key and label lists. Any
 * item without a label gets one from a fixed, case-insensitive key table that is resolved through
 * Messages. The table's strings are filled by a static block at class load, and lookupLabel reads
 * them. getName returns a label by index, recomputes it when the stored label is null, and returns
 * an empty string for a bad index.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

public class EntryList {

    /**
     * Returns null rather than an empty list for a null or empty spec, so callers must check the
     * result before using it.
     */
    public static EntryList of(String spec){
        if(spec != null && !spec.isEmpty()) return new EntryList(spec);
        return null;
    }

    private final List<String> keys;
    private final List<String> labels;
    private EntryList(String spec){
        keys = new ArrayList<>();
        labels = new ArrayList<>();
        if(spec == null || spec.length() == 0) return;


        for(String item : StringSplitter.splitToList(spec, ',')){
            // p > 0 requires a colon after at least one character. An item with no colon, or one
            // such as ":x", stays whole and untrimmed as the key. For "a:Alpha,b" the keys are a
            // and b, and the labels are Alpha and lookupLabel("b").
            int p = item.indexOf(':');
            String key = item;
            String label = null;
            if(p > 0){
                key = item.substring(0, p).trim();
                label = item.substring(p+1).trim();
            }
            if(key != null){
                keys.add(key);
                if(label == null) label = lookupLabel(key);
                // Keys and labels are added together, so index i in both lists refers to the same
                // item.
                labels.add(label);
            }

        }
    }

    public int size(){
        return keys.size();
    }

    public List<String> getKeys(){
        return keys;
    }

    /**
     * A failed label read falls through to lookupLabel. An index outside keys makes the outer
     * catch return an empty string.
     */
    public String getName(int i){
        try{
            String label = null;
            try {
                label = labels.get(i);
            } catch(Exception ex){
            }
            if(label != null) return label;
            return lookupLabel(keys.get(i));
        } catch(Exception ex){
            return "";
        }
    }
    /**
     * Checks run in order and the first case-insensitive match wins. The last check is a prefix
     * match on the lowercased key, and a key that matches nothing gets an empty string.
     */
    private String lookupLabel(String key){
        if(key.equalsIgnoreCase("")) return Messages.get(strings[22]);
        if(key.equalsIgnoreCase("")) return Messages.get(strings[25]);
        if(key.equalsIgnoreCase(strings[23])) return Messages.get(strings[7]);
        if(key.equalsIgnoreCase(strings[16])) return Messages.get(strings[26]);
        if(key.equalsIgnoreCase(strings[11])) return Messages.get(strings[4]);
        if(key.equalsIgnoreCase("")) return Messages.get(strings[0]);
        if(key.equalsIgnoreCase("")) return Messages.get(strings[12]);
        if(key.equalsIgnoreCase(strings[13])) return Messages.get(strings[9]);
        if(key.equalsIgnoreCase(strings[20])) return Messages.get(strings[1]);
        if(key.equalsIgnoreCase("")) return Messages.find(strings[19]) ;
        if(key.equalsIgnoreCase(strings[21])) return Messages.find(strings[3]);
        if(key.equalsIgnoreCase(strings[8])) return Messages.get(strings[24]);
        if(key.equalsIgnoreCase(strings[18])) return Messages.find(strings[6]);
        if(key.equalsIgnoreCase("")) return Messages.find(strings[27]);
        if(key.equalsIgnoreCase("")) return Messages.get(strings[17]);
        if(key.equalsIgnoreCase("")) return Messages.find(strings[14]);
        if(key.equalsIgnoreCase("")) return Messages.find(strings[15]);
        if(key.equalsIgnoreCase(strings[2])) return "";
        if(key.equalsIgnoreCase(strings[10])) return "";
        if(key.toLowerCase().startsWith(strings[28])) return Messages.get(strings[5]);
        return "";
    }

    private static final String[] strings;
    // Decodes the two packed string blocks at class load.
    static{
        String[] decoded = new String[29];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int segmentLength = 5;
        int pos = -1;
        int key = 106;
        boolean secondBlock = false;
        while(true) {
            if (packed.isEmpty()) break;
            pos++;
            char[] chars = packed.substring(pos, pos + segmentLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0: mask = 3; break;
                    case 1: mask = 24; break;
                    case 2: mask = 10; break;
                    case 3: mask = 111; break;
                    case 4: mask = 3; break;
                    case 5: mask = 35; break;
                    default: mask = 45; break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            // After each segment, the character at the new position holds the next segment's
            // length. The pos++ on the next pass steps over that character.
            if ((pos += segmentLength) < packedLength) {
                segmentLength = packed.charAt(pos);
                continue;
            }
            // When the first block runs out, the loop switches once to the second block, with its
            // own key and starting length. It stops after that block.
            if (secondBlock) break;
            packed = "";
            packedLength = packed.length();
            segmentLength = 6;
            pos = -1;
            key = 124;
            secondBlock = true;
        }
        strings = decoded;
    }
}
