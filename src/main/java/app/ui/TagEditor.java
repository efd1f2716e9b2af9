/*
 * Creates, edits and removes tree items that carry tags, modifiers and kinds, and acts as the
 * callback for the rule profile editor it opens. Static helpers turn each of those three sets into
 * a space-separated string and back, looking each name up in a registry. They also rebuild an
 * item's constraint from markup assembled from the sets, and add child nodes for bound options
 * that have none. An instance carries the target, the item it created and an outer listener from
 * open to onResult: open must run first, and onResult then inserts the created item after the
 * target, resets the host and forwards the option. confirmRemoval asks the user before detaching
 * nodes.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class TagEditor implements Callback {

    /**
     * Reset after each confirmed removal and each editor result other than 1.
     */
    private final PermissionNode host;

    /**
     * State passed from open to onResult: the item the editor was opened on, the new item built
     * for it, and the callback to notify afterwards.
     */
    private TreeNode4 target;
    private TreeNode4 created;
    private Callback listener;

    /**
     * Filled by the static initializer. Its entries serve as a format string in confirmRemoval, as
     * markup fragments in updateComment and as translation keys in open and confirmRemoval.
     */
    private static final String[] labels;

    static {
        // decode the obfuscated label table
        String[] tmpLabels = new String[10];
        String encoded = "";
        int count = 0, length = encoded.length(), chunkLength = 6, key = 27;
        boolean lastPart = false;
        // Same chunked scheme as the name table in the formatter factory, with its own starting
        // chunk length, keys and position masks.
        for (int pos = -1;;) {
            if (encoded.isEmpty()) break;
            char[] c = encoded.substring(++pos, pos + chunkLength).toCharArray();
            int n = 0;
            do {
                int p = 0x001B;
                switch (n % 7) {
                    case 0:
                        p = 0x000D;
                        break;
                    case 1:
                        p = 0x003A;
                        break;
                    case 2:
                        p = 0x0007;
                        break;
                    case 3:
                        p = 0x0079;
                        break;
                    case 4:
                        p = 0x003B;
                        break;
                    case 5:
                        p = 0x0054;
                        break;
                }
                c[n] = (char) (c[n] ^ (key ^ p));
                n++;
            } while (n < c.length);
            tmpLabels[count++] = new String(c).intern();
            pos += chunkLength;
            if (pos < length) {
                chunkLength = encoded.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            encoded = "";
            length = encoded.length();
            chunkLength = 19;
            key = 49;
            lastPart = true;
            pos = -1;
        }
        labels = tmpLabels;
    }

    public TagEditor(PermissionNode host) {
        this.host = host;
    }

    /**
     * Builds a locked Control item and applies the three strings before deriving its constraint
     * and children, because updateComment and addMissingMembers read the sets the setters store.
     * Returns null for a null or empty name. It also returns null, after logging, when any step
     * throws, so a partly built item is never handed out.
     */
    public static TreeNode4 createItem(Report registry, String name, String summary, String tags,
            String modifiers, String kinds) {
        try {
            // create item
            if ((name == null) || name.isEmpty()) {
                return null;
            }

            TreeNode4 item = new TreeNode4(registry, name, TagKind.Control);
            item.setDescription(summary);
            item.lock();

            // import for tags flags and kinds
            setTags(item, tags);
            setModifiers(item, modifiers);
            setKinds(item, kinds);

            // synchronize with comment
            updateComment(item);
            // Must follow setKinds: it only adds children for options present in the bindings.
            addMissingMembers(item);

            return item;
        } catch (Exception exception) {
            Log.logException(exception);
        }
        return null;
    }

    /**
     * Returns the name of the previous sibling in the same treeNode, or the 
     * name of the parent treeNode if there is no previous sibling.
     */
    public static String getPreviousSiblingName(CatalogItem node) {
        try {
            List<CatalogItem> children = node.getParent().getBody().getChildren();
            // For the first child, indexOf gives 0 and get(-1) throws, so the catch returns the
            // parent's title. A node absent from the list gives indexOf -1, and get(-2) throws
            // with the same result.
            return children.get(children.indexOf(node) - 1).getTitle();
        } catch (Exception exception) {
            return node.getParent().getTitle();
        }
    }

    /**
     * Opens the editor for the given target.
     */
    public void open(TreeNode4 target, Callback listener, GraphicsConfiguration configuration) {

        // Stored before the null check, so onResult sees this call's target and listener.
        this.target = target;
        this.listener = listener;

        if (target == null) {
            return;
        }

        Report report = target.getRegistry();
        // A target that reports isLocked2 is edited in place under its parent's body, and no new
        // item is created.
        if (target.isLocked2()) {
            new RuleProfileEditor(host, target.getParent().getBody(), target, this,
                    "", configuration);
            return;
        }

        // find the first name not already in use
        for (int i = 1;; i++) {
            String name = target.getText() + "" + i;
            if (report.getItem(name) == null) {
                // The description is a translated label, and tags, modifiers and kinds are passed
                // as null.
                created = TagEditor.createItem(report, name, Messages.translate(labels[8]),
                        null, null, null);
                break;
            }
        }

        // createItem returns null when it threw, so no editor opens in that case.
        if (created == null) {
            return;
        }

        // Copies the target's style before the editor opens on the target and the new item.
        created.setStyle(target.getStyle());

        new RuleProfileEditor(host, target, created, this, "", configuration);
    }

    /**
     * Returns true only when the user picks OK and every step finishes without an exception. A
     * null node, any other choice or a thrown exception returns false, and the host is not reset
     * then.
     */
    public boolean confirmRemoval(TreeNode3 node, GraphicsConfiguration configuration) {
        if (node == null) {
            return false;
        }

        JFrame frame = Messages.getFrame(configuration);
        try {
            if (JOptionPane.showConfirmDialog(frame,
                    String.format(labels[2], Messages.translate(labels[0]), node),
                    Messages.translate(labels[5]), JOptionPane.OK_CANCEL_OPTION,
                    JOptionPane.QUESTION_MESSAGE, Edition.getIcon())
                    != JOptionPane.OK_OPTION) {
                return false;
            }

            // The node's body and its ConditionalNode children are handled before the node itself
            // is detached.
            if (node.getBody() != null) {
                removeChildren(node.getBody());
            }

            if (node instanceof ConditionalNode) {
                detachItem((ConditionalNode) node);
            }

            host.reset();
            return true;
        } catch (Exception exception) {
            return false;
        }
    }

    /**
     * Does nothing unless the item reports isLocked2. Otherwise it detaches each ConditionalNode
     * child and then removes the item from its parent's body. Children are first copied into a
     * separate list, so detachItem does not change the collection being looped over.
     */
    private void removeChildren(TreeNode4 item) {
        try {
            if (!item.isLocked2()) {
                return;
            }
            List<ConditionalNode> list = new ArrayList<>();
            for (CatalogItem node : item.getChildren()) {
                if ((node instanceof ConditionalNode)) {
                    list.add((ConditionalNode) node);
                }
            }
            Iterator<ConditionalNode> iterator = list.iterator();
            while (iterator.hasNext()) {
                ConditionalNode child = iterator.next();
                detachItem(child);
            }
            item.getParent().getBody().removeChild(item);
        } catch (Exception exception) {
            Log.logException(exception);
        }
    }

    /**
     * Removes the node from its parent's body and drops its option from that body's bindings, but
     * only when the body reports isLocked2. Exceptions are logged, not rethrown, so the caller's
     * loop keeps going.
     */
    private void detachItem(ConditionalNode itemRef) {
        try {
            TreeNode4 itemBody = itemRef.getParent().getBody();
            if (!itemBody.isLocked2()) {
                return;
            }
            itemBody.removeChild(itemRef);
            itemBody.getBindings().remove(itemRef.getOption());
        } catch (Exception exception) {
            Log.logException(exception);
        }
    }

    /**
     * Option 1 returns at once, with no insert, no host reset and no listener call. Any other
     * value inserts the created item, if there is one, after the target, resets the host and
     * forwards the same option to the outer listener.
     */
    @Override
    public void onResult(int option) {
        if (option == 1) {
            return;
        }

        if (created != null) {
            target.insertAfter(created);
        }

        host.reset();
        if (listener != null) {
            listener.onResult(option);
        }
    }

    /**
     * Each name is followed by a space, so a non-empty result ends with one. Null, not an empty
     * string, means no attributes. Order follows the set's iteration.
     */
    public static String formatTags(CatalogItem node) {
        Set<ClassNode> attributes = node.getAttributes();
        if ((attributes == null) || attributes.isEmpty()) {
            return null;
        }

        StringBuilder strb = new StringBuilder();
        for (ClassNode flag : attributes) {
            strb.append(flag.getName()).append(' ');
        }
        return strb.toString();
    }

    /**
     * Names the type registry cannot find are dropped, and duplicates collapse into one entry of
     * the set.
     */
    public static void setTags(CatalogItem node, String tags) {
        if (node == null) {
            return;
        }

        if ((tags == null) || (tags.isEmpty())) {
            node.setAttributes((Set<ClassNode>) null);
        }

        Set<ClassNode> attributes = new HashSet<>();

        List<String> names = StringSplitter.splitOnCommaOrSpace(tags);
        for (String name : names) {
            ClassNode flag = Registry.getTypeRegistry().find(name);
            if (flag != null) {
                attributes.add(flag);
            }
        }

        node.setAttributes(attributes);
    }

    /**
     * Writes each modifier's value, not its name, with a trailing space after each. Returns null
     * when the node has none.
     */
    public static String formatModifiers(CatalogItem node) {
        Set<Config> configs = node.getLabels();
        if ((configs == null) || configs.isEmpty()) {
            return null;
        }

        StringBuilder strb = new StringBuilder();
        for (Config mod : configs) {
            strb.append(mod.getValue()).append(' ');
        }
        return strb.toString();
    }

    /**
     * Names are resolved through AssetRegistry, and names it cannot find are dropped.
     */
    public static void setModifiers(CatalogItem node, String modifiers) {
        if (node == null) {
            return;
        }

        if ((modifiers == null) || (modifiers.isEmpty())) {
            node.setLabels(null);
        }

        Set<Config> labels = new HashSet<>();

        List<String> names = StringSplitter.splitOnCommaOrSpace(modifiers);
        for (String name : names) {
            Config modifier = AssetRegistry.find(name);
            if (modifier != null) {
                labels.add(modifier);
            }
        }

        node.setLabels(labels);
    }

    /**
     * Writes each binding's title with a trailing space. Returns null when the node has no
     * bindings.
     */
    public static String formatKinds(CatalogItem node) {
        Set<Node2> bindings = node.getBindings();
        if ((bindings == null) || bindings.isEmpty()) {
            return null;
        }

        StringBuilder strb = new StringBuilder();
        for (Node2 binding : bindings) {
            strb.append(binding.getTitle()).append(' ');
        }
        return strb.toString();
    }

    /**
     * Names are resolved with Registry.findNode, and names it cannot find are dropped.
     */
    public static void setKinds(CatalogItem node, String kinds) {
        if (node == null) {
            return;
        }

        if ((kinds == null) || (kinds.isEmpty())) {
            node.setBindings(null);
        }

        Set<Node2> bindings = new HashSet<>();

        List<String> names = StringSplitter.splitOnCommaOrSpace(kinds);
        for (String name : names) {
            Node2 binding = Registry.findNode(name);
            if (binding != null) {
                bindings.add(binding);
            }
        }

        node.setBindings(bindings);
    }

    /**
     * Builds a markup string from the item's attributes and modifiers and parses it into the
     * item's constraint. Entries 1 and 4 wrap the attribute names, and entries 9 and 6 wrap the
     * modifier names.
     */
    public static void updateComment(TreeNode4 item) {
        try {
            Set<ClassNode> attributes = item.getAttributes();
            Set<Config> labels = item.getLabels();
            StringBuilder strb = new StringBuilder();

            boolean hasAttributes = !attributes.isEmpty();
            boolean hasLabels = !labels.isEmpty();

            // The outer pair, entries 7 and 3, is added only when both sets are non-empty.
            boolean showCheckmarks = hasAttributes
                    && hasLabels;
            if (showCheckmarks) {
                strb.append(TagEditor.labels[7]);
            }

            if (!attributes.isEmpty()) {
                strb.append(TagEditor.labels[1]);
                for (ClassNode node : attributes) {
                    strb.append(node.getName()).append(' ');
                }
                strb.append(TagEditor.labels[4]);
            }

            if (!labels.isEmpty()) {
                strb.append(TagEditor.labels[9]);
                // Walks the registry's flat list and keeps the configs the item holds, so modifier
                // order follows the registry, not the set's hash order. Names are written here,
                // whereas formatModifiers writes values.
                for (Config config : AssetRegistry.getFlat()) {
                    if (labels.contains(config)) {
                        strb.append(config.getName()).append(' ');
                    }
                }
                strb.append(TagEditor.labels[6]);
            }

            if (showCheckmarks) {
                strb.append(TagEditor.labels[3]);
            }

            String commentText = strb.toString();
            // The text is read as XML, converted to children and parsed into a constraint. A
            // ConfigException is swallowed and leaves the previous constraint in place.
            item.setConstraint(CommentParser.parse(EvaluatorNode.parseChildren(XmlReader.fromString(commentText))));
        } catch (ConfigException exception) {
        }
    }

    /**
     * Adds a ConditionalNode child for each registry option that is in the node's bindings but is
     * not yet the option of an existing child. Each child's name is the node's title plus the
     * current child count; for example, title "grp" with 2 children gives "grp2".
     */
    public static void addMissingMembers(CatalogItem node) {
        // options already used by the children
        Set<Node2> existingOptions = new HashSet<>();

        for (CatalogItem child : node.getChildren()) {
            Node2 option = child.getOption();
            if (option != null) {
                existingOptions.add(option);
            }
        }

        // add a child for each bound registry option that has none yet
        Set<Node2> bindings = node.getBindings();
        for (Node2 option : Registry.getOptions()) {
            if (!bindings.contains(option) || existingOptions.contains(option)) {
                continue;
            }
            String name = node.getTitle() + "" + node.getChildren().size();
            ConditionalNode plotlet = new ConditionalNode(node.getRegistry(), name, option);
            node.attach(plotlet);
        }
    }

}
