/*
 * Keeps a static registry of module items. At class load it creates one default item for each slot
 * counted by Defaults.size(), and XML documents later overwrite those slots or add items. Items
 * live in several places that must agree: the fixed-size items array indexed by module index, the
 * itemsByKey map used by most lookups, the itemsByQualifiedName map of items read from module
 * nodes, and the top-level itemList, whose flattened form is cached in visibleItems. setItem and
 * register keep the array and the key map in step, and each key is also recorded as an alias on
 * its item.
 */
package app.ui;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModuleRegistry {

   /**
    * Filled once in the static block and read by fixed index everywhere else, so each index stands
    * for one document key or message.
    */
   private static final String[] strings;
   private static final ModuleItem[] items;
   public static final String title;
   private static final Map<String, ModuleItem> itemsByQualifiedName;
   private static final List<ModuleItem> itemList;
   private static final List<ModuleItem> visibleItems;
   private static final Map<String, ModuleItem> itemsByKey;
   /**
    * Set by init; until then it is null and createEntry falls back to message text for every
    * label.
    */
   private static ConfigStore resolver;

   static {
              // Decodes the string table.
              String[] d = new String[17]; int n = 0;
              String g = "";
              int L = g.length(); char K = 5; int p = -1;
              W: for (;;) {
                   if (g.isEmpty()) break;
                   int j = 26;
                   String b = g.substring(p += 1, p + (int) K);
                      { int q = -1;
                        for (;;) {
                           char[] t = b.toCharArray(); int u = t.length;
                           for (int i = 0; i == 0 || i < u; i++)
                               t[i] = (char) (t[i] ^ (j ^ ((i % 7 == 0) ? 12 : ((i % 7 == 1) ? 55 : ((i % 7 == 2) ? 77 : ((i % 7 == 3) ? 3 : ((i % 7 == 4) ? 116 : ((i % 7 == 5) ? 115 : 99))))))));
                           switch (q) {
                            case 0: d[n++] = new String(t).intern();
                                  if ((p += (int) K) < L) { K = g.charAt(p); break; }
                                  break W;
                              default: d[n++] = new String(t).intern();
                                  if ((p += (int) K) < L) { K = g.charAt(p); continue W; }
                                  g = ""; L = g.length(); K = 8; p = -1;
                                  break;
                           }
                           j = 51;
                           b = g.substring(p += 1, p + (int) K);
                           q = 0;
                        }
                      }
              }
       // The table has 17 slots, so every index used below must stay within 0 to 16.
       strings = d;
       // Built once at class load from table entry 10, upper-cased through Messages.styled.
       title = Messages.styled(strings[10], TextStyle.Upper);
       itemList = new ArrayList<ModuleItem>();
       itemsByQualifiedName = new HashMap<String, ModuleItem>();
       visibleItems = new ArrayList<ModuleItem>();
       itemsByKey = new HashMap<String, ModuleItem>();
       // The array size is fixed here, and loadItem and loadGroups clamp every module index into
       // this range.
       int size = Defaults.size();
       items = new ModuleItem[size];
       for (int i = 0; i < size; i++) {
           String key = String.valueOf(i);
           // If the format entry is null the label stays null; otherwise the slot number is the
           // second format argument, so slot 3 gets 3 in its label.
           String label = strings[8] == null ? null : String.format(strings[8], Messages.styled(strings[3],
               TextStyle.Sentence), i);
           // Each default item is keyed by its slot number, so findItem("3") finds slot 3 until a
           // loaded item replaces it.
           setItem(i, new ModuleItem(key, label, null, i));
       }
   }

   /**
    * Falls back to the index as text when the index is out of range or the header lookup throws;
    * for example, nameOf(-1) gives "-1".
    */
   public static String nameOf(int index) {
       try {
           return items[index].getHeader();
       } catch (Exception exc) {
           return String.valueOf(index);
       }
   }

   /**
    * Runs only while no module has been read by qualified name, so later calls to init or loadFrom
    * don't reload the module nodes.
    */
   private static void loadAll(XmlNode listNode) {
        if (itemsByQualifiedName.isEmpty())
            for (XmlNode moduleNode : listNode.findAll(strings[12]))
                loadItem(moduleNode);
    }

    /**
     * The index attribute is clamped into the slot range; with four slots, 9 becomes 3 and -2
     * becomes 0, so out-of-range entries overwrite the edge slots.
     */
    private static void loadItem(XmlNode children) {
        int moduleIndex = children.getInt(strings[5], 0);
        if (moduleIndex < 0) moduleIndex = 0;
        if (moduleIndex >= Defaults.size()) moduleIndex = Defaults.size() - 1;
        String[] groupParts = TextUtil.splitBracketPrefix(children.getText());
        String key = groupParts[0];
        // A blank key part falls back to the slot number, matching the key of the default items.
        if (TextUtil.isBlank(key)) key = String.valueOf(moduleIndex);
        String alias = groupParts[1];
        setItem(moduleIndex, new ModuleItem(key, alias, null, moduleIndex));
        // Filling this map is what makes loadAll skip later loads.
        itemsByQualifiedName.put(key, items[moduleIndex]);
    }

    /**
     * The old item in the slot is not unregistered; it stays in itemsByKey under any other keys it
     * had.
     */
    private static void setItem(int i, ModuleItem item) {
        items[i] = item;
        register(String.valueOf(i), item);
    }

    /**
     * Any failure, including reading the file, is shown in an exception dialog instead of being
     * thrown, and items loaded before the failure are kept.
     */
    public static void load(File file) {
        try {
            for (XmlNode root : XmlReader.read(file).childrenNamed(strings[13])) {
                for (XmlNode sectionNode : root.childrenNamed(strings[3]))
                    loadItem(sectionNode);
            }
        } catch (Exception e) {
            MessageDialogs.showException(strings[14], e);
        }
    }

   public static void init(XmlNode doc, ConfigStore locales) {
      // The store is kept even when doc is null, so createEntry can still resolve labels.
      resolver = locales;
      if (doc == null) return;
      XmlNode listNode = doc.child(strings[4]);
      // Falls back to a second child name; if both are missing nothing is loaded.
      if (listNode == null) listNode = doc.child(strings[10]);
      if (listNode == null) return;
      loadAll(listNode);
      // Each matching node becomes a top-level item. An item whose qualified name repeats replaces
      // the earlier one in the key map, but both stay in itemList.
      for (XmlNode children : listNode.findAll(strings[9], strings[0])) {
         ModuleItem item = new ModuleItem(null, children, locales);
           itemList.add(item);
           register(item.getQualifiedName(), item);
       }
   }

   public static void loadFrom(XmlNode side) {
       XmlNode list = null;
       try {
           // A null side, or a missing intermediate child, throws here and is swallowed, so list
           // stays null and the method returns without changing anything.
           list = side.child(strings[15]);
           if (list == null)
               list = side.child(strings[11]).child(strings[10]);
       } catch (Exception haltLol) {}
       if (list == null) return;
       // Clears the top-level list and all keys, including the slot-number keys; findItem still
       // reaches slot items through its array scan.
       itemList.clear();
       itemsByKey.clear();
       loadAll(list);
       for (XmlNode children : list.childrenNamed(strings[6])) {
           ModuleItem item = ModuleItem.load(null, children);
           // Nodes that ModuleItem.load rejects with null are skipped.
           if (item != null) {
               itemList.add(item);
               register(item.getQualifiedName(), item);
           }
       }
   }

   static void register(String key, ModuleItem item) {
       // The last registration under a key wins in the map, but every key is still added as an
       // alias.
       itemsByKey.put(key, item);
       item.addAlias(key);
   }

   public static List<ModuleItem> getItems() {
       return itemList;
   }

   public static List<ModuleItem> getVisibleItems() {
        // Built lazily from itemList on the first call and cached until addItem clears it. The
        // returned lists are the live internal ones.
        if (visibleItems.isEmpty())
            for (ModuleItem item : itemList)
                item.collectInto(visibleItems);
       return visibleItems;
   }

   public static ModuleItem findItem(String key) {
       if (key == null) return null;
       String clean = key.trim();
       if (clean.isEmpty()) return null;
       // Exact lookup of the trimmed key first; only then a case-insensitive scan of the slot
       // items by qualified name, so " Foo " can match an item named "foo".
       ModuleItem item = itemsByKey.get(clean);
       if (item != null) return item;
       for (ModuleItem candidate : items)
           if (candidate.getQualifiedName().equalsIgnoreCase(clean))
               return candidate;
       return null;
    }

   public static ModuleItem getItem(int index) {
       try {
           // Returns null for any index outside the slot array instead of throwing.
           return items[index];
       } catch (Exception exc) {
           return null;
       }
   }

   public static ModuleItem getByName(String key) {
       // Exact and untrimmed, and only items read from module or group nodes are found.
       return itemsByQualifiedName.get(key);
   }

   // Looks the name up, dropping its last dotted part until something matches.
   public static ModuleItem findByPrefix(String qualifiedName) {
        while (qualifiedName != null && !qualifiedName.isEmpty()) {
            ModuleItem item = itemsByKey.get(qualifiedName);
            if (item != null) return item;
            int dot = qualifiedName.lastIndexOf('.');
            // Stops when no dot is left or the only dot is leading; "a.b.c" tries "a.b.c", then
            // "a.b", then "a".
            if (dot <= 0) break;
            qualifiedName = qualifiedName.substring(0, dot);
       }
       return null;
   }

   public static void addItem(ModuleItem parent, ModuleItem item) {
        String qualifiedName = item.getQualifiedName();
        register(qualifiedName, item);
        if (parent != null)
            parent.addChild(item);
        else
            itemList.add(item);
        // Clearing the cache makes the next getVisibleItems call include the new item.
        visibleItems.clear();
    }

    public static int findMaxIndex(Collection<ModuleItem> overlayField) {
        // Returns -1 for an empty collection.
        int maxIndex = -1;
        for (ModuleItem item : overlayField)
            maxIndex = Math.max(maxIndex, item.getIndex());
        for (ModuleItem item : items)
            if (overlayField.contains(item))
                maxIndex = Math.max(maxIndex, item.getIndex());
        return maxIndex;
    }

   public static boolean contains(ModuleItem target) {
        boolean found = false;
        for (final ModuleItem i : items) {
            // Compares each slot item with the target through equals and stops at the first match.
            found = i.equals(target);
            if (found) break;
        }
        return found;
    }

    static LeafItem createEntry(String name, int index) {
        String label = null;
        if (resolver != null)
            label = resolver.getOrDefault(name, null);
        if (label == null)
            label = Messages.text(strings[7], name);
        ModuleItem parent = getItem(index);
        LeafItem entry = new LeafItem(name, label, parent, index);
        // Registered by name in the key map only; unlike register, no alias is added, and the
        // entry is not put in any slot or list.
        itemsByKey.put(name, entry);
        return entry;
    }

    public static void loadGroups(XmlNode doc) {
        // Logs the current qualified-name map before loading.
        Log.logPair(strings[16], itemsByQualifiedName);
        for (XmlNode list : doc.findAll(strings[1]))
            for (XmlNode children : list.childrenNamed(strings[3])) {
                // Reads a different index attribute than loadItem, then follows the same clamping
                // and key rules. It runs whatever the map holds, so it can overwrite slots already
                // loaded.
                int moduleIndex = children.getInt(strings[2], 0);
                if (moduleIndex < 0) moduleIndex = 0;
                if (moduleIndex >= Defaults.size()) moduleIndex = Defaults.size() - 1;
                String[] groupParts = TextUtil.splitBracketPrefix(children.getText());
                String key = groupParts[0];
                if (TextUtil.isBlank(key)) key = String.valueOf(moduleIndex);
                String alias = groupParts[1];
                setItem(moduleIndex, new ModuleItem(key, alias, null, moduleIndex));
                itemsByQualifiedName.put(key, items[moduleIndex]);
            }
   }
}
