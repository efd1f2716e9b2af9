/*
 * Turns one JSON node into a Chapter rule, building it from one string path and then setting its
 * detail, names, text filter and form state from others. The rule is then paired with registered
 * Item2 handlers. For every rule key and every map key that KeyMatcher accepts, each handler in
 * that key's list is added to the context as a UnitInstance. handle returns false on every path,
 * and any exception is logged rather than thrown.
 */
package app.ui;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RuleHandler implements Handler {

    /**
     * May be null; handle then still builds the rule but adds nothing to it.
     */
    private final Context2 context;
    /**
     * Maps match keys to handler lists; a null or empty map means no pairings are made.
     */
    private final Map<String, List<Item2>> handlers;

    public RuleHandler(Context2 context, Map<String, List<Item2>> handlers) {
        this.context = context;
        this.handlers = handlers;
    }



    @Override
    public boolean handle(JsonNode node) {
        // marker is only tested for null, and a null marker stops matching before any handler is
        // added.
        String marker = Chapter.currentKey();
        try {
            Chapter rule = new Chapter(node.getStringPath(strings[10], strings[9],
                    strings[5]));
            rule.setDetail(node.getStringPath(strings[4], strings[2], strings[17],
                    strings[7]));
            addNames(rule, node.getChildPath(strings[1], strings[18]));
            // A null from either parse leaves that part of the rule unset, because the result is
            // applied only when non-null.
            TextFilter textFilter = TextFilter.parse("",
                    node.getStringPath(strings[8], strings[16], strings[11],
                            strings[3]));
            if (textFilter != null) {
                rule.setTextFilter(textFilter);
            }
            FormState formState = FormState.parse("",
                    node.getStringPath(strings[0],
                            strings[6], strings[12],
                            strings[15]));
            if (formState != null) {
                rule.setFormState(formState);
            }
            // Checked only after the rule is built, so errors from the JSON paths are still logged
            // even when there is nothing to pair with.
            if (context == null || handlers == null || handlers.isEmpty()) {
                return false;
            }
            Iterator nameIterator = rule.getKeys().iterator();
            while (nameIterator.hasNext()) {
                String name = (String) nameIterator.next();
                if (marker == null) {
                    return false;
                }
                // Every map key is tried against every name. If names "x" and "y" both match key k
                // with two handlers, four UnitInstances are added.
                Iterator keyIterator = handlers.keySet().iterator();
                while (keyIterator.hasNext()) {
                    String key = (String) keyIterator.next();
                    boolean matches = KeyMatcher.matches(key, name);
                    if (matches) {
                        Iterator handlerIterator = ((List) handlers
                                .get(key)).iterator();
                        while (handlerIterator.hasNext()) {
                            Item2 handler = (Item2) handlerIterator
                                    .next();
                            context.add(new UnitInstance(handler,
                                    rule));
                        }
                    }
                }
            }
            return false;
        } catch (Exception e) {
            Log.logException(e);
        }
        return false;
    }

    /**
     * Reads a list of groups, each holding a list of name nodes, and adds every non-null name to
     * the rule's keys in order. Any exception silently abandons the rest, keeping the names
     * already added.
     */
    private void addNames(Chapter rule, JsonNode namesNode) {
        String marker = Chapter.currentKey();
        try {
            for (JsonNode group : (List<JsonNode>) namesNode.getList()) {
                JsonNode nameList = (JsonNode) group.get(strings[14]);
                // Tested after the first group's name list is fetched, so a null marker adds no
                // names at all.
                if (marker == null) {
                    return;
                }
                for (JsonNode nameNode : (List<JsonNode>) nameList.getList()) {
                    String name = nameNode.getString(strings[13]);
                    if (name != null)
                        rule.getKeys().add(name);
                }
            }
        } catch (Exception ignored) {
        }
    }
    /**
     * Filled by the static block below, and holds every path segment used by handle and addNames.
     */
    private static final String[] strings;

    // decodes the string table: each blob holds length-prefixed segments XOR-ed with a seed and a key cycle
    static {
        String[] decoded = new String[19];
        int count = 0;
        int[] keys = {43, 21, 72, 48, 101, 43, 31};
        String[] blobs = {"", ""};
        int[] seeds = {115, 10};
        int[] firstLengths = {6, 16};
        for (int blob = 0; blob < blobs.length; blob++) {
            String data = blobs[blob];
            int segmentLength = firstLengths[blob];
            int pos = 0;
            while (true) {
                if (data.isEmpty()) break;
                char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
                int n = 0;
                do {
                    chars[n] = (char) (chars[n] ^ (seeds[blob] ^ keys[n % 7]));
                    n++;
                } while (n < chars.length);
                decoded[count++] = new String(chars).intern();
                pos += segmentLength;
                if (pos >= data.length()) {
                    break;
                }
                segmentLength = data.charAt(pos);
                pos++;
            }
        }
        strings = decoded;
    }
}
