/*
 * Loads a file of key/value lines into PropertyEntry objects, stripping '#' comments and expanding
 * $name$ references. A reference resolves against entries already read, so only keys from earlier
 * lines count, and then against the ConfigStore fallback. The constructor reads once in the
 * encoding found by EncodingDetectingInputStream, looks up the entry named strings[1], and rereads
 * the whole file if that entry names a different encoding. readEntries, expandReferences and
 * lookupValue all share the entries list, which is why expansion order follows line order.
 */
package app.ui;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PropertyFile {
   private final List<PropertyEntry> entries;
   private String encoding;
   private final ConfigStore fallback;
   private static final String[] strings;

   public PropertyFile(File file, ConfigStore fallback) throws IOException {
      // A missing file leaves this default encoding and an empty entry list.
      this.encoding = strings[3];
      this.entries = new ArrayList();
      this.fallback = fallback;
      if (!file.exists()) {
         return;
      }

      EncodingDetectingInputStream input = new EncodingDetectingInputStream(new FileInputStream(file));
      this.encoding = input.getEncoding();
      BufferedReader reader = new BufferedReader(new InputStreamReader(input, this.encoding));
      this.readEntries(reader);
      reader.close();

      // the entries may name another encoding; if so, read again with it
      String fileEncoding = this.lookupValue(strings[1]);
      if (fileEncoding == null || this.encoding.equals(fileEncoding)) {
         return;
      }

      this.encoding = fileEncoding;
      // The entries from the first pass are cleared so no line appears twice after the reread.
      this.entries.clear();
      input = new EncodingDetectingInputStream(new FileInputStream(file));
      reader = new BufferedReader(new InputStreamReader(input, this.encoding));
      this.readEntries(reader);
      reader.close();
   }

   /**
    * For each line, the text from the first '#' onward is cut, the rest is trimmed, and blank
    * lines are skipped. References are then expanded before the entry is added, so a line can
    * refer only to keys from earlier lines.
    */
   private void readEntries(BufferedReader reader) throws IOException {
      boolean live = MessageDialogs.isLive();

      while(true) {
         String s = reader.readLine();
         while(s == null) {
            if (live) {
               return;
            }
         }

         // '#' starts a comment
         int c = s.indexOf(35);
         if (c >= 0) {
            s = s.substring(0, c);
         }

         s = s.trim();
         if (s.length() == 0 && live) {
            continue;
         }

         // Each expandReferences call rewrites at most one reference, so it is called again until
         // a pass leaves the text unchanged.
         String expanded = this.expandReferences(s);
         expand: {
            while(!expanded.equals(s)) {
               s = expanded;
               expanded = this.expandReferences(s);
               if (!live) {
                  break expand;
               }
            }

            s = s.trim();
         }

         if (s.length() != 0) {
            this.entries.add(new PropertyEntry(this, s));
         }

         if (!live) {
            return;
         }
      }
   }

   // replaces the first $name$ reference by the value of that entry
   private String expandReferences(String s) {
      // With no '$', or only one, an index is -1 and substring throws, so the catch returns s
      // unchanged. "$$" gives an empty key and is also returned unchanged; either way the loop in
      // readEntries stops.
      try {
         int i = s.indexOf(36);
         int j = s.indexOf(36, i + 1);
         String prefix = s.substring(0, i);
         String key = s.substring(i + 1, j);
         String suffix = s.substring(j + 1);
         if (key.length() == 0) {
            return s;
         } else {
            String value = this.lookupValue(key);
            if (value == null) {
               // An unknown name is formatted from the prefix and suffix alone, so the reference
               // disappears instead of staying in the text.
               return String.format(strings[0], prefix, suffix);
            } else {
               return String.format(strings[2], prefix, value, suffix);
            }
         }
      } catch (Exception e) {
         return s;
      }
   }

   /**
    * Entries are scanned in file order and the first matching key wins, so an earlier duplicate
    * shadows a later one. The fallback is asked only when no entry matches, and null is returned
    * when there is no fallback.
    */
   private String lookupValue(String key) {
      boolean test = MessageDialogs.isTestMode();

      Iterator iterator = this.entries.iterator();
      while(iterator.hasNext()) {
         PropertyEntry entry = (PropertyEntry)iterator.next();
         if (test) {
            return key;
         }

         if (key.equals(entry.getKey())) {
            return entry.getValue();
         }
      }

      if (this.fallback == null) {
         return null;
      } else {
         String s = this.fallback.get(key);
         return s;
      }
   }

   public List<PropertyEntry> getEntries() {
      // This is the list itself, so changes a caller makes show up here.
      return this.entries;
   }

   // decodes the string table
   static {
      // Fills four slots with the same length-prefixed segment scheme: key 78 for the first block,
      // 42 for the second, and a seven-value mask cycle.
      String[] init = new String[4];
      int i = 0;
      String data = "";
      int count = "".length();
      char size = '\004';
      int i2 = -1;

      outer:
      while(true) {
         if (data.isEmpty()) { strings = init; break; }
         int key = 78;
         i2++;
         String segment = data.substring(i2, i2 + size);
         int sourceIndex = -1;

         while(true) {
            char[] chars = segment.toCharArray();
            int ii = 0;
            do {
               int mask;
               switch(ii % 7) {
               case 0:
                  mask = 75;
                  break;
               case 1:
                  mask = 84;
                  break;
               case 2:
                  mask = 117;
                  break;
               case 3:
                  mask = 16;
                  break;
               case 4:
                  mask = 17;
                  break;
               case 5:
                  mask = 26;
                  break;
               default:
                  mask = 117;
                  break;
               }

               chars[ii] = (char)(chars[ii] ^ (key ^ mask));
               ++ii;
            } while(ii < chars.length);

            String decoded = new String(chars).intern();
            switch(sourceIndex) {
            case 0:
               init[i++] = decoded;
               i2 += size;
               if (i2 < count) {
                  size = data.charAt(i2);
                  break;
               }

               strings = init;
               break outer;
            default:
               init[i++] = decoded;
               i2 += size;
               if (i2 < count) {
                  size = data.charAt(i2);
                  continue outer;
               }

               data = "";
               count = "".length();
               size = '\006';
               i2 = -1;
               break;
            }

            key = 42;
            ++i2;
            segment = data.substring(i2, i2 + size);
            sourceIndex = 0;
         }
      }
   }
}
