package app.ui;

import java.awt.GraphicsConfiguration;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Static access to the data set that is currently loaded: its node tree, its type registry,
 * the reports (tool definitions) read with it and the values of its header.
 */
public final class Registry {

    private static final NodeTree nodeTree = new NodeTree();
    private static final TypeRegistry typeRegistry = new TypeRegistry();
    private static final List<Report> reports = new ArrayList<>();
    private static final EnvironmentDescriptor store = new EnvironmentDescriptor();

    private static String version;
    private static String description;
    private static String author;
    private static File sourceFile;
    private static FileHandler handler;
    private static final Map<String, String> properties = new LinkedHashMap<>();
    private static final Map<Category2, LayerList> sources = new EnumMap<>(Category2.class);
    private static final Map<Category2, NodeTree> channelTrees = new EnumMap<>(Category2.class);

    private Registry() {
    }

    public static NodeTree getNodeTree() {
        return nodeTree;
    }

    public static List<Node2> getNodes() {
        return nodeTree.getNodes();
    }

    public static List<Node2> getAllNodes() {
        return nodeTree.getFlatNodes();
    }

    public static List<Node2> getOptions() {
        return nodeTree.getNodes();
    }

    public static Node2 findNode(String name) {
        return nodeTree.getOrCreateNode(name);
    }

    /** The type heading a channel category's entries: the root of the loaded type tree. */
    public static ClassNode rootOf(Category2 category) {
        return typeRegistry.getRootEntry();
    }

    /** The node tree of a channel category; channel trees are not filtered by standard. */
    public static NodeTree get(Category2 category) {
        return channelTrees.computeIfAbsent(category, c -> new NodeTree(1));
    }

    public static TypeRegistry getTypeRegistry() {
        return typeRegistry;
    }

    public static EnvironmentDescriptor getStore() {
        return store;
    }

    public static EnvironmentDescriptor getEnvironmentIndex() {
        return store;
    }

    public static TypeRegistry getInstance() {
        return typeRegistry;
    }

    public static List<Report> getReports() {
        return reports;
    }

    public static LayerList getLogSources() {
        return sources.get(Category2.LOG);
    }

    public static LayerList getPhysicalSources() {
        return sources.get(Category2.PHYS);
    }

    public static void addReport(Report report) {
        if (report != null && !reports.contains(report)) {
            reports.add(report);
        }
    }

    public static String getVersion() {
        return version;
    }

    public static void setVersion(String value) {
        version = value;
    }

    /** Name of the loaded data set: the name of the file it was read from, "" when none is loaded. */
    public static String getName() {
        return sourceFile == null ? "" : sourceFile.getName();
    }

    /** Whether a data set has been loaded from a file. */
    public static boolean isEnabled() {
        return sourceFile != null;
    }

    public static String getDescription() {
        return description;
    }

    public static String getAuthor() {
        return author;
    }

    public static void setDescription(String value) {
        description = value;
    }

    public static void setAuthor(String value) {
        author = value;
    }

    public static void setSourceFile(File file) {
        sourceFile = file;
    }

    /** The header attributes of the loaded data set, by name; read-only. */
    public static Map<String, String> getProperties() {
        return Collections.unmodifiableMap(properties);
    }

    /** Takes the header attributes of a newly loaded data set as its properties. */
    public static void load(XmlNode header) {
        properties.clear();
        if (header != null) {
            properties.putAll(header.getAttributes());
        }
    }

    /** The handler that reads data set archives and the files kept beside them; made on first use. */
    public static FileHandler getHandler() {
        if (handler == null) {
            handler = new ArchiveLoader();
        }
        return handler;
    }

    /** Reads the data set archive in the given file. */
    public static void loadPrimary(File file, GraphicsConfiguration gc) throws IOException, ObfuscatedException {
        getHandler().open(file, gc);
    }

    /** Reads the configuration and the companion files in the directory of the given data set file. */
    public static void loadSecondary(File file, GraphicsConfiguration gc) {
        getHandler().loadCompanionFiles(file, gc);
    }

    /** Reads one further file of the given kind, named relative to the given directory. */
    public static void loadFile(File dir, String kind, String name, FileSelectionPanel filter, GraphicsConfiguration gc) {
        getHandler().loadFile(dir, kind, name, filter, gc);
    }
}
