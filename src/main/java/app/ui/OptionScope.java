/*
 * Holds named boolean flags and, for one root group node, the highest number code found for each
 * style group among the live items of that root. The constructor walks the items in the root
 * owner's page registry. It keeps alive items whose definition is the root, and for each group
 * where the item's style is not active it records the largest int code in counts. In edition two
 * only the default group is considered. Flag lookups fall back to a parent scope and then to
 * false, and counts and root come from the topmost parent when one is set.
 */
package app.ui;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OptionScope {
    /**
     * Flags set on this scope; they shadow the parent's flags of the same name.
     */
    private final Map<String, Boolean> flags;
    private final List<EventListener> handlers;
    private final Map<String, EventListener> handlersByName;
    /**
     * Per-group maximum codes, indexed by Column.getIndex() and sized by CommandRegistry.count()
     * at construction.
     */
    private int[] counts;
    /**
     * When non-null, getCounts and getRoot answer from the topmost ancestor, and isSet falls back
     * here for names not stored locally.
     */
    private OptionScope parent;
    private GroupNode root;
    /**
     * Two names that isSet treats as fixed true and fixed false, filled in by the static
     * initializer.
     */
    private static final String[] literals;

    public OptionScope(GroupNode root) {
        int[] buffer = BufferPool.buffer();
        this.flags = new HashMap();
        this.handlers = new ArrayList();
        this.handlersByName = new HashMap();
        this.root = root;
        // Every Column index written below must be less than this length, or the write throws
        // ArrayIndexOutOfBoundsException.
        this.counts = new int[CommandRegistry.count()];
        Column defaultGroup = CommandRegistry.getDefault();
        int defaultGroupIndex = defaultGroup.getIndex();

        // The outer loop fetches the next item. Breaking the inner items loop moves on to that
        // item, and an exhausted iterator reaches the return.
        Iterator iterator = root.owner.getPageRegistry().getAllItems().iterator();
        while (true) {
            boolean hasNext = iterator.hasNext();
            items:
            while (true) {
                if (hasNext) {
                    Item2 item = (Item2) iterator.next();
                    // Items that are dead, or that belong to another definition, add nothing to
                    // counts.
                    if (!item.isAliveFlag() && buffer != null || item.getDefinition() != root && buffer != null) {
                        break;
                    }

                    scan:
                    {
                        // Edition two tracks only the default group and skips the item when its
                        // style is active there.
                        if (Edition.isEditionTwo()) {
                            if (item.isStyleActive(defaultGroup) && buffer != null) {
                                break;
                            }

                            NumberValue defaultNumber = item.getDefaultNumber();
                            // Keeps the maximum: if counts holds 4, a code of 7 raises it to 7 and
                            // a code of 3 leaves it at 4.
                            if (defaultNumber != null && defaultNumber.getIntCode() > this.counts[defaultGroupIndex]) {
                                this.counts[defaultGroupIndex] = defaultNumber.getIntCode();
                            }

                            if (buffer != null) {
                                break scan;
                            }
                        }

                        // Otherwise each registered group is checked. hasNext is reused for the
                        // style test and is only read again after the outer loop refreshes it.
                        for (Column styleGroup : CommandRegistry.getEntries()) {
                            hasNext = item.isStyleActive(styleGroup);
                            if (buffer == null) {
                                continue items;
                            }

                            // Groups where the item's style is active are skipped.
                            if (hasNext && buffer != null) {
                                continue;
                            }

                            NumberValue styleValue = item.getStyleValue(styleGroup);
                            int index = styleGroup.getIndex();
                            if (styleValue != null && styleValue.getIntCode() > this.counts[index]) {
                                this.counts[index] = styleValue.getIntCode();
                            }

                            if (buffer == null) {
                                break;
                            }
                        }
                    }

                    if (buffer != null) {
                        break;
                    }
                }

                if (Messages.getDefaults() == null) {
                    BufferPool.buffer(new int[1]);
                }

                return;
            }
        }
    }

    public void setFlag(String name, boolean value) {
        // Overwrites any earlier value for the name. Stored names match by case, unlike the two
        // fixed names in isSet.
        this.flags.put(name, value);
    }

    public boolean isSet(String name) {
        // A null or empty name is false, and neither the map nor the parent is consulted.
        if (name != null && !name.isEmpty()) {
            // The two fixed names are compared ignoring case and take priority over any stored
            // flag.
            if (name.equalsIgnoreCase(literals[0])) {
                return true;
            } else if (name.equalsIgnoreCase(literals[1])) {
                return false;
            } else {
                Boolean value = this.flags.get(name);
                if (value == null && name.charAt(0) != '$') {
                    value = this.flags.get("" + name);
                }

                // Only an absent flag defers to the parent; a stored false ends the search.
                if (value == null && this.parent != null) {
                    return this.parent.isSet(name);
                } else {
                    return value == null ? false : value;
                }
            }
        } else {
            return false;
        }
    }

    public int[] getCounts() {
        // Delegates up the parent chain, so every scope under one ancestor returns that ancestor's
        // array itself.
        return this.parent != null ? this.parent.getCounts() : this.counts;
    }

    public GroupNode getRoot() {
        return this.parent != null ? this.parent.getRoot() : this.root;
    }

    public void addHandler(EventListener handler) {
        // Handlers are appended in call order, and duplicates are kept.
        this.handlers.add(handler);
    }

    static {
        // Decodes the obfuscated constants; each chunk is preceded by its length.
        String[] decoded = new String[2];
        // Fills literals in order. Each chunk of packed, the first five characters long, is XORed
        // character by character with 120 combined with a key chosen by the character's position
        // modulo seven, then interned.
        int count = 0;
        String packed = "";
        int length = packed.length();
        int chunkLength = 5;
        int offset = -1;

        while (true) {
            if (packed.isEmpty()) break;
            ++offset;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 80;
                        break;
                    case 1:
                        key = 45;
                        break;
                    case 2:
                        key = 12;
                        break;
                    case 3:
                        key = 45;
                        break;
                    case 4:
                        key = 118;
                        break;
                    case 5:
                        key = 57;
                        break;
                    default:
                        key = 103;
                }

                chars[index] = (char)(chars[index] ^ (120 ^ key));
                ++index;
            } while (index < chars.length);

            decoded[count++] = (new String(chars)).intern();
            if ((offset += chunkLength) >= length) {
                break;
            }

            chunkLength = packed.charAt(offset);
        }

        literals = decoded;
    }
}
