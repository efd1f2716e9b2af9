package app.ui;

public class SystemPropertyInfo {
   private static String propertyValue;
   private static boolean matchesFirstPrefix;
   private static boolean matchesSecondPrefix;

   static {
      String[] strings = new String[3];
      int count = 0;
      String data = "";
      int dataLength = ""
              .length();
      char chunkLength = '\u0006';
      int offset = -1;
      while (true) {
         if (data.isEmpty()) break;
         ++offset;
         char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
         int index = 0;
         do {
            int mask;
            switch (index % 7) {
               case 0:
                  mask = 14;
                  break;
               case 1:
                  mask = 14;
                  break;
               case 2:
                  mask = 8;
                  break;
               case 3:
                  mask = 72;
                  break;
               case 4:
                  mask = 49;
                  break;
               case 5:
                  mask = 32;
                  break;
               default:
                  mask = 117;
                  break;
            }
            chars[index] = (char) (chars[index] ^ (80 ^ mask));
            ++index;
         } while (index < chars.length);
         strings[count++] = new String(chars).intern();
         if ((offset += chunkLength) < dataLength) {
            chunkLength = data.charAt(offset);
            continue;
         }
         propertyValue = System.getProperty(strings[1], "");
         if (propertyValue != null) {
            matchesFirstPrefix = propertyValue.toLowerCase().startsWith(strings[2]);
            matchesSecondPrefix = propertyValue.toLowerCase().startsWith(strings[0]);
         }
         break;
      }
   }

   public static String getPropertyValue() {
      return propertyValue;
   }

   public static boolean matchesFirstPrefix() {
      return matchesFirstPrefix;
   }

   public static boolean matchesSecondPrefix() {
      return matchesSecondPrefix;
   }
}
