/*
 * Maps type names to Column values through a fixed table of five ModifierType entries built once
 * in the static block. fromName performs a case-insensitive linear search over that table.
 * readFlags uses fromName to turn a comma- or space-separated XML attribute into bits set at each
 * Column's index.
 */
package app.ui;

import java.util.BitSet;
import java.util.Iterator;

public class ModifierType {
   private static final ModifierType[] values;
   private final String name;
   /**
    * The Column that fromName returns when this type's name matches.
    */
   private final Column registry;
   private static final String[] names;

   private ModifierType(String name, Column registry) {
      super();
      this.name = name;
      this.registry = registry;
   }

   public String getName() {
      return this.name;
   }

   /**
    * Acts only when the node has the attribute. In that case the BitSet is cleared first, so the
    * listed types replace any earlier bits; without the attribute, the flags are left untouched.
    */
   public static void readFlags(BitSet flags, XmlNode node) {
      String controlFlag = Config.getControlFlag();
      String attribute = names[3];
      if (node.hasAttribute(attribute)) {
         flags.clear();
         String text = node.readAttribute(names[4]);
         Iterator iterator = StringSplitter.splitOnCommaOrSpace(text).iterator();

         while(iterator.hasNext()) {
            String typeName = (String)iterator.next();
            Column criterion = fromName(typeName);
            // An unknown name is logged as an error and skipped, and the remaining names are still
            // processed.
            if (criterion == null) {
               AppLogger.logLocalized(LogLevel.ERROR, names[0] + typeName);
               if (controlFlag == null) {
                  continue;
               }
            }

            flags.set(criterion.getIndex());
            if (controlFlag != null) {
               break;
            }
         }
      }
   }

   /**
    * Compares names ignoring case and returns the registry of the first entry in table order that
    * matches, or null if none does. typeName must not be null, because it is the receiver of
    * equalsIgnoreCase.
    */
   public static Column fromName(String typeName) {
      String controlFlag = Config.getControlFlag();
      ModifierType[] types = values();
      int count = types.length;
      int index = 0;

      while(index < count) {
         ModifierType type = types[index];
         if (typeName.equalsIgnoreCase(type.getName())) {
            return type.registry;
         }

         ++index;
         if (controlFlag != null) {
            break;
         }
      }

      return null;
   }

   /**
    * Returns the shared array itself, so callers must not modify it.
    */
   private static ModifierType[] values() {
      return values;
   }

   static {
      // Decodes the string table, then builds the known types.
      String[] decoded = new String[5];
      int count = 0;
      String encoded = "";
      int length = encoded.length();
      char partLength = 13;
      int position = -1;
      int key = 113;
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
               mask = '$';
               break;
            case 1:
               mask = '+';
               break;
            case 2:
               mask = 'l';
               break;
            case 3:
               mask = 18;
               break;
            case 4:
               mask = '+';
               break;
            case 5:
               mask = 'g';
               break;
            default:
               mask = 117;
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
         partLength = 3;
         position = -1;
         key = 79;
         secondPart = true;
      }

      names = decoded;
      // The table order sets which entry wins in fromName when two names match the same text.
      values = new ModifierType[5];
      values[0] = new ModifierType("", CommandRegistry.getDefault());
      values[1] = new ModifierType("", CommandRegistry.getDefaultB());
      values[2] = new ModifierType("", CommandRegistry.getDefaultC());
      values[3] = new ModifierType(names[2], CommandRegistry.getDefaultD());
      values[4] = new ModifierType(names[1], CommandRegistry.getDefaultE());
   }
}
