/*
 * Builds a text description of the filters that apply to a node, as one string put together in a
 * StringBuilder from entries of a string table that the static initializer fills once. Each
 * describeEntries overload starts at the given node and walks up its parent chain. For each kind
 * of filter set it keeps the first non-null one it finds, so the nearest ancestor that defines a
 * set wins. It then writes one section per non-empty set, followed by fixed closing text. Both
 * overloads read EditorBase.getCache() once and test it for null inside every loop.
 */
package app.ui;

import java.util.Set;

/**
 * All members are static, and Rating.describe hands off to both overloads.
 */
public class Describer {
    /**
     * Fragments are read by fixed index in both overloads, so the order in which the static block
     * fills the table must match those indices.
     */
    private static final String[] strings;

    static {
        // Decodes the string table: two packed lists of length-prefixed segments, each with its own key.
        String[] decoded = new String[42];
        // Next free slot in decoded; it advances once per segment across both lists.
        int count = 0;
        String data = "";
        int length = data.length();
        // Length of the first segment only; each later length is read from the char that follows
        // the previous segment.
        char segmentLength = 8;
        // Starts at -1 because each pass increments before slicing, so the first slice begins at 0
        // and each later slice begins just past its length char.
        int position = -1;
        int key = 67;
        boolean lastPart = false;
        while (true) {
            // Decoding stops at once if the current packed list is empty.
            if (data.isEmpty()) break;
            position++;
            char[] chars = data.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask cycles through seven values by position within the segment, so
                // positions 0 and 7 get the same mask; each char is XORed with key ^ mask.
                switch (index % 7) {
                    case 0:
                        mask = 94;
                        break;
                    case 1:
                        mask = 42;
                        break;
                    case 2:
                        mask = 124;
                        break;
                    case 3:
                        mask = 47;
                        break;
                    case 4:
                        mask = 112;
                        break;
                    case 5:
                        mask = 74;
                        break;
                    default:
                        mask = 9;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Interned so that equal fragments share one instance.
            decoded[count++] = new String(chars).intern();
            // Moves past the segment. If data remains, the char there gives the next length, and
            // the increment at the top of the loop skips over that char.
            if ((position += segmentLength) < length) {
                segmentLength = data.charAt(position);
                continue;
            }
            // The second list is the last one; without this flag the loop would switch lists
            // again.
            if (lastPart) {
                break;
            }
            // Switches to the second list, with its own first length of 4 and key 61.
            data = "";
            length = data.length();
            segmentLength = 4;
            position = -1;
            key = 61;
            lastPart = true;
        }
        strings = decoded;
    }

    /**
     * Returns header fragments, the option's toString between two fragments, then a section for
     * each non-empty tag, class-node, kind and group set, and finally closing fragments.
     */
    public static String describeEntries(Node2 option, AppContext project) {
        StringBuilder sb = new StringBuilder();
        sb.append(strings[25]);
        // Read once; every loop below checks this same value.
        Messages[] cache = EditorBase.getCache();
        sb.append(strings[34]);
        sb.append(strings[15]);
        sb.append(strings[35]);
        sb.append(strings[28]);
        sb.append(strings[4]);
        sb.append(strings[6]).append(option).append(strings[5]);
        sb.append(strings[41]);
        Set tags = null;
        Set kinds = null;
        FlagSet groups = null;
        Node2 current = option;
        Set allowed;
        collect:
        {
            scan:
            {
                while (current != null) {
                    Criterion crit = current.getExtra();
                    if (cache == null) {
                        break scan;
                    }
                    if (crit != null) {
                        // A set is only filled while it is still null, so the nearest node wins.
                        // For example, if the option has no Criterion and its parent's Criterion
                        // has tags, the parent's tags are used even when the grandparent also has
                        // some.
                        if (tags == null) {
                            tags = crit.getTags();
                        }
                        if (kinds == null) {
                            kinds = crit.getKinds();
                        }
                        if (groups == null) {
                            // Groups are wrapped in a new FlagSet, while tags and kinds are used
                            // as returned.
                            groups = new FlagSet(crit.getGroups());
                        }
                    }
                    // The walk ends when getParent returns null.
                    current = current.getParent();
                    if (cache == null) {
                        Messages.setFlags(new int[2]);
                        break;
                    }
                }
                // Lists type-registry entries in the order getSortedEntries gives, keeping those
                // the tags contain; a tag that is not in the registry never appears.
                if (tags != null && !tags.isEmpty()) {
                    sb.append(strings[26]).append(Messages.get(strings[39])).append(strings[1]);
                    sb.append(strings[10]).append(strings[17]);
                    for (ClassNode tag : Registry.getTypeRegistry().getSortedEntries()) {
                        if (cache == null) {
                            // With a null cache, the class-node section below is driven by the
                            // tags instead of the option's own class nodes.
                            allowed = tags;
                            break collect;
                        }
                        if (tags.contains(tag)) {
                            sb.append(strings[21]);
                            sb.append(tag);
                        }
                        if (cache == null) {
                            break;
                        }
                    }
                    sb.append(strings[31]);
                }
            }
            // Normal path: class nodes come from the option itself and are not inherited from
            // ancestors.
            allowed = option.getClassNodes();
        }
        ranges:
        {
            boolean found;
            listing:
            {
                if (allowed != null && !allowed.isEmpty()) {
                    sb.append(strings[20]).append(Messages.get(strings[29])).append(strings[37]);
                    sb.append(strings[12]).append(strings[13]);
                    for (ClassNode classNode : Registry.getTypeRegistry().getSortedEntries()) {
                        found = allowed.contains(classNode);
                        if (cache == null) {
                            break listing;
                        }
                        if (found) {
                            sb.append(strings[40]).append(classNode);
                        }
                        if (cache == null) {
                            break;
                        }
                    }
                    sb.append(strings[18]);
                }
                if (kinds != null && !kinds.isEmpty()) {
                    sb.append(strings[20]).append(Messages.get(strings[36])).append(strings[37]);
                    sb.append(strings[12]).append(strings[13]);
                    // Kinds are matched against CommandRegistry.getEntries, in that order.
                    for (Column col : CommandRegistry.getEntries()) {
                        found = kinds.contains(col);
                        if (cache == null) {
                            break listing;
                        }
                        if (found) {
                            sb.append(strings[40]);
                            sb.append(col);
                        }
                        if (cache == null) {
                            break;
                        }
                    }
                    sb.append(strings[18]);
                }
                // With no group set, the method goes straight to the closing fragments.
                if (groups == null) {
                    break ranges;
                }
                // found carries whether groups is empty out of the listing block; when the block
                // is left through break listing, it holds the last membership result instead.
                found = groups.isEmpty();
            }
            if (!found) {
                sb.append(strings[20]).append(Messages.get(strings[14])).append(strings[37]);
                sb.append(strings[12]).append(strings[13]);
                // Every group item is written, in getOrderedItems order, with no filtering against
                // a registry.
                for (Asset asset : groups.getOrderedItems()) {
                    sb.append(strings[40]).append(asset);
                    if (cache == null) {
                        // With a null cache, the partial text is returned without the closing
                        // fragments.
                        return sb.toString();
                    }
                    if (cache == null) {
                        break;
                    }
                }
                sb.append(strings[18]);
            }
        }
        // Closing fragments; they are reached on every path except the early return above.
        sb.append(strings[3]);
        sb.append(strings[33]);
        sb.append(strings[9]);
        return sb.toString();
    }


    /**
     * Same shape as the Node2 overload, but the sets come from each CatalogItem's createEditor().
     * Flags are used as returned, not copied, and the headings use keys 29, 32 and 16.
     */
    public static String describeEntries(TreeNode4 treeNode, AppContext project) {
        StringBuilder sb = new StringBuilder();
        sb.append(strings[27]);
        sb.append(strings[7]);
        sb.append(strings[38]);
        sb.append(strings[8]);
        sb.append(strings[0]);
        sb.append(strings[23]);
        Messages[] cache = EditorBase.getCache();
        sb.append(strings[30]).append(treeNode).append(strings[24]);
        sb.append(strings[22]);
        Set nodes = null;
        Set columns = null;
        FlagSet flags = null;
        // The assignment compiles only because TreeNode4 is a CatalogItem, so the walk can
        // continue through getParent.
        CatalogItem node = treeNode;
        output:
        {
            footer:
            {
                boolean found;
                listing:
                {
                    scan:
                    {
                        while (node != null) {
                            // Called on every node visited; a null editor contributes nothing, and
                            // the walk continues upward.
                            CommentParser editor = node.createEditor();
                            if (cache == null) {
                                break scan;
                            }
                            if (editor != null) {
                                if (nodes == null) {
                                    nodes = editor.getNodes();
                                }
                                if (columns == null) {
                                    columns = editor.getColumns();
                                }
                                if (flags == null) {
                                    flags = editor.getFlags();
                                }
                            }
                            node = node.getParent();
                            if (cache == null) {
                                break;
                            }
                        }
                        // Same listing rule as the other overload: registry order, filtered by
                        // membership.
                        if (nodes != null && !nodes.isEmpty()) {
                            sb.append(strings[20]).append(Messages.get(strings[29])).append(strings[37]);
                            sb.append(strings[12]).append(strings[13]);
                            for (ClassNode classNode : Registry.getTypeRegistry().getSortedEntries()) {
                                found = nodes.contains(classNode);
                                if (cache == null) {
                                    break listing;
                                }
                                if (found) {
                                    sb.append(strings[40]);
                                    sb.append(classNode);
                                }
                                if (cache == null) {
                                    break;
                                }
                            }
                            sb.append(strings[18]);
                        }
                    }
                    if (columns != null && !columns.isEmpty()) {
                        sb.append(strings[20]).append(Messages.get(strings[32])).append(strings[37]);
                        sb.append(strings[12]).append(strings[13]);
                        for (Column col : CommandRegistry.getEntries()) {
                            found = columns.contains(col);
                            if (cache == null) {
                                break listing;
                            }
                            if (found) {
                                sb.append(strings[40]).append(col);
                            }
                            if (cache == null) {
                                break;
                            }
                        }
                        sb.append(strings[18]);
                    }
                    // With no flag set, the flags section is skipped, but the footer is still
                    // written.
                    if (flags == null) {
                        break footer;
                    }
                    // found carries whether flags is empty; after break listing, it holds the last
                    // membership result instead.
                    found = flags.isEmpty();
                }
                if (!found) {
                    sb.append(strings[20]).append(Messages.get(strings[16])).append(strings[37]);
                    sb.append(strings[12]).append(strings[13]);
                    for (Asset asset : flags.getOrderedItems()) {
                        sb.append(strings[40]);
                        sb.append(asset);
                        if (cache == null) {
                            // Leaves out the footer, but the result is still built and the flags
                            // check below still runs.
                            break output;
                        }
                        if (cache == null) {
                            break;
                        }
                    }
                    sb.append(strings[18]);
                }
            }
            // Footer fragments.
            sb.append(strings[19]);
            sb.append(strings[11]);
            sb.append(strings[2]);
        }
        String result = sb.toString();
        // Runs after the text is built, so installing a new one-element Messages array through
        // EditorBase.setCache does not change the returned string.
        if (Messages.getFlags() == null) {
            EditorBase.setCache(new Messages[1]);
        }
        return result;
    }
}
