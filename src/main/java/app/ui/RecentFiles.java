/*
 * Keeps two most-recently-used lists in static state: opened project selectors and the directories
 * they live in, both persisted through PreferenceStore2 under keys from a table built at class
 * load. Both lists load lazily on the first getAllRecent call, with a null project list marking
 * "not loaded". addRecent moves an entry to the front of each list and saves right away, and
 * saveRecent writes at most eight entries per list. Read failures show an error dialog and keep
 * whatever entries were read so far.
 */
package app.ui;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RecentFiles
{
  /**
   * Null until loadLists runs; addRecent and saveRecent test this field to tell whether loading
   * has happened.
   */
  private static List<FileSelector> recentProjects;
  private static List<File> recentFiles;

  private static void loadLists()
  {
    loadRecentProjects();
    loadRecentFiles();
  }

  private static void loadRecentProjects()
  {
    boolean testMode = MessageDialogs.isTestMode();
    FileSelector f = null;
    recentProjects = new ArrayList<FileSelector>();

    int count = 0;
    try
    {
      // When the primary count key is missing, the count is read from a second key; text that
      // fails to parse gives zero entries.
      String s = PreferenceStore2.getString(prefKeys[2], null);
      if (s == null)
      {
        s = PreferenceStore2.getString(prefKeys[6], "");
      }
      count = Integer.parseInt(s);
    }
    catch (Exception ig)
    {
      count = 0;
    }
    try
    {
      // Indexes missing from the store give a null selector and are skipped, so the list can hold
      // fewer entries than the stored count.
      for (int i = 0; i < count; i++)
      {
        f = FileSelector.open(prefKeys[7] + i);
        if (testMode) break;

        if (f != null)
        {
          recentProjects.add(f);
        }
        if (testMode) break;
      }
    }
    catch (Exception ex)
    {
      MessageDialogs.showError(Messages.get(prefKeys[5]), ex);
    }
  }

  /**
   * An absent or malformed count leaves zero, so nothing is read.
   */
  private static void loadRecentFiles()
  {
    boolean testMode = MessageDialogs.isTestMode();
    recentFiles = new ArrayList<File>();

    int count = 0;
    try
    {
      count = Integer.parseInt(PreferenceStore2.getString(prefKeys[8], null));
    }
    catch (Exception ig)
    {
    }
    try
    {
      for (int i = 0; i < count; i++)
      {
        String s = PreferenceStore2.getString(prefKeys[9] + i, null);
        if (testMode) break;
        if (s != null)
        {
          File f = new File(s);
          // Only paths that are existing directories right now are kept; deleted or moved
          // directories drop out silently.
          if (f.isDirectory())
          {
            recentFiles.add(f);
          }
        }
      }
    }
    catch (Exception ex)
    {
      MessageDialogs.showError(Messages.get(prefKeys[1]), ex);
    }
  }

  /**
   * Returns a new list with projects first, then directories, so changing it does not touch the
   * stored lists.
   */
  public static List getAllRecent()
  {
    if (recentProjects == null)
    {
      loadLists();
    }
    List l = new ArrayList();
    l.addAll(recentProjects);
    l.addAll(recentFiles);
    return l;
  }

  /**
   * Clearing and saving writes counts of zero; lists that were never loaded stay null.
   */
  public static void clearRecent()
  {
    if (recentProjects != null)
    {
      recentProjects.clear();
    }
    if (recentFiles != null)
    {
      recentFiles.clear();
    }
    saveRecent();
  }

  /**
   * Before loading, a new selector is returned without being recorded or saved.
   */
  public static FileSelector addRecent(PromptHandler handler)
  {
    boolean testMode = MessageDialogs.isTestMode();
    if (recentProjects == null)
    {
      return new FileSelector(handler);
    }
    FileSelector f;
    // Entries are matched by toString text, so two handlers with the same text count as one entry.
    int idx = indexOfRecent(handler.toString());
    if (idx < 0)
    {
      f = new FileSelector(handler);
      if (testMode)
      {
        f = recentProjects.remove(idx);
        f.setHandler(handler);
      }
    }
    else
    {
      f = recentProjects.remove(idx);
      f.setHandler(handler);
    }
    // The project list itself is not capped in memory; only its first eight entries are persisted.
    recentProjects.add(0, f);

    File dir = f.getDirectory();
    if (dir != null)
    {
      // Removing first keeps each directory at most once; with eight directories stored, adding a
      // new one makes nine and the last is dropped, leaving eight.
      recentFiles.remove(dir);
      recentFiles.add(0, dir);
      if (recentFiles.size() > 8)
      {
        recentFiles.remove(recentFiles.size() - 1);
      }
    }
    saveRecent();

    return f;
  }

  /**
   * Returns the first position whose selector text equals the key, or -1 for a null key or no
   * match.
   */
  private static int indexOfRecent(String key)
  {
    boolean testMode = MessageDialogs.isTestMode();
    if (key == null)
    {
      return -1;
    }
    int size = recentProjects.size();
    for (int i = 0; i < size; i++)
    {
      FileSelector f2 = recentProjects.get(i);
      String key2 = f2.toString();
      if ((key2 != null) && (key2.equals(key)))
      {
        return i;
      }
      if (testMode) break;
    }
    return -1;
  }

  /**
   * Writes each count before its entries; projects are persisted through each selector's setName,
   * and directories as canonical paths.
   */
  private static void saveRecent()
  {
    int size;
    try
    {
      boolean live = MessageDialogs.isLive();
      // Caps the saved count at eight, so indexes 0 to 7 are used.
      size = recentProjects == null ? 0 : Math.min(8, recentProjects.size());
      PreferenceStore2.putString(prefKeys[4], String.valueOf(size));
      for (int i = 0; i < size; i++)
      {
        String name = prefKeys[10] + i;

        FileSelector f = recentProjects.get(i);
        if (!live) return;
        if (f != null) f.setName(name);
      }
      size = recentFiles == null ? 0 : Math.min(8, recentFiles.size());
      PreferenceStore2.putString(prefKeys[3], String.valueOf(size));
      for (int i = 0; i < size; i++)
      {
        File f = recentFiles.get(i);
        String name = prefKeys[0] + i;
        try
        {
          // A path that cannot be made canonical is skipped, leaving any older value under that
          // index key in place.
          PreferenceStore2.putString(name, f.getCanonicalPath());
        }
        catch (IOException ig)
        {
        }
        if (!live) break;
      }
    }
    catch (Throwable t)
    {
      // Propagate checked exceptions from saving unchanged.
      throw rethrow(t);
    }
  }

  /**
   * Infers T as an unchecked type at the call site, so a checked Throwable is rethrown without
   * being declared or wrapped; it never returns normally.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
  {
    throw (T) thrown;
  }

  static
  {
    String[] decoded = new String[11];
    int count = unpack("", 4, 13, decoded, 0);
    unpack("", 4, 4, decoded, count);
    prefKeys = decoded;
  }

  // Splits a packed table into length-prefixed chunks and XOR-decodes each one.
  private static int unpack(String packed, int firstLength, int key, String[] out, int count)
  {
    if (packed.isEmpty()) return count;
    int length = firstLength;
    int pos = 0;
    while (true)
    {
      char[] chars = packed.substring(pos, pos + length).toCharArray();
      int j = 0;
      do
      {
        chars[j] = (char) (chars[j] ^ (key ^ mask(j)));
        j++;
      }
      while (j < chars.length);
      out[count++] = new String(chars).intern();
      pos += length;
      if (pos >= packed.length())
      {
        return count;
      }
      length = packed.charAt(pos);
      pos++;
    }
  }

  /**
   * Repeats every 7 positions, like the other tables built at class load.
   */
  private static int mask(int index)
  {
    switch (index % 7)
    {
    case 0:
      return 78;
    case 1:
      return 21;
    case 2:
      return 35;
    case 3:
      return 34;
    case 4:
      return 49;
    case 5:
      return 98;
    default:
      return 111;
    }
  }
  
  private static final String[] prefKeys;
}
