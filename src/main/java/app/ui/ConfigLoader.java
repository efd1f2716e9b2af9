/*
 * Reads a parsed XML configuration tree into static shared state. Name and field mappings go into
 * the mapping store and two lists, field metadata is attached to type registry entries, link and
 * asset entries become string arrays, and one child node is kept as the root. load runs the steps
 * in a fixed order: class mappings, links, assets, then root. Any exception silently skips the
 * remaining steps. Element names are looked up by index in the keys table built by the static
 * initializer. No list is ever cleared, so each further load appends to what earlier loads stored.
 */
package app.ui;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ConfigLoader
{

    /**
     * Assigned only at the end of a load whose three earlier steps finished without throwing; it
     * stays null until then.
     */
    private static XmlNode root;
    /**
     * Receives every name/alias pair read by loadNameMappings, always with an empty third
     * argument.
     */
    private static final NameValueList mappingStore;
    private static final List<NameValue> nameMappings;
    private static final List<NameValue> fieldMappings;
    /**
     * Each entry is {name, alias, extra}; extra is null when the link has no keys[10] child.
     */
    private static final List<String[]> links;
    private static final List<String[]> assets;
    /**
     * Element and attribute names, used by position (keys[0] to keys[13]) throughout the loaders.
     */
    private static final String[] keys;

    static {
        // Decodes the string table: length-prefixed segments, each XORed with a per-string key and a 7-entry mask
        String as[] = new String[14];
        int k = 0;
        String s = "";
        int l = s.length();
        // Length of the first segment; the length of each later segment is read from the character
        // that follows the previous one.
        char c = '\005';
        int i = -1;
        int key = 112;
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
                    mask = 127;
                    break;

                case 1:
                    mask = 79;
                    break;

                case 2:
                    mask = 100;
                    break;

                case 3:
                    mask = 69;
                    break;

                case 4:
                    mask = 62;
                    break;

                case 5:
                    mask = 27;
                    break;

                default:
                    mask = 97;
                    break;
                }
                // The mask index restarts at 0 for each segment, so its first character always
                // uses mask position 0.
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
            // After the first source string is used up, the loop switches once to a second source
            // with its own first length and key; last makes the loop stop when that second source
            // runs out.
            s = "";
            l = s.length();
            c = '\003';
            i = -1;
            key = 91;
            last = true;
        }
        keys = as;
        mappingStore = new NameValueList();
        nameMappings = new ArrayList();
        fieldMappings = new ArrayList();
        links = new ArrayList();
        assets = new ArrayList();
    }

    public static XmlNode getRoot()
    {
        return root;
    }

    public static NameValueList getMappingStore()
    {
        return mappingStore;
    }

    static void loadFile(File file)
        throws IOException, ConfigException
    {
        // Errors while parsing propagate to the caller, whereas errors raised inside load are
        // swallowed there.
        load(XmlReader.parse(file));
    }

    public static void load(XmlNode node)
    {
        try
        {
            loadClassMappings(node);
            loadLinks(node);
            loadAssets(node);
            // Runs last, so a failure in any earlier step leaves root at its previous value.
            root = node.getChild(keys[1]);
        }
        catch (Exception exception) { }
    }

    private static void loadClassMappings(XmlNode node)
    {
        // When this is false, only the first field element of each class is read, and a class with
        // no field elements ends the whole method.
        boolean flag = Column.isMarked();
        Iterator iterator = node.getChildren(keys[7]).iterator();
        while (iterator.hasNext())
        {
            XmlNode classNode = (XmlNode)iterator.next();
            // loadNameMappings returns at once when the class has no keys[9] child.
            loadNameMappings(classNode.getChild(keys[9]));
            Iterator fieldIterator = classNode.getChildren(keys[0]).iterator();
            for (;;)
            {
                if (fieldIterator.hasNext())
                {
                    XmlNode fieldNode = (XmlNode)fieldIterator.next();
                    loadFieldMappings(fieldNode);
                    if (!flag)
                    {
                        break;
                    }
                    continue;
                }
                if (!flag)
                {
                    return;
                }
                break;
            }
        }

    }

    /**
     * Makes two passes over the node: keys[12] children feed nameMappings, and keys[5] children
     * feed fieldMappings. Both passes also write to mappingStore.
     */
    private static void loadNameMappings(XmlNode node)
    {
        boolean flag = Column.isFlagged();
        if (node == null)
        {
            return;
        }
        Iterator iterator = node.getChildren(keys[12]).iterator();
        for (;;)
        {
            if (iterator.hasNext())
            {
                XmlNode nameNode = (XmlNode)iterator.next();
                String alias = nameNode.getText();
                String name = nameNode.getAttribute("", alias);
                mappingStore.addEntry(name, alias, "");
                nameMappings.add(new NameValue(name, alias));
                if (flag)
                {
                    break;
                }
                continue;
            }
            // The same iterator variable is reused for the second pass. When the flag is set, the
            // first pass stops after one entry and still falls through to this point.
            iterator = node.getChildren(keys[5]).iterator();
            break;
        }
        while (iterator.hasNext())
        {
            XmlNode fieldNode = (XmlNode)iterator.next();
            // Field entries take their name from the keys[11] attribute, while name entries use an
            // attribute lookup keyed by the empty string.
            String name = fieldNode.getAttribute("", keys[11]);
            String alias = fieldNode.getText();
            mappingStore.addEntry(name, alias, "");
            fieldMappings.add(new NameValue(name, alias));
            if (flag)
            {
                break;
            }
        }
    }

    private static void loadFieldMappings(XmlNode node)
    {
        boolean flag = Column.isFlagged();
        List<ClassNode> list = new ArrayList<ClassNode>();
        // Optional comma-separated list of type registry names that limits which entries get the
        // metadata.
        String classNames = node.getAttribute(keys[6], (String) null);
        if (classNames != null)
        {
            Iterator classNameIterator = StringSplitter.splitToList(classNames, ',').iterator();
            while (classNameIterator.hasNext())
            {
                ClassNode classEntry = Registry.getTypeRegistry().find((String)classNameIterator.next());
                if (flag)
                {
                    break;
                }
                // Names that the registry cannot find are dropped without notice.
                if (classEntry != null)
                {
                    list.add(classEntry);
                }
            }
        }
        Iterator iterator = node.getChildren(keys[4]).iterator();
label0:
        while (iterator.hasNext())
        {
            XmlNode fieldNode = (XmlNode)iterator.next();
            String alias = fieldNode.getText();
            String name = fieldNode.getAttribute("", alias);
            // An empty target list, because the attribute is absent or none of its names resolved,
            // applies the metadata to every registry entry. For example, "A,B" where only A is
            // registered targets A alone.
            if (list.size() == 0)
            {
                for (ClassNode registryentry : Registry.getTypeRegistry().getEntries())
                {
                    registryentry.addMetadata(name, alias, "");
                    if (flag)
                    {
                        break;
                    }
                }
            } else
            {
                for (ClassNode registryentry : list)
                {
                    registryentry.addMetadata(name, alias, "");
                    if (flag)
                    {
                        // When the flag is set, only the first target entry gets each field before
                        // moving on to the next field element.
                        continue label0;
                    }
                }
            }
            if (flag)
            {
                return;
            }
        }
    }

    private static void loadLinks(XmlNode node)
    {
        boolean flag = Column.isFlagged();
        Iterator iterator = node.getChildren(keys[8]).iterator();
        while (iterator.hasNext())
        {
            XmlNode linkGroup = (XmlNode)iterator.next();
            // Links are nested: each keys[8] group holds keys[13] link elements.
            Iterator linkIterator = linkGroup.getChildren(keys[13]).iterator();
            while (linkIterator.hasNext())
            {
                XmlNode linkNode = (XmlNode)linkIterator.next();
                String alias = linkNode.getText();
                String name = linkNode.getAttribute("", alias);
                XmlNode confignode3 = linkNode.getChild(keys[10]);
                String s2 = null;
                if (flag)
                {
                    linkIterator = confignode3.getChildren(keys[13]).iterator();
                    continue;
                }
                if (confignode3 != null)
                {
                    // The stored value is the link element's own text, the same as alias, and it
                    // is set only when the keys[10] child exists.
                    s2 = linkNode.getText();
                }
                links.add(new String[] {
                    name, alias, s2
                });
            }
            if (flag)
            {
                return;
            }
        }

    }

    public static List<String[]> getLinks()
    {
        // Returns the internal list itself, so callers see entries added by later loads and can
        // change the list.
        return links;
    }

    private static void loadAssets(XmlNode node)
    {
        boolean flag = Column.isFlagged();
        Iterator iterator = node.getChildren(keys[2]).iterator();
        while (iterator.hasNext())
        {
            // Assets are nested one level: each keys[2] group holds keys[3] elements, each stored
            // as {name, alias}.
            Iterator assetIterator = ((XmlNode)iterator.next()).getChildren(keys[3]).iterator();
            for (;;)
            {
                if (assetIterator.hasNext())
                {
                    XmlNode assetNode = (XmlNode)assetIterator.next();
                    String alias = assetNode.getText();
                    String name = assetNode.getAttribute("", alias);
                    assets.add(new String[] {
                        name, alias
                    });
                    if (flag)
                    {
                        break;
                    }
                    continue;
                }
                if (flag)
                {
                    return;
                }
                break;
            }
        }
    }

    public static List<String[]> getAssets()
    {
        // Returns the internal list itself, not a copy.
        return assets;
    }

}
