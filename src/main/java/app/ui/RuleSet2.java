/*
 * A condition built from a set of assets, which are either named in an XML attribute or passed in
 * directly. It matches when the startup monitor of the scope root's owner records a positive rate
 * for any of those assets on a page whose definition is that same root group. getGroups exposes
 * the same set, so callers can read which assets the rule covers.
 */
package app.ui;

public class RuleSet2 extends EvaluatorNode {

    private FlagSet rules = new FlagSet();

    /**
     * Splits the attribute on commas or spaces and keeps only the tokens that AssetRegistry
     * resolves. Unknown names are dropped without notice, and a missing or blank attribute leaves
     * the set empty.
     */
    RuleSet2(XmlNode xmlNode) {
        int[] pool = BufferPool.getBuffer();
        String s = xmlNode.getAttribute(labels[1]);
        if (s != null && !s.trim().isEmpty()) {
            for (String token : StringSplitter.splitOnCommaOrSpace(s)) {
                Asset asset = AssetRegistry.find(token);
                if (asset != null) {
                    rules.add(asset);
                }
                if (pool == null) break;
            }
        }
    }

    @Override
    public void writeTo(int depth, StringBuilder sb) { appendIndent(depth, sb); sb.append(labels[0]).append(rulesText()).append(labels[2]); }

    RuleSet2(FlagSet rules) {
        this.rules = rules;
    }

    @Override
    public boolean matches(OptionScope scope) {
        // Walks every asset, then every registered page. Only pages whose definition is the root
        // group are looked up in the totals table, and the first cell with a rate above zero ends
        // the search with true. An empty rule set therefore never matches.
        GroupNode group = scope.getRoot();
        int[] pool = BufferPool.getBuffer();
        AppContext cb = group.owner;
        EntryTable totals = cb.getStartupMonitor();
        for (Asset asset : rules.getOrderedItems()) {
            for (Item2 page : cb.getPageRegistry().getAllItems()) {
                GroupNode option = page.getDefinition();
                if (option == group || pool == null) {
                    CellState ct = totals.find(page, asset);
                    if (ct != null && ct.getRate().getValue() > 0) {
                        return true;
                    }
                }
                if (pool == null) {
                    break;
                }
            }
        }
        return false;
    }

    @Override
    public FlagSet getGroups() {
        return rules;
    }

    /**
     * Each name is followed by a space, so two assets give text like "a b " with a trailing space.
     */
    private String rulesText() {
        StringBuilder sb = new StringBuilder();
        int[] pool = BufferPool.getBuffer();
        for (Asset asset : rules.getOrderedItems()) {
            sb.append(asset.getName()).append(" ");
            if (pool == null) break;
        }
        return sb.toString();
    }

    private static final String[] labels;

    // Labels are stored XOR-encoded as length-prefixed chunks and decoded once at class load.
    static {
        // The first chunk has a fixed length of 13. After it, the char at each position holds the
        // next chunk's length, and position++ skips that char before the substring is taken. So
        // chunk one is [0,13), its successor's length char sits at 13, and chunk two starts at 14.
        String[] decoded = new String[3];
        String packed = "";
        int count = 0;
        int chunkLength = 13;
        int position = -1;
        while (true) {
            if (packed.isEmpty()) break;
            position++;
            decoded[count++] = decode(packed.substring(position, position + chunkLength), 43);
            position += chunkLength;
            if (position >= packed.length()) {
                break;
            }
            chunkLength = packed.charAt(position);
        }
        labels = decoded;
    }

    /**
     * The do-while touches index 0 before it checks the length, so this method needs a non-empty
     * argument.
     */
    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 97;
                    break;
                case 1:
                    mask = 54;
                    break;
                case 2:
                    mask = 111;
                    break;
                case 3:
                    mask = 126;
                    break;
                case 4:
                    mask = 34;
                    break;
                case 5:
                    mask = 67;
                    break;
                default:
                    mask = 41;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        return new String(chars).intern();
    }
}
