/*
 * Finds a file for a named item and remembers its location in PreferenceStore2. The constructor
 * builds a preference key, uses the stored path if that file still exists, and otherwise scans the
 * home directory for a suffix match. findFile lets the user choose through a lazily created file
 * chooser and stores the canonical path when an existing file is approved. getFile returns
 * whatever the constructor or the last findFile call left in file, which may be null.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;

public class FileLocator {
   /**
    * Built from the lowercased name and the major and minor version, so each version keeps its own
    * stored path.
    */
   private final String key;
   private File file;
   private FileChooserDialog fileChooser;
   private static final String[] strings;

   public FileLocator(String name) {
      this.key = String.format(strings[1], name.toLowerCase(), DeviceInfo.getMajorVersion(), DeviceInfo.getMinorVersion());
      Log.logPair(strings[4], this.key);
      String storedPath = PreferenceStore2.getString(this.key, "");

      try {
         if (storedPath.length() > 0) {
            this.file = new File(storedPath);
            if (!this.file.exists()) {
               this.file = null;
            }
         }

         // Reached both when nothing was stored and when the stored path no longer exists. A scan
         // result is adopted only when exactly one file matches; zero or several matches leave
         // file null.
         if (this.file == null) {
            List<File> candidates = this.filterFiles(this.getHomeDir().listFiles());
            Log.logPair(strings[7], candidates);
            if (candidates.size() == 1) {
               this.file = candidates.get(0);
            }
         }

         // getCanonicalPath can throw IOException, which is ignored here; any file assigned above
         // stays set.
         Log.logPair(strings[5], this.file == null ? strings[9] : this.file.getCanonicalPath());
      } catch (IOException e) {
      }

   }

   private List<File> filterFiles(File[] files) {
      boolean keepScanning = MessageDialogs.isLive();
      ArrayList<File> matches = new ArrayList<>();
      // listFiles returns null when the home path is not a directory or cannot be listed, giving
      // an empty match list.
      if (files == null) {
         return matches;
      } else {
         File[] candidates = files;
         int count = files.length;
         int index = 0;

         while(true) {
            if (index < count) {
               File candidate = candidates[index];
               if (candidate.getName().endsWith(strings[6])) {
                  matches.add(candidate);
               }

               ++index;
               // Only the first entry is examined unless scanning is enabled.
               if (keepScanning) {
                  continue;
               }
            }

            return matches;
         }
      }
   }

   public File getFile() {
      return this.file;
   }

   /**
    * Builds the chooser on first use only, then reuses it, so its directory and setup persist
    * between calls. The current file, if any, is preselected.
    */
   public File findFile(GraphicsConfiguration configuration) {
      if (this.fileChooser == null) {
         this.initConfig();
      }

      this.fileChooser.setDialogTitle(LocalizedStrings.translate(strings[8]));
      if (this.file != null) {
         this.fileChooser.ensureFileIsVisible(this.file);
         this.fileChooser.setSelectedFile(this.file);
      }

      int result = this.fileChooser.showOpenDialog(Messages.getParent(configuration));
      // Cancel or error keeps and returns the previous file unchanged.
      if (result != JFileChooser.APPROVE_OPTION) {
         return this.file;
      } else {
         // file takes the chooser's selection before the existence check. A selection that does
         // not exist stays in file while null is returned and nothing is stored.
         this.file = this.fileChooser.getSelectedFile();
         if (this.file != null && this.file.exists()) {
            try {
               PreferenceStore2.putString(this.key, this.file.getCanonicalPath());
            } catch (IOException e) {
            }

            return this.file;
         } else {
            return null;
         }
      }
   }

   private void initConfig() {
      this.fileChooser = new FileChooserDialog();
      this.fileChooser.setSelectionMode(JFileChooser.FILES_ONLY);
      this.fileChooser.setCurrentDirectory(this.getHomeDir());
      ConfigWriter.setup(this.fileChooser, LocalizedStrings.translate(strings[2]), strings[3]);
   }

   /**
    * The home directory comes from a system property whose key is in the strings table. The scan
    * in the constructor and the chooser's starting directory both use it.
    */
   private File getHomeDir() {
      String path = System.getProperty(strings[0]);
      return new File(path);
   }

   static {
      // Decodes the string table from two packed strings of length-prefixed chunks.
      String[] decoded = new String[10];
      int count = 0;
      String packed = "";
      int chunkLength = 8;
      int seed = 99;
      boolean lastPart = false;
      // position starts at -1 so the first ++position reads from index 0. Later it lands on a
      // chunk's length char, and ++position skips it. After the first packed string is used up,
      // the loop switches once to the second with chunk length 10 and seed 118.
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
               mask = 18;
               break;
            case 1:
               mask = 58;
               break;
            case 2:
               mask = 19;
               break;
            case 3:
               mask = 83;
               break;
            case 4:
               mask = 87;
               break;
            case 5:
               mask = 20;
               break;
            default:
               mask = 116;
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
         chunkLength = 10;
         seed = 118;
         position = -1;
         lastPart = true;
      }

      strings = decoded;
   }
}
