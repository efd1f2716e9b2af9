/*
 * Represents a name tagged with a NameKind. It keeps the trimmed text for display and a normalized
 * form that drives equality, hashing, ordering and coverage checks. fromString turns a string into
 * an instance: it reuses one from NameCache when it can, or picks a kind by comparing the string
 * against a table of constants built once in the static initializer, then stores the new instance.
 * setValue reduces a leading bracketed part to its contents before passing the text through
 * TextNormalizer. getRoot and covers give THREAT names special handling that treats their text as
 * dotted segments.
 */
package app.ui;

import java.util.Objects;

public class ThreatName implements Comparable<ThreatName>
{
  private final NameKind level;
  private String normalized;
  private String display;
  private String root;
  /**
   * Table of five slots filled by the static initializer and read by index in fromString,
   * canonicalThreat and equals; slots that are never filled stay null, which canonicalThreat
   * checks for.
   */
  private static final String[] constants;

  static
  {
    String[] values = new String[5];
    int index = 0;
    // Encoded values
    String encoded = "";
    int length = encoded.length();
    // The first value in a block is 2 characters long; after each value, the character that
    // follows gives the length of the next value, which starts just after that character.
    char delimiter = 2;
    int offset = -1;
    int mask = 94;
    int code = -1;
    while (true)
    {
      // A block with no characters stops the loop before any value is read from it.
      if (encoded.isEmpty()) break;
      offset += 1;
      String value = encoded.substring(offset, offset + delimiter);
      char[] buffer = value.toCharArray();
      for (int i = 0, n = buffer.length; i < n; i += 1)
      {
        int secret = 0;
        // The key cycles with the character's position modulo 7 and is combined by XOR with the
        // block's mask.
        switch (i % 7)
        {
          case 0:
            secret = 88;
            break;
          case 1:
            secret = 28;
            break;
          case 2:
            secret = 71;
            break;
          case 3:
            secret = 74;
            break;
          case 4:
            secret = 3;
            break;
          case 5:
            secret = 80;
            break;
          default:
            secret = 29;
            break;
        }
        buffer[i] ^= mask ^ secret;
      }
      // Save the decoded value
      values[index++] = String.valueOf(buffer).intern();

      offset += delimiter;
      // Characters remain, so the character at offset becomes the length of the next value.
      if (offset < length)
      {
        // Keep parsing the encoded values
        delimiter = encoded.charAt(offset);
        continue;
      }
      // code becomes 0 only once the second block is set up, so arriving here a second time ends
      // the loop.
      if (code == 0)
      {
        // Finished
        break;
      }
      // Start the second encoded block
      encoded = "";
      length = encoded.length();
      delimiter = 2;
      offset = -1;
      // The second block keeps the same positional key but uses a different mask.
      mask = 123;
      code = 0;
    }
    constants = values;
  }

  public static ThreatName fromString(String value)
  {
    // When FlowState gives non-null flags, the kind chosen below stands; when it gives null, the
    // result is rebuilt as a USER name before it is cached.
    String[] flags = FlowState.current();
    // A null or empty value gives no name
    if (value == null || value.isEmpty())
    {
      return null;
    }
    // Use the cache
    ThreatName existing = NameCache.find(value);
    if (existing != null)
    {
      return existing;
    }
    // Generate a name from the given value
    ThreatName name;
    if (value.contains(""))
    {
      name = new ThreatName(value, NameKind.LEVEL);
    }
    else if (value.contains(""))
    {
      name = new ThreatName(value, NameKind.THREAT);
    }
    else if (value.equals(constants[3]))
    {
      name = new ThreatName(value, NameKind.THREAT);
    }
    else if (value.equals(constants[0]))
    {
      name = new ThreatName(value, NameKind.THREAT);
    }
    else if (value.equals(constants[2]))
    {
      name = new ThreatName(constants[1], NameKind.THREAT);
    }
    else
    {
      name = new ThreatName(value, NameKind.USER);
    }
    if (flags == null)
    {
      name = new ThreatName(value, NameKind.USER);
    }

    // Every input that passes the null and empty check and misses the cache is stored, whatever
    // kind it ends with.
    NameCache.store(name);
    return name;
  }

  static ThreatName canonicalThreat()
  {
    // Builds a new THREAT name from table entry 1 on each call, or returns null when that slot was
    // never filled.
    return constants[1] == null ? null : new ThreatName(constants[1], NameKind.THREAT);
  }

  public ThreatName(String value, NameKind level)
  {
    this.level = level;
    setValue(value);
  }

  public void setValue(String value)
  {
    // trim throws NullPointerException on a null value, so callers must pass a non-null string.
    String raw = value.trim();
    this.display = raw;
    normalized = raw;

    char first = 0;
    try
    {
      // charAt(0) throws on an empty string, and a missing ']' makes indexOf return -1 so
      // substring throws; both are caught below and normalized stays the raw text. For example "[
      // x ] y" is normalized from "x", and the text after ']' is dropped.
      first = raw.charAt(0);
      if (first == '[')
      {
        int end = raw.indexOf(']');
        normalized = raw.substring(1, end).trim();
      }
    }
    catch (Exception e)
    {
      // Empty values and unclosed brackets keep the raw value
    }

    normalized = TextNormalizer.normalize(normalized);
  }

  public NameKind getLevel()
  {
    return level;
  }

  public String getNormalized()
  {
    return normalized;
  }

  public String getRoot()
  {
    // The root is cached on first call, and setValue leaves that cache as it is.
    if (root != null)
      return root;
    root = normalized;
    if (level == NameKind.THREAT)
    {
      // Cuts at the first dot until no dot remains, so "a.b.c" gives root "a"; names of other
      // kinds return their whole normalized text.
      while (true)
      {
        int dot = root.indexOf('.');
        if (dot == -1)
        {
          break;
        }
        String prefix = root.substring(0, dot);
        root = prefix;
      }
    }
    return root;
  }

  @Override
  public String toString()
  {
    return display;
  }

  @Override
  public boolean equals(Object obj)
  {
    if (this == obj)
      return true;
    if (obj == null || getClass() != obj.getClass())
      return false;
    ThreatName other = (ThreatName) obj;

    // duplicate is true when both names share normalized text but differ in kind; that result is
    // passed to the assertion together with table entry 4.
    boolean duplicate = Objects.equals(normalized, other.normalized);
    duplicate = duplicate && (level != other.level);
    Assertions.assertFalse(constants[4], duplicate);

    // Equality needs the same kind and the same normalized text, while hashCode uses the text
    // alone, so names that differ only in kind share a hash but are unequal.
    return level == other.level && Objects.equals(normalized, other.normalized);
  }

  @Override
  public int hashCode()
  {
    return normalized == null ? 0 : normalized.hashCode();
  }

  @Override
  public int compareTo(ThreatName otherNode)
  {
    // Ordering ignores the kind and compares normalized text alone.
    return normalized.compareTo(otherNode.normalized);
  }

  public boolean covers(ThreatName other)
  {
    // A null target counts as covered; otherwise both names must be of kind THREAT before their
    // texts are compared.
    if (other == null)
      return true;
    if (level != NameKind.THREAT || other.getLevel() != NameKind.THREAT)
    {
      return false;
    }
    if (level != other.getLevel())
      return false;

    return isPrefixOf(normalized, other.getNormalized());
  }

  private static boolean isPrefixOf(String name, String otherName)
  {
    // Shortens otherName step by step. When it equals name, the result is true if FlowState flags
    // are non-null; if they are null, the loop goes on with otherName cut to its first character.
    // A negative cut position gives false.
    String[] flags = FlowState.current();
    while (true)
    {
      int lastDot;
      if (name.equals(otherName))
      {
        lastDot = 1;
        if (flags != null)
        {
          return true;
        }
      }
      else
      {
        lastDot = otherName.lastIndexOf("");
      }
      if (lastDot < 0)
      {
        return false;
      }
      otherName = otherName.substring(0, lastDot);
    }
  }
}
