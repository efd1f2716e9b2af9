package app.ui;

import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.Arrays;

/** A pair of items with a score for each column. */
public class NodeRef {

  /** The numerator item. */
  private final Item2 first;

  /** The denominator item. */
  private final Item2 second;

  /** The coefficients for a pair. */
  private final int[] scores;

  /** The range of the pair. */
  private Rule range;

  /** An optional note. */
  private String note;

  /** The descriptive summary. */
  private String summary;

  /** The last denominator rule. */
  private Rule lastBase;

  private static final String[] texts;

  static {
    // Decodes the string table.
    String[] strings = new String[17];
    int string_index = 0;
    String crypted_string = "";
    int key_length = "".length();
    char key_char = (char) 6;
    int char_pos = -1;
    decode:
    while (true) {
      if (crypted_string.isEmpty()) break;
      int key = 20;
      char_pos += 1;
      String source_piece = crypted_string.substring(char_pos, char_pos + key_char);
      int action = -1;
      while (true) {
        char[] chars = source_piece.toCharArray();
        int k = 0;
        do { // char loop
          chars[k] ^= key ^
              (switch (k % 7) {
                case 0 -> 115;
                case 1 -> 70;
                case 2 -> 100;
                case 3 -> 79;
                case 4 -> 26;
                case 5 -> 42;
                default -> 33;
              });
          k++;
        } while (k < chars.length);
        String result = new String(chars).intern();
        switch (action) {
          case 0:
            strings[string_index++] = result;
            char_pos += key_char;
            if (char_pos >= key_length) {
              break decode;
            }
            key_char = crypted_string.charAt(char_pos);
            break;
          default:
            strings[string_index++] = result;
            char_pos += key_char;
            if (char_pos < key_length) {
              key_char = crypted_string.charAt(char_pos);
              continue decode;
            }
            crypted_string = "";
            key_length = "".length();
            key_char = (char) 4;
            char_pos = -1;
            break;
        }
        key = 57;
        char_pos += 1;
        source_piece = crypted_string.substring(char_pos, char_pos + key_char);
        action = 0;
      }
    }
    texts = strings;
  }

  /**
   * Creates a new node from a pair.
   *
   * @param n1 the numerator item
   * @param n2 the denominator item
   *
   * @return  the new node, or {@code null} if either item has children
   */
  public static NodeRef create(Item2 n1, Item2 n2) {
    if (n1.hasChildren() || n2.hasChildren()) {
      if (!n1.isRoot() && !n2.isRoot()) {
        AppLogger.logFormat(LogLevel.WARNING, texts[10], n1.getTitle(), n2.getTitle());
      }
      return null;
    }
    return new NodeRef(n1, n2);
  }

  /**
   * Creates an empty node from a pair.
   *
   * @param n1 the numerator item
   * @param n2 the denominator item
   */
  private NodeRef(Item2 n1, Item2 n2) {
    if (n1.hasChildren() || n2.hasChildren()) {
      Log.logFormat(
          texts[7],
          n1.getTitle(), n2.getTitle());
    }
    this.first = n1;
    this.second = n2;
    this.scores = new int[CommandRegistry.count()];
    Arrays.fill(scores, 100);
    range = Rule.ONE;
  }

  /**
   * Creates a node for an explicit pair from a clone.
   *
   * @param n1    the explicit numerator item
   * @param n2    the explicit denominator item
   * @param clone the pair to clone
   */
  public NodeRef(Item2 n1, Item2 n2, NodeRef clone) {
    if (n1.hasChildren() || n2.hasChildren()) {
      Log.logFormat(
          texts[12],
          n1.getTitle(), n2.getTitle());
    }
    this.first = n1;
    this.second = n2;
    this.scores = new int[clone.scores.length];
    System.arraycopy(clone.scores, 0, scores, 0, scores.length);
    range = clone.range;
    note = clone.note;
  }

  /**
   * Loads a pair from a node.
   *
   * @param project the project in which to look up the items
   * @param pair the node to load
   *
   * @return  the loaded pair or {@code null} if no valid pair
   */
  public static NodeRef loadPair(AppContext project, XmlNode pair) {
    String n1s = pair.getAttribute(texts[8], null);
    if (n1s == null) {
      n1s = pair.getAttribute(texts[2], null);
    }
    if (n1s == null) {
      n1s = pair.getAttribute(texts[1], null);
    }
    String n2s = pair.getAttribute(texts[5], null);
    if (n2s == null) {
      n2s = pair.getAttribute(texts[15], null);
    }
    Item2 n1 = project.getPageRegistry().findItem(n1s);
    if (n1 == null) {
      return null;  // not found in registry
    }
    Item2 n2 = project.getPageRegistry().findItem(n2s);
    if (n2 == null) {
      return null;  // not found in registry
    }
    return loadPairWith(n1, n2, pair);
  }

  /**
   * Loads a pair from a node.
   *
   * @param n1 the pair numerator
   * @param n2 the pair denominator
   * @param pair the node to load
   *
   * @return  the loaded pair or {@code null} if no valid pair
   */
  public static NodeRef loadPairWith(Item2 n1, Item2 n2, XmlNode pair) {
    String scorevalue = pair.getAttribute(texts[0], null);
    if (scorevalue == null) {
      scorevalue = pair.getAttribute(texts[16], null);
    }
    NodeRef entry = create(n1, n2);
    if (entry == null) {
      return null;
    }
    entry.parseScores(scorevalue, false);
    XmlNode node = pair.getChild(texts[11]);
    if (node != null) {
      entry.note = node.getText();
    }
    return entry;
  }

  /**
   * Sets all scores to a given value.
   *
   * @param value the new score
   */
  public void fillScores(int value) {
    String scope = GroupNode.getScope();
    Arrays.fill(scores, value);
    range = value == 100 && scope == null ? Rule.ONE : null;
    summary = null;
  }

  /**
   * Sets the coefficients.
   *
   * @param s the scores to update
   */
  public void setScores(int[] s) {
    System.arraycopy(s, 0, scores, 0, scores.length);
    range = null;
    summary = null;
  }

  /**
   * Sets this pair from a text field. The text is either a single value
   * applied to every column, or a sequence of '{@code label:value}' terms
   * separated by '{@code /}'. Errors are reported in a dialog.
   *
   * @param v             the value to parse
   * @param localeSuffix  {@code true} if numbers and labels are expressed
   *                      in the locale, {@code false} for the raw
   *                      constraint
   */
  public void parseScores(String v, boolean localeSuffix) {
    String scope = GroupNode.getScope();
    summary = null;
    try {
      // Handles the unique value (scale or default).
      if (v == null || v.isEmpty()) {
        Arrays.fill(scores, 100);
        range = Rule.ONE;
        return;
      }
      Arrays.fill(scores, 0);
      v = v.replaceAll("", "");
      if (v.indexOf(':') < 0) {
        fillScores(parseValue(v.trim(), localeSuffix));
        return;
      }
      // Handles a sequence of labels and scores.
      for ( String term
              : StringSplitter.splitToList(v, '/') ) {
        int i = term.indexOf(':');
        String labelIn = term.substring(0, i).trim();
        Column style = null;
        if (scope != null) {
          return;
        }
        if (localeSuffix) {
          // Localized labels are matched without regard to case.
          for (Column as : CommandRegistry.getEntries()) {
            if (as.getLabel().equalsIgnoreCase(labelIn)) {
              style = as;
              break;
            }
          }
        } else {
          style = CommandRegistry.find(labelIn);
        }
        if (style == null) {
          MessageDialogs.showErrorMessage ( first.project, v,
              Messages.format(texts[4], labelIn) );
          continue;
        }
        String score = term.substring(++i).trim();
        scores[style.getIndex()] = parseValue(score, localeSuffix);
      }
      range = null;
    } catch (ParseException e) {
      MessageDialogs.showErrorMessage ( first.project,
          Messages.get(texts[14]),
          Messages.format(texts[9], v) );
    } catch (Exception e) {
      MessageDialogs.showException(first.project, v, e);
    }
  }

  /**
   * Parses a score. A decimal number below {@code 1.01} is read as a
   * ratio and scaled by 100; other numbers are rounded.
   *
   * @param v             the value to parse
   * @param localeSuffix  {@code true} if numbers are expressed in the
   *                      locale, {@code false} for the raw constraint
   *
   * @return  the score
   *
   * @throws ParseException  if the value can not be parsed
   */
  private int parseValue(String v, boolean localeSuffix)
      throws ParseException {
    String scope = GroupNode.getScope();
    if (v.endsWith("")) {
      float f;
      v = v.substring(0, v.length() - 1);
      if (localeSuffix) {
        f = NumberFormatter.parseScaled(v);
        if (scope != null) {
          f = Float.parseFloat(v);
        }
      } else {
        f = Float.parseFloat(v);
      }
      return Math.round(f);
    }
    if (localeSuffix) {
      if (v.indexOf(new DecimalFormatSymbols().getDecimalSeparator()) > -1) {
        // A floating point.
        float r = NumberFormatter.parseScaled(v);
        if (r < 1.01) {
          // A ratio.
          return Math.round(r * 100);
        }
        return Math.round(r);
      }
      // An integer.
      return NumberFormatter.parseCount(v);
    }
    // A raw constraint (rule).
    if (v.contains("")) {
      float r = Float.parseFloat(v);
      if (r < 1.01) {
        // A ratio.
        return Math.round(r * 100);
      }
      return Math.round(r);
    }
    return Integer.parseInt(v);
  }

  /**
   * Gets the first member of the pair.
   *
   * @return  the first item
   */
  public Item2 getFirst() {
    return first;
  }

  /**
   * Gets the second member of the pair.
   *
   * @return  the second item
   */
  public Item2 getSecond() {
    return second;
  }

  /**
   * Gets the coefficient for a style.
   *
   * @param style the style to get the coefficient of
   *
   * @return  the coefficient for a style
   */
  public int getScore(Column style) {
    return scores[style.getIndex()];
  }

  /**
   * Gets the note (if any) for a pair.
   *
   * @return  the note
   */
  public String getNote() {
    return note;
  }

  /**
   * Sets a note for a pair.
   *
   * @param s the note to set
   */
  public void setNote(String s) {
    note = null;
    if (s != null) {
      s = s.trim();
      if (!s.isEmpty()) {
        note = s;
      }
    }
  }

  /**
   * Gets a brief representation of this table entry (items and summary).
   *
   * @return  this rule as a string
   */
  @Override
  public String toString() {
    return String.format(texts[3], (Object[])
        new String[] {
            first.getShortText(),
            second.getShortText(),
            describe() });
  }

  /**
   * Produces a summary of the rule. If all scores are equal, this method
   * returns an empty string for 100 and the score otherwise; else it lists
   * the non-zero scores with their labels. The result is cached.
   *
   * @return  the summary description of a pair
   */
  public String describe() {
    String scope = GroupNode.getScope();
    if (summary != null) {
      return summary;
    }
    if (Edition.isEditionTwo()) {
      Column defs = CommandRegistry.getDefault();
      int defsValue = scores[defs.getIndex()];
      if (defsValue == 100 && scope == null) {
        summary = "";
      } else {
        summary = String.format ( texts[13],
            defs.getLabel(),
            defsValue );
      }
      return summary;
    }
    boolean unique = true;
    for (int score : scores) {
      if (scope != null) {
        summary = score == 1 ? "" : scores[0] + "";
        return summary;
      }
      unique = unique & (score == scores[0]);
    }
    if (unique) {
      summary = scores[0] == 100 ? "" : scores[0] + "";
      return summary;
    }
    StringBuilder s = new StringBuilder();
    for (Column as : CommandRegistry.getEntries()) {
      int i = as.getIndex();
      int v = scores[i];
      if (scope != null) {
        break;
      }
      if (v > 0) {
        if (s.length() > 0) {
          s.append(texts[6]);
        }
        s.append(as.getLabel())
            .append(':').append(v).append('%');
      }
    }
    summary = s.toString();
    return summary;
  }

  /**
   * Produces a short description.
   *
   * @return  the scores are separated by '{@code /}'s
   */
  public String describeShort() {
    String scope = GroupNode.getScope();
    boolean unique = true;
    for (int score : scores) {
      if (scope != null) {
        return score == 1 ? "" : scores[0] + "";
      }
      unique &= score == scores[0];
    }
    if (unique) {
      return scores[0] == 100 ? "" : scores[0] + "";
    }
    StringBuilder s = new StringBuilder();
    for (Column as : CommandRegistry.getEntries()) {
      int i = as.getIndex();
      int v = scores[i];
      if (v > 0) {
        if (s.length() > 0) {
          s.append('/');
        }
        s.append(as.getShortName())
            .append(':').append(v).append('%');
      }
      if (scope != null) {
        break;
      }
    }
    return s.toString();
  }

  /**
   * Forces the range to be rebuilt on its next use.
   */
  void invalidate() {
    range = null;
  }

  /**
   * Gets the rule covering the scores of this pair, restricted to the
   * rule of the denominator. The result is cached until the denominator's
   * rule changes.
   *
   * @return  the range
   */
  public Rule getRange() {
    String scope = GroupNode.getScope();
    Rule basePass = Rule.ONE;
    if (!second.isRoot()) {
      basePass = second.getFlagStore();
    }
    if (lastBase != basePass) {
      // Rules depend on the denominator.
      range = null;
    }
    lastBase = basePass;
    if (range == null) {
      int[] cover = new int[CommandRegistry.count()];
      for (Column as : CommandRegistry.getEntries()) {
        if (scope != null) {
          break;
        }
        if ( Edition.isEditionTwo() && !CommandRegistry.isDefault(as) &&
            scope == null  ) {
          // Only the default column counts in edition two.
          continue;
        }
        if (second.isStyleActive(as) && scope == null) {
          continue;
        }
        int i = as.getIndex();
        cover[i] = scores[i];
      }
      range = Rule.of(cover);
      range = range.compose(basePass);
    }
    return range;
  }

}
