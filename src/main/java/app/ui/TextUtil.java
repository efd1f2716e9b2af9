/*
 * Small text helpers: a blank test, and a two-part join that drops blank parts. It also splits a
 * leading bracketed tag off a line. join relies on isBlank and on a separator string built once
 * when the class loads.
 */
package app.ui;

public class TextUtil {
   /**
    * Set once in the static block below and placed between the two parts by join.
    */
   private static final String joiner;

   static {
      char[] chars = "".toCharArray();
      int index = 0;
      if (chars.length > 0) do {
         int mask;
         switch (index % 7) {
            case 0:
               mask = 110;
               break;
            case 1:
               mask = 30;
               break;
            case 2:
               mask = 98;
               break;
            case 3:
               mask = 112;
               break;
            case 4:
               mask = 90;
               break;
            case 5:
               mask = 50;
               break;
            default:
               mask = 90;
               break;
         }
         chars[index] = (char) (chars[index] ^ (17 ^ mask));
         ++index;
      } while (index < chars.length);
      joiner = new String(chars).intern();
   }

   public static boolean isBlank(String s) {
      boolean result;

      if (s == null) {
         result = true;
      } else {
         // Whitespace-only strings count as blank, as well as null and "".
         result = s.trim().isEmpty();
      }

      return result;
   }

   public static String join(String first, String second) {
      String result;

      // Example: join("  ", "b") returns "b" unchanged, and join("a", "b") returns "a", joiner and
      // "b" joined. When both are blank, second is returned as given, which may be null.
      if (isBlank(first)) {
         result = second;
      } else if (isBlank(second)) {
         result = first;
      } else {
         result = first + joiner + second;
      }

      return result;
   }

   // Splits a leading "[prefix]" off the trimmed text; without one the prefix is empty.
   public static String[] splitBracketPrefix(String text) {
      String s = text.trim();
      String[] result = new String[2];
      result[0] = "";
      result[1] = s;

      if (s.charAt(0) != '[') {
         return result;
      }

      try {
         // 93 is the char code of ']', and the first one after the '[' is used. If there is none,
         // indexOf gives -1 and substring throws before result[0] is set. The catch then leaves
         // the empty prefix and the whole trimmed text.
         int right = s.indexOf(93);
         // Example: "[ab] cd" gives right=3, prefix "ab" and rest "cd".
         result[0] = s.substring(1, right).trim();
         result[1] = s.substring(right + 1).trim();
      } catch (Exception ignored) {
      }

      return result;
   }
}
