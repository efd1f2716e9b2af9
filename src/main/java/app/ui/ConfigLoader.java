package app.ui;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ConfigLoader
{

    private static XmlNode root;
    private static final NameValueList mappingStore;
    private static final List<NameValue> nameMappings;
    private static final List<NameValue> fieldMappings;
    private static final List<String[]> links;
    private static final List<String[]> assets;
    private static final String[] keys;

    static {
        // Decodes the string table: length-prefixed segments, each XORed with a per-string key and a 7-entry mask
        String as[] = new String[14];
        int k = 0;
        String s = "";
        int l = s.length();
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
        load(XmlReader.parse(file));
    }

    public static void load(XmlNode confignode)
    {
        try
        {
            loadClassMappings(confignode);
            loadLinks(confignode);
            loadAssets(confignode);
            root = confignode.getChild(keys[1]);
        }
        catch (Exception exception) { }
    }

    private static void loadClassMappings(XmlNode confignode)
    {
        boolean flag = Column.isMarked();
        Iterator iterator = confignode.getChildren(keys[7]).iterator();
        while (iterator.hasNext())
        {
            XmlNode confignode2 = (XmlNode)iterator.next();
            loadNameMappings(confignode2.getChild(keys[9]));
            Iterator iterator1 = confignode2.getChildren(keys[0]).iterator();
            for (;;)
            {
                if (iterator1.hasNext())
                {
                    XmlNode confignode1 = (XmlNode)iterator1.next();
                    loadFieldMappings(confignode1);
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

    private static void loadNameMappings(XmlNode confignode)
    {
        boolean flag = Column.isFlagged();
        if (confignode == null)
        {
            return;
        }
        Iterator iterator = confignode.getChildren(keys[12]).iterator();
        for (;;)
        {
            if (iterator.hasNext())
            {
                XmlNode confignode1 = (XmlNode)iterator.next();
                String s = confignode1.getText();
                String s1 = confignode1.getAttribute("", s);
                mappingStore.addEntry(s1, s, "");
                nameMappings.add(new NameValue(s1, s));
                if (flag)
                {
                    break;
                }
                continue;
            }
            iterator = confignode.getChildren(keys[5]).iterator();
            break;
        }
        while (iterator.hasNext())
        {
            XmlNode obj = (XmlNode)iterator.next();
            String s2 = obj.getAttribute("", keys[11]);
            String s3 = obj.getText();
            mappingStore.addEntry(s2, s3, "");
            fieldMappings.add(new NameValue(s2, s3));
            if (flag)
            {
                break;
            }
        }
    }

    private static void loadFieldMappings(XmlNode confignode)
    {
        boolean flag = Column.isFlagged();
        List<ClassNode> list = new ArrayList<ClassNode>();
        String s = confignode.getAttribute(keys[6], (String) null);
        if (s != null)
        {
            Iterator iterator1 = StringSplitter.splitToList(s, ',').iterator();
            while (iterator1.hasNext())
            {
                ClassNode obj = Registry.getTypeRegistry().find((String)iterator1.next());
                if (flag)
                {
                    break;
                }
                if (obj != null)
                {
                    list.add(obj);
                }
            }
        }
        Iterator iterator = confignode.getChildren(keys[4]).iterator();
label0:
        while (iterator.hasNext())
        {
            XmlNode confignode1 = (XmlNode)iterator.next();
            String s1 = confignode1.getText();
            String s2 = confignode1.getAttribute("", s1);
            if (list.size() == 0)
            {
                for (ClassNode registryentry : Registry.getTypeRegistry().getEntries())
                {
                    registryentry.addMetadata(s2, s1, "");
                    if (flag)
                    {
                        break;
                    }
                }
            } else
            {
                for (ClassNode registryentry : list)
                {
                    registryentry.addMetadata(s2, s1, "");
                    if (flag)
                    {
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

    private static void loadLinks(XmlNode confignode)
    {
        boolean flag = Column.isFlagged();
        Iterator iterator = confignode.getChildren(keys[8]).iterator();
        while (iterator.hasNext())
        {
            XmlNode confignode1 = (XmlNode)iterator.next();
            Iterator iterator1 = confignode1.getChildren(keys[13]).iterator();
            while (iterator1.hasNext())
            {
                XmlNode confignode2 = (XmlNode)iterator1.next();
                String s = confignode2.getText();
                String s1 = confignode2.getAttribute("", s);
                XmlNode confignode3 = confignode2.getChild(keys[10]);
                String s2 = null;
                if (flag)
                {
                    iterator1 = confignode3.getChildren(keys[13]).iterator();
                    continue;
                }
                if (confignode3 != null)
                {
                    s2 = confignode2.getText();
                }
                links.add(new String[] {
                    s1, s, s2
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
        return links;
    }

    private static void loadAssets(XmlNode confignode)
    {
        boolean flag = Column.isFlagged();
        Iterator iterator = confignode.getChildren(keys[2]).iterator();
        while (iterator.hasNext())
        {
            Iterator iterator1 = ((XmlNode)iterator.next()).getChildren(keys[3]).iterator();
            for (;;)
            {
                if (iterator1.hasNext())
                {
                    XmlNode confignode1 = (XmlNode)iterator1.next();
                    String s = confignode1.getText();
                    String s1 = confignode1.getAttribute("", s);
                    assets.add(new String[] {
                        s1, s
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
        return assets;
    }

}
