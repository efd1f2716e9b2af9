/*
 * Wraps one file with its name and a per-kind digest cache that fills lazily through
 * DigestRegistry.digest. getDigest renders kind 1 through the decoded format pattern, which
 * receives the kind and the hex digest as its two arguments.
 */
package app.ui;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

class FileEntry {
   private final File file;
   private final String name;
   /**
    * Maps a digest kind to its hex string. Each kind is computed at most once per entry.
    */
   final Map<Integer, String> digests;
   private static final String format;

   public FileEntry(File file) {
      this.digests = new HashMap();
      this.file = file;
      this.name = file.getName();
   }

   String getDigest() {
      return this.formatDigest(1);
   }

   String formatDigest(int kind) {
      return String.format(format, kind, this.cachedDigest(kind));
   }

   /**
    * A failed computation stores an empty string, which is non-null, so that kind is never
    * recomputed for this entry.
    */
   String cachedDigest(int kind) {
      String digest = this.digests.get(kind);
      if (digest == null) {
         digest = DigestRegistry.digest(kind, this.file);
         this.digests.put(kind, digest);
      }

      return digest;
   }

   static String nameOf(FileEntry entry) {
      return entry.name;
   }

   static {
      // Decodes the digest format pattern.
      char[] chars = "".toCharArray();
      // Each char is XORed with 105 combined with a mask that repeats every seven positions.
      int index = 0;

      if (chars.length > 0) do {
         int mask;
         switch(index % 7) {
         case 0:
            mask = 67;
            break;
         case 1:
            mask = 43;
            break;
         case 2:
            mask = 45;
            break;
         case 3:
            mask = 22;
            break;
         case 4:
            mask = 97;
            break;
         case 5:
            mask = 31;
            break;
         default:
            mask = 44;
         }

         chars[index] = (char)(chars[index] ^ (105 ^ mask));
      } while(++index < chars.length);

      format = new String(chars).intern();
   }
}
