package app.ui;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class ConfigLoader4 {
    public static File resolveFile(File owner, String path) {
        File f = new File(path);
        return f.isAbsolute() ? f : new File(owner, path);
    }

    static List<GroupNode> collectNames(XmlNode config, StorageLoader storage) {
        List<String> methodNames = new ArrayList<>();
        if (config.child(strings[4]) != null) {
            for (XmlNode nameNode : config.child(strings[4]).children(strings[12])) {
                String name = nameNode.attr(strings[20], (String) null);
                if (name != null) {
                    name = name.trim();
                    if (!name.isEmpty()) {
                        methodNames.add(name);
                    }
                }
            }
        } else if (config.hasAttr(strings[8])) {
            List<String> attrValues = StringSplitter.splitToList(config.attr(strings[8], (String) null), ',');
            for (String attrVal : attrValues) {
                attrVal = attrVal.trim();
                if (!attrVal.isEmpty()) {
                    methodNames.add(attrVal);
                }
            }
        }
        AppContext ctx = storage.store;
        if (methodNames.isEmpty()) {
            return ctx.getAllNodes();
        }
        List<GroupNode> methods = new ArrayList<>();
        for (String methodName : methodNames) {
            GroupNode method = ctx.findNode(methodName);
            if (method != null) {
                methods.add(method);
            } else {
                AppLogger.logDuplicateMethod(methodName);
            }
        }
        return methods;
    }

    public static List<Record> collectLabels(XmlNode config, StorageLoader storage) {
        Set<String> labelNames = new HashSet<>();
        if (config.child(strings[15]) != null) {
            for (XmlNode colNode : config.child(strings[19]).children(strings[5])) {
                String colName = colNode.attr(strings[3], (String) null);
                if (colName != null) {
                    colName = colName.trim();
                    if (!colName.isEmpty())
                        labelNames.add(colName);
                }
            }
        } else if (config.hasAttr(strings[21])) {
            List<String> attrVals = StringSplitter.splitToList(config.attr(strings[21], (String) null), ',');
            for (String colName : attrVals) {
                colName = colName.trim();
                if (!colName.isEmpty()) {
                    labelNames.add(colName);
                }
            }
        }
        List<Record> labels = new ArrayList<>();
        ColumnSet cs = storage.store.getCommandBinder();
        if (labelNames.isEmpty()) {
            labels.add(null);
            labels.addAll(cs.getDefaults());
        } else {
            if (labelNames.contains(strings[6])) {
                labels.add(null);
            }
            for (Record c : cs.getColumns()) {
                if (labelNames.contains(c.getName())) labels.add(c);
            }
        }
        return labels;

    }

    public static void logConfig(StorageLoader storage, XmlNode config) {
        AppLogger.logFormat(ChartUtil.DEBUG,
                strings[17],
                config.toString());
    }

    public static Collection<Item2> findMatches(StorageLoader storage, XmlNode config) {
        AppContext ctx = storage.store;
        String specificKey = config.attrOrNull(strings[2]);
        if (!isBlank(specificKey)) {
            Item2 search = ctx.getPageRegistry().findItem(specificKey);
            return (search == null) ? Collections.<Item2>emptyList() : Collections.singletonList(search);
        }
        List<Item2> localFiles = ctx.getPageRegistry().getAllItems();
        List<String> names = splitList(config, strings[11]);
        List<Item2> results = filterByName(names, localFiles);
        List<String> groups = splitList(config, strings[18]);
        List<Item2> results2 = filterByType(groups, results);
        String source = config.attrOrNull(strings[9]);
        List<Item2> results3 = filterByOwner(ctx, source, results2);
        String parentKey = config.attrOrNull(strings[7]);
        List<Item2> results4 = filterByParent(ctx, parentKey, results3);
        if (Edition.isSupported()) {
            List<String> tags = splitList(config, strings[10]);
            results4 = filterByAnnotation(tags, results4);
        }
        List<String> flags = splitList(config, strings[1]);
        results4 = filterByModifier(flags, results4);
        List<String> notes = splitList(config, strings[14]);
        results4 = filterByImport(notes, results4);
        return results4;
    }

    private static List<Item2> filterByName(List<String> names, List<Item2> fileList) {
        if (names.isEmpty()) return fileList;
        List<Item2> filtered = new ArrayList<>();
        for (Item2 method : fileList) {
            if (names.contains(method.getDefinition().getName())) filtered.add(method);
        }
        return filtered;
    }

    private static List<Item2> filterByType(List<String> types, List<Item2> fileList) {
        if (types.isEmpty()) return fileList;
        List<Item2> filtered = new ArrayList<>();
        for (Item2 method : fileList) {
            if (types.contains(method.getTitle()))
                filtered.add(method);
        }
        return filtered;
    }

    private static List<Item2> filterByOwner(AppContext ctx, String ownerKey, List<Item2> fileList) {
        if (isBlank(ownerKey)) return fileList;
        NamedEntry owner = ctx.getPageRegistry().findGroup(ownerKey);
        if (owner == null) return fileList;
        List<Item2> filtered = new ArrayList<>();
        for (Item2 method : fileList) {
            Item2 parent = method.getParent();
            if (parent == null || parent.getTitle().isEmpty()) {
                if (owner == method.getOwner()) {
                    filtered.add(method);
                }
            }
        }
        return filtered;
    }

    private static List<Item2> filterByParent(AppContext ctx, String ownerKey, List<Item2> fileList) {
        if (isBlank(ownerKey)) return fileList;
        Item2 owner = ctx.getPageRegistry().findItem(ownerKey);
        if (owner == null) return fileList;
        List<Item2> filtered = new ArrayList<>();
        for (Item2 method : fileList) {
            if (owner == method.getParent()) {
                filtered.add(method);
            }
        }
        return filtered;
    }

    private static List<Item2> filterByAnnotation(List<String> tags, List<Item2> fileList) {
        if (tags.isEmpty()) return fileList;
        List<Item2> filtered = new ArrayList<>();
        for (Item2 method : fileList) {
            for (Tag tag : method.getLinkSet()) {
                if (tags.contains(tag.getName())) {
                    filtered.add(method);
                }
            }
        }
        return filtered;
    }

    private static List<Item2> filterByModifier(List<String> flags, List<Item2> fileList) {
        if (isEmptyCollection(flags)) return fileList;
        List<Item2> filtered = new ArrayList<>();
        for (Item2 method : fileList) {
            for (ClassNode flag : method.getFlagSet()){
                if (flags.contains(flag.getName())) {
                    filtered.add(method);
                }
            }
        }
        return filtered;
    }

    private static List<Item2> filterByImport(List<String> notes, List<Item2> fileList) {
        if (isEmptyCollection(notes)) return fileList;
        List<Item2> filtered = new ArrayList<>();
        for (Item2 method : fileList) {
            for (String note : method.getNotes()) {
                if (notes.contains(note)) {
                    filtered.add(method);
                }
            }
        }
        return filtered;
    }

    public static List<String> splitList(XmlNode config, String attrName) {
        String val = config.attr(attrName, (String) null);
        return (val == null || val.trim().isEmpty())
                ? Collections.<String>emptyList()
                : StringSplitter.splitToList(val, ',');
    }

    public static boolean warnIfMissing(StorageLoader storage, String val, String attrName) {
        if (!isBlank(val)) {
            return false;
        }
        AppLogger.logFormat(ChartUtil.INFO,
                strings[13], attrName);
        return true;
    }

    static boolean isBlank(String s) {
        return s == null || s.isEmpty();
    }

    static boolean isEmptyCollection(Collection col) {
        return col == null || col.isEmpty();
    }

    public static void logError(String message, String root, String file) {
        AppLogger.logFormat(LogLevel.ERROR,
                strings[16], message, root, file);
    }

    public static Record resolveDefault(AppContext ctx, XmlNode config, String key, Record defaultCol) {
        if (defaultCol == null) defaultCol = Record.NONE;
        if (config.hasAttr(key)) {
            if (config.attrOrNull(key) == null) return defaultCol;
            String name = config.attrOrNull(key);
            if (TextUtil.isBlank(name)) return defaultCol;
            if (name.equals(strings[0])) return Record.NONE;
            return ctx.getCommandBinder().findRecord(name);
        }
        return defaultCol;
    }

    private static final String[] strings;

    // Decodes the XOR-encoded string table, read as length-prefixed chunks from two data blocks
    static {
        String[] decoded = new String[22];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0004';
        int pos = -1;
        int key = 108;
        boolean secondBlock = false;
        while (true) {
            if (data.isEmpty()) break;
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 2;
                        break;
                    case 1:
                        mask = 116;
                        break;
                    case 2:
                        mask = 48;
                        break;
                    case 3:
                        mask = 23;
                        break;
                    case 4:
                        mask = 33;
                        break;
                    case 5:
                        mask = 7;
                        break;
                    default:
                        mask = 17;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (secondBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\u0004';
            pos = -1;
            key = 78;
            secondBlock = true;
        }
        strings = decoded;
    }


}
