/*
 * Base for the entries shown in the tree, defaulting to no text, value, parent or extras and an
 * empty child list, so an entry is a leaf unless a subclass supplies children. A static headless
 * flag shared by every entry is read by the tree code to choose between its headless and
 * interactive paths.
 */
package app.ui;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;

public class TreeEntry
{
    protected Icon icon = null;

    private static boolean headless = false;

    TreeEntry()
    {
    }

    String getText()
    {
        return null;
    }

    public Object getValue()
    {
        return null;
    }

    public List getChildren()
    {
        return Collections.EMPTY_LIST;
    }
    
    // collection.children.iterator
    public Iterator childIterator()
    {
    	return getChildren().iterator();
    }

    /**
     * Goes through getChildren, so in a subclass that builds children lazily this can trigger a
     * rebuild.
     */
    public boolean isLeaf()
    {
        return getChildren().size() == 0;
    }

    public TreeEntry getParent()
    {
        return null;
    }

    public Object[] getExtras()
    {
        return null;
    }

    public static void setHeadless(final boolean headless)
    {
    	TreeEntry.headless = headless;
    }

    public static boolean isHeadless()
    {
        return headless;
    }

    static 
    {
    	if (!isInteractive()) setHeadless(true);
    }
    
    public static boolean isInteractive()
    {
    	return !isHeadless();
    }
}
