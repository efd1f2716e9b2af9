/*
 * Mirrors edits made to a Swing tree of DefaultMutableTreeNode objects into the item model.
 * Inserted nodes are added to the ItemRegistry, a NamedEntry or an Item2 at the reported indices,
 * and removed nodes are taken out of the registry or detached. The user object of the event's
 * parent node picks the target, and a child whose user object lacks the matching type is logged
 * instead. Changed and structure-changed events are ignored, and log texts come from a message
 * table filled once at class load.
 */
package app.ui;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;

class TreeChangeListener implements TreeModelListener {
    public TreeChangeListener(ItemRegistry registry) {
        this.owner = registry;
    }

    @Override
    public void treeNodesChanged(TreeModelEvent e) {
    }

    @Override
    public void treeNodesInserted(TreeModelEvent e) {
        boolean headless = TreeEntry.isHeadless();
        // Indices and children are parallel arrays, and every path and child element must be a
        // DefaultMutableTreeNode or the cast throws ClassCastException.
        int[] indexes = e.getChildIndices();
        Object[] children = e.getChildren();
        Object[] path = e.getPath();
        // The last path component is the parent under which the children were inserted.
        Object node = ((DefaultMutableTreeNode) path[path.length - 1]).getUserObject();
        if (node instanceof ItemRegistry) {
            this.insertNamespaces(children, indexes);
            // When headless the type checks fall through, so later branches and the final log also
            // run.
            if (!headless) {
                return;
            }
        }

        if (node instanceof NamedEntry) {
            this.insertElements((NamedEntry) node, children, indexes);
            if (!headless) {
                return;
            }
        }

        if (node instanceof Item2) {
            this.insertMembers((Item2) node, children, indexes);
            if (!headless) {
                return;
            }
        }

        Log.logPair(messages[3], (Object) node.getClass().getName());
    }

    private void insertNamespaces(Object[] children, int[] indexes) {
        boolean interactive = TreeEntry.isInteractive();

        // Each child is inserted at its own reported index; when not interactive the class is
        // logged even after a successful insert and only the first child is handled.
        for (int i = 0; i < children.length; ++i) {
            Object obj = ((DefaultMutableTreeNode) children[i]).getUserObject();
            if (obj instanceof NamedEntry) {
                this.insertNamespace((NamedEntry) obj, indexes[i]);
                if (!interactive) {
                    Log.logPair(messages[0], (Object) obj.getClass().getName());
                }
            } else {
                Log.logPair(messages[0], (Object) obj.getClass().getName());
            }

            if (!interactive) {
                return;
            }
        }

    }

    private void insertElements(NamedEntry entry, Object[] children, int[] indexes) {
        boolean interactive = TreeEntry.isInteractive();

        // Same pattern for items under a group, with NamedEntry.insertItem doing the insert.
        for (int i = 0; i < children.length; ++i) {
            Object obj = ((DefaultMutableTreeNode) children[i]).getUserObject();
            if (obj instanceof Item2) {
                this.insertElement(entry, (Item2) obj, indexes[i]);
                if (!interactive) {
                    Log.logPair(messages[5], (Object) obj.getClass().getName());
                }
            } else {
                Log.logPair(messages[5], (Object) obj.getClass().getName());
            }

            if (!interactive) {
                return;
            }
        }

    }

    private void insertMembers(Item2 item, Object[] children, int[] indexes) {
        boolean headless = TreeEntry.isHeadless();

        // Here the flag is isHeadless, so logging after an insert and returning after the first
        // child happen when headless.
        for (int i = 0; i < children.length; ++i) {
            Object obj = ((DefaultMutableTreeNode) children[i]).getUserObject();
            if (obj instanceof Item2) {
                this.insertMember(item, (Item2) obj, indexes[i]);
                if (headless) {
                    Log.logPair(messages[1], (Object) obj.getClass().getName());
                }
            } else {
                Log.logPair(messages[1], (Object) obj.getClass().getName());
            }

            if (headless) {
                return;
            }
        }

    }

    /**
     * The insert helpers forward to the model's own insert methods, index first.
     */
    private void insertNamespace(NamedEntry entry, int index) {
        this.owner.insertGroup(index, entry);
    }

    private void insertElement(NamedEntry entry, Item2 item, int index) {
        entry.insertItem(index, item);
    }

    private void insertMember(Item2 item, Item2 member, int index) {
        item.insertChild(index, member);
    }

    @Override
    public void treeNodesRemoved(TreeModelEvent e) {
        Object[] removed = e.getChildren();
        boolean interactive = TreeEntry.isInteractive();

        // Each removed node is matched by its user object type: a registry is only logged, a group
        // leaves the owning registry and an item detaches itself.
        for (int i = 0; i < removed.length; ++i) {
            Object node = ((DefaultMutableTreeNode) removed[i]).getUserObject();
            handled:
            {
                if (node instanceof ItemRegistry) {
                    this.removeRoot(this.owner);
                    if (interactive) {
                        break handled;
                    }
                }

                if (node instanceof NamedEntry) {
                    this.removeNamespace((NamedEntry) node);
                    if (interactive) {
                        break handled;
                    }
                }

                // When not interactive the type checks fall through, an item is logged after
                // detaching, and the loop stops after the first removed node.
                if (node instanceof Item2) {
                    this.removeElement((Item2) node);
                    if (!interactive) {
                        Log.logPair(messages[2], (Object) node.getClass().getName());
                    }
                } else {
                    Log.logPair(messages[2], (Object) node.getClass().getName());
                }
            }

            if (!interactive) {
                break;
            }
        }

    }

    private void removeRoot(ItemRegistry registry) {
        // Only logs; the registry is left as it is.
        Log.log(messages[4]);
    }

    private void removeNamespace(NamedEntry entry) {
        this.owner.removeGroup(entry);
    }

    private void removeElement(Item2 item) {
        item.detach();
    }

    @Override
    public void treeStructureChanged(TreeModelEvent e) {
    }

    /**
     * Registry that receives inserted and removed groups; items and members are changed on their
     * own parent objects.
     */
    private final ItemRegistry owner;
    private static final String[] messages;

    /** Reverses the XOR masking of a stored string. */
    private static String decode(String text, int key) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 16;
                    break;
                case 1:
                    mask = 85;
                    break;
                case 2:
                    mask = 116;
                    break;
                case 3:
                    mask = 3;
                    break;
                case 4:
                    mask = 119;
                    break;
                case 5:
                    mask = 74;
                    break;
                default:
                    mask = 33;
                    break;
            }
            // Each character is XORed with the key combined with a constant picked by position
            // modulo 7; key 24 at position 0 gives 24 ^ 16 = 8.
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    /**
     * Splits a packed string whose segments are each preceded by a length character,
     * stores the decoded segments from {@code index} on and returns the next free index.
     */
    private static int unpack(String packed, char firstLength, int key, String[] target, int index) {
        if (packed.isEmpty()) return index;
        int length = packed.length();
        char segment = firstLength;
        int offset = -1;
        while (true) {
            // offset starts at -1 and steps past each length character before a segment is read;
            // first length 3 on a 7-char string whose char at 3 has value 3 gives segments [0,3)
            // and [4,7) and returns index + 2.
            offset++;
            target[index++] = decode(packed.substring(offset, offset + segment), key);
            offset += segment;
            if (offset >= length) {
                return index;
            }
            segment = packed.charAt(offset);
        }
    }

    static {
        String[] decoded = new String[6];
        // The second batch starts at the slot count returned by the first, so both fill one
        // six-slot table under different keys.
        int count = unpack("", '!', 24, decoded, 0);
        unpack("", '"', 74, decoded, count);
        messages = decoded;
    }
}
