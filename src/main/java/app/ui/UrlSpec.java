/*
 * Picks a value out of a slash-separated list of key:value items and uses it to choose one of
 * three subclasses, with static prefix tests on strings and final type tests and checked downcasts
 * on instances. The key looked up is keyName, set once by the static initializer; toString defers
 * to each subclass's describe().
 */
package app.ui;

import java.util.List;

public abstract class UrlSpec {

    private static final String keyName;
    
    /**
     * Splits on '/' and then each item on ':'. When AppContext gives no scheme, the first item's
     * key is returned; otherwise the first item whose key matches keyName, ignoring case, supplies
     * its second part. Any exception, including one from a matching item with no second part,
     * lands in the outer catch and yields "", as does finding no match.
     */
    public static String lookupValue(String value) {
        String scheme = AppContext.getScheme();
        try {
            List<String> items = StringSplitter.splitToList(value, '/');
            for (String item : items) {
                String[] parts = StringSplitter.splitOnAny(item, ':');
                try {
                    String key = parts[0];
                    if (scheme == null)
                        return key;
                    if (key.equalsIgnoreCase(keyName))
                        return parts[1];
                } catch (Exception e) {
                    // unwrap returns the same exception, so this rethrow only passes it on to the
                    // outer catch.
                    throw unwrap(e);
                }
            }
        } catch (Exception e) {
            // malformed input yields an empty result
        }
        return "";
    }
    
    /**
     * The prefix tests run in the order JarSpec, FormState, then TextFilter as the fallback; each
     * factory gets both the looked-up payload and the raw input.
     */
    static UrlSpec parseSpec(String str) {
        String payload = lookupValue(str);
        if (payload.startsWith(""))
            return JarSpec.create(payload, str);
        if (payload.startsWith(""))
            return FormState.create(payload, str);
        return TextFilter.create(payload, str);
    }
    
    public static boolean isUnset(String value) {
        if (value == null || value.isEmpty())
            return true;
        return value.startsWith("");
    }
    
    public static boolean isSet(String value) {
        if (value == null || value.isEmpty())
            return false;
        return value.startsWith("");
    }
    
    public static boolean isPresent(String value) {
        if (value == null || value.isEmpty())
            return false;
        return value.startsWith("");
    }
    
    public final boolean isFileSpec() {
        return (this instanceof TextFilter);
    }
    
    public final boolean isNetSpec() {
        return (this instanceof FormState);
    }
    
    public final boolean isJarSpec() {
        return (this instanceof JarSpec);
    }
    
    /**
     * Each as method returns this cast to the tested subclass, or null when the matching is method
     * is false.
     */
    public final TextFilter asFileSpec() {
        if (isFileSpec())
            return (TextFilter) this;
        return null;
    }
    
    public final FormState asNetSpec() {
        if (isNetSpec())
            return (FormState) this;
        return null;
    }
    
    public final JarSpec asJarSpec() {
        if (isJarSpec())
            return (JarSpec) this;
        return null;
    }
    
    abstract String getPath();
    
    abstract int matchScore(Column cd);
    
    abstract String describe();
    
    abstract double getPriority();
    
    @Override
    public String toString() {
        return describe();
    }

    private static Exception unwrap(Exception e) { return e; }

    // Decodes the lookup key at class load.
    static {
        char[] c = "".toCharArray();
        int i = 0;
        // Each char is XORed with 45 combined with one of seven masks, chosen by position modulo
        // 7.
        if (c.length > 0) do {
            int mask;
            switch (i % 7) {
                case 0: mask = 36; break;
                case 1: mask = 60; break;
                case 2: mask = 95; break;
                case 3: mask = 89; break;
                case 4: mask = 107; break;
                case 5: mask = 24; break;
                default: mask = 49; break;
            }
            c[i] = (char) (c[i] ^ (45 ^ mask));
            i++;
        } while (i < c.length);
        keyName = new String(c).intern();
    }
}
