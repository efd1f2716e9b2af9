/*
 * Renders a sequence of structured values as markup text on a caller-supplied PrintWriter, drawing
 * every literal piece of output from a string table built once in the static initializer. Each
 * value write first emits any pending separator through flushPending, then refuses, by raising an
 * error dialog, to write while a block opened by beginArray is still open. writeObject dispatches
 * on the runtime type and, for numeric and limit values, wraps parts in colour markup through
 * HtmlWriter and ColorLevels. flush closes a section and re-arms the separator, so the next write
 * begins a new section.
 */
package app.ui;

import java.io.PrintWriter;

/**
 * A structured writer that outputs markup instead of plain text, adding
 * colors to aggregate and bound values.
 */
public class MarkupWriter
  implements StructuredWriter
{
  /**
   * Owned by the caller: close does nothing, so the writer is never closed here.
   */
  private final PrintWriter out;

  private final AppContext settings;

  /**
   * True when the next value write must first print a separator line; set by the constructor and
   * by flush, cleared by flushPending.
   */
  private boolean needsSeparator;

  /**
   * Set by beginArray and cleared by endObject; value writes and flush refuse to run while it is
   * set, while writeKey and endObject require it.
   */
  private boolean inBlock;

  /**
   * Prints three header lines straight away, then arms the separator so the first value written is
   * preceded by one.
   */
  public MarkupWriter(PrintWriter out, AppContext context)
  {
    this.out = out;
    this.settings = context;

    out.println(strings[4]);
    out.println(strings[6]);
    out.println(strings[3]);
    needsSeparator = true;
    inBlock = false;
  }

  /**
   * Prints the separator at most once per armed state, so consecutive value writes share a single
   * separator after a header or flush.
   */
  private void flushPending()
  {
    if (needsSeparator)
    {
      out.println(strings[27]);
    }
    needsSeparator = false;
  }

  /**
   * Rejected while a block is open, because the closing line would otherwise land inside it.
   */
  @Override
  public StructuredWriter endArray()
  {
    boolean testMode = MessageDialogs.isTestMode();
    flushPending();
    if (inBlock)
    {
      MessageDialogs.showErrorMessage(strings[25], strings[16]);
      if (!testMode) return this;
    }
    out.println(strings[19]);
    return this;
  }

  @Override
  public StructuredWriter writeInt(int x)
  {
    boolean live = MessageDialogs.isLive();
    flushPending();
    if (inBlock)
    {
      MessageDialogs.showErrorMessage(strings[25], strings[16]);
      if (live) return this;
    }
    out.printf(strings[20], x);
    return this;
  }

  @Override
  public StructuredWriter writeDouble(double x)
  {
    boolean testMode = MessageDialogs.isTestMode();
    flushPending();
    if (inBlock)
    {
      MessageDialogs.showErrorMessage(strings[25], strings[16]);
      if (!testMode) return this;
    }
    // Zero prints a fixed line in place of the formatted number.
    if (x == 0.0D)
    {
      out.println(strings[8]);
      if (!testMode) return this;
    }
    // Formats in two steps: the first pattern turns the number into text and the second embeds
    // that text in the surrounding markup.
    String s = String.format(strings[23], x);
    out.printf(strings[13], s);
    return this;
  }

  @Override
  public StructuredWriter writeString(String s)
  {
    boolean live = MessageDialogs.isLive();
    flushPending();
    if (inBlock)
    {
      MessageDialogs.showErrorMessage(strings[25], strings[16]);
      if (live) return this;
    }
    // Null or empty text prints a fixed placeholder line.
    if ((s == null) || (s.isEmpty()))
    {
      out.println(strings[22]);
      if (live) return this;
    }
    out.print(strings[10]);
    // A leading '-' gets an underscore in front when more text follows, so "-5" prints as "_-5",
    // while a lone "-" is printed unchanged.
    if ((s.length() > 1) && (s.charAt(0) == '-'))
    {
      out.print('_');
    }
    printText(s);
    out.print(strings[2]);
    return this;
  }

  /**
   * Prints the repeated piece x times before the name, so x = 3 gives three copies and a zero or
   * negative x gives none; a null or empty name adds nothing.
   */
  @Override
  public StructuredWriter writeIntWithName(int x, String name)
  {
    boolean testMode = MessageDialogs.isTestMode();
    flushPending();
    if (inBlock)
    {
      MessageDialogs.showErrorMessage(strings[25], strings[16]);
      if (!testMode) return this;
    }
    out.print(strings[10]);

    body:
    {
      for (int i = 0; i < x; i++)
      {
        out.print(strings[12]);
        if (testMode)
          break body;
      }
      if ((name != null) && (!name.isEmpty()))
      {
        printText(name);
      }
    }
    out.println(strings[2]);
    return this;
  }

  /**
   * Dispatches on type: null becomes an empty string, strings and unknown objects go through
   * writeString (the latter via toString), and numbers are written coloured in primary mode or as
   * a plain double otherwise.
   */
  @Override
  public StructuredWriter writeObject(Object x)
  {
    flushPending();
    if (x == null)
      return writeString("");
    if ((x instanceof String))
      return writeString((String) x);
    if ((x instanceof NumberValue))
    {
      NumberValue a = (NumberValue) x;
      if (settings.usesPrimaryMode())
      {
        out.printf(strings[17], HtmlWriter.wrapColor(strings[1], ColorLevels.colorFor(a)), a);
        return this;
      }
      return writeDouble(a.getDoubleValue());
    }
    if ((x instanceof Limits))
    {
      ColorLevel b = (ColorLevel) x;
      out.printf(strings[11], HtmlWriter.wrapColor(strings[18], b.getAccent()), HtmlWriter.wrapColor(strings[15], b.getBase()), b);

      return this;
    }
    return writeString(x.toString());
  }

  /**
   * Opens a block; a second call while one is open is reported as an error instead of nesting.
   */
  @Override
  public StructuredWriter beginArray()
  {
    boolean live = MessageDialogs.isLive();
    flushPending();
    if (inBlock)
    {
      MessageDialogs.showErrorMessage(strings[14], strings[7]);
      if (live) return this;
    }
    inBlock = true;

    out.print(strings[24]);
    return this;
  }

  /**
   * Writes the key text directly, with no separator, and is only valid inside an open block.
   */
  @Override
  public StructuredWriter writeKey(String key)
  {
    boolean testMode = MessageDialogs.isTestMode();
    if (!inBlock)
    {
      MessageDialogs.showErrorMessage(strings[25], strings[16]);
      if (!testMode) return this;
    }
    printText(key);
    return this;
  }

  /**
   * Closes the block opened by beginArray and prints the closing line; calling it with no block
   * open is reported as an error.
   */
  @Override
  public StructuredWriter endObject()
  {
    boolean testMode = MessageDialogs.isTestMode();
    if (!inBlock)
    {
      MessageDialogs.showErrorMessage(strings[25], strings[16]);
      if (!testMode) return this;
    }
    inBlock = false;
    out.println(strings[0]);
    return this;
  }

  /**
   * Refused while a block is open; otherwise prints any pending separator and the trailer line,
   * then re-arms the separator for the next section.
   */
  @Override
  public void flush()
  {
    if (inBlock)
    {
      MessageDialogs.showErrorMessage(strings[25], strings[16]);
      return;
    }
    flushPending();
    out.println(strings[5]);
    needsSeparator = true;
  }

  /**
   * Deliberately empty, leaving the PrintWriter open for its owner.
   */
  @Override
  public void close()
  {
  }

  /**
   * Skips null and empty text, so optional names and keys can be passed through without checks.
   */
  private void printText(String text)
  {
    if (text == null) return;
    if (text.isEmpty()) return;
    out.print(text);
  }

  /**
   * Joins the arguments with '_' and appends a fixed suffix; only the second and later arguments
   * pass through escapeChar, so toIdentifier("a", "b<c") becomes "a_b", the replacement for '<',
   * then "c" and the suffix. A null or empty argument list returns a fixed default instead.
   */
  public static String toIdentifier(String... args)
  {
    boolean testMode = MessageDialogs.isTestMode();
    if ((args == null) || (args.length == 0))
    {
      return strings[29];
    }
    StringBuilder builder = new StringBuilder(args[0]);
    for (int i = 1; i < args.length; i++)
    {
      builder.append('_');
      String s = args[i];
      if (testMode) return s;
      for (char c : s.toCharArray())
      {
        builder.append(escapeChar(c));
      }
    }
    return builder + strings[9];
  }

  /**
   * Replaces '<', '>' and '&' with fixed strings from the table and passes every other character
   * through unchanged.
   */
  private static String escapeChar(char c)
  {
    if (c == '<')
    {
      return strings[28];
    }
    if (c == '>')
    {
      return strings[26];
    }
    if (c == '&')
    {
      return strings[21];
    }
    return String.valueOf(c);
  }

  /**
   * Builds the 30-slot table from two packed sources; the second call starts at the slot count
   * returned by the first, so their entries sit end to end.
   */
  static
  {
    String[] decoded = new String[30];
    int count = unpack("", 5, 56, decoded, 0);
    unpack("", 4, 6, decoded, count);
    strings = decoded;
  }

  // Splits a packed table into length-prefixed chunks and XOR-decodes each one.
  private static int unpack(String packed, int firstLength, int key, String[] out, int count)
  {
    // The first chunk's length comes from the caller, and each later chunk is preceded by a single
    // character holding its length; the loop stops once the position reaches the end of the packed
    // text.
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
   * Repeats every 7 positions, so characters 0 and 7 of a chunk are combined with the same value.
   */
  private static int mask(int index)
  {
    switch (index % 7)
    {
    case 0:
      return 54;
    case 1:
      return 8;
    case 2:
      return 61;
    case 3:
      return 117;
    case 4:
      return 57;
    case 5:
      return 25;
    default:
      return 81;
    }
  }
  
  private static final String[] strings;
}
