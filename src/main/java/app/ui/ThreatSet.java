/*
 * Holds a set of ThreatName values and answers coverage and membership questions over them. Names
 * arrive as strings through ThreatName.fromString or as ready instances. Duplicates are dropped by
 * HashSet, which relies on ThreatName's text-based hash and its kind-aware equals. Most queries
 * loop over the entries and stop at the first hit; when FlowState.current() gives null, they stop
 * after the first entry checked. The separator used by toString is built once in the static
 * initializer.
 */
package app.ui;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ThreatSet
{
  private static final String separator;
  private final Set<ThreatName> entries = new HashSet<>();

  static
  {
    // Each character is XORed with a fixed seed and with a key that cycles with its position
    // modulo 7; the result is interned into separator.
    char[] characters = "".toCharArray();
    int width = characters.length;
    int offset = 0;
    while (width > offset)
    {
      int seed = 55;
      int mask = 0;
      switch (offset % 7)
      {
        case 0:
          mask = 123;
          break;
        case 1:
          mask = 58;
          break;
        case 2:
          mask = 94;
          break;
        case 3:
          mask = 106;
          break;
        case 4:
          mask = 46;
          break;
        case 5:
          mask = 108;
          break;
        default:
          mask = 107;
          break;
      }
      characters[offset++] ^= seed ^ mask;
    }
    // Intern the decoded value
    separator = String.valueOf(characters).intern();
  }

  public void addName(String name)
  {
    if (name == null || name.isEmpty())
    {
      return;
    }
    ThreatName node = ThreatName.fromString(name);
    entries.add(node);
  }

  public void addThreat(ThreatName node)
  {
    if (node == null)
      return;
    entries.add(node);
  }

  public Collection<ThreatName> getThreats()
  {
    // Returns a new set, so callers can change it without touching this one; the ThreatName
    // objects inside are shared.
    return new HashSet<>(entries);
  }

  public void addAllFrom(ThreatSet other)
  {
    if (other == null || other.isEmpty())
    {
      return;
    }
    entries.addAll(other.entries);
  }

  public boolean isEmpty()
  {
    return entries.isEmpty();
  }

  public static boolean includesAll(ThreatSet primary, ThreatSet secondary)
  {
    // A null or empty requirement is met, and a non-empty one fails against a null or empty
    // primary; otherwise the answer comes from containsAnyOf.
    if (secondary == null || secondary.isEmpty())
    {
      return true;
    }
    if (primary == null || primary.isEmpty())
    {
      return false;
    }
    return primary.containsAnyOf(secondary);
  }

  public boolean containsAnyOf(ThreatSet otherSet)
  {
    String[] flags = FlowState.current();
    if (otherSet == null || otherSet.isEmpty())
    {
      return true;
    }
    boolean matched = false;
    for (ThreatName otherNode : otherSet.entries)
    {
      // matched holds the last result tested, so with null flags it reports only whether the first
      // entry of otherSet, in iteration order, is covered.
      matched = coversThreat(otherNode);
      if (matched || flags == null)
        break;
    }
    return matched;
  }

  public boolean coversThreat(ThreatName hostNode)
  {
    String[] flags = FlowState.current();
    if (hostNode == null)
      return true;
    if (isEmpty())
      return false;

    boolean result = false;
    for (ThreatName otherNode : entries)
    {
      // True when an entry covers hostNode. A null hostNode is checked first, so it counts as
      // covered even by an empty set.
      result = otherNode.covers(hostNode);
      if (result || flags == null)
        break;
    }
    return result;
  }

  public void removeThreats(List<ThreatName> nodes)
  {
    if (nodes == null)
      return;
    // Removal goes through ThreatName.equals, so a name is removed only when both kind and
    // normalized text match.
    entries.removeAll(nodes);
  }

  @Override
  public String toString()
  {
    StringBuilder text = new StringBuilder();
    String[] flags = FlowState.current();
    for (ThreatName node : entries)
    {
      String nodeText = node.getNormalized();
      text.append(nodeText);
      text.append(separator);
      // Each normalized name is followed by separator, the last one included; with null flags only
      // one entry is written.
      if (flags == null)
        break;
    }
    return text.toString();
  }

  public boolean containsName(String name)
  {
    String[] flags = FlowState.current();
    if (name == null || name.isEmpty())
    {
      return false;
    }
    boolean result = false;

    for (ThreatName node : entries)
    {
      String literal = node.getNormalized();
      // Matches against normalized text, so the argument must already be in normalized form to be
      // found.
      result = literal.equals(name);
      if (result || flags == null)
        break;
    }
    return result;
  }

  public String describe(String key)
  {
    if (key == null)
    {
      return null;
    }
    // Looks for a LEVEL entry shaped like key:value and returns the part after the colon; for
    // example key "mode" and entry "mode:fast" give "fast". With several matches, the first in
    // hash iteration order wins.
    String prefix = key + ':';
    for (ThreatName node : entries)
    {
      String literal = node.getNormalized();
      if (node.getLevel() == NameKind.LEVEL && literal.startsWith(prefix))
      {
        return literal.substring(prefix.length());
      }
    }
    return null;
  }

  public boolean containsAnyNameOf(ThreatSet set)
  {
    String[] flags = FlowState.current();
    // Unlike containsAnyOf, a null or empty argument gives false here.
    if (set == null || set.isEmpty())
    {
      return false;
    }

    boolean matched = false;
    for (ThreatName identifier : set.entries)
    {
      matched = containsName(identifier.getNormalized());
      if (matched || flags == null)
        break;
    }
    return matched;
  }

  public void clear()
  {
    entries.clear();
  }
}
