/*
 * A string key/value store with an optional parent for fallback, filled from a text file of
 * key=value lines or from XML child elements. get() looks in this store first and then walks up
 * the parent chain. put(), load() and loadFromNode() write only to this store, so a child can
 * override its parent's values without changing them.
 */
package app.ui;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ConfigStore {
    public ConfigStore() {
        this(null);
    }
    
    public ConfigStore(ConfigStore parent) {
        this.parent = parent;
    }
    
    public String get(String key) {
        String result = values.get(key);
        // Example: the child has no "a" and the parent has a=1, so the call returns "1"; a value
        // stored in the child hides the parent's value.
        return (result == null && parent != null) ? parent.get(key) : result;
    }

    public void put(String key, String value) {
        values.put(key, value);
    }

    public void load(File zxiFile) throws IOException {
        EncodingDetectingInputStream is = new EncodingDetectingInputStream(new FileInputStream(zxiFile));
        String charSet = is.getEncoding();
        // The reader decodes with the charset that the detecting stream reports for the file.
        BufferedReader reader = new BufferedReader(new 
            InputStreamReader(is, charSet));
        parseLines(reader);
    }
    
    /**
     * Example: the line "  name = box # note" gives key "name" and value "box". Lines without '='
     * are skipped, and a later duplicate key overwrites an earlier one. A '#' anywhere cuts the
     * line, so a value can never contain it.
     */
    private void parseLines(BufferedReader reader) throws IOException {
        String s;
        while ((s = reader.readLine()) != null) {
            //strip comment
            int idx = s.indexOf('#');
            if (idx >= 0) {
                s = s.substring(0, idx);
            }
            //trim
            s = s.trim();
            //empty?
            if (s.length() == 0) {
                continue;
            }
            int idxEq = s.indexOf('=');
            if (idxEq < 0) {
                continue;
            }
            // Only the first '=' splits the line, so "a=b=c" gives key "a" and value "b=c".
            String key = s.substring(0, idxEq).trim();
            String value = s.substring(idxEq + 1).trim();
            values.put(key, value);
        }
    }
    
    public String getOrDefault(String key, String defaultValue) {
        // The default is used only when no store in the whole parent chain has the key.
        String s = get(key);
        return s == null ? defaultValue : s;
    }

    public void loadFromNode(XmlNode node) {
        boolean testing = MessageDialogs.isTestMode();
        if (node == null) {
            return;
        }
        // Each child named keys[1] supplies its keys[0] attribute as the key and its text as the
        // value; children with a missing or empty key, or with empty text, are skipped.
        for (XmlNode x: node.childrenNamed(keys[1])) {
            String key = x.attribute(keys[0], (String) null);
            if (key == null || key.length() == 0) {
                continue;
            }
            String value = x.text();
            if (value != null && value.length() > 0) {
                put(key, value);
                if (testing) {
                    break;
                }
            }
        }
    }
    
    public Set<String> keys() {
        // Returns the HashMap's live key view for this store only, without the parent's keys.
        return values.keySet();
    }
    
    public void clear() {
        // Clears only this store; the parent keeps its values.
        values.clear();
    }
    
	private final Map<String,String> values = new HashMap<String,String>();
	private final ConfigStore parent;
	private final static String[] keys;

	static {
	    String[] parts = new String[2];
	    int p = 0;
	    String s0 = "";
	    int q = s0.length();
	    int n = 4;
	    int i = -1;
	    for (;;) {
	        if (s0.isEmpty()) break;
	        char[] cs = s0.substring(++i, i + n).toCharArray();
	        int k = 0;
	        do {
	            // Each char is XORed with 44 combined with one of seven fixed values, chosen by k
	            // % 7, and chunks after the first are read using the length prefix.
	            cs[k] = (char) (cs[k] ^ (44 ^ ((k % 7) == 0 ? 75 : (k % 7) == 1 ? 1 : (k % 7) == 2 ? 35 : (k % 7) == 3 ? 105 : (k % 7) == 4 ? 3 : (k % 7) == 5 ? 119 : 66)));
	            k++;
	        } while (k < cs.length);
	        parts[p++] = new String(cs).intern();
	        i += n;
	        if (i >= q) {
	            break;
	        }
	        // each following chunk is prefixed by its length
	        n = s0.charAt(i);
	    }
	    keys = parts;
	}

}
