/*
 * Orders positions by a list of named sort keys, each tied to one field or derived figure of a
 * position. Key names are matched case-insensitively against a table of strings unpacked once when
 * the class loads. Numeric keys read either the configured record or Record.NONE, and the
 * context's primary mode chooses integer or double readings. Every numeric comparison puts larger
 * values first.
 */
package app.ui;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class PositionComparator implements Comparator<Node4> {
  /**
   * Filled by decodeKeyNames during class initialisation, before any comparator can run.
   */
  private static final String[] keyNames = decodeKeyNames();

  private final AppContext config;
  /**
   * Record passed to the per-record accessors for those keys that use the configured record rather
   * than Record.NONE.
   */
  private final Record keyType;
  /**
   * Applied in list order; an empty list makes every pair compare equal.
   */
  private final List<String> sortKeys;

  public PositionComparator(AppContext config, Record keyType, List<String> sortKeys) {
    this.config = config;
    this.keyType = keyType;
    this.sortKeys = sortKeys;
  }

  @Override
  public int compare(Node4 first, Node4 second) {
    // With verbose off only the first key decides, even on a tie; with it on, later keys break
    // ties until one differs.
    boolean verbose = CellFormatter2.isVerbose();
    Iterator<String> iterator = sortKeys.iterator();
    while (iterator.hasNext()) {
      String key = iterator.next();
      int result = compareByKey(first, second, key);
      if (!verbose) {
        return result;
      }
      if (result != 0) {
        return result;
      }
    }
    return 0;
  }

  private int compareByKey(Node4 first, Node4 second, String key) {
    // The chain is tested top to bottom and the first matching name wins; a key that matches none
    // returns 0 and never reorders anything.
    if ("".equalsIgnoreCase(key)) {
      return first.getLayer().getTitle().compareTo(second.getLayer().getTitle());
    } else if (keyNames[6].equalsIgnoreCase(key)) {
      return first.getLayer().getParent().getTitle()
              .compareTo(second.getLayer().getParent().getTitle());
    } else if (keyNames[4].equalsIgnoreCase(key)) {
      return first.getLayer().getOwner().getName()
              .compareTo(second.getLayer().getOwner().getName());
    } else if ("".equalsIgnoreCase(key)) {
      return first.getGroup().getName().compareTo(second.getGroup().getName());
    } else if ("".equalsIgnoreCase(key)) {
      return compareByGroup(first, second);
    } else if (keyNames[1].equalsIgnoreCase(key)) {
      return compareByType(first, second);
    } else if ("".equalsIgnoreCase(key)) {
      return compareByRate(first, second);
    } else if (keyNames[5].equalsIgnoreCase(key)) {
      return compareByYield(first, second);
    } else if ("".equalsIgnoreCase(key)) {
      return compareByWeight(first, second);
    } else if (keyNames[3].equalsIgnoreCase(key)) {
      return compareByDuration(first, second);
    } else if ("".equalsIgnoreCase(key)) {
      return first.getRole().getName().compareTo(second.getRole().getName());
    } else {
      return keyNames[2].equalsIgnoreCase(key)
              ? first.getRole().getRoot().getName().compareTo(second.getRole().getRoot().getName())
              : 0;
    }
  }

  private int compareByGroup(Node4 first, Node4 second) {
    // Primary mode compares the integer reading of the bounds at the configured record; otherwise
    // the double reading is used, so fractional differences count.
    return this.config.usesPrimaryMode()
            ? compareInts(
            first.getBoundsFor(this.keyType).getIntValue(), second.getBoundsFor(this.keyType).getIntValue())
            : compareDoubles(
            first.getBoundsFor(this.keyType).getDoubleValue(), second.getBoundsFor(this.keyType).getDoubleValue());
  }

  private int compareByType(Node4 first, Node4 second) {
    return this.config.usesPrimaryMode()
            ? compareInts(
            first.getBoundsFor(Record.NONE).getIntValue(), second.getBoundsFor(Record.NONE).getIntValue())
            : compareDoubles(
            first.getBoundsFor(Record.NONE).getDoubleValue(),
            second.getBoundsFor(Record.NONE).getDoubleValue());
  }

  private int compareByRate(Node4 first, Node4 second) {
    // Compares the plain values of the cost factors at the configured record, larger first.
    return compareDoubles(
            first.getCostFor(this.keyType).getValue(), second.getCostFor(this.keyType).getValue());
  }

  private int compareByYield(Node4 first, Node4 second) {
    return compareDoubles(
            first.getCostFor(Record.NONE).getValue(), second.getCostFor(Record.NONE).getValue());
  }

  private int compareByWeight(Node4 first, Node4 second) {
    // Primary mode ranks by color level; otherwise by the span's double value, both read at the
    // configured record.
    return this.config.usesPrimaryMode()
            ? compareInts(
            first.getColorFor(this.keyType).getLevel(), second.getColorFor(this.keyType).getLevel())
            : compareDoubles(
            first.getSpanFor(this.keyType).getDoubleValue(), second.getSpanFor(this.keyType).getDoubleValue());
  }

  private int compareByDuration(Node4 first, Node4 second) {
    // Same as compareByWeight but read at Record.NONE.
    return this.config.usesPrimaryMode()
            ? compareInts(
            first.getColorFor(Record.NONE).getLevel(), second.getColorFor(Record.NONE).getLevel())
            : compareDoubles(
            first.getSpanFor(Record.NONE).getDoubleValue(),
            second.getSpanFor(Record.NONE).getDoubleValue());
  }

  private static int compareInts(int a, int b) {
    // Subtracting in reverse gives descending order: a=3, b=5 yields 2, so the first argument
    // sorts after the second.
    return b - a;
  }

  private static int compareDoubles(double a, double b) {
    // The arguments are swapped for descending order: a=1.5, b=2.0 gives a positive result,
    // placing 1.5 after 2.0.
    return Double.compare(b, a);
  }

  private static void printDoubleA(Double value) {
    // Uses the first unpacked string as the printf pattern.
    System.out.printf(keyNames[0], value);
  }

  private static int compareDoubleObjects(Double a, Double b) {
    return compareDoubles(a, b);
  }

  private static void printDoubleB(Double value) {
    // Uses the eighth unpacked string as the printf pattern.
    System.out.printf(keyNames[7], value);
  }

  private static int compareIntObjects(Integer a, Integer b) {
    // Both arguments are unboxed, so a null Integer throws NullPointerException.
    return compareInts(a, b);
  }

  // Two packed sections of length-prefixed chunks, each char XOR-ed with a
  // per-section key and a 7-entry mask.
  private static String[] decodeKeyNames() {
    // One slot per unpacked string; count moves forward as each chunk is stored.
    String[] decoded = new String[8];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    // The first section starts with a chunk length of 5 and key 126; the second restarts at offset
    // -1 with length 2 and key 100.
    int chunkLength = 5;
    int key = 126;
    int offset = -1;
    boolean lastSection = false;

    while (true) {
      if (packed.isEmpty()) return decoded;
      offset++;
      // The pre-increment skips the length char that came before this chunk; starting at -1 makes
      // the first chunk begin at index 0.
      char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
      int index = 0;
      do {
        int mask;
        switch (index % 7) {
          case 0:
            mask = 44;
            break;
          case 1:
            mask = 74;
            break;
          case 2:
            mask = 14;
            break;
          case 3:
            mask = 113;
            break;
          case 4:
            mask = 100;
            break;
          case 5:
            mask = 59;
            break;
          default:
            mask = 26;
            break;
        }
        // Each char is XOR-ed with the section key combined with the mask for its position modulo
        // 7.
        chars[index] = (char) (chars[index] ^ (key ^ mask));
        index++;
      } while (index < chars.length);

      decoded[count++] = new String(chars).intern();
      offset += chunkLength;
      if (offset < packedLength) {
        // The char right after a chunk holds the next chunk's length as its numeric code.
        chunkLength = packed.charAt(offset);
        continue;
      }
      // When the second section ends the array is returned; when the first ends, the second
      // section's parameters are loaded and the loop goes on.
      if (lastSection) {
        return decoded;
      }
      lastSection = true;
      packed = "";
      packedLength = "".length();
      chunkLength = 2;
      offset = -1;
      key = 100;
    }
  }
}
