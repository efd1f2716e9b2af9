package app.ui;

import java.io.File;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Registry of named entries loaded from XML definitions, with lookup by name and alias.
 */
public class TypeRegistry {

    private String name = Messages.getStyled(strings[74], TextStyle.Upper);
    private boolean loaded;

    private final Map<String, ClassNode> entriesByName = new HashMap<String, ClassNode>();
    private final Map<String, ClassNode> aliases = new HashMap<String, ClassNode>();
    private final List<ClassNode> sortedEntries = new ArrayList<ClassNode>();

    private final List<ClassNode> rootEntries = new ArrayList<ClassNode>();

    private final List<ClassNode> flaggedEntries = new ArrayList<ClassNode>();
    private final Map<String, ClassNode> cachedLookups = new HashMap<String, ClassNode>();

    private final Set<ClassNode> collectedEntries = new HashSet<ClassNode>();

    private Set<ClassNode> ignoredEntries;

    private int loadMode = 1;

    private static final String[] strings;

    // Decodes the string table: length-prefixed chunks, each XOR-ed with a part key and a rotating mask
    static {
        String[] decoded = new String[84];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0006';
        int offset = -1;
        int key = 67;
        boolean lastPart = false;
        while (true) {
            if (packed.isEmpty()) break;
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 117;
                        break;
                    case 1:
                        mask = 69;
                        break;
                    case 2:
                        mask = 21;
                        break;
                    case 3:
                        mask = 13;
                        break;
                    case 4:
                        mask = 77;
                        break;
                    case 5:
                        mask = 42;
                        break;
                    default:
                        mask = 40;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();

            if ((offset += chunkLength) < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }

            if (lastPart)
                break;

            packed = "";
            packedLength = "".length();
            chunkLength = '\u000e';
            offset = -1;
            key = 18;
            lastPart = true;
        }
        strings = decoded;
    }

    public String toString()
    {
        return name;
    }

    public void clearRootEntries()
    {
        rootEntries.clear();
        resetIndexes();
    }

    public void resetIndexes()
    {
        entriesByName.clear();
        sortedEntries.clear();
        flaggedEntries.clear();
        ignoredEntries = null;

        // Clear cached data on all nodes
        for (ClassNode entry : rootEntries)
            entry.clearVisibleCache();
    }

    private void ensureIndexed()
    {
        if (!entriesByName.isEmpty())
            return;

        for (ClassNode entry : rootEntries) {
            entry.registerNames(entriesByName);
            entry.refreshLabels();
        }

        // Add aliases that point to existing entries
        entriesByName.putAll(aliases);
    }

    private void ensureSorted()
    {
        if (!sortedEntries.isEmpty())
            return;

        for (ClassNode entry : rootEntries) {
            entry.collectVisible(sortedEntries);
        }
    }

    public void loadFrom(XmlNode doc, ConfigStore store)
    {
        if (doc == null)
            return;

        XmlNode bitmapNode = doc.getChild(strings[73]);
        if (bitmapNode == null)
            bitmapNode = doc.getChild(strings[17]);

        if (bitmapNode == null)
            return;

        loadMode = bitmapNode.getIntOr(strings[41], 1);

        for (XmlNode entryNode : bitmapNode.getChildrenNamed(strings[42], strings[66])) {
            ClassNode entry = loadEntry(null, entryNode, store);
            if (entry != null)
                rootEntries.add(entry);
        }
    }

    private ClassNode loadEntry(ClassNode parent, XmlNode node, ConfigStore store)
    {
        List<String> names = new ArrayList<String>();
        String name = node.getAttribute("");
        if (name == null || name.isEmpty())
            name = node.getAttribute(strings[34]);

        if (name == null) {
            MessageDialogs.showWarning(Messages.get(strings[3]), Messages.get(strings[26]));
            return null;
        }

        String shortName = name;
        int lastDot = name.lastIndexOf('.');
        if (lastDot >= 0) shortName = name.substring(lastDot + 1);

        if (name.startsWith("") && parent != null) {
            addQualified(names, parent, name);
        } else {
            addUnique(names, name);
        }

        // Add default scoped name
        if (parent != null)
            addUnique(names, parent.getName() + "" + shortName);

        // Description
        String resolvedDescription;
        String firstName = names.get(0);
        if (store == null) resolvedDescription = node.getText();
        else resolvedDescription = store.getOrDefault(firstName, "");

        ClassNode entry;
        if (firstName.equalsIgnoreCase(strings[67]))
            entry = ClassNode.ROOT;
        else if (parent == null)
            entry = new ClassNode(firstName, resolvedDescription, this);
        else
            entry = new ClassNode(firstName, resolvedDescription, parent);

        if (node.getBooleanOr(strings[43], false))
            entry.excludeRecursively();

        entry.setPartial(node.getBooleanOr(strings[18], false));

        // Aliases
        String scope = node.getStringOr(strings[24], (String) null);
        String aliasList = node.getStringOr(strings[53], scope);
        if (aliasList != null) {
            for (String token : StringSplitter.splitOnCommaOrSpace(aliasList)) {
                token = token.trim();
                if (token.isEmpty()) continue;

                addQualified(names, parent, token);

                if (token.equals(""))
                    addUnique(names, strings[7]);
                else if (token.equals(""))
                    addUnique(names, strings[13]);
                else if (token.equals(""))
                    addUnique(names, strings[30]);
                else if (token.equals(strings[76]))
                    addUnique(names, strings[56]);
                else if (token.equals(strings[10]))
                    addUnique(names, strings[58]);
            }
        }

        entry.addNames(names);
        resetIndexes();
        
        entry.readKind(node, "");
        entry.readKind(node, strings[5]);
        entry.readDescription(node, "");

        // Explicit metadata fields
        if (loadMode == 1) {
            for (XmlNode metaNode : node.getChildList(strings[41])) {
                entry.readAttributes(metaNode);
            }
        }

        // Column permissions
        if (loadMode == 2) {
            Rule bitmap = Rule.ONE;
            for (XmlNode bitNode : node.getChildList(strings[35])) {
                bitmap = addCrossRules(bitmap, bitNode.getAttribute(strings[63]), bitNode.getAttribute(strings[9]));
                bitmap = addSelfRules(bitmap, bitNode.getAttribute(strings[27]));
                bitmap = applyExclusions(bitmap, bitNode.getAttribute(strings[48]));
            }

            entry.setScope(bitmap);
        }

        // Weight
        entry.setWeight(node.getDoubleOr(strings[78], -1));

        // Children
        for (XmlNode lightNode : node.getChildrenNamed(strings[68], strings[79])) {
            ClassNode childEntry = loadEntry(entry, lightNode, store);
            if (childEntry != null)
                entry.addChild(childEntry);
        }

        return entry;
    }

    private void addUnique(List<String> list, String value)
    {
        if (!list.contains(value))
            list.add(value);
    }

    private void addQualified(List<String> names, ClassNode parent, String token)
    {
        if (!token.startsWith("")) {
            names.add(token);
            return;
        }

        if (parent == null) {
            addUnique(names, token.substring(1));
            return;
        }

        for (String parentName : parent.getNames()) {
            addUnique(names, String.format(strings[20], parentName, token));
        }
    }

    public ClassNode find(String name)
    {
        if (name == null)
            return null;

        name = name.trim();

        if (name.isEmpty())
            return null;

        name = normalizeName(name);
        return getEntriesByName().get(name);
    }

    public ClassNode findOrCreate(String rawName)
    {
        while (rawName.startsWith(strings[8]))
            rawName = rawName.substring(6);

        ClassNode entry = find(rawName);
        if (entry != null)
            return entry;

        return lookupOrCreate(strings[0] + rawName);
    }

    public ClassNode lookupOrCreate(String name)
    {
        if (name == null)
            return null;

        name = name.trim();
        if (name.isEmpty())
            return null;

        ClassNode entry = getEntriesByName().get(name);
        if (entry != null)
            return entry;

        return ensureEntry(name, name);
    }

    public ClassNode getDefaultEntry()
    {
        return lookupOrCreate(strings[40]);
    }

    public List<ClassNode> getFlaggedEntries()
    {
        if (flaggedEntries.isEmpty()) {
            for (ClassNode entry : rootEntries) {
                if (entry.isIncluded())
                    flaggedEntries.add(entry);
            }
        }

        return flaggedEntries;
    }

    public Map<String, ClassNode> getEntriesByName()
    {
        ensureIndexed();
        return entriesByName;
    }

    public List<ClassNode> getEntries()
    {
        return new ArrayList<>(getEntriesByName().values());
    }

    public List<ClassNode> getSortedEntries()
    {
        ensureSorted();
        return sortedEntries;
    }

    public ClassNode getRootEntry()
    {
        return findFirstOf(strings[49]);
    }

    public ClassNode getCoreEntry()
    {
        return findFirstOf(strings[82]);
    }

    public ClassNode getMarkedEntry()
    {
        return findFirstOf(strings[29]);
    }

    public ClassNode getPrimaryEntry()
    {
        return findFirstOf(strings[16],
                strings[6],
                strings[83]);
    }

    public ClassNode getSecondaryEntry()
    {
        return findFirstOf(strings[19]);
    }

    public ClassNode getTertiaryEntry()
    {
        return findFirstOf(strings[36],
                strings[32],
                strings[33]);
    }

    public ClassNode getHelperEntry()
    {
        return findFirstOf(strings[65]);
    }

    public ClassNode getAuxEntry()
    {
        return findFirstOf(strings[57]);
    }

    public ClassNode getBaseEntry()
    {
        return findFirstOf(strings[12]);
    }

    public ClassNode getSpecialEntry()
    {
        return findFirstOf(strings[15]);
    }

    public ClassNode getFallbackEntry()
    {
        return findFirstOf(strings[59]);
    }

    public ClassNode getDefaultSetEntry()
    {
        return findFirstOf(strings[60]);
    }

    private ClassNode findFirstOf(String... names)
    {
        String primary = names[0];
        ClassNode cached = cachedLookups.get(primary);
        if (cached != null)
            return cached;

        ClassNode result = null;

        // Try lookup service
        for (String name : names) {
            result = Registry.getTypeRegistry().find(name);
            if (result != null)
                break;
        }

        // Try local map
        if (result == null) {
            for (String name : names) {
                result = find(name);
                if (result != null)
                    break;
            }
        }

        if (result == null)
            result = lookupOrCreate(primary);

        cachedLookups.put(primary, result);
        return result;
    }

    public Set<ClassNode> getEntrySet()
    {
        if (collectedEntries.isEmpty())
            collectInto(collectedEntries, getRootEntry());

        return collectedEntries;
    }

    private void collectInto(Set<ClassNode> list, ClassNode entry)
    {
        if (entry == null)
            return;

        list.add(entry);

        if (entry.hasVisibleChildren()) {
            for (ClassNode child : entry.getVisibleChildren())
                collectInto(list, child);
        }
    }

    public void attach(ClassNode parent, ClassNode child)
    {
        if (parent == null)
            rootEntries.add(child);
        else
            parent.addChild(child);

        resetIndexes();
    }

    public void detach(ClassNode node)
    {
        node.clearChildren();
        resetIndexes();
    }

    /**
     * Build selection tree string.
     */
    public String buildSelection(Set<ClassNode> selected)
    {
        ensureIndexed();
        BitSet active = new BitSet();
        for (ClassNode entry : entriesByName.values()) {
            if (!selected.contains(entry))
                continue;

            ClassNode current = entry;
            while (current != null) {
                active.set(current.getId());
                current = current.getParent();
            }
        }

        return formatSelection(active);
    }

    private String formatSelection(BitSet selected)
    {
        StringBuilder result = new StringBuilder();
        for (ClassNode entry : rootEntries) {
            String part = formatEntry(entry, selected);
            if (part == null || part.isEmpty())
                continue;

            if (result.length() > 0)
                result.append(strings[70]);

            result.append(part);
        }

        if (result.length() == 0)
            return strings[75];

        return String.format(strings[81], result);
    }

    private String formatEntry(ClassNode entry, BitSet selected)
    {
        if (!selected.get(entry.getId()))
            return null;

        if (!entry.hasVisibleChildren())
            return displayName(entry);

        StringBuilder childText = new StringBuilder();
        for (ClassNode child : entry.getVisibleChildren()) {
            String part = formatEntry(child, selected);
            if (part == null || part.isEmpty())
                continue;

            if (childText.length() > 0)
                childText.append(strings[44]);

            childText.append(part);
        }

        if (childText.length() == 0)
            return displayName(entry);

        String children = childText.toString();
        if (children.indexOf(',') > 0)
            return String.format(strings[31], displayName(entry), children);

        return String.format(strings[52], displayName(entry), children);
    }

    private String displayName(ClassNode entry)
    {
        return entry.getSimpleName();
    }

    public void loadSection(String root, XmlNode node)
    {
        int mode = node.getIntOr(strings[61], 1);
        if (mode == 2)
            loadChildren(root, node);
        else
            loadDefaults(node);
    }

    private void loadChildren(String root, XmlNode node)
    {
        for (XmlNode child : node.getChildren()) {
            String name = child.getName();

            if (name.equals(strings[47]))
                loadNode(root, child, null);
            else if (name.equals(strings[25]))
                excludeEntries(child.getAttribute(strings[39]));
            else if (name.equals(strings[64]))
                handleEmpty(child.getAttribute(strings[39]));
            else
                AppLogger.logDescribed(root, child);
        }
    }

    private void handleEmpty(String name)
    {
    }

    public void excludeEntries(String names)
    {
        if (names == null || names.isEmpty())
            return;

        for (String name : StringSplitter.splitOnCommaOrSpace(names)) {
            ClassNode entry = Registry.getTypeRegistry().find(name);
            if (entry != null)
                entry.excludeRecursively();
        }

        resetIndexes();
    }

    private void loadNode(String root, XmlNode node, ClassNode parent)
    {
        String name = node.getAttribute(strings[39]);
        if (name == null || name.isEmpty()) {
            AppLogger.logDescribed(root, node);
            return;
        }

        List<String> names = new ArrayList<String>();
        if (name.charAt(0) == '.' && parent != null) {
            for (String parentName : parent.getNames()) {
                names.add(parentName + name);
            }
        } else {
            names.add(name);
        }

        String description = node.getText();
        ClassNode entry = findFirst(names);
        if (entry != null)
            entry.setFullName(description);
        else {
            entry = new ClassNode(names, description, parent);
            attach(parent, entry);
        }

        // Related entries
        for (String ref : StringSplitter.splitOnCommaOrSpace(node.getAttribute(strings[51]))) {
            ClassNode target = Registry.getTypeRegistry().find(ref);
            if (target != null)
                entry.addReference(target);
        }

        new XmlConfigLoader(Registry.getStore()).importItem(entry, node);

        for (XmlNode child : node.getChildren()) {
            String childName = child.getName();
            if (childName.equals(strings[47]))
                loadNode(root, child, entry);
            else if (childName.equals(strings[28]))
                continue;
            else
                AppLogger.logDescribed(root, child);
        }
    }

    private ClassNode findFirst(List<String> names)
    {
        for (String name : names) {
            ClassNode entry = find(name);
            if (entry != null)
                return entry;
        }

        return null;
    }

    private void loadDefaults(XmlNode node)
    {
        String defaultName = node.getStringOr(strings[21], (String) null);
        if (defaultName != null && !defaultName.isEmpty()) {
            if (find(defaultName) == null) {
                AppLogger.logOnceUnknown(defaultName);
                return;
            }
        }

        for (XmlNode child : node.getChildrenNamed(strings[47], strings[80]))
            loadEntryTree(defaultName, child);
    }

    private void loadEntryTree(String ownerName, XmlNode node)
    {
        String description;
        if (node.getChild(strings[22]) != null && node.getChild(strings[55]) != null) {
            XmlNode detailsNode = node.getChild(strings[55]);
            description = detailsNode.getText();
        } else {
            description = node.getText();
        }

        String name = node.getStringOr(strings[39], (String) null);
        if (name == null) {
            AppLogger.logLocalized(LogLevel.ERROR, strings[71]);
            return;
        }

        String fullName;
        if (ownerName == null || ownerName.isEmpty()) {
            if (name.startsWith("")) fullName = name.substring(1);
            else fullName = name;
        } else if (name.startsWith("")) {
            fullName = ownerName + name;
        } else {
            fullName = String.format(strings[77], ownerName, name);
        }

        ClassNode entry = find(fullName);
        if (entry == null)
            entry = ensureEntry(fullName, description);

        // Aliases
        String raw = node.getStringOr(strings[37], "");
        List<String> names = StringSplitter.splitOnCommaOrSpace(raw);
        for (String alias : names) {
            aliases.put(alias, entry);
        }

        if (node.getName().equalsIgnoreCase(strings[51])) {
            for (XmlNode child : node.getChildList(strings[47]))
                linkRelated(entry, child);
        }

        new XmlConfigLoader(Registry.getStore()).importItem(entry, node);

        if (node.getName().equalsIgnoreCase(strings[47])) {
            for (XmlNode child : node.getChildList(strings[47]))
                loadEntryTree(fullName, child);
        }
    }

    private ClassNode ensureEntry(String fullName, String description)
    {
        ClassNode entry = find(fullName);
        if (entry != null)
            return entry;

        int lastDot = fullName.lastIndexOf('.');
        if (lastDot < 0) {
            entry = new ClassNode(fullName, description, this);
            entry.markFlagged();
            attach(null, entry);
            return entry;
        }

        // Create basepath
        String parentName = fullName.substring(0, lastDot);
        String shortName = fullName.substring(lastDot + 1);
        ClassNode parent = ensureEntry(parentName, parentName);

        String actualName = parent.getName() + "" + shortName;
        if (description.equals(fullName))
            description = shortName;

        entry = new ClassNode(actualName, description, parent);

        List<String> existing = parent.getNames();
        if (existing.size() > 1) {
            List<String> nameList = entry.getNames();
            for (String alt : existing) {
                String altFullName = alt + "" + shortName;
                if (!nameList.contains(altFullName))
                    nameList.add(altFullName);
            }

            resetIndexes();
        }

        entry.markFlagged();
        attach(parent, entry);
        return entry;
    }

    private void linkRelated(ClassNode base, XmlNode node)
    {
        String relatedName = node.getAttribute(strings[39]);
        ClassNode related = find(relatedName);
        if (related == null) {
            AppLogger.logOnceUnknown(relatedName);
            return;
        }

        base.addReference(related);
    }

    /**
     * Check whether a given entry is ignored.
     */
    public boolean isIgnored(Item2 entry)
    {
        if (ignoredEntries == null) {
            ignoredEntries = new HashSet<ClassNode>();

            ClassNode ignoredEntry = Registry.getTypeRegistry().find(strings[72]);
            if (ignoredEntry != null)
                ignoredEntries.add(ignoredEntry);

            ClassNode ignoredEntry2 = Registry.getTypeRegistry().find(strings[11]);
            if (ignoredEntry2 != null)
                ignoredEntries.add(ignoredEntry2);
        }

        if (ignoredEntries.isEmpty())
            return false;

        // Quick check
        if (entry.hasAnyFlag(ignoredEntries))
            return true;

        // Recursive case
        for (Item2 child : entry.getChildren()) {
            if (isIgnored(child))
                return true;
        }

        return false;
    }

    public void removeEntry(String name)
    {
        if (name == null)
            return;

        ClassNode entry = find(name);
        if (entry == null)
            return;

        ClassNode parent = entry.getParent();
        if (parent == null)
            rootEntries.remove(entry);
        else
            parent.removeChild(entry);

        resetIndexes();
    }

    public static void loadFile(File file)
    {
        try {
            XmlNode doc = XmlReader.read(file);

            for (XmlNode node : doc.getChildList(strings[41])) {
                int loadMode = node.getIntOr(strings[23], 1);

                try {
                    if (loadMode == 1)
                        logLegacy(node);

                    if (loadMode == 2)
                        loadTypeRules(node);
                } catch (Exception e) {
                    throw passThrough(e);
                }
            }
        } catch (Exception e) {
            MessageDialogs.showException(file.getName(), e);
        }
    }

    private static void logLegacy(XmlNode doc)
    {
        Log.logCaller();
    }

    private static void loadTypeRules(XmlNode doc)
    {
        for (XmlNode classNode : doc.getChildList(strings[69])) {
            ClassNode entry = Registry.getTypeRegistry().find(classNode.getAttribute(strings[14]));
            if (entry == null) continue;

            Rule bitmap = Rule.ONE;
            for (XmlNode permNode : classNode.getChildList(strings[45])) {
                bitmap = addCrossRules(bitmap, permNode.getAttribute(strings[50]), permNode.getAttribute(strings[62]));
                bitmap = addSelfRules(bitmap, permNode.getAttribute(strings[2]));
                bitmap = applyExclusions(bitmap, permNode.getAttribute(strings[46]));
            }

            entry.setScope(bitmap);
        }
    }

    private static Rule addCrossRules(Rule bitmap, String fromSpec, String toSpec)
    {
        if (fromSpec == null) return bitmap;
        if (toSpec == null) return bitmap;

        for (String fromName : StringSplitter.splitOnCommaOrSpace(fromSpec)) {
            Column from = CommandRegistry.find(fromName);
            if (from == null) continue;

            for (String toName : StringSplitter.splitOnCommaOrSpace(toSpec)) {
                Column to = CommandRegistry.find(toName);
                if (to == null) continue;

                bitmap = bitmap.with(to, from, 100);
            }
        }

        return bitmap;
    }

    private static Rule addSelfRules(Rule bitmap, String selfSpec)
    {
        if (selfSpec == null) return bitmap;

        Set<Column> enabled = new HashSet<Column>();
        for (String name : StringSplitter.splitOnCommaOrSpace(selfSpec)) {
            Column column = CommandRegistry.find(name);
            if (column != null) enabled.add(column);
        }

        for (Column column : CommandRegistry.getEntries()) {
            if (enabled.contains(column))
                bitmap = bitmap.with(column, column, 100);
            else
                bitmap = bitmap.with(column, column, 0);
        }

        return bitmap;
    }

    private static Rule applyExclusions(Rule rule, String disableSpec)
    {
        if (disableSpec == null)
            return rule;

        if (disableSpec.equals(""))
            return Rule.ZERO;

        for (String name : StringSplitter.splitOnCommaOrSpace(disableSpec)) {
            Column from = CommandRegistry.find(name);
            if (from == null) continue;

            for (Column to : CommandRegistry.getEntries())
                rule = rule.with(from, to, 0);
        }

        return rule;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public boolean isLoaded()
    {
        return loaded;
    }

    public String normalizeName(String name)
    {
        if (name == null || name.isEmpty())
            return name;

        if (name.startsWith(strings[4])) {
            Log.logPair(strings[54], (Object) name);
            name = strings[38] + name.substring(strings[1].length());
        }

        return name;
    }

    private static Exception passThrough(Exception e)
    {
        return e;
    }

    private static Messages[] sharedArrays;

    public static Messages[] getSharedArrays()
    {
        return sharedArrays;
    }
}
