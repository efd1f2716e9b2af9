/*
 * Builds a list of ClassNode items from an XML section and hangs them under one registry entry.
 * loadItems replaces the list with one new entry per item element, each identified by keys[1] plus
 * an attribute value. It then detaches the keys[2] entry from the registry and passes each item to
 * attach together with it. getItems fills the list lazily from the visible children of the keys[4]
 * entry when it is empty. loadItemsFromFile reports any failure in a dialog instead of throwing.
 */
package app.ui;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ItemLoader
{

    private static final List<ClassNode> items;
    private static final String[] keys;

    static {
        // Decodes the string table: length-prefixed segments, each XORed with a per-string key and a 7-entry mask
        String as[] = new String[7];
        int k = 0;
        String s = "";
        int l = s.length();
        char c = '\005';
        int i = -1;
        int key = 92;
        boolean last = false;
        for (;;)
        {
            if (s.isEmpty()) break;
            i++;
            char ac[] = s.substring(i, i + c).toCharArray();
            int j = 0;
            do
            {
                int mask;
                switch (j % 7)
                {
                case 0:
                    mask = 89;
                    break;

                case 1:
                    mask = 102;
                    break;

                case 2:
                    mask = 69;
                    break;

                case 3:
                    mask = 17;
                    break;

                case 4:
                    mask = 6;
                    break;

                case 5:
                    mask = 125;
                    break;

                default:
                    mask = 15;
                    break;
                }
                ac[j] = (char)(ac[j] ^ (key ^ mask));
            } while (++j < ac.length);
            as[k++] = new String(ac).intern();
            if ((i += c) < l)
            {
                c = s.charAt(i);
                continue;
            }
            if (last)
            {
                break;
            }
            s = "";
            l = s.length();
            c = '\007';
            i = -1;
            key = 7;
            last = true;
        }
        keys = as;
        items = new ArrayList();
    }

    public static void loadItems(XmlNode node)
    {
        boolean flag = Column.isFlagged();
        if (node == null)
        {
            return;
        }
        node = node.getChild(keys[5]);
        if (node == null)
        {
            return;
        }
        // Cleared only after both null checks pass, so input without the keys[5] section keeps the
        // previous items.
        items.clear();
        TypeRegistry registry = Registry.getTypeRegistry();
        Iterator iterator = node.getChildren(keys[6]).iterator();
        ClassNode registryentry;
        for (;;)
        {
            if (iterator.hasNext())
            {
                XmlNode itemNode = (XmlNode)iterator.next();
                StringBuilder keyBuilder = new StringBuilder();
                // The second argument is keys[0] followed by the current item count (0 for the
                // first item, 2 for the third), so it differs for each item.
                String s = itemNode.getAttribute("", keyBuilder.append(keys[0]).append(items.size()).toString());
                String fullName = itemNode.getText();
                registryentry = new ClassNode(keys[1] + s, fullName, registry);
                if (flag)
                {
                    break;
                }
                items.add(registryentry);
                continue;
            }
            registryentry = registry.find(keys[2]);
            break;
        }
        // If no keys[2] entry exists, the new items are kept in the list but attached nowhere.
        if (registryentry != null)
        {
            registry.detach(registryentry);
            Iterator iterator1 = items.iterator();
            while (iterator1.hasNext())
            {
                ClassNode registryentry1 = (ClassNode)iterator1.next();
                registry.attach(registryentry, registryentry1);
                if (flag)
                {
                    break;
                }
            }
        }
    }

    public static void loadItemsFromFile(File file)
    {
        try
        {
            loadItems(XmlReader.parse(file));
        }
        catch (Exception exception)
        {
            // Fallback title for the dialog, used when getName throws, for example on a null file.
            String s = keys[3];
            try
            {
                s = file.getName();
            }
            catch (Exception exception1) { }
            MessageDialogs.showException(s, exception);
        }
    }

    public static List<ClassNode> getItems()
    {
        // Fills the list only when it is empty. If keys[4] is not registered, it stays empty.
        // Either way the caller gets the internal list itself.
        if (items.size() == 0)
        {
            ClassNode registryentry = Registry.getTypeRegistry().find(keys[4]);
            if (registryentry != null)
            {
                items.addAll(registryentry.getVisibleChildren());
            }
        }
        return items;
    }

}
