/*
 * Applies a user-chosen font family and size to every Font entry in Swing's global and
 * look-and-feel defaults, and publishes a 1.5x scaled size under two extra keys. applyDefaults
 * reads both settings from PreferenceStore2 and logs any failure instead of throwing. The getters
 * read colours, the default font and a border from UIManager, returning a fixed fallback when the
 * lookup throws.
 */
package app.ui;

import java.awt.Color;
import java.awt.Font;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.plaf.FontUIResource;

public class ThemeDefaults
{
  private static int fontSize;
  private static String fontName;
  /**
   * Both hold 18 until applyDefaults replaces them with the scaled preference size.
   */
  private static int scaledFontSize;
  private static int scaledIconSize;
  private static final String[] uiKeys;

  static
  {
    String[] decoded = new String[6];
    int count = unpack("", 14, 117, decoded, 0);
    unpack("", 15, 32, decoded, count);
    uiKeys = decoded;
    scaledFontSize = 18;
    scaledIconSize = 18;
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

  private static int mask(int index)
  {
    switch (index % 7)
    {
    case 0:
      return 48;
    case 1:
      return 32;
    case 2:
      return 87;
    case 3:
      return 28;
    case 4:
      return 38;
    case 5:
      return 125;
    default:
      return 36;
    }
  }

  /**
   * Must run after the look-and-feel is installed, since it edits that look-and-feel's defaults
   * table.
   */
  public static void applyDefaults()
  {
    try
    {
      fontSize = PreferenceStore2.getIntSetting();
      fontName = PreferenceStore2.getStringSetting();
      // Integer arithmetic truncates: a size of 12 gives 18 and 13 gives 19.
      scaledFontSize = fontSize * 15 / 10;
      scaledIconSize = fontSize * 15 / 10;

      scaleFonts(UIManager.getDefaults());
      scaleFonts(UIManager.getLookAndFeelDefaults());
    }
    catch (Throwable e)
    {
      // Any failure, even after some fields changed, is logged, leaving the defaults partly
      // updated.
      Log.log((Object) e);
    }
  }

  /**
   * Keeps each font's style but replaces its family and size.
   */
  private static void scaleFonts(UIDefaults defaults)
  {
    boolean testMode = MessageDialogs.isTestMode();
    Enumeration<Object> keys = defaults.keys();
    while (keys.hasMoreElements())
    {
      Object key = keys.nextElement();
      Object value = defaults.get(key);
      if (testMode) return;

      if (value instanceof Font)
      {
        Font f = (Font) value;
        // Keeps FontUIResource entries as resources so Swing still treats them as look-and-feel
        // values that it may replace, while plain Font entries stay plain.
        if (value instanceof FontUIResource)
        {
          defaults.put(key, new FontUIResource(fontName, f.getStyle(), fontSize));
          if (!testMode) continue;
        }
        defaults.put(key, new Font(fontName, f.getStyle(), fontSize));
      }
      if (testMode) break;
    }
    // Stored as autoboxed Integer values after every font has been rewritten.
    defaults.put(uiKeys[4], scaledFontSize);
    defaults.put(uiKeys[0], scaledIconSize);
  }

  /**
   * Null when the lookup throws; UIManager also returns null for a key that has no font.
   */
  public static Font getDefaultFont()
  {
    try
    {
      return UIManager.getDefaults().getFont(uiKeys[2]);
    }
    catch (Exception ig)
    {
    }
    return null;
  }

  public static Color getBackgroundColor()
  {
    try
    {
      return UIManager.getColor(uiKeys[1]);
    }
    catch (Exception ig)
    {
    }
    return Color.WHITE;
  }

  public static Color getForegroundColor()
  {
    try
    {
      return UIManager.getColor(uiKeys[5]);
    }
    catch (Exception ig)
    {
    }
    return Color.BLACK;
  }

  /**
   * Returns 18 until applyDefaults has run.
   */
  public static int getScaledFontSize()
  {
    return scaledFontSize;
  }

  public static Border getPanelBorder()
  {
    try
    {
      return UIManager.getBorder(uiKeys[3]);
    }
    catch (Exception ig)
    {
    }
    return BorderFactory.createEmptyBorder();
  }
}
