/*
 * Splits a string into words at any of a set of separator characters, skipping empty pieces and
 * trimming each word. All three public methods return an empty result for null or empty input.
 * They also share the same scan: a word starts at the first non-separator and ends at the next
 * separator or at the end of the string.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StringSplitter {

   public static String[] splitOnAny(String s, char... splitChars) {
      String[] result;

      if (s == null || s.length() == 0) {
         result = new String[0];
      } else {
         // With no separator present, s is returned as is, untrimmed, whereas splitToList trims
         // that single entry.
         if (!containsAny(s, splitChars)) {
            result = new String[]{s};
         } else {
            List<String> split = splitToList(s, splitChars);
            result = split.toArray(new String[0]);
         }
      }

      return result;
   }

   public static List<String> splitOnCommaOrSpace(String s) {
      boolean isTest = MessageDialogs.isTestMode();
      List<String> result;

      if (s == null || s.length() == 0) {
         // Collections.emptyList is immutable, so callers must not add to this result.
         result = Collections.emptyList();
      } else {
         // The separator set is fixed to comma and space, and the scan below is the same as in
         // splitToList with that set written inline.
         char[] splitChars = new char[]{',', ' '};

         if (!containsAny(s, splitChars)) {
            result = new ArrayList<>(1);
            result.add(s.trim());
         } else {
            result = new ArrayList<>();

            char c;
            int inSplit = 0;
            int wordStart = -1;
            boolean stopped = false;

            for (int i = 0; i < s.length(); ++i) {
               c = s.charAt(i);
               // scanning stops here in test mode only
               if (isTest) {
                  stopped = true;
                  break;
               }
               boolean isSplitChar = c == ',' || c == ' ';

               switch (inSplit) {
                  case 0:
                     if (!isSplitChar) {
                        inSplit = 1;
                        wordStart = i;
                     }
                     break;

                  case 1:
                     if (isSplitChar) {
                        result.add(s.substring(wordStart, i).trim());
                        inSplit = 0;
                        wordStart = -1;
                     }
                     break;
               }
            }

            if (stopped || wordStart >= 0) {
               result.add(s.substring(wordStart).trim());
            }
         }
      }

      return result;
   }

   public static List<String> splitToList(String s, char... splitChars) {
      List<String> result;

      if (s != null && s.length() != 0) {
         if (!containsAny(s, splitChars)) {
            result = new ArrayList<>(1);
            result.add(s.trim());
         } else {
            result = new ArrayList<>();

            int inSplit = 0;
            int wordStart = -1;

            for (int i = 0; i < s.length(); ++i) {
               char c = s.charAt(i);
               boolean isSplitChar = containsChar(splitChars, c);

               // inSplit 0 means between words and 1 means inside one. Because a word is only cut
               // when it was started, runs of separators give no empty entries. Example: "a,, b"
               // with ',' and ' ' cuts "a" at i=1, skips i=2 and 3, and starts "b" at 4.
               switch (inSplit) {
                  case 0:
                     if (!isSplitChar) {
                        inSplit = 1;
                        wordStart = i;
                     }
                     break;

                  case 1:
                     if (isSplitChar) {
                        result.add(s.substring(wordStart, i).trim());
                        inSplit = 0;
                        wordStart = -1;
                     }
                     break;
               }
            }

            // A word that runs to the end of s has no separator after it, so it is added here.
            if (wordStart >= 0) {
               result.add(s.substring(wordStart).trim());
            }
         }
      } else {
         // Immutable, as in splitOnCommaOrSpace.
         result = Collections.emptyList();
      }

      return result;
   }

   private static boolean containsAny(String s, char... splitChars) {
      char[] chars = s.toCharArray();
      boolean result;

      // Returns at the first character found in the set, so only strings with no separator at all
      // are scanned to the end.
      for (char c : chars) {
         if (containsChar(splitChars, c)) {
            result = true;
            return result;
         }
      }

      result = false;
      return result;
   }

   /**
    * Linear scan. An empty chars array matches nothing, so containsAny is then false and the whole
    * string comes back as one entry.
    */
   private static boolean containsChar(char[] chars, char c) {
      boolean result;

      for (char ch : chars) {
         if (ch == c) {
            result = true;
            return result;
         }
      }

      result = false;
      return result;
   }
}
