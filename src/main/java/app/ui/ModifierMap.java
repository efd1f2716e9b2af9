/*
 * Keeps two kinds of modifier sets of MemberNode: item modifiers keyed by GroupNode, and slot
 * modifiers keyed by an (Item2, Asset) pair. load fills both maps from XML entries and save writes
 * them back. snapshot and restore copy both maps and the modification time in each direction.
 * Every add or remove stamps modifiedTime from Clock. The multiplier methods fold the ranks of the
 * selected members into a product of (1 + rank / 100), and the item result serves as the base for
 * the slot result. One mutable lookupKey is shared by all slot lookups, so calls that use it must
 * not overlap.
 */
package app.ui;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ModifierMap {
   private final AppContext context;
   /**
    * Starts at Long.MIN_VALUE until the first add or remove; snapshot and restore carry it along
    * with the maps.
    */
   private long modifiedTime;
   private long snapshotTime;
   private Map<GroupNode, Set<MemberNode>> itemModifiers;
   private Map<GroupNode, Set<MemberNode>> snapshotItemModifiers;
   private Map<ModifierKey, Set<MemberNode>> slotModifiers;
   private Map<ModifierKey, Set<MemberNode>> snapshotSlotModifiers;
   /**
    * Reset with set before each slot lookup so a lookup creates no new key. Stored entries always
    * get their own copy, because changing a key already inside a HashMap would make its entry
    * unreachable.
    */
   private final ModifierKey lookupKey;
   /**
    * Element and attribute names used by load and save, read at fixed indexes.
    */
   private static final String[] strings;

   public ModifierMap(AppContext context) {
      super();
      this.modifiedTime = Long.MIN_VALUE;
      this.snapshotTime = Long.MIN_VALUE;
      this.itemModifiers = new HashMap();
      this.snapshotItemModifiers = new HashMap();
      this.slotModifiers = new HashMap();
      this.snapshotSlotModifiers = new HashMap();
      this.lookupKey = new ModifierKey();
      this.context = context;
   }

   /**
    * Entries are added to the current maps and replace sets for the same key; nothing is cleared
    * first. A missing list element leaves the maps unchanged.
    */
   public void load(XmlNode root) {
      String controlFlag = Config.getControlFlag();
      XmlNode list = root.getChild(strings[2]);
      if (list == null) {
         return;
      }

      Iterator iterator = list.getChildren(strings[0]).iterator();

      while(iterator.hasNext()) {
         XmlNode entry = (XmlNode)iterator.next();
         // The item id attribute takes precedence; only entries without it are tried as slot
         // entries.
         String id = entry.getAttribute(strings[11], (String)null);
         if (id != null) {
            this.loadItem(id, entry);
            // An entry with an item id is not read as a slot entry.
            if (controlFlag == null) {
               continue;
            }
         }

         id = entry.getAttribute(strings[3], (String)null);
         if (id != null) {
            this.loadSlot(id, entry);
         }

         if (controlFlag != null) {
            break;
         }
      }

   }

   /**
    * The id is resolved through the node registry. An unknown id, or a value that names no known
    * member, drops the entry silently; otherwise any existing set for that profile is replaced.
    */
   private void loadItem(String id, XmlNode entry) {
      GroupNode profile = this.context.getNodeRegistry().findNode(id);
      if (profile != null) {
         String value = entry.getAttribute(strings[8], (String)null);
         Set keys = parseKeys(value);
         if (keys != null && keys.size() > 0) {
            this.itemModifiers.put(profile, keys);
         }

      }
   }

   /**
    * The entry is used only when the item id resolves, the asset attribute is present and
    * registered, and at least one member name is known. If any step fails, the entry is ignored
    * without a message.
    */
   private void loadSlot(String id, XmlNode entry) {
      Item2 node = this.context.getPageRegistry().findItem(id);
      if (node != null) {
         String assetName = entry.getAttribute(strings[1], (String)null);
         if (assetName != null) {
            Asset asset = AssetRegistry.find(assetName);
            if (asset != null) {
               String value = entry.getAttribute(strings[6], (String)null);
               Set keys = parseKeys(value);
               if (keys != null && !keys.isEmpty()) {
                  ModifierKey key = new ModifierKey(node, asset);
                  this.slotModifiers.put(key, keys);
               }
            }
         }
      }
   }

   /**
    * Splits the text on commas or spaces, trims each part and keeps only the names MemberIndex
    * resolves. The result may be empty but is never null; duplicates collapse because it is a set.
    */
   public static Set<MemberNode> parseKeys(String text) {
      String controlFlag = Config.getControlFlag();
      HashSet result = new HashSet();
      Iterator iterator = StringSplitter.splitOnCommaOrSpace(text).iterator();

      while(iterator.hasNext()) {
         String part = (String)iterator.next();
         MemberNode member = MemberIndex.findByName(part.trim());
         if (member != null) {
            result.add(member);
         }

         if (controlFlag != null) {
            break;
         }
      }

      return result;
   }

   /**
    * Writes a wrapper element holding one child per non-empty item set whose profile the context
    * reports as readable, then one child per non-empty slot set. Items are written with the
    * profile display name, and slots with the owner label and the asset name.
    */
   public void save(XmlStreamWriter writer, boolean option) {
      writer.startElement(strings[4]);
      String controlFlag = Config.getControlFlag();
      Iterator iterator = this.itemModifiers.entrySet().iterator();

      while(iterator.hasNext()) {
         Map.Entry entry = (Map.Entry)iterator.next();
         GroupNode profile = (GroupNode)entry.getKey();
         boolean readable = this.context.isNodeReadable(profile);
         if (controlFlag != null) {
            if (!readable) {
               writer.endElement(strings[4]);
            }

            return;
         }

         // Profiles the context does not report as readable are left out of the output but stay in
         // memory.
         if (!readable) {
            continue;
         }

         Set keys = (Set)entry.getValue();
         if (keys.size() > 0) {
            writer.startElement(strings[9]);
            writer.attribute(strings[5], profile.getDisplayName(option));
            // joinKeys appends a comma after every name, so members a and b produce "a,b," in
            // HashSet iteration order.
            writer.attribute(strings[8], joinKeys(keys));
            writer.endElement();
         }
      }

      iterator = this.slotModifiers.entrySet().iterator();

      while(iterator.hasNext()) {
         Map.Entry entry = (Map.Entry)iterator.next();
         ModifierKey key = (ModifierKey)entry.getKey();
         Set keys = (Set)entry.getValue();
         if (controlFlag != null) {
            return;
         }

         if (keys.size() > 0) {
            writer.startElement(strings[9]);
            writer.attribute(strings[7], ModifierKey.getOwner(key).getLabel(option));
            writer.attribute(strings[10], ModifierKey.getSlot(key).getName());
            writer.attribute(strings[8], joinKeys(keys));
            writer.endElement();
         }
      }

      writer.endElement(strings[4]);
   }

   /**
    * Joins member names, each followed by a comma, including the last one.
    */
   private static String joinKeys(Set<MemberNode> keys) {
      StringBuilder builder = new StringBuilder();
      String controlFlag = Config.getControlFlag();
      Iterator iterator = keys.iterator();

      while(iterator.hasNext()) {
         MemberNode member = (MemberNode)iterator.next();
         builder.append(member.getName()).append(',');
         if (controlFlag != null) {
            break;
         }
      }

      return builder.toString();
   }

   /**
    * Records the current time and the non-empty sets into the snapshot maps, replacing the
    * previous snapshot. Empty sets are dropped, so a restore removes them from the live maps.
    */
   public void snapshot() {
      this.snapshotTime = this.modifiedTime;
      String controlFlag = Config.getControlFlag();
      this.snapshotItemModifiers.clear();
      Iterator iterator = this.itemModifiers.entrySet().iterator();

      while(iterator.hasNext()) {
         Map.Entry entry = (Map.Entry)iterator.next();
         GroupNode profile = (GroupNode)entry.getKey();
         Set keys = (Set)entry.getValue();
         int size = keys.size();
         if (controlFlag != null) {
            return;
         }

         if (size > 0) {
            // Copies the set so that later adds or removes on the live set do not reach the
            // snapshot.
            this.snapshotItemModifiers.put(profile, new HashSet(keys));
         }
      }

      this.snapshotSlotModifiers.clear();
      iterator = this.slotModifiers.entrySet().iterator();

      while(iterator.hasNext()) {
         Map.Entry entry = (Map.Entry)iterator.next();
         ModifierKey key = (ModifierKey)entry.getKey();
         Set keys = (Set)entry.getValue();
         if (keys.size() > 0) {
            // A new key is stored so the snapshot does not share key objects with the live map.
            this.snapshotSlotModifiers.put(new ModifierKey(key), new HashSet(keys));
         }

         if (controlFlag != null) {
            return;
         }
      }

   }

   /**
    * Copies each set again, so the snapshot stays unchanged and restore can be called repeatedly.
    * Everything added since the snapshot is discarded.
    */
   public void restore() {
      this.modifiedTime = this.snapshotTime;
      this.itemModifiers.clear();
      for (Map.Entry<GroupNode, Set<MemberNode>> entry : this.snapshotItemModifiers.entrySet()) {
         this.itemModifiers.put(entry.getKey(), new HashSet(entry.getValue()));
      }
      this.slotModifiers.clear();
      for (Map.Entry<ModifierKey, Set<MemberNode>> entry : this.snapshotSlotModifiers.entrySet()) {
         this.slotModifiers.put(entry.getKey(), new HashSet(entry.getValue()));
      }
   }

   long getModifiedTime() {
      return this.modifiedTime;
   }

   /**
    * Creates the profile's set on first use.
    */
   public void addItemModifier(GroupNode profile, MemberNode member) {
      Set modifiers = this.itemModifiers.get(profile);
      if (modifiers == null) {
         modifiers = new HashSet();
         this.itemModifiers.put(profile, modifiers);
      }

      // When the member's parent is flagged, its siblings are removed first, so only one child of
      // that parent is kept. For example, with children A and B and a set holding A, adding B
      // leaves only B.
      if (member.getParent().isFlagged()) {
         modifiers.removeAll(member.getParent().getChildren());
      }

      modifiers.add(member);
      this.updateTimestamp();
   }

   public void addSlotModifier(Item2 node, Asset asset, MemberNode member) {
      this.lookupKey.set(node, asset);
      Set modifiers = this.slotModifiers.get(this.lookupKey);
      if (modifiers == null) {
         modifiers = new HashSet();
         // The shared lookupKey is copied here, because it is reset by the next lookup.
         this.slotModifiers.put(new ModifierKey(this.lookupKey), modifiers);
      }

      modifiers.add(member);
      this.updateTimestamp();
   }

   private void updateTimestamp() {
      this.modifiedTime = Clock.now();
   }

   /**
    * The set stays in the map even when it becomes empty, which keeps isEmpty shortcuts from
    * applying. The timestamp is updated even if the member was absent.
    */
   public void removeItemModifier(GroupNode profile, MemberNode member) {
      Set modifiers = this.itemModifiers.get(profile);
      if (modifiers != null) {
         modifiers.remove(member);
      }

      this.updateTimestamp();
   }

   public void removeSlotModifier(Item2 node, Asset asset, MemberNode member) {
      this.lookupKey.set(node, asset);
      Set modifiers = this.slotModifiers.get(this.lookupKey);
      if (modifiers != null) {
         modifiers.remove(member);
      }

      this.updateTimestamp();
   }

   public boolean hasItemModifier(GroupNode profile, MemberNode member) {
      // Shortcut for when no item modifiers exist at all.
      if (this.itemModifiers.isEmpty()) {
         return false;
      } else {
         Set modifiers = this.itemModifiers.get(profile);
         return modifiers != null && modifiers.contains(member);
      }
   }

   public boolean hasSlotModifier(Item2 node, Asset asset, MemberNode member) {
      if (this.slotModifiers.isEmpty()) {
         return false;
      } else {
         this.lookupKey.set(node, asset);
         Set modifiers = this.slotModifiers.get(this.lookupKey);
         return modifiers != null && modifiers.contains(member);
      }
   }

   /**
    * Multiplies (1 + rank / 100) for every member of the profile's set that matches the asset.
    * Ranks 20 and -50 give 1.2 * 0.5 = 0.6. A rank of -100 or less returns 0 at once, regardless
    * of the other members. With no set or an empty set, the result is 1.
    */
   private float itemMultiplier(GroupNode profile, Asset asset) {
      String controlFlag = Config.getControlFlag();
      if (this.itemModifiers.isEmpty()) {
         return 1.0F;
      } else {
         Set modifiers = this.itemModifiers.get(profile);
         if (modifiers != null && !modifiers.isEmpty()) {
            float multiplier = 1.0F;
            Iterator iterator = modifiers.iterator();

            while(iterator.hasNext()) {
               MemberNode member = (MemberNode)iterator.next();
               if (member.matches(asset)) {
                  int rank = member.getRank();
                  if (rank <= -100) {
                     return 0.0F;
                  }

                  multiplier *= 1.0F + (float)rank / 100.0F;
               }

               if (controlFlag != null) {
                  break;
               }
            }

            return multiplier;
         } else {
            return 1.0F;
         }
      }
   }

   /**
    * Starts from the item multiplier of the node's definition and applies the slot's matching
    * members on top. An item result of 1.2 with a slot rank of 10 gives 1.2 * 1.1 = 1.32. A slot
    * rank of -100 or less returns 0 even when the item result is nonzero.
    */
   float slotMultiplier(Item2 node, Asset asset) {
      String controlFlag = Config.getControlFlag();
      if (this.slotModifiers.isEmpty()) {
         return this.itemMultiplier(node.getDefinition(), asset);
      } else {
         this.lookupKey.set(node, asset);
         Set modifiers = this.slotModifiers.get(this.lookupKey);
         if (modifiers != null && !modifiers.isEmpty()) {
            float multiplier = this.itemMultiplier(node.getDefinition(), asset);
            Iterator iterator = modifiers.iterator();

            while(iterator.hasNext()) {
               MemberNode member = (MemberNode)iterator.next();
               if (member.matches(asset)) {
                  int rank = member.getRank();
                  if (rank <= -100) {
                     return 0.0F;
                  }

                  multiplier *= 1.0F + (float)rank / 100.0F;
               }

               if (controlFlag != null) {
                  break;
               }
            }

            return multiplier;
         } else {
            return this.itemMultiplier(node.getDefinition(), asset);
         }
      }
   }

   /**
    * True whenever a key exists, even if removals have left its set empty.
    */
   boolean hasSlotEntry(Item2 node, Asset asset) {
      if (this.slotModifiers.isEmpty()) {
         return false;
      } else {
         this.lookupKey.set(node, asset);
         return this.slotModifiers.containsKey(this.lookupKey);
      }
   }

   /**
    * Follows the same rules as itemMultiplier, but selects members by hasBit(bit) instead of by
    * asset match, and takes the profile from the node's definition.
    */
   float scaledMultiplier(Item2 node, int bit) {
      String controlFlag = Config.getControlFlag();
      if (this.itemModifiers.isEmpty()) {
         return 1.0F;
      } else {
         GroupNode profile = node.getDefinition();
         Set modifiers = this.itemModifiers.get(profile);
         if (modifiers != null && !modifiers.isEmpty()) {
            float multiplier = 1.0F;
            Iterator iterator = modifiers.iterator();

            while(iterator.hasNext()) {
               MemberNode member = (MemberNode)iterator.next();
               if (member.hasBit(bit)) {
                  int rank = member.getRank();
                  if (rank <= -100) {
                     return 0.0F;
                  }

                  multiplier *= 1.0F + (float)rank / 100.0F;
               }

               if (controlFlag != null) {
                  break;
               }
            }

            return multiplier;
         } else {
            return 1.0F;
         }
      }
   }

   /**
    * Sums the set sizes across profiles; empty sets left by removals add zero. Slot modifiers are
    * not counted.
    */
   public int getItemModifierCount() {
      int count = 0;
      String controlFlag = Config.getControlFlag();
      Iterator iterator = this.itemModifiers.keySet().iterator();

      while(iterator.hasNext()) {
         GroupNode profile = (GroupNode)iterator.next();
         count += this.itemModifiers.get(profile).size();
         if (controlFlag != null) {
            break;
         }
      }

      return count;
   }

   static {
      // Decodes the string table.
      String[] decoded = new String[12];
      int count = 0;
      String encoded = "";
      int length = encoded.length();
      char partLength = 3;
      int position = -1;
      int key = 36;
      boolean secondPart = false;

      while(true) {
         if (encoded.isEmpty()) break;
         ++position;
         char[] chars = encoded.substring(position, position + partLength).toCharArray();
         int index = 0;

         do {
            int mask;
            switch(index % 7) {
            case 0:
               mask = 124;
               break;
            case 1:
               mask = 63;
               break;
            case 2:
               mask = 46;
               break;
            case 3:
               mask = 39;
               break;
            case 4:
               mask = 41;
               break;
            case 5:
               mask = 79;
               break;
            default:
               mask = 82;
            }

            chars[index] = (char)(chars[index] ^ (key ^ mask));
            ++index;
         } while(index < chars.length);

         decoded[count++] = new String(chars).intern();
         position += partLength;
         if (position < length) {
            partLength = encoded.charAt(position);
            continue;
         }

         if (secondPart) {
            break;
         }

         encoded = "";
         length = encoded.length();
         partLength = 6;
         position = -1;
         key = 88;
         secondPart = true;
      }

      strings = decoded;
   }
}
