/*
 * Reads a JSON document once at construction and turns its entries into new catalog items placed
 * next to existing ones. loadEntries does nothing unless the document's name matches the given
 * Report. Each array entry names an existing item; a new item is built from the entry's fields,
 * inserted after that item's body, and the body's parent body is collected.
 */
package app.ui;

import java.io.BufferedReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class RecordLoader {
    private final AppContext context;
    private final JsonNode root;
    private static final String[] strings;

    RecordLoader(AppContext context, Reader r) {
        this.context = context;
        BufferedReader br = new BufferedReader(r);
        // The whole document is parsed here, so every loadEntries call reuses the same tree.
        root = DocumentParser.parse(br, null);
    }

    List<TreeNode4> loadEntries(Report tool) {
        String name = root.getString(strings[7]);

        // A name mismatch, including a missing name, yields an empty immutable list.
        if (!tool.getName().equals(name))
            return Collections.emptyList();

        List<TreeNode4> list = new ArrayList<>();
        for (JsonNode g : root.getArrayItems(strings[4])) {
            String key = g.getString(strings[0]);
            CatalogItem top = tool.getItem(key);
            // Entries whose key has no item, or whose item has no body, are skipped without a list
            // entry.
            if (top != null) {
                TreeNode4 body = top.getBody();
                if (body != null) {
                    String valueText = g.getString(strings[1]);
                    String description = g.getString(strings[5]);
                    String deadline = g.getString(strings[6]);
                    String priority = g.getString(strings[3]);
                    String addedDate = g.getString(strings[8]);
                    // Dates and priority are passed through as raw strings.
                    CatalogItem node = TagEditor.createItem(tool, valueText, description, deadline, priority, addedDate);

                    if (node != null) {
                        String memo = g.getString(strings[2]);
                        if (memo != null)
                            node.setDescription(memo);
                        // The new item goes directly after the body, so several entries with the
                        // same key stack in reverse order: each later one sits closer to the body.
                        body.insertAfter(node);
                    }
                    // Added even when no item was created, and once per entry, so the list may
                    // hold the same parent body several times.
                    CatalogItem par = body.getParent();
                    list.add(par.getBody());
                }
            }
        }
        return list;
    }

    static {
        // decodes the string table: every chunk is masked with a key and a position-dependent byte
        String[] values = new String[9];
        int i = 0;
        String s = "";
        int l = "".length();
        char c = 0x4;
        int j = -1;
        label11: while (true) {
            if (s.isEmpty()) { strings = values; break; }
            int key = 66;
            j++;
            String s2 = s.substring(j, j + c);
            int phase = -1;
            while (true) {
                char[] arr = s2.toCharArray();
                int o = 0;
                do {
                    int mask;
                    switch (o % 7) {
                    case 0: mask = 112; break;
                    case 1: mask = 7; break;
                    case 2: mask = 87; break;
                    case 3: mask = 71; break;
                    case 4: mask = 86; break;
                    case 5: mask = 4; break;
                    default: mask = 89;
                    }
                    arr[o] = (char) (arr[o] ^ (key ^ mask));
                    o++;
                } while (o < arr.length);
                values[i++] = new String(arr).intern();
                j += c;
                if (phase == 0) {
                    if (j >= l) {
                        strings = values;
                        break label11;
                    }
                    // After the first chunk, each following chunk's length is read from the
                    // character that follows the previous chunk.
                    c = s.charAt(j);
                } else {
                    if (j < l) {
                        c = s.charAt(j);
                        continue label11;
                    }
                    s = "";
                    l = "".length();
                    c = 0x3;
                    j = -1;
                }
                key = 61;
                j++;
                s2 = s.substring(j, j + c);
                phase = 0;
            }
        }
    }
}
