/*
 * Reads configuration attributes from an XmlNode and turns them into lists or single values of
 * report objects such as columns, modes, group nodes, records, layers, assets and tags. Each list
 * reader calls firstValue to take the first attribute present among several alternative names,
 * splits its text into tokens, and resolves each token. A token is looked up first in the
 * ReportContext, which can expand it to a group of objects. Failing that, it is looked up in a
 * registry reached through the project or a static registry. A missing attribute yields null
 * rather than an empty list, and the matches helpers treat null as "no restriction".
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ConfigReaders {

    /**
     * Attribute names and keyword values used by every reader, addressed by fixed index; as a
     * static field it is filled by initStringTable once, when the class initializes, before any
     * reader can run.
     */
    private static final String[] stringTable = initStringTable();
    /**
     * Returns the value of the first attribute in keys that the element has, trying them in the
     * given order, or null when the element is null or none is present; e.g. keys (a, b) on an
     * element carrying only b return b's value. The walk past the first key continues only while
     * flag is nonzero.
     */
    static String firstValue(XmlNode element, String... keys) {
        int flag = ReportContext.runFlag();
        if (element == null) {
            return null;
        }
        String[] declSrcKeys = keys;
        int keyCount = declSrcKeys.length;
        int keyIndex = 0;
        do {
            if (keyIndex >= keyCount) {
                return null;
            }
            // A null from getAttribute means the attribute is absent; a present attribute stops
            // the search even if its text is empty.
            String srcValue = element.getAttribute(declSrcKeys[keyIndex]);
            if (srcValue != null) {
                return srcValue;
            }
            keyIndex++;
        } while (flag != 0);
        return null;
    }

    /**
     * Builds the column list for an element: each token is resolved by report.columnsFor, which
     * may expand it to several columns added without duplicates, and otherwise by
     * CommandRegistry.find; tokens neither lookup resolves are dropped. The loop continues to
     * later tokens only while flag is zero.
     */
    public static List<Column> loadColumns(ReportContext report, XmlNode element) {
        int flag = ReportContext.stopFlag();
        String declRawValue = firstValue(element, stringTable[41], stringTable[36]);
        // Null here, not an empty list, tells callers the attribute was absent, so matchesColumn
        // treats every column as matching.
        if (declRawValue == null) {
            return null;
        }
        ArrayList<Column> declResult = new ArrayList<Column>();
        Iterator<String> tokenIter = StringSplitter.splitOnCommaOrSpace(declRawValue).iterator();
        do {
            if (!tokenIter.hasNext()) break;
            String declToken = tokenIter.next();
            // Null and blank tokens are skipped, so input with repeated separators adds nothing
            // for the empty pieces.
            if (declToken == null && flag == 0) continue;
            String declKey = declToken.trim();
            if (declKey.isEmpty() && flag == 0) continue;
            if (declKey.equals("")) {
                ConfigReaders.addAllUnique(declResult, report.allColumns());
                if (flag == 0) continue;
            }
            // The report-level lookup wins over the registry, so a key known to both expands to
            // the report's columns; e.g. if it yields [c1, c2] and the result already holds c1,
            // only c2 is appended.
            List<Column> declDimCols = report.columnsFor(declKey);
            if (declDimCols != null) {
                ConfigReaders.addAllUnique(declResult, declDimCols);
                if (flag == 0) continue;
            }
            Column declRegCol = CommandRegistry.find(declKey);
            if (declRegCol != null) {
                declResult.add(declRegCol);
            }
        } while (flag == 0);
        return declResult;
    }



    /**
     * Builds the mode list by resolving each token with Mode2.forName; there is no report-level
     * expansion step, and duplicates are not filtered.
     */
    public static List<Mode2> loadModes(ReportContext report, XmlNode element) {
        int flag = ReportContext.stopFlag();
        String declRawValue = ConfigReaders.firstValue(element, stringTable[14], stringTable[3]);
        if (declRawValue == null) {
            return null;
        }
        ArrayList<Mode2> declResult = new ArrayList<Mode2>();
        Iterator<String> tokenIter = StringSplitter.splitOnCommaOrSpace(declRawValue).iterator();
        do {
            if (!tokenIter.hasNext()) break;
            String declToken = tokenIter.next();
            if (declToken == null && flag == 0) continue;
            String declKey = declToken.trim();
            if (declKey.isEmpty() && flag == 0) continue;
            if (declKey.equals("")) {
                declResult.addAll(report.allModes());
                if (flag == 0) continue;
            }
            Mode2 declMode = Mode2.forName(declKey);
            // An unknown mode name is logged through AppLogger and, when flag is zero, the token
            // is skipped instead of adding null.
            if (declMode == null) {
                AppLogger.logMissingType(declKey);
                if (flag == 0) continue;
            }
            declResult.add(declMode);
        } while (flag == 0);
        return declResult;
    }

    /**
     * Combines the two group-node filters: if only one of the name-based and class-based lists
     * exists it is returned as is, if neither exists the result is null. When both exist, the
     * result keeps the name-based nodes, in their order, that also appear in the class-based list.
     * For example, name list [a, b, c] and class list [c, a] give [a, c].
     */
    public static List<GroupNode> loadGroupNodes(ReportContext report, XmlNode element) {
        List<GroupNode> declNameResult = ConfigReaders.loadGroupNodesByName(report, element);
        int flag = ReportContext.runFlag();
        List<GroupNode> declClassResult = ConfigReaders.loadGroupNodesByClass(report, element);
        // Both loaders run before this test, so each one reads its own attributes even when the
        // other returns null.
        if (declNameResult == null) {
            if (declClassResult == null) {
                return null;
            }
        }
        if (declClassResult == null) {
            return declNameResult;
        }
        if (declNameResult == null) {
            return declClassResult;
        }
        ArrayList<GroupNode> declCombined = new ArrayList<GroupNode>();
        Iterator<GroupNode> declIter = declNameResult.iterator();
        do {
            if (!declIter.hasNext()) break;
            GroupNode declNode = declIter.next();
            if (ConfigReaders.matchesGroupNode(declClassResult, declNode)) {
                declCombined.add(declNode);
            }
        } while (flag != 0);
        return declCombined;
    }

    /**
     * Resolves group nodes named in any of four alternative attributes, split only at commas. Each
     * key is resolved first through report.groupNodesFor, adding without duplicates, and otherwise
     * through the project's node registry; unresolved keys are dropped.
     */
    private static List<GroupNode> loadGroupNodesByName(ReportContext report, XmlNode element) {
        int flag = ReportContext.stopFlag();
        String declRawValue = ConfigReaders.firstValue(element, stringTable[45], stringTable[15], stringTable[52], stringTable[30]);
        if (declRawValue == null) {
            return null;
        }
        ArrayList<GroupNode> declResult = new ArrayList<GroupNode>();
        Iterator<String> tokenIter = StringSplitter.splitToList(declRawValue, ',').iterator();
        do {
            if (!tokenIter.hasNext()) break;
            String declToken = tokenIter.next();
            if (declToken == null && flag == 0) continue;
            String declKey = declToken.trim();
            if (declKey.length() == 0 && flag == 0) continue;
            if (declKey.equals("")) {
                declResult.addAll(report.allGroupNodes());
                if (flag == 0) continue;
            }
            List<GroupNode> declDimNodes = report.groupNodesFor(declKey);
            if (declDimNodes != null) {
                ConfigReaders.addAllUnique(declResult, declDimNodes);
                if (flag == 0) continue;
            }
            GroupNode declRegNode = report.project().getNodeRegistry().findNode(declKey);
            if (declRegNode != null) {
                declResult.add(declRegNode);
            }
        } while (flag == 0);
        return declResult;
    }


    /**
     * Selects the project's group nodes whose tag set shares at least one ClassNode with the
     * classes listed by loadClassNodesByAlias. It returns null when that attribute is absent. With
     * a nonzero flag every tag of every node is tested, and a node is added once it matches.
     */
    private static List<GroupNode> loadGroupNodesByClass(ReportContext report, XmlNode element) {
        int flag = ReportContext.runFlag();
        List<ClassNode> declClassTags = ConfigReaders.loadClassNodesByAlias(element);
        if (declClassTags == null) {
            return null;
        }
        // A HashSet removes nodes matched by several tags, so the returned list's order follows
        // the set rather than the project's node order.
        Set<GroupNode> declResult = new HashSet<GroupNode>();
        Iterator iterator = report.project().getGroupNodes().iterator();
        outer:
        while (true) {
            boolean more = iterator.hasNext();
            inner:
            while (more) {
                GroupNode declNode = (GroupNode) iterator.next();
                for (ClassNode tag : declNode.getTagSet()) {
                    more = declClassTags.contains(tag);
                    if (flag == 0) continue inner;
                    if (more) {
                        declResult.add(declNode);
                    }
                    if (flag == 0) break;
                }
                // With a nonzero flag, control returns to the outer loop, which rereads hasNext to
                // move to the next node; a node with an empty tag set simply adds nothing.
                if (flag != 0) continue outer;
                break;
            }
            return new ArrayList<GroupNode>(declResult);
        }
    }



    /**
     * Looks up ClassNode entries from four alternative attributes, split at commas, in the type
     * registry; loadClassNodesByAlias runs the same steps over a different set of attribute names.
     */
    static List<ClassNode> loadClassNodesByName(XmlNode element) {
        int flag = ReportContext.runFlag();
        String declRawValue = ConfigReaders.firstValue(element, stringTable[32], stringTable[47], stringTable[9], stringTable[27]);
        if (declRawValue == null) {
            return null;
        }
        ArrayList<ClassNode> declResult = new ArrayList<ClassNode>();
        Iterator<String> tokenIter = StringSplitter.splitToList(declRawValue, ',').iterator();
        do {
            if (!tokenIter.hasNext()) break;
            String declToken = tokenIter.next();
            if (declToken == null && flag != 0) continue;
            String declKey = declToken.trim();
            if (declKey.length() == 0 && flag != 0) continue;
            // The type registry is global, reached through Registry, not through a report or
            // project, so no ReportContext is needed.
            ClassNode declEntry = Registry.getTypeRegistry().find(declKey);
            if (declEntry == null) {
                // Unknown type names go to logOnceUnknown, and with a nonzero flag the token is
                // then skipped.
                AppLogger.logOnceUnknown(declKey);
                if (flag != 0) continue;
            }
            declResult.add(declEntry);
        } while (flag != 0);
        return declResult;
    }

    /**
     * Same resolution as loadClassNodesByName but over its own attribute names; its result is the
     * class filter that loadGroupNodesByClass matches node tags against.
     */
    private static List<ClassNode> loadClassNodesByAlias(XmlNode element) {
        int flag = ReportContext.runFlag();
        String declRawValue = ConfigReaders.firstValue(element, stringTable[28], stringTable[39], stringTable[44], stringTable[7]);
        if (declRawValue == null) {
            return null;
        }
        ArrayList<ClassNode> declResult = new ArrayList<ClassNode>();
        Iterator<String> tokenIter = StringSplitter.splitToList(declRawValue, ',').iterator();
        do {
            if (!tokenIter.hasNext()) break;
            String declToken = tokenIter.next();
            if (declToken == null && flag != 0) continue;
            String declKey = declToken.trim();
            if (declKey.length() == 0 && flag != 0) continue;
            ClassNode declEntry = Registry.getTypeRegistry().find(declKey);
            if (declEntry == null) {
                AppLogger.logOnceUnknown(declKey);
                if (flag != 0) continue;
            }
            declResult.add(declEntry);
        } while (flag != 0);
        return declResult;
    }

    /**
     * Builds the asset list: report.assetsFor may expand a token to several assets added without
     * duplicates, otherwise the static AssetRegistry supplies a single asset. The token loop
     * continues only while flag is nonzero.
     */
    public static List<Asset> loadAssets(ReportContext report, XmlNode element) {
        int flag = ReportContext.runFlag();
        String declRawValue = ConfigReaders.firstValue(element, stringTable[49], stringTable[4]);
        if (declRawValue == null) {
            return null;
        }
        ArrayList<Asset> declResult = new ArrayList<Asset>();
        Iterator<String> tokenIter = StringSplitter.splitOnCommaOrSpace(declRawValue).iterator();
        do {
            if (!tokenIter.hasNext()) break;
            String declToken = tokenIter.next();
            if (declToken == null && flag != 0) continue;
            String declKey = declToken.trim();
            if (declKey.isEmpty() && flag != 0) continue;
            if (declKey.equals("")) {
                ConfigReaders.addAllUnique(declResult, report.allAssets());
                if (flag != 0) continue;
            }
            List<Asset> declDimAssets = report.assetsFor(declKey);
            if (declDimAssets != null) {
                ConfigReaders.addAllUnique(declResult, declDimAssets);
                if (flag != 0) continue;
            }
            Asset declRegAsset = AssetRegistry.find(declKey);
            if (declRegAsset != null) {
                declResult.add(declRegAsset);
            }
        } while (flag != 0);
        return declResult;
    }

    /**
     * Builds the item list: tokens expand through report.itemsFor, or else resolve one item via
     * project().findEntry; unresolved tokens are dropped.
     */
    public static List<Item> loadItems(ReportContext report, XmlNode element) {
        int flag = ReportContext.runFlag();
        String declRawValue = ConfigReaders.firstValue(element, stringTable[5], stringTable[50]);
        if (declRawValue == null) {
            return null;
        }
        ArrayList<Item> declResult = new ArrayList<Item>();
        Iterator<String> tokenIter = StringSplitter.splitOnCommaOrSpace(declRawValue).iterator();
        do {
            if (!tokenIter.hasNext()) break;
            String declToken = tokenIter.next();
            if (declToken == null && flag != 0) continue;
            String declKey = declToken.trim();
            if (declKey.isEmpty() && flag != 0) continue;
            if (declKey.equals("")) {
                ConfigReaders.addAllUnique(declResult, report.allItems());
                if (flag != 0) continue;
            }
            List<Item> declDimItems = report.itemsFor(declKey);
            if (declDimItems != null) {
                ConfigReaders.addAllUnique(declResult, declDimItems);
                if (flag != 0) continue;
            }
            Item declRegItem = report.project().findEntry(declKey);
            if (declRegItem != null) {
                declResult.add(declRegItem);
            }
        } while (flag != 0);
        return declResult;
    }

    /**
     * Builds the record list from two alternative attributes. Tokens are resolved through
     * report.recordsFor, or else through the project's command binder. A special keyword token
     * stands for Record.NONE when flag is nonzero, as shown below.
     */
    public static List<Record> loadRecords(ReportContext report, XmlNode element) {
        int flag = ReportContext.stopFlag();
        String declRawValue = ConfigReaders.firstValue(element, stringTable[12], stringTable[33]);
        // Second chance for elements named after the primary attribute: when neither attribute is
        // set, two further attribute names are tried.
        if (declRawValue == null && element.getName().equalsIgnoreCase(stringTable[12])) {
            declRawValue = ConfigReaders.firstValue(element, stringTable[40], stringTable[38]);
        }
        if (declRawValue == null) {
            return null;
        }
        ArrayList<Record> declResult = new ArrayList<Record>();
        Iterator<String> tokenIter = StringSplitter.splitOnCommaOrSpace(declRawValue).iterator();
        do {
            if (!tokenIter.hasNext()) break;
            String declToken = tokenIter.next();
            if (declToken == null && flag == 0) continue;
            String declKey = declToken.trim();
            if (declKey.isEmpty() && flag == 0) continue;
            if (declKey.equals("")) {
                declResult.addAll(report.allRecords());
                if (flag == 0) continue;
            }
            List<Record> declDimRecords = report.recordsFor(declKey);
            if (declDimRecords != null) {
                ConfigReaders.addAllUnique(declResult, declDimRecords);
                if (flag == 0) continue;
            }
            Record declRecord;
            // The keyword is compared without case and maps to the Record.NONE constant; only with
            // a nonzero flag is it passed on to the command binder lookup like any other name.
            if (declKey.equalsIgnoreCase(stringTable[24])) {
                declRecord = Record.NONE;
                if (flag != 0) {
                    declRecord = report.project().getCommandBinder().findRecord(declKey);
                }
            } else {
                declRecord = report.project().getCommandBinder().findRecord(declKey);
            }
            if (declRecord != null) {
                declResult.add(declRecord);
            }
        } while (flag == 0);
        return declResult;
    }

    /**
     * Builds the layer list with the same fallback as loadRecords: elements named after the
     * primary attribute also try two extra attribute names. Tokens expand through
     * report.layersFor, or else resolve by name through the project's menu builder.
     */
    public static List<Layer> loadLayers(ReportContext report, XmlNode element) {
        int flag = ReportContext.stopFlag();
        String declRawValue = ConfigReaders.firstValue(element, stringTable[29], stringTable[31]);
        if (declRawValue == null && element.getName().equalsIgnoreCase(stringTable[29])) {
            declRawValue = ConfigReaders.firstValue(element, stringTable[0], stringTable[21]);
        }
        if (declRawValue == null) {
            return null;
        }
        ArrayList<Layer> declResult = new ArrayList<Layer>();
        Iterator<String> tokenIter = StringSplitter.splitOnCommaOrSpace(declRawValue).iterator();
        do {
            if (!tokenIter.hasNext()) break;
            String declToken = tokenIter.next();
            if (declToken == null && flag == 0) continue;
            String declKey = declToken.trim();
            if (declKey.isEmpty() && flag == 0) continue;
            if (declKey.equals("")) {
                declResult.addAll(report.allLayers());
                if (flag == 0) continue;
            }
            List<Layer> declDimLayers = report.layersFor(declKey);
            if (declDimLayers != null) {
                ConfigReaders.addAllUnique(declResult, declDimLayers);
                if (flag == 0) continue;
            }
            Layer declLayer = report.project().getMenuBuilder().findByName(declKey);
            if (declLayer != null) {
                declResult.add(declLayer);
            }
        } while (flag == 0);
        return declResult;
    }

    /**
     * Builds the Item2 list: tokens expand through report.nodesFor, adding without duplicates, or
     * else resolve one item through the project's page registry.
     */
    public static List<Item2> loadNodes(ReportContext report, XmlNode element) {
        int flag = ReportContext.runFlag();
        String declRawValue = ConfigReaders.firstValue(element, stringTable[23], stringTable[19]);
        if (declRawValue == null) {
            return null;
        }
        ArrayList<Item2> declResult = new ArrayList<Item2>();
        Iterator<String> tokenIter = StringSplitter.splitOnCommaOrSpace(declRawValue).iterator();
        do {
            if (!tokenIter.hasNext()) break;
            String declToken = tokenIter.next();
            if (declToken == null && flag != 0) continue;
            String declKey = declToken.trim();
            if (declKey.isEmpty() && flag != 0) continue;
            if (declKey.equals("")) {
                declResult.addAll(report.allNodes());
                if (flag != 0) continue;
            }
            List<Item2> declDimNodes = report.nodesFor(declKey);
            if (declDimNodes != null) {
                ConfigReaders.addAllUnique(declResult, declDimNodes);
                if (flag != 0) continue;
            }
            Item2 declTopLevel = report.project().getPageRegistry().findItem(declKey);
            if (declTopLevel != null) {
                declResult.add(declTopLevel);
            }
        } while (flag != 0);
        return declResult;
    }

    /**
     * Appends each element of source not already in target, keeping source order; because
     * List.contains scans the list, the cost grows with the product of both sizes. The walk
     * continues past the first element only while flag is nonzero.
     */
    static void addAllUnique(List target, Collection source) {
        int flag = ReportContext.runFlag();
        for (Object o : source) {
            if (!target.contains(o)) {
                target.add(o);
            }
            if (flag == 0) break;
        }
    }

    /**
     * Maps one attribute to a set of Inclusion values: absent means just YES, and three recognised
     * words, compared without case, give YES, NO, or both. When flag is zero an unrecognised word
     * leaves the set empty.
     */
    static EnumSet<Inclusion> parseYesNoSet(XmlNode element) {
        int flag = ReportContext.stopFlag();
        EnumSet<Inclusion> declResult = EnumSet.noneOf(Inclusion.class);
        String declRaw = element.getAttribute(stringTable[6]);
        if (declRaw == null) {
            declResult.add(Inclusion.YES);
            if (flag == 0) {
                return declResult;
            }
        }
        if (declRaw.equalsIgnoreCase(stringTable[10])) {
            declResult.add(Inclusion.YES);
            if (flag == 0) {
                return declResult;
            }
        }
        if (declRaw.equalsIgnoreCase(stringTable[35])) {
            declResult.add(Inclusion.NO);
            if (flag == 0) {
                return declResult;
            }
        }
        if (declRaw.equalsIgnoreCase(stringTable[42])) {
            declResult.add(Inclusion.YES);
            declResult.add(Inclusion.NO);
        }
        return declResult;
    }

    /**
     * Reads a record range from one attribute. With no separator in the text, the range spans the
     * first and last of all the report's records in sorted order. With a separator, the trimmed
     * texts before and after it name the two endpoints. Null results for an absent attribute,
     * fewer than two records, an unknown endpoint, equal endpoints or any thrown exception.
     */
    static RecordRange parseRange(ReportContext report, XmlNode element) {
        int flag = ReportContext.runFlag();
        try {
            Record rangeFrom;
            Record rangeTo;
            String declRaw = element.getAttribute(stringTable[18]);
            if (declRaw == null) {
                return null;
            }
            int declIdx = declRaw.indexOf("");
            resolved:
            {
                if (declIdx < 0) {
                    // Record.NONE is removed before the size check, so it can never become an
                    // endpoint; with records [NONE, r1] only one remains and no range results.
                    ArrayList<Record> allRecords = new ArrayList<Record>(report.sortRecords(report.allRecords()));
                    allRecords.remove(Record.NONE);
                    if (allRecords.size() < 2) {
                        return null;
                    }
                    rangeFrom = allRecords.get(0);
                    rangeTo = allRecords.get(allRecords.size() - 1);
                    if (flag != 0) break resolved;
                }
                // Both endpoint names are trimmed, so spaces around the separator do not affect
                // lookup.
                String fromKey = declRaw.substring(0, declIdx).trim();
                rangeFrom = report.findRecord(fromKey);
                if (rangeFrom == null) {
                    // An unresolved endpoint name is logged and aborts the whole range rather than
                    // producing a half-open one.
                    AppLogger.logDuplicateName(fromKey);
                    return null;
                }
                String toKey = declRaw.substring(declIdx + 1).trim();
                rangeTo = report.findRecord(toKey);
                if (rangeTo == null) {
                    AppLogger.logDuplicateName(toKey);
                    return null;
                }
            }
            if (rangeFrom == null || rangeTo == null) {
                return null;
            }
            // Identity comparison: a range whose two ends are the same record is rejected.
            if (rangeFrom == rangeTo) return null;
            return new RecordRange(rangeFrom, rangeTo);
        }
        catch (Exception declEx) {
            return null;
        }
    }

    /**
     * Parses a set of Category values from one attribute; null means the attribute is absent. With
     * a nonzero flag each token is compared, ignoring case, with every Category name; each match
     * is added and tokens matching none are ignored.
     */
    static EnumSet<Category> parseCategories(XmlNode element) {
        int flag = ReportContext.runFlag();
        String declRaw = element.getAttribute(stringTable[34]);
        if (declRaw == null) {
            return null;
        }
        EnumSet<Category> declResult = EnumSet.noneOf(Category.class);
        Iterator<String> tokenIter = StringSplitter.splitOnCommaOrSpace(declRaw).iterator();
        outer:
        while (true) {
            boolean more = tokenIter.hasNext();
            while (more) {
                String declToken = tokenIter.next();
                Category[] categories = Category.values();
                int declLen = categories.length;
                int declIdx = 0;
                while (true) {
                    if (declIdx < declLen) {
                        Category declCat = categories[declIdx];
                        // The comparison result is kept in more, so after the inner scan it
                        // reflects only the last category tested; with a nonzero flag, continue
                        // outer rereads hasNext before the next token.
                        more = declToken.equalsIgnoreCase(declCat.name());
                        if (flag == 0) break;
                        if (more) {
                            declResult.add(declCat);
                        }
                        ++declIdx;
                        if (flag != 0) continue;
                    }
                    if (flag == 0) {
                        return declResult;
                    }
                    continue outer;
                }
            }
            return declResult;
        }
    }

    /**
     * Builds the NamedEntry list from two alternative attributes split at commas, resolving each
     * key through the project's page registry; there is no per-key report expansion.
     */
    static List<NamedEntry> loadNamedEntries(ReportContext report, XmlNode element) {
        int flag = ReportContext.runFlag();
        String declRawValue = ConfigReaders.firstValue(element, stringTable[13], stringTable[8]);
        if (declRawValue == null) {
            return null;
        }
        ArrayList<NamedEntry> declResult = new ArrayList<NamedEntry>();
        Iterator<String> tokenIter = StringSplitter.splitToList(declRawValue, ',').iterator();
        do {
            if (!tokenIter.hasNext()) break;
            String declToken = tokenIter.next();
            if (declToken == null && flag != 0) continue;
            String declKey = declToken.trim();
            if (declKey.length() == 0 && flag != 0) continue;
            if (declKey.equals("")) {
                declResult.addAll(report.allNamedEntries());
                if (flag != 0) continue;
            }
            NamedEntry declRegEntry = report.project().getPageRegistry().findGroup(declKey);
            if (declRegEntry != null) {
                declResult.add(declRegEntry);
            }
        } while (flag != 0);
        return declResult;
    }

    /**
     * Builds the Tag list from two alternative attributes split at commas, resolving each key by
     * name through the project's edit history.
     */
    static List<Tag> loadTags(ReportContext report, XmlNode element) {
        int flag = ReportContext.runFlag();
        String declRawValue = ConfigReaders.firstValue(element, stringTable[1], stringTable[43]);
        if (declRawValue == null) {
            return null;
        }
        ArrayList<Tag> declResult = new ArrayList<Tag>();
        Iterator<String> tokenIter = StringSplitter.splitToList(declRawValue, ',').iterator();
        do {
            if (!tokenIter.hasNext()) break;
            String declToken = tokenIter.next();
            if (declToken == null && flag != 0) continue;
            String declKey = declToken.trim();
            if (declKey.length() == 0 && flag != 0) continue;
            if (declKey.equals("")) {
                declResult.addAll(report.allTags());
                if (flag != 0) continue;
            }
            Tag declRegTag = report.project().getEditHistory().getByName(declKey);
            if (declRegTag != null) {
                declResult.add(declRegTag);
            }
        } while (flag != 0);
        return declResult;
    }

    /**
     * The single-value readers below read one attribute each, return null when it is absent, and
     * otherwise resolve the raw text, untrimmed, through the same lookup their list counterpart
     * uses as its last resort.
     */
    public static GroupNode readGroupNode(AppContext project, XmlNode element) {
        String declRawValue = ConfigReaders.firstValue(element, stringTable[26]);
        if (declRawValue == null) {
            return null;
        }
        return project.getNodeRegistry().findNode(declRawValue);
    }

    public static Record readRecord(AppContext project, XmlNode element) {
        String declRawValue = ConfigReaders.firstValue(element, stringTable[2]);
        if (declRawValue == null) {
            return null;
        }
        // The keyword check ignores case and yields the Record.NONE constant without consulting
        // the command binder, matching the keyword handling in loadRecords.
        if (declRawValue.equalsIgnoreCase(stringTable[46])) {
            return Record.NONE;
        }
        return project.getCommandBinder().findRecord(declRawValue);
    }

    public static Layer readLayer(AppContext project, XmlNode element) {
        String declRawValue = ConfigReaders.firstValue(element, stringTable[25]);
        if (declRawValue == null) {
            return null;
        }
        return project.getMenuBuilder().findByName(declRawValue);
    }

    public static NamedEntry readNamedEntry(AppContext project, XmlNode element) {
        String declRawValue = ConfigReaders.firstValue(element, stringTable[22]);
        if (declRawValue == null) {
            return null;
        }
        return project.getPageRegistry().findGroup(declRawValue);
    }

    public static Tag readTag(AppContext project, XmlNode element) {
        String declRawValue = ConfigReaders.firstValue(element, stringTable[48]);
        if (declRawValue == null) {
            return null;
        }
        return project.getEditHistory().getByName(declRawValue);
    }

    public static Item2 readNode(AppContext project, XmlNode element) {
        String declRawValue = ConfigReaders.firstValue(element, stringTable[16]);
        if (declRawValue == null) {
            return null;
        }
        return project.getPageRegistry().findItem(declRawValue);
    }

    /**
     * Needs no AppContext because assets come from the static AssetRegistry.
     */
    public static Asset readAsset(XmlNode element) {
        String declRawValue = ConfigReaders.firstValue(element, stringTable[17]);
        if (declRawValue == null) {
            return null;
        }
        return AssetRegistry.find(declRawValue);
    }

    public static Item readItem(AppContext project, XmlNode element) {
        String declRawValue = ConfigReaders.firstValue(element, stringTable[51]);
        if (declRawValue == null) {
            return null;
        }
        return project.findEntry(declRawValue);
    }

    public static Column readColumn(XmlNode element) {
        String declRawValue = ConfigReaders.firstValue(element, stringTable[11]);
        if (declRawValue == null) {
            return null;
        }
        return CommandRegistry.find(declRawValue);
    }

    /**
     * Unlike the other single-value readers there is no null check, so an absent attribute is
     * passed on to Mode2.forName as null.
     */
    public static Mode2 readMode(XmlNode element) {
        String declRawValue = ConfigReaders.firstValue(element, stringTable[20]);
        return Mode2.forName(declRawValue);
    }

    /**
     * Returns null for an absent or empty attribute; otherwise the text goes through Verdict.parse
     * and the resulting value is boxed as a Double.
     */
    static Double parseDouble(XmlNode element, String ... keys) {
        String declRawValue = ConfigReaders.firstValue(element, keys);
        if (declRawValue == null || declRawValue.length() == 0) {
            return null;
        }
        return Double.valueOf(Verdict.parse(declRawValue).getValue());
    }

    /**
     * One key is redirected to a different message key before lookup; every other key is looked up
     * in Messages directly.
     */
    public static String resolveAlias(String key) {
        if (key.equals(stringTable[1])) {
            return Messages.get(stringTable[37]);
        }
        return Messages.get(key);
    }

    /**
     * A null list means no filter was configured, so every node matches; a non-null list, even an
     * empty one, matches only its members.
     */
    public static boolean matchesGroupNode(List<GroupNode> list, GroupNode node) {
        return list == null || list.contains(node);
    }

    /**
     * Same null-means-everything rule as matchesGroupNode, applied to Item2 filters such as the
     * result of loadNodes.
     */
    public static boolean matchesNode(List<Item2> list, Item2 node) {
        return list == null || list.contains(node);
    }

    /**
     * Same rule for column filters, such as the result of loadColumns.
     */
    public static boolean matchesColumn(List<Column> list, Column col) {
        return list == null || list.contains(col);
    }

    // Decodes the packed string table: two blobs of length-prefixed chunks, each XOR-masked.
    private static String[] initStringTable() {
        // Sized to 53 entries, enough for the highest index used in this class, 52.
        String[] table = new String[53];
        int idx = 0;
        String blob = "";
        int blobLength = "".length();
        int chunkLength = 4;
        int chunkPos = -1;
        int key = 54;
        boolean secondBlob = false;
        // Each pass handles one chunk; the character that follows a chunk gives the length of the
        // next, and the first chunk length is preset to 4.
        while (true) {
            if (blob.isEmpty()) return table;
            chunkPos++;
            char[] chunkChars = blob.substring(chunkPos, chunkPos + chunkLength).toCharArray();
            int i = 0;
            do {
                int seed;
                switch (i % 7) {
                    case 0:
                        seed = 72;
                        break;
                    case 1:
                        seed = 19;
                        break;
                    case 2:
                        seed = 31;
                        break;
                    case 3:
                        seed = 44;
                        break;
                    case 4:
                        seed = 26;
                        break;
                    case 5:
                        seed = 105;
                        break;
                    default:
                        seed = 38;
                        break;
                }
                chunkChars[i] = (char) (chunkChars[i] ^ (key ^ seed));
                i++;
            } while (i < chunkChars.length);
            // Interning lets equal strings from the table share one instance.
            table[idx++] = new String(chunkChars).intern();
            if ((chunkPos += chunkLength) < blobLength) {
                chunkLength = blob.charAt(chunkPos);
                continue;
            }
            // When the first blob is used up, the position, length and key are reset for the
            // second blob; using up the second one ends the build.
            if (secondBlob) {
                return table;
            }
            blob = "";
            blobLength = "".length();
            chunkLength = 4;
            chunkPos = -1;
            key = 47;
            secondBlob = true;
        }
    }
}
