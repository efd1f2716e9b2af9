/*
 * Defines an abstract tree node and static helpers that treat its two concrete kinds, Node2 and
 * CatalogItem, uniformly. The helpers look up children, labels and item sets, and write a node's
 * ancestor chain into a StringBuilder, either plain or indented by depth. The propagate methods
 * move an AccessLevel between nodes and groups. They read and write it through the Applier that a
 * Layer returns for each GroupNode. Painting, measuring and scoring are handed to the node's
 * header when it has one, and otherwise to its body.
 */
package app.ui;

import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

public abstract class TreeNode3
{
    public abstract NodeType getType();

    public abstract void setType(NodeType type);

    /**
     * Only Node2 and CatalogItem expose children. Any other subclass is logged with its class and
     * treated as a leaf with an empty list. The node must not be null, because the fallback calls
     * getClass on it.
     */
    public static List<? extends TreeNode3> getChildren(TreeNode3 node)
    {
        if(node instanceof Node2) return ((Node2) node).getChildren();
        if(node instanceof CatalogItem) return ((CatalogItem) node).getChildren();

        Log.logPair(messages[5], node.getClass());
        return Collections.emptyList();
    }

    /**
     * Built on getChildren, so subclasses that getChildren does not handle always report false
     * here.
     */
    public static boolean hasChildren(TreeNode3 node)
    {
        return !getChildren(node).isEmpty();
    }

    /**
     * Other subclasses are logged and get a fixed fallback text from the messages table instead of
     * a label.
     */
    public static String getLabel(TreeNode3 node)
    {
        if(node instanceof Node2) return ((Node2)node).getDisplayText();
        if(node instanceof CatalogItem) return ((CatalogItem)node).getDisplayText();

        Log.logPair(messages[4], node.getClass());
        return messages[2];
    }

    /**
     * The header takes precedence over the body. When a node has neither, its class is logged and
     * null is returned, so callers must accept null.
     */
    public static ItemSet resolve(TreeNode3 node, GroupNode groupNode)
    {
        Node2 n = node.getHeader();
        if(n != null) return n.getItems(groupNode);

        TreeNode4 nodeBase = node.getBody();
        if(nodeBase != null) return nodeBase.getItems(groupNode);

        Log.logPair(messages[3], node.getClass());
        return null;
    }

    /**
     * Prints the node's ancestor chain, root first, one toString line per node. Without a header
     * the node is cast to CatalogItem, so any other subclass without a header throws
     * ClassCastException. Types missing from the switch append nothing.
     */
    public static void appendTree(StringBuilder sb, TreeNode3 node)
    {
        if(node == null) return;

        Node2 n = node.getHeader();
        if(n != null)
        {
             appendBlockLines(sb, n);
            return;
        }

        CatalogItem nodeBase = (CatalogItem) node;
        switch(nodeBase.getType())
        {
            case NDT_RULES:
            case NDT_RULES_GROUP:
            case NDT_RULES_DIRECTION:
                appendItemLines(sb, nodeBase);
            break;
            case REFERENCE:
                 appendBlockLines(sb, nodeBase.getHeader());
            break;
            case NDT_CHANNEL_MAPPING:
            case NDT_CHANNEL_MAPPING_SRC:
                appendItemLines(sb, nodeBase.getBody());
            break;
        }
    }

    /**
     * Recurses to the root before appending. For a chain A→B→C, passing C writes "A\nB\nC\n".
     */
    private static void appendBlockLines(StringBuilder sb, Node2 n)
    {
        Node2 parentN = n.getParentNode();
        if(parentN != null)  appendBlockLines(sb, parentN);
        sb.append(n).append('\n');
    }

    private static void appendItemLines(StringBuilder sb, CatalogItem node)
    {
        CatalogItem parentN = node.getParentNode();
        if(parentN != null)  appendItemLines(sb, parentN);
        sb.append(node).append('\n');
    }

    /**
     * Works like appendTree, but formats each line with an indent argument of 30 per level and
     * returns the depth of the given node. The root has depth 0. This method chooses the Node2
     * path with instanceof rather than by testing for a header.
     */
    public static int appendTreeDepth(StringBuilder sb, TreeNode3 node)
    {
        if(node == null) return 0;

        if(node instanceof Node2)
        {
            return appendBlockDepth(sb, (Node2)node);
        }

        CatalogItem n = (CatalogItem)node;
        switch(n.getType())
        {
            case NDT_RULES:
            case NDT_RULES_GROUP:
            case NDT_RULES_DIRECTION:
                return appendItemDepth(sb, n);
            case REFERENCE:
                return appendBlockDepth(sb, n.getHeader());
            case NDT_CHANNEL_MAPPING:
            case NDT_CHANNEL_MAPPING_SRC:
                return appendItemDepth(sb, n.getBody());
        }
        return 0;
    }

    /**
     * Depth counts ancestors. A root gets 0 and passes width 0, its child gets 1 and width 30, and
     * a grandchild gets 2 and width 60. The parent's line is always appended before this one.
     */
    private static int appendBlockDepth(StringBuilder sb, Node2 n)
    {
        int depth = 0;
        Node2 parentN = n.getParentNode();

        if(parentN != null) depth = appendBlockDepth(sb, parentN) + 1;
        sb.append(String.format(messages[1], 30 * depth, n));
        return depth;
    }

    /**
     * Same depth rule as appendBlockDepth, applied along the CatalogItem parent chain with the
     * first format pattern.
     */
    private static int appendItemDepth(StringBuilder sb, CatalogItem n)
    {
        int depth = 0;
        CatalogItem parentN = n.getParentNode();
        if(parentN != null) depth = appendItemDepth(sb, parentN) + 1;
        sb.append(String.format(messages[0], 30 * depth, n));
        return depth;
    }

    public abstract void setAttributes(AttributeSet attributes);

    public abstract void applySettings(NodeSettings settings);

    public abstract AttributeSet getStyle();

    public abstract int getWeight();

    public abstract void setItems(GroupNode group, ItemSet items);

    /**
     * Each of these three downcasts returns null instead of throwing when this node is not of the
     * requested type.
     */
    public  CatalogItem asNodeBase() {return this instanceof CatalogItem ? (CatalogItem)this : null;}
    public  ReferenceLink asReferenceLink() {return this instanceof ReferenceLink ? (ReferenceLink)this : null;}
    public  TagElement asTagElement() {return this instanceof TagElement ? (TagElement)this : null;}

    public abstract TreeNode4 getBody();
    public abstract Node2 getHeader();

    public abstract String getIdentifier();

    public abstract boolean isVisible();

    public abstract boolean isEnabled();

    public abstract ItemSet getItems(GroupNode g);

    public abstract void applyTo(Applier applier, GroupNode group, boolean flag);

    /**
     * A null level means "use what the applier already stores for this node in this group". An
     * explicit YES or NO is written to this group first.
     */
    public final void propagate(Layer editor, GroupNode groupNode, AccessLevel toltage)
    {
        Applier applier = editor.stateFor(groupNode);
        if(toltage == null) toltage = applier.getAccess(this);
        else if(toltage == AccessLevel.YES) applier.setAllowed(this, true);
        else if(toltage == AccessLevel.NO) applier.setAllowed(this, false);

        // A decided level, whether passed in or read from the applier, is pushed down to every
        // descendant group. Child nodes are then not visited.
        if(toltage == AccessLevel.YES || toltage == AccessLevel.NO)
        {
            propagateDown(editor, groupNode, toltage);
            return;
        }

        // Each child receives its own stored level. A child with YES or NO starts its own downward
        // push, while undecided children keep descending the node tree.
        for(TreeNode3 node : getChildren(this ))
            node.propagate(editor, groupNode, applier.getAccess(node));
    }

    /**
     * Visits the group tree depth-first and marks this node as allowed in every descendant group
     * unless the level is NO. The starting group itself is not touched here.
     */
    private void propagateDown(Layer editor, GroupNode groupNode, AccessLevel toltage)
    {
        for(GroupNode childGroup : groupNode.getChildren())
        {
            editor.stateFor(childGroup).setAllowed(this, toltage != AccessLevel.NO);
            propagateDown(editor, childGroup, toltage);
        }
    }

    /**
     * Copies a decided level for this node from the parent group into childGroup. Other levels
     * leave the child group unchanged.
     */
    public final void propagateUp(Layer editor, GroupNode childGroup)
    {
        TreeNode4 body = getBody();
        // A locked body stops the copy for this node and its whole subtree. Sibling subtrees are
        // still processed by the caller's loop.
        if(body != null && body.isLocked()) return;

        GroupNode parentGroup = childGroup.getParent();
        // A root group has no parent to inherit from.
        if(parentGroup == null) return;

        Applier xApplier = editor.stateFor(parentGroup);
        Applier applier = editor.stateFor(childGroup);

        AccessLevel toltage = xApplier.getAccess(this);
        if(toltage == AccessLevel.YES) applier.setAllowed(this, true);
        if(toltage == AccessLevel.NO) applier.setAllowed(this, false);

        // Children are checked one by one against the same childGroup, so each child's own lock is
        // tested separately.
        for(TreeNode3 node : getChildren(this))
            node.propagateUp(editor, childGroup);
    }

    public abstract Icon getIcon();

    public abstract String getDisplayText();

    public abstract String getDetailText();

    public abstract void setDetail(XmlStreamWriter td, String name);

    public abstract void addGroup(GroupNode g1);

    public abstract void removeGroup(GroupNode g);

    public abstract int getCount();

    public abstract TreeNode3 getParentNode();

    /**
     * Unlike measure, both the header and the body are updated when both exist.
     */
    public void paint(EditorBase editor, Record r, boolean highlited, boolean invisible)
    {
        Node2 header;
        header = getHeader();
        if(header != null) editor.getSelectionState().clearIfRequested(header, r, invisible);

        TreeNode4 body = getBody();
        if(body != null) body.relayout(editor.getChildren(), r, highlited, invisible);
    }

    public void paintWith(EditorBase editor, Record r, Verdict match)
    {
        Node2 header;
        header = getHeader();
        if(header != null) editor.getSelectionState().assignVerdict(header, r, match, false);

        TreeNode4 body = getBody();
        if(body != null) body.renderFor(editor.getChildren(), r, match);
    }

    /**
     * The header answer wins. Null is returned when the node has neither a header nor a body.
     */
    public Verdict measure(EditorBase editor, Record r)
    {
        Node2 header = getHeader();
        if(header != null) return editor.getSelectionState().levelOf(header, r);

        TreeNode4 body = getBody();
        if(body != null) return body.resolveKind(editor.getChildren(), r);
        return null;
    }

    /**
     * Any exception thrown while scoring yields 0, the same result as a node with no header and no
     * body.
     */
    public double computeWidth(PermissionNode node, Record r)
    {
        try
        {
            Node2 header = getHeader();
            if(header != null) return node.getSelectionState().numericScore(header, r);

            TreeNode4 body = getBody();
            return body != null ? body.safeCost(node, r) : 0;
        } catch(Exception x) {}

        return 0;
    }

    /**
     * True only when a body exists and reports itself as rendered.
     */
    public static boolean hasBody(TreeNode3 n)
    {
        if(n == null) return false;
        if(n.getBody() == null) return false;
        return n.getBody().isRendered();
    }

    public abstract boolean isReadOnly();

    /**
     * Returns false for every node while the project settings are empty. When a header exists its
     * entries alone decide the result, and the body is not consulted.
     */
    public static boolean hasAttributes(TreeNode3 n, AppContext context)
    {
        if(n == null) return false;

        if (context.getProjectSettings().size() == 0 ) return false;
        Node2 header = n.getHeader();
        if(header != null) return header.getAttributeEntries().length > 0;

        TreeNode4 body = n.getBody();
        if(body != null) return body.getItemAttributes().length > 0;
        return false;
    }

    /**
     * A disabled filter matches nothing. Otherwise the attribute check uses the filter's owner as
     * the context.
     */
    public static boolean matchesFilter(TreeNode3 n, GroupNode filter)
    {
        if(n == null) return false;
        if(!filter.isEnabled()) return false;
        return hasAttributes(n, filter.getOwner());
    }

    public abstract void visit(Entry entry);

    public abstract int convert(int value);

    public abstract int getIndex();

    public abstract String getTooltip();

    public abstract int getDepthLimit();

    public abstract TreeNode3 getParent();

    public abstract String getTitle();

    public abstract String getText();

    /**
     * This and the following wrappers forward to the abstract members, so subclasses change
     * behaviour there rather than here.
     */
    public void addChild(GroupNode group)
    {
        addGroup(group);
    }

    public void removeChild(GroupNode group)
    {
        removeGroup(group);
    }

    public ItemSet evaluate(GroupNode group)
    {
        return getItems(group);
    }

    public void bind(GroupNode group, ItemSet items)
    {
        setItems(group, items);
    }

    public void setStyle(AttributeSet style)
    {
        setAttributes(style);
    }

    /**
     * With no style yet, a new AttributeSet is created and stored through setStyle before the kind
     * is added. Later getStyle calls then see the same set.
     */
    public void setAlignment(ElementKind kind)
    {
        AttributeSet style = getStyle();
        if(style == null)
        {
            style = new AttributeSet();
            setStyle(style);
        }
        style.add(kind);
    }

    /**
     * Default is collapsed; subclasses may override.
     */
    public boolean isExpanded()
    {
        return false;
    }

    /**
     * Default does nothing with the match.
     */
    public void accept(Match match)
    {
    }

    /**
     * Offsets are mapped through the subclass's convert.
     */
    public int indexAt(int offset)
    {
        return convert(offset);
    }

    /**
     * Default is a regular node; subclasses may override.
     */
    public boolean isPlaceholder()
    {
        return false;
    }

    /**
     * Text table filled once during class initialisation. Entries 0 and 1 are format patterns
     * taking an int width and a node, entry 2 is the fallback label, and entries 3 to 5 are log
     * texts paired with a class.
     */
    private static final String[] messages;
    static
    {
        // each source holds length-prefixed segments, XOR-masked with a rotating seven-value key
        String[] decoded = new String[6];
        int decodedIndex = 0;
        String source = "";
        int sourceLength = "".length();
        int sourceLimit = '"';
        int sourceIndex = -1;
        int keyOffset = 30;
        boolean lastSource = false;
        while(true)
        {
            if (source.isEmpty()) break;
            sourceIndex++;
            char[] buffer = source.substring(sourceIndex, sourceIndex + sourceLimit).toCharArray();
            int length = buffer.length;
            int keyByte = 0;
            do
            {
                char c = buffer[keyByte];
                int mask = keyOffset ^ switch(keyByte % 7)
                {
                    case 0 -> 0x77;
                    case 1 -> 0x3C;
                    case 2 -> 0x54;
                    case 3 -> 0x1E;
                    case 4 -> 0x20;
                    case 5 -> 0x5C;
                    default -> 0x66;
                };
                buffer[keyByte] = (char)(c ^ mask);
                keyByte++;
            }
            while(keyByte < length);

            decoded[decodedIndex++] = new String(buffer).intern();
            sourceIndex += sourceLimit;
            if(sourceIndex < sourceLength)
            {
                sourceLimit = source.charAt(sourceIndex);
                continue;
            }
            if(lastSource) break;

            source = "";
            sourceLength = "".length();
            sourceLimit = '\u0013';
            sourceIndex = -1;
            keyOffset = 18;
            lastSource = true;
        }
        // Assigned once after the loop, so the static helpers see a fixed table.
        messages = decoded;
    }
}
