/*
 * Composite key made of a root Item followed by Asset and Item pairs, where each child constructor
 * copies its parent's parts and appends one more pair. The text form joins bracketed asset and
 * item names, and compareKeys orders keys by that text alone. equals compares the parts element by
 * element, while hashCode returns a value cached at construction as the XOR of all part hashes.
 * The constructor, describe and equals each check Item.getContext(), and a non-null result cuts
 * each of them short.
 */
package app.ui;

class KeyPath {
   /**
    * Length is 1 for a root key and grows by 2 per level, so Assets always sit at odd indexes and
    * Items at even ones; for example, a one-level key is [root item, asset, item].
    */
   private final Object[] parts;
   private final String text;
   private int hash;
   private static final String[] strings;

   /**
    * A root key has empty text, so under compareKeys it sorts before any key with non-empty text;
    * its hash is just the item's own hash.
    */
   KeyPath(Item config) {
      this.parts = new Object[]{config};
      this.text = "";
      this.hash = config.hashCode();
   }

   KeyPath(KeyPath parentKey, Asset state, Item config) {
      Messages[] msgContext = Item.getContext();
      // Leaves room for every parent part plus the new asset and item, which go into the last two
      // slots.
      this.parts = new Object[parentKey.size() + 2];
      System.arraycopy(parentKey.parts, 0, this.parts, 0, parentKey.size());
      this.parts[this.parts.length - 2] = state;
      this.parts[this.parts.length - 1] = config;
      StringBuilder name = new StringBuilder();

      // Starts at 1, so the root item's name never appears in the text; for a one-level key the
      // text is '[' + asset name + strings[1] + item name + ']'.
      for (int i = 1; i < this.parts.length; ++i) {
         boolean isActionState = this.parts[i] instanceof Asset;
         if (msgContext != null) {
            // with a context present the key is left without text and hash
            this.text = null;
            return;
         }

         if (isActionState) {
            Asset pState = (Asset)this.parts[i];
            name.append('[').append(pState.getName()).append(strings[1]);
         }

         if (this.parts[i] instanceof Item) {
            name.append(((Item)this.parts[i]).getName()).append(']');
         }
      }

      this.text = name.toString();
      int hash = 0;

      // XOR makes the hash independent of part order, and the result is cached because hashCode
      // returns this field directly.
      for (Object part : this.parts) {
         hash ^= part.hashCode();
      }

      this.hash = hash;
   }

   private int size() {
      return this.parts.length;
   }

   @Override
   public String toString() {
      return this.text;
   }

   /**
    * Like the constructor, this starts at index 1 and skips the root; each asset is followed by
    * strings[0], and each item is wrapped in strings[4] and strings[3].
    */
   public String describe() {
      Messages[] msgContext = Item.getContext();
      StringBuilder sb = new StringBuilder(strings[2]);

      for (int i = 1; i < this.parts.length; ++i) {
         if (this.parts[i] instanceof Asset) {
            sb.append(((Asset)this.parts[i]).toString()).append(strings[0]);
         }

         if (this.parts[i] instanceof Item) {
            sb.append(strings[4]).append(((Item)this.parts[i]).toString()).append(strings[3]);
         }

         // With a context present, only the first asset at index 1 is added before the loop stops.
         if (msgContext != null) {
            break;
         }
      }

      return sb.toString();
   }

   /**
    * The comparison uses only the text, so two keys whose text matches compare as 0 even when
    * equals would tell them apart.
    */
   public static int compareKeys(KeyPath u, KeyPath v) {
      return u.toString().compareTo(v.toString());
   }

   @Override
   public boolean equals(Object o) {
      Messages[] msgContext = Item.getContext();
      if (this == o) {
         return true;
      } else if (o == null || this.getClass() != o.getClass()) {
         return false;
      } else {
         KeyPath other = (KeyPath)o;
         if (this.parts.length != other.parts.length) {
            return false;
         } else {
            // Parts are compared in order starting with the root; with a context present, the
            // result of comparing the first part alone is returned.
            for (int i = 0; i < this.parts.length; ++i) {
               boolean equal = this.parts[i].equals(other.parts[i]);
               if (msgContext != null) {
                  return equal;
               }

               if (!equal) {
                  return false;
               }
            }

            return true;
         }
      }
   }

   @Override
   public int hashCode() {
      return this.hash;
   }

   // decodes the string table, block by block
   static {
      String[] encCiphers = new String[5];
      int ciphIdx = 0;
      String encData = "";
      int encLen = encData.length();
      int groupLen = 4;
      int groupOfs = -1;
      char keyChar = 115;
      boolean lastBlock = false;

      while (true) {
         if (encData.isEmpty()) break;
         groupOfs++;
         String part = encData.substring(groupOfs, groupOfs + groupLen);
         char[] chars = part.toCharArray();
         int pos = 0;

         do {
            int mask;
            switch (pos % 7) {
               case 0:
                  mask = 91;
                  break;
               case 1:
                  mask = 35;
                  break;
               case 2:
                  mask = 25;
                  break;
               case 3:
                  mask = 38;
                  break;
               case 4:
                  mask = 21;
                  break;
               case 5:
                  mask = 106;
                  break;
               default:
                  mask = 102;
                  break;
            }

            chars[pos] = (char)(chars[pos] ^ (keyChar ^ mask));
            pos++;
         } while (pos < chars.length);

         encCiphers[ciphIdx++] = new String(chars).intern();
         groupOfs += groupLen;
         if (groupOfs < encLen) {
            groupLen = encData.charAt(groupOfs);
            continue;
         }

         if (lastBlock) {
            break;
         }

         // the second block has its own data and key
         encData = "";
         encLen = encData.length();
         groupLen = 4;
         groupOfs = -1;
         keyChar = 117;
         lastBlock = true;
      }

      // The table is shared by every KeyPath and has five slots, read by index in the constructor
      // and in describe.
      strings = encCiphers;
   }
}
