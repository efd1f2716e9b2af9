package app.ui;

import java.util.HashMap;
import java.util.Map;

public class EntryTable2 {

    public EntryTable2(XmlNode config) {
        this.entries = new HashMap<>();
        XmlNode entriesNode = config.child(strings[3]);
        if (entriesNode == null) {
            entriesNode = config;
        }

        for (XmlNode tkNode : entriesNode.children(strings[0])) {
            addEntry(tkNode);
        }
    }

    private void addEntry(XmlNode tkNode) {
        String id = tkNode.attrOrNull(strings[2]);
        if (id == null || id.isEmpty()) {
            return;
        }
        EvaluatorNode node = parseEntry(tkNode);

        if (node == null) {
            return;
        }
        entries.put(id, node);
    }

    private EvaluatorNode parseEntry(XmlNode tkNode) {
        for (XmlNode node : tkNode.childNodes()) {
            EvaluatorNode expNode = EvaluatorNode.parseNode(node);
            if (expNode != null) {
                return expNode;
            }
        }
        return null;
    }

    public int size() {
        return entries.size();
    }

    @Override
    public String toString() {
        if ((size() == 0)) return "";
        StringBuilder plan = new StringBuilder();

        for (String key : entries.keySet()) {
            plan.append(strings[4]).append(key).append(strings[5]).append("\n");
            plan.append(entries.get(key).toString()).append("\n");
            plan.append(strings[1]).append("\n");
        }
        return plan.toString();
    }

    public void writeEntries(OptionScope opts) {
        for (String key : entries.keySet())
            opts.setFlag(key, entries.get(key)
                    .matches(opts));
    }

    private final Map<String, EvaluatorNode> entries;
    private static final String[] strings;

    // Decodes the XOR-encoded string table, read as length-prefixed chunks from two data blocks
    static {
        String[] decoded = new String[6];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0006';
        int pos = -1;
        int key = 71;
        boolean secondBlock = false;
        while (true) {
            if (data.isEmpty()) break;
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 41;
                        break;
                    case 1:
                        mask = 2;
                        break;
                    case 2:
                        mask = 36;
                        break;
                    case 3:
                        mask = 114;
                        break;
                    case 4:
                        mask = 108;
                        break;
                    case 5:
                        mask = 9;
                        break;
                    default:
                        mask = 77;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (secondBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u000e';
            pos = -1;
            key = 41;
            secondBlock = true;
        }
        strings = decoded;
    }
}
