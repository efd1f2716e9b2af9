/*
 * Holds named Focus entries for one category and moves them between XML elements, key/value pairs
 * and a batch database statement. The static loadTree and parseAndAdd find each input's category,
 * fetch that category's registry from the AppContext, create a Focus under the name if none
 * exists, and hand the input to it. Instance methods edit the name map directly. save writes one
 * element per entry, and saveToDatabase clears each Focus before writing it.
 */
package app.ui;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

public class CategoryRegistry {
   private static final String[] strings;
   private final AppContext store;
   private final Category2 kind;
   /**
    * TreeMap keeps names in String order, so keys(), save and saveToDatabase all visit entries
    * alphabetically; putting an existing name replaces its Focus.
    */
   private final Map<String, Focus> entries = new TreeMap<>();

   public CategoryRegistry(AppContext store, Category2 kind) {
      this.store = store;
      this.kind = kind;
   }

   /**
    * Each child element is handled in its own try, so a bad element is logged and the remaining
    * ones still load.
    */
   public static void loadTree(AppContext context, XmlNode root) {
      String flag = BasePanel2.poll();
      for(XmlNode child : root.childrenNamed(strings[8])) {
         try {
            Category2 category = Item.parseKind(child.attr(strings[5]));
            CategoryRegistry registry = context.getChannelState(category);
            String name = child.attr(strings[1]);
            // A child with a null or empty name attribute is skipped while poll has returned null.
            if ((name == null || name.isEmpty()) && flag == null) {
               continue;
            }

            // An existing entry is reused, so loading onto a filled registry updates that Focus in
            // place.
            Focus focus = registry.getEntry(name);
            if (focus == null) {
               focus = new Focus(context, category);
               registry.putEntry(name, focus);
            }

            focus.setEnabled(child.flagValue());
            focus.load(child);
         } catch (Exception e) {
            Log.logException(e);
         }

         if (flag != null) {
            break;
         }
      }
   }

   /**
    * Only keys with one of three prefixes are accepted. The char at index 2 selects the category
    * and the rest from index 3 is the entry name, e.g. key "abcde" gives category code 'c' and
    * name "de". Any exception, including a key too short to index, is logged and returns false.
    */
   public static boolean parseAndAdd(AppContext context, String key, String value) {
      try {
         if (!key.startsWith(strings[0])
            && !key.startsWith(strings[6])
            && !key.startsWith(strings[2])) {
            return false;
         } else {
            Category2 category = Category2.fromCode(key.charAt(2));
            CategoryRegistry registry = context.getChannelState(category);
            String name = key.substring(3);
            Focus focus = registry.getEntry(name);
            if (focus == null) {
               focus = new Focus(context, category);
               registry.putEntry(name, focus);
            }

            // The Focus gets the full key, not just the name, together with the value.
            focus.apply(key, value);
            return true;
         }
      } catch (Exception e) {
         Log.logException(e);
         return false;
      }
   }

   /**
    * A live, sorted view of the map's keys: later adds, renames and removals show through it.
    */
   public Collection<String> keys() {
      return this.entries.keySet();
   }

   /**
    * Replaces any Focus already stored under this name with a fresh one for this registry's store
    * and kind.
    */
   public void addKey(String name) {
      this.entries.put(name, new Focus(this.store, this.kind));
   }

   /**
    * If oldName is absent, newName ends up mapped to null; if newName already exists, its Focus is
    * overwritten.
    */
   public void renameKey(String oldName, String newName) {
      Focus focus = this.entries.get(oldName);
      this.entries.remove(oldName);
      this.entries.put(newName, focus);
   }

   public void removeKey(String name) {
      this.entries.remove(name);
   }

   public void putEntry(String name, Focus focus) {
      this.entries.put(name, focus);
   }

   public Focus getEntry(String name) {
      return this.entries.get(name);
   }

   /**
    * Writes one element per entry carrying its name and the registry's kind, with the Focus
    * writing its own content inside before the element is closed.
    */
   public void save(XmlStreamWriter writer) {
      String flag = BasePanel2.poll();
      for(String name : this.entries.keySet()) {
         writer.startElement(strings[7]);
         writer.attribute(strings[4], name);
         writer.attribute(strings[3], this.kind.toString());
         this.entries.get(name).save(writer);
         writer.endElement(strings[7]);
         if (flag != null) {
            break;
         }
      }
   }

   /**
    * Each Focus is cleared before saveTo writes it under its name. Unlike the loading paths,
    * SQLException is not caught here and reaches the caller.
    */
   public void saveToDatabase(BatchStatement statement) throws SQLException {
      String flag = BasePanel2.poll();
      for(String name : this.entries.keySet()) {
         Focus focus = this.entries.get(name);
         focus.clear();
         focus.saveTo(name, statement);
         if (flag != null) {
            break;
         }
      }
   }

   // Decodes the packed string table, stored in two parts.
   static {
      String[] decoded = new String[9];
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      int chunkLength = 2;
      int mask = 62;
      boolean secondPart = false;
      int pos = -1;

      // When the first packed part runs out, the loop restarts once on a second part with its own
      // first chunk length and mask; running out of the second part ends it.
      while (true) {
         if (packed.isEmpty()) break;
         pos++;
         char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();

         for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 7) {
               case 0:
                  key = 13;
                  break;
               case 1:
                  key = 121;
                  break;
               case 2:
                  key = 60;
                  break;
               case 3:
                  key = 28;
                  break;
               case 4:
                  key = 66;
                  break;
               case 5:
                  key = 49;
                  break;
               default:
                  key = 18;
                  break;
            }

            chars[index] = (char)(chars[index] ^ (mask ^ key));
         }

         decoded[count++] = new String(chars).intern();
         pos += chunkLength;
         if (pos < packedLength) {
            chunkLength = packed.charAt(pos);
         } else if (!secondPart) {
            packed = "";
            packedLength = packed.length();
            chunkLength = 11;
            mask = 2;
            pos = -1;
            secondPart = true;
         } else {
            break;
         }
      }

      strings = decoded;
   }
}
