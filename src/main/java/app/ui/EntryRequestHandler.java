/*
 * Serves two request operations over a shared JSON output node: listing every registered report
 * with its name, label and dirty state, and setting one report's dirty flag from the input node.
 * The constructor stores the context, configuration map, output and input nodes, and points the
 * application logger at the output. handle logs the operation and stops if the error check on the
 * context reports a problem. Otherwise it picks an action by comparing the operation with entries
 * of the string table, and reports any other operation as an error through the output.
 */
package app.ui;

import java.util.Iterator;
import java.util.Map;

class EntryRequestHandler {
    /**
     * Lookup table filled once by the static initializer; operations are matched and JSON keys are
     * named only through its entries.
     */
    private static final String[] STRINGS;
    private final AppContext ctx;
    private final Map<String, String> cfg;
    private final JsonNode out;
    private final JsonNode in;

    static {
        String[] strings = new String[10];
        // The second call starts at the index the first one returns, so both chunk sequences land
        // in one array without overlap.
        int count = decode(strings, 0, "", 7, 124);
        decode(strings, count, "", 7, 63);
        STRINGS = strings;
    }

    /**
     * Decodes the length-prefixed, masked chunks of {@code data} into {@code target}
     * starting at {@code index}; returns the next free index.
     */
    private static int decode(String[] target, int index, String data, int firstLength, int key) {
        int pos = 0;
        int length = firstLength;
        while (true) {
            if (data.isEmpty()) return index;
            char[] chars = data.substring(pos, pos + length).toCharArray();
            int i = 0;
            do {
                // Each char is flipped with the key combined with a position mask that repeats
                // every seven chars; applying the same step twice gives back the input.
                chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
                i++;
            } while (i < chars.length);
            target[index++] = new String(chars).intern();
            pos += length;
            if (pos >= data.length()) {
                return index;
            }
            // After each chunk one char holds the length of the next chunk, so data alternates
            // between a length char and that many masked chars.
            length = data.charAt(pos);
            pos++;
        }
    }

    private static int mask(int position) {
        switch (position % 7) {
            case 0:
                return 98;
            case 1:
                return 58;
            case 2:
                return 93;
            case 3:
                return 54;
            case 4:
                return 109;
            case 5:
                return 44;
            default:
                return 75;
        }
    }

    EntryRequestHandler(AppContext ctx, Map<String, String> cfg, JsonNode out, JsonNode in) {
        this.ctx = ctx;
        this.cfg = cfg;
        this.out = out;
        this.in = in;
        AppLogger.setSink(out);
    }

    public void handle(String op) {
        String token = ChartUtil.currentToken();
        Log.logPair(STRINGS[3], op);
        // When the check reports a problem the request ends here without choosing an action.
        if (LabelUtil.hasError(this.ctx, this.cfg, this.out)) {
            return;
        } else {
            int action = -1;
            if (op.equals(STRINGS[9])) {
                action = 0;
            } else if (op.equals(STRINGS[6])) {
                action = 1;
            }
            // without a token each action falls through to the following ones
            switch (action) {
                case 0:
                    this.sendEntries();
                    if (token != null) {
                        return;
                    }
                case 1:
                    this.updateEntry();
                    if (token != null) {
                        return;
                    }
                default:
                    LabelUtil.reportError(this.cfg, this.out, op);
            }
        }
    }

    private void sendEntries() {
        String token = ChartUtil.currentToken();
        JsonNode arr = JsonNode.createArray();
        Iterator<Report> it = Registry.getReports().iterator();
        while (it.hasNext()) {
            Report r = it.next();
            JsonNode entry = JsonNode.createObject();
            entry.put(STRINGS[7], r.getName());
            entry.put(STRINGS[4], r.getLabel());
            // The dirty state is asked of the context for each report rather than read from the
            // report itself.
            entry.put(STRINGS[8], this.ctx.isResourceDirty(r));
            arr.addItem(entry);
            if (token == null) {
                return;
            }
            if (token == null) {
                break;
            }
        }
        // The array is attached only after the loop, so the whole list goes into out under a
        // single key.
        this.out.put(STRINGS[1], arr);
    }

    private void updateEntry() {
        String name = this.in.getString(STRINGS[5]);
        Report def = null;
        if (name != null && !name.isEmpty()) {
            def = Report.find(name);
        }
        // An empty or missing name skips the lookup and is handled like an unknown report: an
        // error is reported and a fixed table value is put under the name key.
        if (def == null) {
            LabelUtil.reportError(this.cfg, this.out, ChartUtil.NOT_FOUND);
            this.out.put(STRINGS[5], STRINGS[2]);
        } else {
            DirtyTracker dt = this.ctx.getDirtyTracker();
            // The tracker is touched only when the flag key is present; true is the fallback value
            // passed to getBoolean.
            if (this.in.hasKey(STRINGS[0])) {
                boolean flag = this.in.getBoolean(STRINGS[0], true);
                dt.update(def, flag);
            }
        }
    }
}
