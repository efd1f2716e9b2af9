package app.ui;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CommandRegistry
  {
    public static final String NAME;

    public static BitSet getEnabledIds()
      {
        if (enabledIds != null) return enabledIds;
        enabledIds = new BitSet();
        for (Column i : entries)
          enabledIds.set(i.getId());
        return enabledIds;
      }

    @Override
    public String toString()
      {
        return NAME;
      }

    private static BitSet enabledIds;
    private static final Map<String, Column> byName;
    private static final List<Column> entries;

    public static void load(XmlNode root, ConfigStore configStore)
      {
        entries.clear();
        byName.clear();
        if (root == null) return;
        XmlNode commandsNode = root.getChild(stringTable[6]);
        if (commandsNode == null) commandsNode = root.getChild(stringTable[33]);
        if (commandsNode == null) return;
        for (XmlNode commandNode : commandsNode.getChildren(new String[] { stringTable[8], stringTable[1] }))
          {
            Column column = createEntry(commandNode, configStore);
            if (column != null) entries.add(column);
          }
        List<String> bindingOrder = readConfigNames();
        if (bindingOrder != null)
          {
            int i = 0;
            try
              {
                for (String binding : bindingOrder)
                  {
                    Column column = find(binding);
                    if (column != null)
                      {
                        entries.remove(column);
                        entries.add(i, column);
                      }
                    i++;
                  }
              }
            catch (Exception e)
              {
                // a failed reordering leaves the remaining entries where they are
              }
            for (int j = 0, size = entries.size(); size > j; ++j)
              {
                Column column = entries.get(j);
                column.setIndex(j);
              }
          }
      }

    private static Column createEntry(XmlNode commandNode, ConfigStore configStore)
      {
        String name = commandNode.getAttribute(stringTable[5], (String) null);
        if (name == null) name = commandNode.getAttribute("", (String) null);
        if (name == null)
          {
            MessageDialogs.showWarning(Messages.get(stringTable[27]), Messages.get(stringTable[0]));
            return null;
          }
        if (name.equals(stringTable[9])) name = "";
        else if (name.equals(stringTable[15])) return null;
        else if (name.equals(stringTable[16])) name = "";
        else if (name.equals(stringTable[23])) return null;
        String binding = configStore != null ? configStore.getOrDefault(name, "") : commandNode.getText();
        Column column = new Column(name, binding, entries.size());
        column.setFlag(commandNode.getBoolean(stringTable[22], false));
        registerNames(column);
        return column;
      }

    private static void registerNames(Column column)
      {
        for (String s : column.getNames())
          byName.put(s, column);
      }

    public static int count()
      {
        return entries.size();
      }

    private static Map<String, Column> byAlias;

    private static Column defaultA, defaultB, defaultC, defaultD, defaultE;

    public static Column find(String name)
      {
        if (name == null || name.isEmpty()) return null;
        Column result = byName.get(name);
        if (result == null) result = findFallback(name);
        return result;
      }

    private static Column findFallback(String value)
      {
        ensureAliases();
        Column c = byName.get(value);
        if (c != null) return c;
        c = byAlias.get(value.toLowerCase());
        if (c != null) return c;
        String normalized = value.toLowerCase().replace(':', '.');
        c = byName.get(normalized);
        if (c != null) return c;
        return byAlias.get(normalized.toLowerCase());
      }

    private static void ensureAliases()
      {
        if (byAlias != null) return;
        byAlias = new HashMap<>();
        String lang = LocalizedStrings.getLanguage();
        for (Column i : entries)
          {
            String enAlias = stringTable[3] + i.getName().toLowerCase();
            byAlias.put(enAlias, i);
            String localAlias = lang + "" + i.getLabel().toLowerCase();
            byAlias.put(localAlias, i);
          }
        putAlias(stringTable[13], "");
        putAlias(stringTable[25], "");
        putAlias(stringTable[19], "");
        putAlias(stringTable[10], "");
        putAlias(stringTable[24], "");
        putAlias(stringTable[12], "");
        putAlias(stringTable[14], stringTable[4]);
        putAlias(stringTable[28], "");
        putAlias(stringTable[30], "");
        putAlias(stringTable[11], "");
        putAlias(stringTable[17], "");
      }

    private static void putAlias(String alias, String target)
      {
        Column c = byName.get(target);
        if (c != null) byAlias.put(alias, c);
      }

    public static List<Column> getEntries()
      {
        return entries;
      }

    public static void add(Column column)
      {
        registerNames(column);
        entries.add(column);
      }

    public static boolean isDefault(Column c)
      {
        return c == getDefault();
      }

    public static Column getDefault()
      {
        if (defaultA == null) defaultA = byName.get("");
        return defaultA;
      }

    public static Column getDefaultB()
      {
        if (defaultB == null) defaultB = byName.get("");
        return defaultB;
      }

    public static Column getDefaultC()
      {
        if (defaultC == null) defaultC = byName.get("");
        return defaultC;
      }

    public static Column getDefaultD()
      {
        if (defaultD == null) defaultD = byName.get("");
        return defaultD;
      }

    public static Column getDefaultE()
      {
        if (defaultE == null) defaultE = byName.get("");
        return defaultE;
      }

    private static List<String> readConfigNames()
      {
        String binding = Messages.getOrderSetting();
        if (binding == null || binding.isEmpty()) return null;
        return StringSplitter.splitOnCommaOrSpace(binding);
      }

    private static final String[] stringTable;

    public static void loadFromTree(XmlNode root)
      {
        if (ExemptionRegistry.getLevel() > 0)
          {
            AppLogger.logLocalized(LogLevel.ERROR, stringTable[21]);
            return;
          }
        for (XmlNode keyNode : root.getChildrenNamed(stringTable[29]))
          loadOne(keyNode);
      }

    private static void loadOne(XmlNode keyNode)
      {
        String keyName = keyNode.getChild(stringTable[31]) != null && keyNode.getChild(stringTable[32]) != null ? keyNode.getChild(stringTable[32]).getText() : keyNode.getText();
        String name = keyNode.getAttribute(stringTable[2], (String) null);
        if (name == null)
          {
            AppLogger.logLocalized(LogLevel.ERROR, stringTable[18]);
            return;
          }
        Column existing = find(name);
        if (existing != null)
          {
            AppLogger.logLocalized(LogLevel.ERROR, new StringBuilder().append(stringTable[20]).append(Messages.format(stringTable[7], name)).toString());
            return;
          }
        Column fresh = new Column(name, keyName, count());
        add(fresh);
      }
    static
      {
        String[] t = new String[34];
        int j = 0;
        String s = "";
        char c = '\r';
        int q = 24;
        int i = -1;
        // two blocks of entries, each a length char followed by that many chars, masked by a key that cycles by position
        while (true)
          {
            if (s.isEmpty()) break;
            char[] chars = s.substring(++i, i + c).toCharArray();
            for (int l = 0; l < chars.length; ++l)
              switch (l % 7)
                {
                  case 0:
                    chars[l] = (char)(chars[l] ^ q ^ 17);
                    break;
                  case 1:
                    chars[l] = (char)(chars[l] ^ q ^ 106);
                    break;
                  case 2:
                    chars[l] = (char)(chars[l] ^ q ^ 70);
                    break;
                  case 3:
                    chars[l] = (char)(chars[l] ^ q ^ 114);
                    break;
                  case 4:
                    chars[l] = (char)(chars[l] ^ q ^ 56);
                    break;
                  case 5:
                    chars[l] = (char)(chars[l] ^ q ^ 10);
                    break;
                  default:
                    chars[l] = (char)(chars[l] ^ q ^ 60);
                    break;
                }
            t[j++] = new String(chars).intern();
            i += c;
            if (i < s.length())
              {
                c = s.charAt(i);
                continue;
              }
            if (q == 26) break;
            s = "";
            c = '\u000b';
            q = 26;
            i = -1;
          }
        stringTable = t;
        NAME = Messages.getStyled(stringTable[26], TextStyle.Upper);
        byName = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        entries = new ArrayList<>();
      }
  }
