/*
 * Keeps a static map from file name to FileEntry and checks registered files against expected
 * digests, logging a warning when a name is unknown or a digest differs. Expected values come from
 * plain lines, from XML child nodes (read) or from a prefixed path (verifyPath), and all of them
 * end in verify, which asks the entry for its cached digest. write and save export every entry's
 * formatted kind-1 digest to XML or to a batch statement. computeDigest picks a MessageDigest
 * algorithm by kind and hex-encodes the file contents. All text keys come from the strings table
 * built in the static initializer.
 */
package app.ui;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DigestRegistry {
   /**
    * Keyed by the bare file name, so registering a second file with the same name replaces the
    * earlier entry.
    */
   private static final Map<String, FileEntry> entries = new HashMap();
   /**
    * Filled once by the static block at the end of the class and read by index everywhere else.
    */
   private static final String[] strings;

   public static void register(File file) {
      String name = file.getName();
      FileEntry entry = new FileEntry(file);
      entries.put(name, entry);
   }

   /**
    * Splits an optional ":<kind>:" prefix off the line and passes the rest as the expected digest.
    * Without a prefix, kind 1 is used. For example, ":2:abc" checks kind 2 against "abc", and
    * "abc" checks kind 1 against "abc".
    */
   public static void verifyLine(String name, String line) {
      int kind = 1;
      String expected = line;

      try {
         // An optional ":<kind>:" prefix selects the digest kind.
         if (line.charAt(0) == ':') {
            // 58 is the char code of ':', so this finds the colon that closes the kind. For
            // ":2:abc" the separator is 2 and the kind is parsed from "2".
            int separator = line.indexOf(58, 1);
            kind = Integer.parseInt(line.substring(1, separator));
            expected = line.substring(separator + 1);
         }
      } catch (Exception e) {
      }

      // Also reached after any parse failure. An empty line, a missing second colon or a
      // non-numeric kind leaves kind 1 and the whole line as expected, so ":x:abc" is checked as
      // kind 1 against ":x:abc".
      verify(name, kind, expected);
   }

   /**
    * Compares the raw hex from cachedDigest, which is computed on first use and then reused. The
    * formatted form from getDigest is not used here, so expected must be bare hex.
    */
   public static void verify(String name, int kind, String expected) {
      FileEntry entry = entries.get(name);
      if (entry == null) {
         AppLogger.logLocalized(LogLevel.WARNING, name + strings[2]);
      } else {
         String actual = entry.cachedDigest(kind);
         if (!actual.equals(expected)) {
            AppLogger.logLocalized(LogLevel.WARNING, name + strings[6]);
         }
      }

   }

   /**
    * Emits one child element per registered entry, with the formatted kind-1 digest as an
    * attribute and the file name as text. Order follows HashMap iteration and is unspecified.
    */
   public static void write(XmlStreamWriter writer) {
      boolean testMode = MessageDialogs.isTestMode();
      writer.startElement(strings[8]);
      Iterator iterator = entries.values().iterator();

      while(iterator.hasNext()) {
         FileEntry entry = (FileEntry)iterator.next();
         writer.startElement(strings[4]);
         writer.attribute(strings[0], entry.getDigest());
         writer.text(FileEntry.nameOf(entry));
         writer.endElement(strings[4]);
         if (testMode) {
            return;
         }

         if (testMode) {
            break;
         }
      }

      writer.endElement(strings[8]);
   }

   /**
    * Does nothing when DeviceInfo.isExpired reports true or the section child is absent. A child
    * without the kind attribute gets -1, so its value goes through verifyLine, which may take the
    * kind from a prefix and otherwise uses kind 1.
    */
   public static void read(XmlNode node) {
      boolean testMode = MessageDialogs.isTestMode();
      if (!DeviceInfo.isExpired(2021, 2)) {
         XmlNode section = node.getChild(strings[3]);
         if (section != null) {
            List children = section.getChildren(strings[14]);
            Iterator iterator = children.iterator();

            while(iterator.hasNext()) {
               XmlNode child = (XmlNode)iterator.next();
               String name = child.getName();
               int kind = child.getIntAttribute(strings[1], -1);
               String expected = child.getAttribute(strings[7], "");
               if (kind < 0) {
                  verifyLine(name, expected);
                  if (testMode) {
                     verify(name, kind, expected);
                  }
               } else {
                  verify(name, kind, expected);
               }

               if (testMode) {
                  break;
               }
            }

         }
      }
   }

   /**
    * Adds one batch update per entry, binding a prefixed file name and the formatted kind-1 digest
    * to two named parameters. This method only adds to the batch and does not execute it.
    */
   public static void save(BatchStatement statement) throws SQLException {
      boolean testMode = MessageDialogs.isTestMode();
      Iterator iterator = entries.values().iterator();

      while(iterator.hasNext()) {
         FileEntry entry = (FileEntry)iterator.next();
         String path = strings[12] + FileEntry.nameOf(entry);
         statement.setString(strings[11], path);
         String digest = entry.getDigest();
         statement.setString(strings[5], digest);
         statement.addUpdateBatch();
         if (testMode) {
            break;
         }
      }

   }

   public static void verifyPath(String path, String line) {
      if (!DeviceInfo.isExpired(2021, 2)) {
         // Drops as many leading characters as the prefix has, without checking that they match
         // it. A path shorter than the prefix makes substring throw
         // StringIndexOutOfBoundsException.
         path = path.substring(strings[15].length());
         verifyLine(path, line);
      }

   }

   /**
    * Package-level entry point that FileEntry.cachedDigest calls when a kind is not cached yet.
    */
   static String digest(int kind, File file) {
      return computeDigest(kind, file);
   }

   private static String computeDigest(int kind, File file) {
      boolean testMode = MessageDialogs.isTestMode();

      try {
         MessageDigest messageDigest;
         // Kinds 0, 1 and 2 each get their own algorithm and break out of the block. Any other
         // kind, such as -1 or 3, falls through to the final getInstance.
         chosen: {
            if (kind == 0) {
               messageDigest = MessageDigest.getInstance(strings[16]);
               if (!testMode) {
                  break chosen;
               }
            }

            if (kind == 1) {
               messageDigest = MessageDigest.getInstance(strings[10]);
               if (!testMode) {
                  break chosen;
               }
            }

            if (kind == 2) {
               messageDigest = MessageDigest.getInstance(strings[13]);
               if (!testMode) {
                  break chosen;
               }
            }

            messageDigest = MessageDigest.getInstance(strings[9]);
         }

         // Reads in 4096-byte chunks until read returns -1, passing only the bytes actually read
         // to the digest.
         InputStream input = new FileInputStream(file);
         byte[] buffer = new byte[4096];

         do {
            int read = input.read(buffer);
            if (read < 0) {
               break;
            }

            messageDigest.update(buffer, 0, read);
         } while(!testMode);

         return HexDigits.toHex(messageDigest.digest());
      } catch (Exception e) {
         Log.logException(e);
         return "";
      }
   }

   static {
      // Decodes the string table from two packed strings of length-prefixed chunks.
      String[] decoded = new String[17];
      int count = 0;
      String packed = "";
      int chunkLength = 3;
      int seed = 126;
      boolean lastPart = false;
      // position starts at -1 so the first ++position reads from index 0. Afterwards it lands on a
      // chunk's length char, and ++position steps past it. When the first packed string runs out,
      // the loop switches once to the second with its own length and seed, then stops.
      int position = -1;

      while(true) {
         if (packed.isEmpty()) break;
         ++position;
         char[] chars = packed.substring(position, position + chunkLength).toCharArray();
         int index = 0;

         do {
            int mask;
            switch(index % 7) {
            case 0:
               mask = 44;
               break;
            case 1:
               mask = 71;
               break;
            case 2:
               mask = 3;
               break;
            case 3:
               mask = 104;
               break;
            case 4:
               mask = 68;
               break;
            case 5:
               mask = 104;
               break;
            default:
               mask = 123;
            }

            // Each char is XORed with the seed combined with a mask that repeats every seven
            // positions.
            chars[index] = (char)(chars[index] ^ (seed ^ mask));
         } while(++index < chars.length);

         decoded[count++] = new String(chars).intern();
         position += chunkLength;
         if (position < packed.length()) {
            chunkLength = packed.charAt(position);
            continue;
         }

         if (lastPart) {
            break;
         }

         packed = "";
         chunkLength = 5;
         seed = 23;
         position = -1;
         lastPart = true;
      }

      strings = decoded;
   }
}
