/*
 * Tree entry for one NodeRef link, labelled from the link's description and its second item, whose
 * children are entries for the page topics that item links to. Entries are shared per key through
 * obtain and the owner's methodNodes map, and each child list is cached per item in the owner's
 * elementMembers map. getChildren rebuilds that list when it is missing or older than the owner's
 * last modification, and isLeaf goes through the same path.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MemberEntry extends TreeEntry
{
    private final ProjectTreeModel owner;
    private final NodeRef key;
    private final TreeEntry parent;
    private String label;
    private long lastUpdated = Long.MIN_VALUE;

    /**
     * Format applied in the constructor to the link's description and the second item's text.
     */
    private static final String labelFormat;

    // decodes the label format
    static
    {
        final char[] chars = "".toCharArray();
        int pos = 0;
        if (chars.length > 0) do
        {
            final int mask;
            switch (pos % 7)
            {
                case 0: mask = 49; break;
                case 1: mask = 17; break;
                case 2: mask = 4; break;
                case 3: mask = 45; break;
                case 4: mask = 110; break;
                case 5: mask = 23; break;
                default: mask = 124; break;
            }
            chars[pos] = (char)(chars[pos] ^ (32 ^ mask));
            pos++;
        }
        while (pos < chars.length);

        labelFormat = new String(chars).intern();
    }

    /**
     * Returns the cached entry for the key when there is one, so the parent passed on a later call
     * is ignored; otherwise it creates and registers a new entry. Reusing entries keeps child
     * lists from separate rebuilds comparable with equals.
     */
    static MemberEntry obtain(final ProjectTreeModel owner,
                            final NodeRef key,
                            final TreeEntry parent)
    {
        MemberEntry result = owner.methodNodes.get(key);
        if (result == null)
        {
            result = new MemberEntry(owner, key, parent);
            owner.methodNodes.put(key, result);
        }

        return result;
    }

    private MemberEntry(final ProjectTreeModel owner,
                          final NodeRef key,
                          final TreeEntry parent)
    {
        this.owner = owner;
        this.key = key;
        this.parent = parent;
    	final boolean headless = TreeEntry.isHeadless();

        final Item2 other = key.getSecond();

        icon = Icons.getIconBigA();
        final String name = key.describe();

        // With an empty description and an interactive tree the label is the second item's text
        // alone; in headless mode it is then replaced by the formatted label.
        if (name.length() == 0)
        {
            label = other.toString();
            if (!headless) return;
        }
        label = String.format(labelFormat, name, other.toString());
    }

    @Override
    String getText()
    {
        return label;
    }

    @Override
    public String toString()
    {
        return label;
    }

    @Override
    public Object getValue()
    {
        return key;
    }

    @Override
    public List getChildren()
    {
    	final boolean headless = TreeEntry.isHeadless();
        final Item2 other = key.getSecond();

        List children = owner.elementMembers.get(other);
        // lastUpdated starts at Long.MIN_VALUE, so a new entry rebuilds on its first call even
        // when the item already has a cached list.
        if (children == null || lastUpdated < owner.getLastModified())
        {
            List list = null;
            boolean stopped = false;
            final AppContext context = other.project;
            final ItemRegistry topics = context.getPageRegistry();
            for (final Item2 topic : topics.getAllItems())
            {
                if (headless)
                {
                    // In headless mode only the first topic is looked at: a locked one returns the
                    // cached list, and any other ends the scan with no list.
                    if (topic.isLocked()) return children;
                    stopped = true;
                    break;
                }
                if (topic.isLocked()) continue;
                final NodeRef node = other.findLink(topic);
                if (node == null) continue;

                if (list == null)
                {
                    list = new ArrayList();
                }
                list.add(obtain(owner, node, this));
            }

            if (!stopped)
            {
                if (list == null) list = Collections.emptyList();
                // An equal rebuilt list returns the cached list object unchanged and leaves
                // lastUpdated as it was.
                if (children != null && children.equals(list)) return children;
            }

            children = list;
            owner.elementMembers.put(other, list);

            lastUpdated = Clock.now();
        }

        return children;
    }

    @Override
    public boolean isLeaf()
    {
        return getChildren().size() == 0;
    }

    @Override
    public TreeEntry getParent()
    {
        return parent;
    }

    @Override
    public Object[] getExtras()
    {
        return super.getExtras();
    }

}
