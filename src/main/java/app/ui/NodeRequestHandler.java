/*
 * Serves node requests: listing type names, describing one node or all nodes, creating and
 * updating nodes, and relocating a set of nodes, reading from the input JSON node and writing to
 * the output node. handle ignores a null operation, logs the rest and runs the shared error check.
 * It then maps the operation to one of six actions through the string table, and anything else is
 * reported as an error. The editing actions first ask LabelUtil whether edits are rejected.
 * describeNode builds the per-node JSON object used by both sendNode and sendAllNodes, so a single
 * node and the full list share one field layout.
 */
package app.ui;

import java.util.Iterator;
import java.util.Map;

class NodeRequestHandler {
    /**
     * Lookup table filled once by the static initializer; operations are matched and every JSON
     * key is named only through its entries.
     */
    private static final String[] STRINGS;
    private final AppContext ctx;
    private final Map<String, String> cfg;
    private final JsonNode out;
    private final JsonNode in;

    static {
        String[] strings = new String[25];
        int count = decode(strings, 0, "", 4, 96);
        // The second call starts at the index the first one returns, so both chunk sequences fill
        // one array in order.
        decode(strings, count, "", 8, 17);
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
            // Empty data adds nothing and returns index unchanged.
            if (data.isEmpty()) return index;
            char[] chars = data.substring(pos, pos + length).toCharArray();
            int i = 0;
            do {
                // Each char is flipped with the key combined with a position mask; the same step
                // applied again gives back the input.
                chars[i] = (char) (chars[i] ^ (key ^ mask(i)));
                i++;
            } while (i < chars.length);
            target[index++] = new String(chars).intern();
            pos += length;
            if (pos >= data.length()) {
                return index;
            }
            // After each chunk one char gives the length of the next chunk, so data alternates
            // between a length char and that many masked chars.
            length = data.charAt(pos);
            pos++;
        }
    }

    private static int mask(int position) {
        // Seven fixed values chosen by position modulo 7, so positions 0, 7 and 14 all get the
        // same value.
        switch (position % 7) {
            case 0:
                return 105;
            case 1:
                return 18;
            case 2:
                return 37;
            case 3:
                return 52;
            case 4:
                return 25;
            case 5:
                return 22;
            default:
                return 53;
        }
    }

    NodeRequestHandler(AppContext ctx, Map<String, String> cfg, JsonNode out, JsonNode in) {
        this.ctx = ctx;
        this.cfg = cfg;
        this.out = out;
        AppLogger.setSink(out);
        this.in = in;
    }

    public void handle(String op) {
        String token = ChartUtil.currentToken();
        // A null operation returns before logging, so nothing is logged or reported for it.
        if (op == null) {
            return;
        } else {
            Log.logPair(STRINGS[10], op);
            if (LabelUtil.hasError(this.ctx, this.cfg, this.out)) {
                return;
            } else {
                // Action numbers follow the order of the case labels below; a new operation needs
                // both a branch here and a matching case there.
                int action = -1;
                if (op.equals(STRINGS[7])) {
                    action = 0;
                } else if (op.equals(STRINGS[24])) {
                    action = 1;
                } else if (op.equals(STRINGS[22])) {
                    action = 2;
                } else if (op.equals(STRINGS[6])) {
                    action = 3;
                } else if (op.equals(STRINGS[8])) {
                    action = 4;
                } else if (op.equals(STRINGS[17])) {
                    action = 5;
                }
                // without a token each action falls through to the following ones
                switch (action) {
                    case 0:
                        this.sendItemList();
                        if (token != null) {
                            return;
                        }
                    case 1:
                        this.sendNode();
                        if (token != null) {
                            return;
                        }
                    case 2:
                        this.sendAllNodes();
                        if (token != null) {
                            return;
                        }
                    case 3:
                        this.updateNode();
                        if (token != null) {
                            return;
                        }
                    case 4:
                        this.createNode();
                        if (token != null) {
                            return;
                        }
                    case 5:
                        this.applyNodes();
                        if (token != null) {
                            return;
                        }
                    default:
                        LabelUtil.reportError(this.cfg, this.out, op);
                }
            }
        }
    }

    private void sendItemList() {
        String token = ChartUtil.currentToken();
        JsonNode arr = JsonNode.createArray();
        // Type names are listed in the order getSortedEntries returns them, all under one key of
        // out.
        Iterator<ClassNode> it = Registry.getTypeRegistry().getSortedEntries().iterator();
        while (it.hasNext()) {
            arr.addItem(it.next().getName());
            if (token == null) {
                return;
            }
            if (token == null) {
                break;
            }
        }
        this.out.put(STRINGS[12], arr);
    }

    private void sendNode() {
        String name = this.in.getString(STRINGS[16]);
        // A missing or empty name, or a name with no matching node, leaves out untouched and
        // reports nothing.
        if (name != null && !name.isEmpty()) {
            GroupNode g = this.ctx.getNodeRegistry().findNode(name);
            if (g == null) {
                return;
            }
            // describeNode writes straight into out here, so the node's fields sit at the top
            // level of the response instead of inside an array.
            this.describeNode(this.out, g);
        }
    }

    private void applyNodes() {
        String token = ChartUtil.currentToken();
        // A rejected edit ends the action before any node is looked up.
        if (LabelUtil.isEditRejected(this.cfg, this.out, this.ctx)) {
            return;
        } else {
            Iterator<String> it = this.in.getStringSet(STRINGS[20]).iterator();
            while (it.hasNext()) {
                String id = it.next();
                // Ids are resolved in turn; the first unknown id is reported and ends the action,
                // so nodes before it have already been relocated and those after it are left as
                // they were.
                GroupNode g = this.ctx.getNodeRegistry().findNode(id);
                if (g == null) {
                    LabelUtil.reportError(this.cfg, this.out, id);
                    return;
                }
                // Both flags are read from the same input keys for every node, so all nodes share
                // one placement and rebuild setting, each defaulting to true.
                boolean place = this.in.getBoolean(STRINGS[2], true);
                boolean rebuild = this.in.getBoolean(STRINGS[1], true);
                this.ctx.relocateNode(g, place, rebuild);
                if (token == null) {
                    return;
                }
            }
        }
    }

    private void sendAllNodes() {
        String token = ChartUtil.currentToken();
        JsonNode arr = JsonNode.createArray();
        Iterator<GroupNode> it = this.ctx.getAllNodes().iterator();
        while (it.hasNext()) {
            GroupNode g = it.next();
            // Passing null makes describeNode create a fresh object per node, keeping the list
            // entries separate.
            JsonNode nodeObj = this.describeNode(null, g);
            arr.addItem(nodeObj);
            if (token == null) {
                return;
            }
            if (token == null) {
                break;
            }
        }
        this.out.put(STRINGS[5], arr);
    }

    private void updateNode() {
        String token = ChartUtil.currentToken();
        if (LabelUtil.isEditRejected(this.cfg, this.out, this.ctx)) {
            return;
        } else {
            String name = this.in.getString(STRINGS[16]);
            // Any name, including null, goes straight to the registry; when no node is found the
            // update ends with nothing written to out.
            GroupNode g = this.ctx.getNodeRegistry().findNode(name);
            if (g == null) {
                return;
            }
            String newName = this.in.getString(STRINGS[23]);
            // An empty new name keeps the current name, while the code is applied whenever it is
            // non-null, so an empty string is stored as the code.
            if (newName != null && !newName.isEmpty()) {
                g.setName(newName);
            }
            String code = this.in.getString(STRINGS[13]);
            if (code != null) {
                g.setCode(code);
            }
            // A present tag key replaces the whole tag set: it is cleared first, then refilled
            // from the listed type names, with each unknown name reported.
            if (this.in.hasKey(STRINGS[12])) {
                g.getTagSet().clear();
                Iterator<String> itErr = this.in.getStringSet(STRINGS[12]).iterator();
                while (itErr.hasNext()) {
                    String name2 = itErr.next();
                    ClassNode tag = Registry.getTypeRegistry().find(name2);
                    if (token == null) {
                        // without a token only this tag is applied
                        if (tag == null) {
                            LabelUtil.reportError(this.cfg, this.out, name2);
                        }
                        g.getTagSet().add(tag);
                        return;
                    }
                    if (tag == null) {
                        LabelUtil.reportError(this.cfg, this.out, name2);
                        if (token != null) {
                            continue;
                        }
                    }
                    g.getTagSet().add(tag);
                    if (token == null) {
                        break;
                    }
                }
            }
            // A parent name that cannot be found leaves the node under its current parent, with no
            // error reported.
            if (this.in.hasKey(STRINGS[9])) {
                String parentName = this.in.getString(STRINGS[9]);
                GroupNode parent = this.ctx.getNodeRegistry().findNode(parentName);
                if (parent != null) {
                    this.ctx.getNodeRegistry().moveNode(parent, g);
                }
            }
            // On supported editions the property set is cleared and refilled with the history
            // items found by name; names with no item are dropped without an error.
            if (Edition.isSupported()) {
                g.getProperties().clear();
                Iterator<String> itErr2 = this.in.getStringSet(STRINGS[4]).iterator();
                while (itErr2.hasNext()) {
                    String propName = itErr2.next();
                    Tag item = this.ctx.getEditHistory().getByName(propName);
                    if (token == null) {
                        // without a token the looked-up item is used as a tag name
                        String tagName = (String) (Object) item;
                        ClassNode tag = Registry.getTypeRegistry().find(tagName);
                        if (tag == null) {
                            LabelUtil.reportError(this.cfg, this.out, tagName);
                        }
                        g.getTagSet().add(tag);
                        return;
                    }
                    if (item != null) {
                        g.getProperties().add(item);
                    }
                    if (token == null) {
                        break;
                    }
                }
            }
            // The note is set to whatever getString returns for the key whenever the key is
            // present.
            if (this.in.hasKey(STRINGS[19])) {
                g.setNote(this.in.getString(STRINGS[19]));
            }
            // The tag set is cleared and rebuilt from the same key again after the note and
            // properties; with a token, found types are added and unknown names are reported.
            if (this.in.hasKey(STRINGS[12])) {
                g.getTagSet().clear();
                Iterator<String> it2 = this.in.getStringSet(STRINGS[12]).iterator();
                while (it2.hasNext()) {
                    String n = it2.next();
                    ClassNode t2 = Registry.getTypeRegistry().find(n);
                    if (t2 == null) {
                        LabelUtil.reportError(this.cfg, this.out, n);
                        if (token == null) {
                            g.getTagSet().add(t2);
                        }
                    } else {
                        g.getTagSet().add(t2);
                    }
                    if (token == null) {
                        break;
                    }
                }
            }
        }
    }

    private void createNode() {
        String token = ChartUtil.currentToken();
        // A rejected edit ends creation before the name is read.
        if (LabelUtil.isEditRejected(this.cfg, this.out, this.ctx)) {
            return;
        } else {
            String name = this.in.getString(STRINGS[18]);
            // isMissing gets the name and a key from the table; when it reports the name as
            // missing, nothing is created.
            if (LabelUtil.isMissing(this.cfg, this.out, name, STRINGS[16])) {
                return;
            }
            // Names must be unique in the registry; a duplicate is reported along with the name
            // and no node is created.
            if (this.ctx.getNodeRegistry().findNode(name) != null) {
                LabelUtil.reportError(this.cfg, this.out, ChartUtil.DUPLICATE_NODE, name);
            } else {
                // The code falls back to an empty string when the key is absent.
                String code = this.in.getString(STRINGS[21], "");
                GroupNode newGroup = new GroupNode(this.ctx, name, code);
                // With a token, a node given a parent is attached only through moveNode and is
                // never passed to addNode; a node without one is added to the registry directly.
                if (this.in.hasKey(STRINGS[11])) {
                    String parentName = this.in.getString(STRINGS[9]);
                    GroupNode parent = this.ctx.getNodeRegistry().findNode(parentName);
                    if (parent != null) {
                        this.ctx.getNodeRegistry().moveNode(parent, newGroup);
                    }
                    if (token == null) {
                        this.ctx.getNodeRegistry().addNode(newGroup);
                    }
                } else {
                    this.ctx.getNodeRegistry().addNode(newGroup);
                }
                // On supported editions the new node's properties are filled from the history
                // items found by name; names with no item are skipped.
                if (Edition.isSupported()) {
                    Iterator<String> itErr = this.in.getStringSet(STRINGS[14]).iterator();
                    while (itErr.hasNext()) {
                        String pn = itErr.next();
                        Tag prop = this.ctx.getEditHistory().getByName(pn);
                        if (token == null) {
                            // without a token the looked-up item is used as a tag name
                            String tagName = (String) (Object) prop;
                            ClassNode tag = Registry.getTypeRegistry().find(tagName);
                            if (tag == null) {
                                LabelUtil.reportError(this.cfg, this.out, tagName);
                            }
                            newGroup.getTagSet().add(tag);
                            return;
                        }
                        if (prop != null) {
                            newGroup.getProperties().add(prop);
                        }
                        if (token == null) {
                            break;
                        }
                    }
                }
                // The note is set only when the checked key is present in the input.
                if (this.in.hasKey(STRINGS[3])) {
                    newGroup.setNote(this.in.getString(STRINGS[19]));
                }
                // Tags are added from the listed type names; with a token, unknown names are
                // reported and left out while found types are added.
                if (this.in.hasKey(STRINGS[15])) {
                    Iterator<String> it3 = this.in.getStringSet(STRINGS[12]).iterator();
                    while (it3.hasNext()) {
                        String tn = it3.next();
                        ClassNode tag = Registry.getTypeRegistry().find(tn);
                        if (tag == null) {
                            LabelUtil.reportError(this.cfg, this.out, tn);
                            if (token == null) {
                                newGroup.getTagSet().add(tag);
                            }
                        } else {
                            newGroup.getTagSet().add(tag);
                        }
                        if (token == null) {
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Fills obj, or a new object when obj is null, with the node's name, code, parent, properties,
     * note and tags, and returns the filled object.
     */
    private JsonNode describeNode(JsonNode obj, GroupNode g) {
        String token = ChartUtil.currentToken();
        if (obj == null) {
            obj = JsonNode.createObject();
        }
        obj.put(STRINGS[16], g.getName());
        obj.put(STRINGS[0], g.getCode());
        // The parent key appears only for nodes that have a parent, so root nodes omit it.
        if (g.getParent() != null) {
            obj.put(STRINGS[9], g.getParent().getName());
        }
        // The properties go through putTags and, when there are any, are also listed by value in
        // an array under a separate key.
        LabelUtil.putTags(obj, g.getProperties());
        if (!g.getProperties().isEmpty()) {
            JsonNode arr = JsonNode.createArray();
            Iterator<Tag> it = g.getProperties().iterator();
            while (true) {
                if (it.hasNext()) {
                    Tag t = it.next();
                    arr.addItem(t.getValue());
                    if (token == null) {
                        break;
                    }
                    if (token != null) {
                        continue;
                    }
                } else {
                    // The values array is attached only once the iterator runs out, after every
                    // property has been added.
                    obj.put(STRINGS[4], arr);
                    break;
                }
            }
        }
        String note = g.getNote();
        if (note != null && !note.isEmpty()) {
            obj.put(STRINGS[19], note);
        }
        NodeTree2 ns = g.getTagSet();
        // A null or empty tag set returns early, so the tag key is left out rather than written as
        // an empty array.
        if (ns == null || ns.isEmpty()) {
            return obj;
        } else {
            JsonNode arr2 = JsonNode.createArray();
            Iterator<ClassNode> itErr = ns.iterator();
            while (true) {
                if (itErr.hasNext()) {
                    ClassNode t = itErr.next();
                    arr2.addItem(t.getName());
                    if (token == null) {
                        break;
                    }
                    if (token == null) {
                        continue;
                    }
                } else {
                    // Tag names are attached only once the iterator runs out, under the same key
                    // that sendItemList and updateNode use for type names.
                    obj.put(STRINGS[12], arr2);
                    break;
                }
            }
            return obj;
        }
    }
}
