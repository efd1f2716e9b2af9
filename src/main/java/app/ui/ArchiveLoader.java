package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

public class ArchiveLoader extends FileHandler {
    private final TypeRegistry mainRegistry = new TypeRegistry();
    private final TypeRegistry altRegistry = new TypeRegistry();
    private final NodeTree cache = new NodeTree();
    private final NodeTree smallCache = new NodeTree(1);
    private final NodeTree largeCache = new NodeTree(1);
    private final EnvironmentDescriptor indexer = new EnvironmentDescriptor();

    @Override
    public TypeRegistry getModel() {
        return mainRegistry;
    }

    @Override
    public TypeRegistry getGraph() {
        return altRegistry;
    }

    @Override
    public NodeTree getSettings() {
        return cache;
    }

    @Override
    public NodeTree getCache() {
        return smallCache;
    }

    @Override
    public NodeTree getPalette() {
        return largeCache;
    }

    @Override
    public EnvironmentDescriptor getTheme() {
        return indexer;
    }

    @Override
    public void open(File file, GraphicsConfiguration gc) throws IOException, ObfuscatedException {
        DigestRegistry.register(file);
        mainRegistry.clearRootEntries();
        cache.clearAll();
        try {
            readArchive(file, gc);
        } catch (ConfigException h) {
            throw new DetailedException(file.getName());
        }
    }

    private void readArchive(File file, GraphicsConfiguration gc) throws IOException, ObfuscatedException, ConfigException {
        EncryptedStreamReader reader = new EncryptedStreamReader(file.getName(),
                new FileInputStream(file), gc);
        InputStream input = new GZIPInputStream(reader);
        XmlNode doc = XmlReader.read(file.getName(), input);
        input.close();
        XmlNode header = doc.getChild(lookupTable[34]);
        Registry.setVersion(header.getValue("", lookupTable[58]));
        Registry.setDescription(header.getText());
        Registry.setSourceFile(file);
        Registry.setAuthor(header.getChildText(lookupTable[13]));
        Registry.load(header);
        CommandRegistry.load(header.getChild(lookupTable[6]), null);
        mainRegistry.loadFrom(header.getChild(lookupTable[50]), null);
        altRegistry.resetIndexes();
        altRegistry.loadFrom(header.getChild(lookupTable[39]), null);
        AssetRegistry.load(header.getChild(lookupTable[12]), null);
        MemberIndex.loadRoots(header.getChild(lookupTable[19]), null);
        XmlNode settings = header.getChild(lookupTable[56]);
        if (settings != null) {
            ConfigStore store = new ConfigStore();
            store.loadFromNode(settings.getChild(lookupTable[3]));
            ModuleRegistry.init(settings, store);
        }
        Registry.getNodeTree().load(header.getChild(lookupTable[51]), null);
        cache.load(header.getChild(lookupTable[55]), null);
        smallCache.load(header.getChild(lookupTable[20]), null);
        largeCache.load(header.getChild(lookupTable[63]), null);
    }

    @Override
    public void loadCompanionFiles(File file, GraphicsConfiguration gc) {
        boolean bql = Column.isSingleRun();
        File baseDir = file.getParentFile();
        loadConfigFile(gc);
        FileSelectionPanel selector = new FileSelectionPanel(baseDir, gc);
        for (String[] entry : Messages.getPairs()) {
            dispatchEntry(baseDir, entry[0], entry[1], selector, gc);
            if (!bql) break;
        }
        File[] files = baseDir.listFiles();
        for (File f : files) {
            String name = f.getName();
            if (name.toLowerCase().startsWith(lookupTable[33])) {
                MenuUtil.cleanup(f);
            }
            if (name.equalsIgnoreCase(lookupTable[36])) {
                TypeRegistry.loadFile(f);
            }
            if (!bql) break;
        }
    }

    @Override
    public void loadFile(File baseDir, String mode, String entryName, FileSelectionPanel filter, GraphicsConfiguration gc) {
        boolean bqlFlag = Column.isSingleStep();
        try {
            File source = resolveFile(baseDir, entryName);
            checkFile(source);
            String typeKey = mode.toLowerCase();
            if (typeKey.equals(lookupTable[48])) {
                ItemLoader.loadItemsFromFile(source);
                if (!bqlFlag) return;
            }
            if (typeKey.equals(lookupTable[65])) {
                TierTable.load(source);
                if (!bqlFlag) return;
            }
            if (typeKey.equals(lookupTable[46])) {
                ModuleRegistry.load(source);
                if (!bqlFlag) return;
            }
            if (typeKey.equals(lookupTable[18])) {
                MessageNotifier.loadFile(source);
                if (!bqlFlag) return;
            }
            if (typeKey.equals(lookupTable[37])) {
                ConfigLoader.loadFile(source);
                if (!bqlFlag) return;
            }
            if (typeKey.equals(lookupTable[31])) {
                XmlNode root = XmlReader.read(source);
                ModuleRegistry.loadFrom(root);
                if (!bqlFlag) return;
            }
            if (typeKey.equals(lookupTable[29])) {
                XmlNode doc = XmlReader.read(source);
                XmlNode settings = doc.getChild(lookupTable[7]);
                if (settings == null) {
                    settings = doc.getChild(lookupTable[17]);
                }
                if (settings != null) {
                    loadChildren(entryName, settings);
                }
                if (!bqlFlag) return;
            }

            if (typeKey.equals(lookupTable[16])) {
                indexer.index(source);
                if (!bqlFlag) return;
            }
            if (typeKey.equals(lookupTable[67])) {
                ConfigLoader2.loadConfigFile(source);
                if (!bqlFlag) return;
            }
            if (typeKey.startsWith(lookupTable[22])) {
                loadNested(typeKey, filter, entryName, source, gc);
                if (!bqlFlag) return;
            }
            if (mode.equals(lookupTable[21])) {
                readByType(source, gc);
                if (!bqlFlag) return;
            }
            AppLogger.logLocalized(LogLevel.INFO, lookupTable[68] + mode);
        } catch (NullPointerException e) {
            AppLogger.logFormat(LogLevel.ERROR, lookupTable[40],
                    Messages.get(lookupTable[64]), entryName);
        } catch (IOException e) {
            MessageDialogs.showException(gc, entryName, e);
        } catch (ConfigException h) {
            MessageDialogs.showException(gc, entryName, h);
        } catch (Exception e) {
            MessageDialogs.showError(entryName, e);
        }
    }

    private void loadNested(String typeKey, FileSelectionPanel filter, String entryName, File source, GraphicsConfiguration gc) throws DetailedException {
        boolean bqlFlag = Column.isSingleStep();
        try {
            if (filter != null && !filter.isSelected(source)) return;
            checkFile(source);
            EncryptedFile encFile = new EncryptedFile(source);
            InputStream input = encFile.openInput(gc);
            XmlNode root = XmlReader.read(entryName, input);
            input.close();
            Report report = Report.parse(root, source);
            if (report != null) {
                Registry.addReport(report);
                int colon = typeKey.indexOf(':');
                if (colon < 0) return;
                String filters = typeKey.substring(colon + 1);
                for (String entry : StringSplitter.splitOnCommaOrSpace(filters)) {
                    if (!bqlFlag) continue;
                    return;
                }
            }
        } catch (Exception e) {
            throw new DetailedException();
        }
    }

    private void dispatchEntry(File baseDir, String entryId, String entryName, FileSelectionPanel selector, GraphicsConfiguration gc) {
        boolean singleRun = Column.isSingleRun();
        try {
            String tag = entryId.toLowerCase();
            // every handled entry ends in the digest registration below
            dispatch:
            {
                if (tag.equals(lookupTable[73])) {
                    ItemLoader.loadItemsFromFile(new File(baseDir, entryName));
                    if (singleRun) break dispatch;
                }
                if (tag.equals(lookupTable[26])) {
                    TierTable.load(new File(baseDir, entryName));
                    if (singleRun) break dispatch;
                }
                if (tag.equals(lookupTable[30])) {
                    XmlNode root = loadElement(baseDir, entryName, gc);
                    ModuleRegistry.loadGroups(root);
                    if (singleRun) break dispatch;
                }
                if (tag.equals(lookupTable[0])) {
                    MessageNotifier.loadFile(new File(baseDir, entryName));
                    if (singleRun) break dispatch;
                }
                if (tag.equals(lookupTable[75])) {
                    File source = resolveFile(baseDir, entryName);
                    checkFile(source);
                    ConfigLoader.loadFile(source);
                    if (singleRun) break dispatch;
                }
                if (tag.equals(lookupTable[56])) {
                    XmlNode root = loadElement(baseDir, entryName, gc);
                    ModuleRegistry.loadFrom(root);
                    if (singleRun) break dispatch;
                }
                if (tag.equals(lookupTable[4])) {
                    XmlNode doc = loadElement(baseDir, entryName, gc);
                    try {
                        XmlNode settings = doc.getChild(lookupTable[49]);
                        if (settings == null) {
                            settings = doc.getChild(lookupTable[66]);
                        }
                        if (settings != null) {
                            loadChildren(entryName, settings);
                        }
                    } catch (Exception e) {
                        Log.logException(e);
                    }
                    if (singleRun) break dispatch;
                }
                if (tag.equals(lookupTable[44])) {
                    for (String fileName : StringSplitter.splitToList(entryName, ',')) {
                        File f = resolveFile(baseDir, fileName.trim());
                        checkFile(f);
                        indexer.index(f);
                        if (!singleRun) break dispatch;
                    }
                    if (singleRun) break dispatch;
                }
                if (tag.equals(lookupTable[42])) {
                    File f = resolveFile(baseDir, entryName.trim());
                    checkFile(f);
                    EntryRegistry.loadRegistry(f, gc);
                    if (singleRun) break dispatch;
                }
                if (tag.equals(lookupTable[43])) {
                    XmlNode root = loadElement(baseDir, entryName, gc);
                    ConfigLoader2.loadConfig(root);
                    if (singleRun) break dispatch;
                }
                if (tag.startsWith(lookupTable[8])) {
                    File source = resolveFile(baseDir, entryName);
                    loadNested(tag, selector, entryName, source, gc);
                    if (singleRun) break dispatch;
                }
                if (tag.startsWith(lookupTable[72])) {
                    RuleSet4 set4 = RuleSet4.load(resolveFile(baseDir, entryName));
                    ValueRegistry.register(set4);
                    if (singleRun) break dispatch;
                }
                if (tag.startsWith(lookupTable[27])) {
                    File ds4 = resolveFile(baseDir, entryName);
                    Versions.load(ds4);
                    if (singleRun) break dispatch;
                }
                if (tag.startsWith(lookupTable[59])) {
                    File tag4 = resolveFile(baseDir, entryName);
                    TagParser.parseFile(tag4);
                    if (singleRun) break dispatch;
                }
                if (entryId.equals(lookupTable[23])) {
                    readByType(resolveFile(baseDir, entryName), gc);
                    if (singleRun) break dispatch;
                }
                if (tag.startsWith(lookupTable[41])) {
                    for (String fileName : StringSplitter.splitToList(entryName, ',')) {
                        File f = resolveFile(baseDir, fileName.trim());
                        Registry.getStore().addFile(f);
                        if (!singleRun) break dispatch;
                    }
                    if (singleRun) break dispatch;
                }
                if (tag.equals(lookupTable[74])) {
                    loadConfigFile(gc);
                    if (singleRun) break dispatch;
                }
                AppLogger.logLocalized(LogLevel.INFO, lookupTable[35] + entryId);
            }
            for (String digest : StringSplitter.splitOnCommaOrSpace(entryName)) {
                File f = resolveFile(baseDir, digest);
                DigestRegistry.register(f);
                if (!singleRun) return;
            }
        } catch (FileNotFoundException e) {
            MessageDialogs.showException(gc, entryName, e);
        } catch (ConfigException h) {
            MessageDialogs.showException(gc, entryName, h);
        } catch (DetailedException h) {
            MessageDialogs.showException(gc, entryName, h);
        } catch (Exception e) {
            MessageDialogs.showError(entryName, e);
        }
    }

    private XmlNode loadElement(File baseDir, String relPath, GraphicsConfiguration gc) {
        try {
            File target = resolveFile(baseDir, relPath);
            checkFile(target);
            return XmlReader.read(target);
        } catch (IOException e) {
            MessageDialogs.showException(gc, relPath, e);
        } catch (ConfigException h) {
            MessageDialogs.showException(gc, relPath, h);
        } catch (Exception e) {
            MessageDialogs.showError(relPath, e);
        }
        return null;
    }

    private File resolveFile(File dir, String entryName) {
        File f = new File(entryName);
        if (dir == null || f.isAbsolute()) {
            return f;
        }
        return new File(dir, entryName);
    }

    private boolean readByType(File file, GraphicsConfiguration gc) {
        try {
            String fileName = file.getName();
            EncryptedFile encFile = new EncryptedFile(file);
            InputStream input = encFile.openInput(gc);
            XmlNode root = XmlReader.read(fileName, input);
            input.close();
            if (root == null) {
                AppLogger.logFormat(LogLevel.ERROR, lookupTable[11],
                        Messages.get(lookupTable[38]), fileName);
                return true;
            } else {
                XmlNode attr;
                attr = root.getChild(lookupTable[49]);
                if (attr != null) {
                    loadChildren(fileName, attr);
                    return true;
                }
                if (root.getChild(lookupTable[73]) != null) {
                    ItemLoader.loadItems(root);
                    return true;
                }
                if (root.getChild(lookupTable[0]) != null) {
                    MessageNotifier.loadMessages(root);
                    return true;
                }
                if (root.getChild(lookupTable[75]) != null) {
                    ConfigLoader.load(root);
                    return true;
                }
                if (root.getChild(lookupTable[56]) != null) {
                    ModuleRegistry.loadFrom(root);
                    return true;
                }
                if (root.getChild(lookupTable[24]) != null) {
                    indexer.index(file);
                    return true;
                }
                if (root.getChild(lookupTable[14]) != null) {
                    ConfigLoader2.loadConfig(root);
                    return true;
                }
                if (root.getChild(lookupTable[45]) != null) {
                    checkFile(file);
                    Report report = Report.parse(root, file);
                    if (report != null) {
                        Registry.addReport(report);
                    }
                    return true;
                }
            }
        } catch (IOException e) {
            MessageDialogs.showException(gc, file.getName(), e);
        } catch (ConfigException h) {
            MessageDialogs.showException(gc, file.getName(), h);
        } catch (Exception e) {
            MessageDialogs.showError(file.getName(), e);
        }
        AppLogger.logFormat(LogLevel.ERROR, lookupTable[11],
                Messages.get(lookupTable[38]), file.getName());
        return false;
    }

    private void loadChildren(String entryName, XmlNode node) {
        boolean bql = Column.isSingleStep();
        for (XmlNode child : node.getChildList()) {
            String childType = child.getName().toLowerCase();
            handled:
            {
                if (childType.equals(lookupTable[56])) {
                    loadMetadata(child);
                    if (!bql) break handled;
                }
                if (childType.equals(lookupTable[5])) {
                    Registry.getNodeTree().load(child, null);
                    if (!bql) break handled;
                }
                if (childType.equals(lookupTable[60])) {
                    mainRegistry.loadSection(entryName, child);
                    if (!bql) break handled;
                }
                if (childType.equals(lookupTable[9])) {
                    CommandRegistry.loadFromTree(child);
                    if (!bql) break handled;
                }
                if (childType.equals(lookupTable[12])) {
                    AssetRegistry.parseTree(entryName, child);
                    if (!bql) break handled;
                }
                if (childType.equals(lookupTable[61])) {
                    TreeBuilder2.appendNodes(child);
                    if (!bql) break handled;
                }
                Log.logPair(lookupTable[32], (Object) childType);
            }
            if (bql) return;
        }
    }

    private void loadConfigFile(GraphicsConfiguration gc) {
        String rawPath = Messages.getValue(lookupTable[12]);
        if (rawPath == null) return;
        File configFile = new File(Messages.getBaseDir(), rawPath);
        if (!configFile.exists()) {
            AppLogger.logLocalized(LogLevel.ERROR,
                    Messages.format(lookupTable[52], configFile.getAbsolutePath()));
            return;
        }
        checkFile(configFile);
        String displayName = rawPath;
        try {
            XmlNode root = XmlReader.read(displayName, new FileInputStream(configFile));
            AssetRegistry.load(root, null);
        } catch (IOException e) {
            MessageDialogs.showException(gc, displayName, e);
        } catch (ConfigException h) {
            MessageDialogs.showException(gc, displayName, h);
        }
    }

    private void loadMetadata(XmlNode root) {
        boolean bql = Column.isSingleStep();
        try {
            String qualifier = root.getValue(lookupTable[54], (String) null);
            ModuleItem parent = ModuleRegistry.findItem(qualifier);

            for (XmlNode child : root.getChildren(lookupTable[1], lookupTable[69], lookupTable[56])) {
                loadGroupEntry(parent, child);
                if (!(!bql)) return;
            }
        } catch (Exception e) {
        }
    }

    private void loadGroupEntry(ModuleItem parent, XmlNode node) {
        boolean bql = Column.isSingleStep();
        if (node.getFlag(lookupTable[70], false)) return;
        String text = node.getText();
        String rawName = node.getValue(lookupTable[2], (String) null);
        if (rawName == null) {
            AppLogger.logLocalized(LogLevel.ERROR, lookupTable[28]);
            return;
        }
        String fullName;
        if (rawName.startsWith("") && parent != null) {
            fullName = parent.getQualifiedName() + rawName;
        } else {
            fullName = rawName;
        }
        ModuleItem existing = ModuleRegistry.findItem(fullName);
        if (existing != null) {
            AppLogger.logLocalized(LogLevel.ERROR,
                    lookupTable[53] + Messages.format(lookupTable[10], fullName));
            return;
        }
        int index = node.getInt(lookupTable[25], -1);
        if (index < 0) {
            index = node.getInt(lookupTable[71], -1);
        }
        if (index < 0 && parent != null) {
            index = parent.getIndex();
        }
        ModuleItem item = new ModuleItem(fullName, text, parent, index);
        item.markFinalized();
        ModuleRegistry.addItem(parent, item);

        for (XmlNode child : node.getChildren(lookupTable[57], lookupTable[15], lookupTable[56])) {
            loadGroupEntry(item, child);
            if (!(!bql)) return;
        }
    }

    private void checkFile(File f) {
        boolean bql = Column.isSingleRun();
        if (f.getParentFile().equals(Messages.getDirectory())) {
            AppLogger.logLocalized(LogLevel.INFO, lookupTable[62] + f.getName());
            if (bql) return;
        }
        AppLogger.logLocalized(LogLevel.INFO, lookupTable[47] + f.getAbsolutePath());
    }

    private static final String[] lookupTable;

    // Decodes the packed string table: each chunk is prefixed by its length and XOR-masked.
    static {
        String[] table = new String[76];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\b';
        int pos = -1;
        int key = 72;
        boolean lastBlock = false;
        while (true) {
            if (packed.isEmpty()) break;
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            // a chunk of at most one char is decoded once before the length check
            boolean first = chars.length <= 1;
            while (first || j < chars.length) {
                first = false;
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 24;
                        break;
                    case 1:
                        mask = 61;
                        break;
                    case 2:
                        mask = 8;
                        break;
                    case 3:
                        mask = 17;
                        break;
                    case 4:
                        mask = 1;
                        break;
                    case 5:
                        mask = 25;
                        break;
                    default:
                        mask = 74;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            }
            table[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0007';
            pos = -1;
            key = 77;
            lastBlock = true;
        }
        lookupTable = table;
    }
}
