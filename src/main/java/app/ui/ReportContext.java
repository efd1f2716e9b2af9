/*
 * Carries the state of one report run and lets commands read project lists, earlier named
 * selections and formatting settings. Output calls fan out to every sink that is set, so a context
 * with a printer and a CSV writer feeds both. Element-based list lookups return the named items or
 * a fresh copy of the whole project's list. Single settings are copied into each child, so setting
 * one in a child leaves the parent's unchanged.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The state a report template is run with: the project, the output sinks, the template variables, the selections
 * made by earlier commands and the element of the command being run. Each command element runs in a child context
 * that starts as a copy of its parent; the variables, selections and mappings are shared by the whole run.
 */
public class ReportContext {

    /**
     * Null only for contexts made by the public root constructors; getRoot follows this chain
     * upward.
     */
    private final ReportContext parent;
    private final AppContext app;
    private final XmlNode element;
    /**
     * Shared by reference with every child and copy, so a variable set anywhere in a run is seen
     * everywhere.
     */
    private final Map<String, String> variables;
    private final EntryCache selections;
    private final Map<String, List<Mapping>> mappings;

    /**
     * Each public root constructor sets one of these three sinks; setPrinter can add a printer
     * later.
     */
    private TableBuilder printer;
    private CsvWriter csvWriter;
    private ReportTableWriter tableWriter;

    private Report target;
    private Layer layer;
    private GroupNode focusedProfile;
    private Record focusedColumn;
    /**
     * Set through setThreshold and copied to children; distinct from the static threshold()
     * method, which always returns 0.
     */
    private float threshold;
    private Item2 currentItem;
    private Column currentColumn;
    private Mode2 currentLayout;
    private List<Column> columns;
    private Collection<GroupNode> filter;
    private NodeSource model;
    private Mode2 locale;
    private Record2 record;
    private Record formatter;
    private Node4 excludedKinds;
    private Collection<Column> groups;
    private Collection<Asset> roles;

    private String key;
    private String keyName;
    private String group;
    private String level;
    private String rootKey;
    private String defaultTitle;

    private String keyFormat;
    private String labelFormat;
    private String itemFormat;
    private String nodeFormat;
    private String messagePattern;
    private String tagPattern;
    private String filterPattern;
    private String nodePattern;
    private String assetPattern;
    private String itemPattern;
    private String optionPattern;
    private String bodyPattern;
    private String columnPattern;
    private String recordPattern;
    private String layerPattern;
    private String profilePattern;
    private String limitsPattern;
    private String classPattern;

    private Collection<?> ids;
    private List<GroupNode> definitions;
    private List<Tag> linkFilter;
    private List<String> tagFilter;
    private List<Tag> attributes;
    private List<Record> requiredSources;
    private List<ColorRule> extraList;
    private List<Item2> includedKeys;
    private List<Column> includedTags;
    private List<Integer> rangeList;

    /**
     * Base for the three public root constructors: no parent and no element, with a fresh
     * selection cache and mapping table.
     */
    private ReportContext(AppContext app, Map<String, String> variables) {
        this.parent = null;
        this.app = app;
        this.element = null;
        // A given map is stored as is, not copied, so the caller's map and this run share their
        // entries.
        this.variables = variables != null ? variables : new HashMap<String, String>();
        this.selections = new EntryCache();
        this.mappings = new HashMap<String, List<Mapping>>();
    }

    public ReportContext(AppContext app, TableBuilder printer, Map<String, String> variables) {
        this(app, variables);
        this.printer = printer;
    }

    public ReportContext(AppContext app, CsvWriter csvWriter, Map<String, String> variables) {
        this(app, variables);
        this.csvWriter = csvWriter;
    }

    public ReportContext(AppContext app, ReportTableWriter tableWriter, Map<String, String> variables) {
        this(app, variables);
        this.tableWriter = tableWriter;
    }

    /**
     * A context for one command element below the given context.
     */
    public ReportContext(ReportContext parent, XmlNode element) {
        this.parent = parent;
        this.app = parent.app;
        this.element = element;
        this.variables = parent.variables;
        this.selections = parent.selections;
        this.mappings = parent.mappings;
        // Copies references, not contents, so a child sees the same list objects as its parent,
        // but reassigning a setting in the child does not affect the parent.
        copySettings(parent);
    }

    /**
     * A context with the same parent, element and settings as the given one.
     */
    public ReportContext(ReportContext source) {
        // Keeps the source's parent, so getRoot gives the same result for the copy as for the
        // source.
        this.parent = source.parent;
        this.app = source.app;
        this.element = source.element;
        this.variables = source.variables;
        this.selections = source.selections;
        this.mappings = source.mappings;
        copySettings(source);
    }

    /**
     * Must list every setting field; a field left out would start as null or zero in each child
     * context.
     */
    private void copySettings(ReportContext from) {
        printer = from.printer;
        csvWriter = from.csvWriter;
        tableWriter = from.tableWriter;
        target = from.target;
        layer = from.layer;
        focusedProfile = from.focusedProfile;
        focusedColumn = from.focusedColumn;
        threshold = from.threshold;
        currentItem = from.currentItem;
        currentColumn = from.currentColumn;
        currentLayout = from.currentLayout;
        columns = from.columns;
        filter = from.filter;
        model = from.model;
        locale = from.locale;
        record = from.record;
        formatter = from.formatter;
        excludedKinds = from.excludedKinds;
        groups = from.groups;
        roles = from.roles;
        key = from.key;
        keyName = from.keyName;
        group = from.group;
        level = from.level;
        rootKey = from.rootKey;
        defaultTitle = from.defaultTitle;
        keyFormat = from.keyFormat;
        labelFormat = from.labelFormat;
        itemFormat = from.itemFormat;
        nodeFormat = from.nodeFormat;
        messagePattern = from.messagePattern;
        tagPattern = from.tagPattern;
        filterPattern = from.filterPattern;
        nodePattern = from.nodePattern;
        assetPattern = from.assetPattern;
        itemPattern = from.itemPattern;
        optionPattern = from.optionPattern;
        bodyPattern = from.bodyPattern;
        columnPattern = from.columnPattern;
        recordPattern = from.recordPattern;
        layerPattern = from.layerPattern;
        profilePattern = from.profilePattern;
        limitsPattern = from.limitsPattern;
        classPattern = from.classPattern;
        ids = from.ids;
        definitions = from.definitions;
        linkFilter = from.linkFilter;
        tagFilter = from.tagFilter;
        attributes = from.attributes;
        requiredSources = from.requiredSources;
        extraList = from.extraList;
        includedKeys = from.includedKeys;
        includedTags = from.includedTags;
        rangeList = from.rangeList;
    }

    // ---- control values read by the report code ----

    static int zero() { return 0; }
    /**
     * Each of these returns a fixed 0 or 1 and reads no state of the context.
     */
    static int one() { return 1; }
    static int branchFlag() { return 1; }
    static int controlFlag() { return 0; }
    static int currentFlag() { return 1; }
    static int currentFlags() { return 0; }
    static int flagOne() { return 0; }
    static int flagTwo() { return 1; }
    static int getFlags() { return 0; }
    static int getSentinel() { return 0; }
    static int getSentinelB() { return 1; }
    static int getStatus() { return 1; }
    static int guardFlag() { return 0; }
    static int limit() { return 1; }
    static int limitFlag() { return 1; }
    static int loopFlag() { return 0; }
    static int nextFlag() { return 0; }
    static int pollA() { return 1; }
    static int pollB() { return 0; }
    static int pollFlags() { return 1; }
    static int runFlag() { return 1; }
    static int skipFlag() { return 1; }
    static int stopFlag() { return 0; }
    static int threshold() { return 0; }

    // ---- project ----

    public AppContext getApp() { return app; }
    /**
     * All six names return the same project object.
     */
    public AppContext getAppContext() { return app; }
    public AppContext getProject() { return app; }
    public AppContext project() { return app; }
    public AppContext getContext() { return app; }
    public AppContext getHierarchy() { return app; }


    // ---- the command element ----

    public XmlNode getElement() { return element; }
    /**
     * All six names return this command's element, which is null in a root context.
     */
    public XmlNode getConfig() { return element; }
    public XmlNode getDocument() { return element; }
    public XmlNode getSession() { return element; }
    public XmlNode getSettings() { return element; }
    public XmlNode getPage() { return element; }

    /** The element of the outermost command of this run. */
    public XmlNode getRoot() {
        // Walks to the top of the chain, keeping the last non-null element seen. For a grandchild
        // with element b, a child with element a, and a root with none, the result is a; if every
        // element is null, it returns null.
        ReportContext c = this;
        XmlNode root = element;
        while (c.parent != null) {
            c = c.parent;
            if (c.element != null) {
                root = c.element;
            }
        }
        return root;
    }

    // Elements the selections of a command are read from: the command's own element.
    public XmlNode getSelection() { return element; }
    public XmlNode getMode() { return element; }
    public XmlNode getIndex() { return element; }
    public XmlNode getKind() { return element; }
    public XmlNode getNodes() { return element; }
    public XmlNode getTypeSource() { return element; }
    public XmlNode getNodeSelection() { return element; }
    public XmlNode getColumnSelection() { return element; }
    public XmlNode getModeSelection() { return element; }
    public XmlNode getItemKeys() { return element; }
    public XmlNode getCriteriaKeys() { return element; }
    public XmlNode getLayoutKeys() { return element; }
    public XmlNode getProfileKeys() { return element; }
    public XmlNode getRootNames() { return element; }
    public XmlNode classSet() { return element; }
    public XmlNode methodSet() { return element; }
    public XmlNode fieldSet() { return element; }

    // ---- output ----

    public TableBuilder getPrinter() { return printer; }
    public void setPrinter(TableBuilder printer) { this.printer = printer; }
    public CsvWriter getCsvWriter() { return csvWriter; }
    public ReportTableWriter getTableWriter() { return tableWriter; }

    /** The structured writer of this run (CSV or table), or null when the output is printed. */
    public StructuredWriter getSink() {
        // When both structured writers are set, the CSV writer is the one returned.
        if (csvWriter != null) {
            return csvWriter;
        }
        return tableWriter;
    }

    public void write(String text) {
        // Each sink is checked separately, so every sink that is set gets the text, not just the
        // first one.
        if (printer != null) {
            printer.printText(text);
        }
        if (csvWriter != null) {
            csvWriter.writeString(text);
        }
        if (tableWriter != null) {
            tableWriter.writeString(text);
        }
    }

    public void newLine() {
        if (printer != null) {
            printer.newLine();
        }
        // Structured writers have no line call, so a new line is a flush for them.
        if (csvWriter != null) {
            csvWriter.flush();
        }
        if (tableWriter != null) {
            tableWriter.flush();
        }
    }

    public void writeLine(String line) {
        // For the printer the line starts on a new line and is printed as a title.
        if (printer != null) {
            printer.newLine();
            printer.printTitle(line);
        }
        if (csvWriter != null) {
            // Flushing before and after means the line is written between two flushes, apart from
            // text written before or after it.
            csvWriter.flush();
            csvWriter.writeString(line);
            csvWriter.flush();
        }
        if (tableWriter != null) {
            tableWriter.flush();
            tableWriter.writeString(line);
            tableWriter.flush();
        }
    }

    public void writeWeighted(double n, String text) {
        // A new helper wraps this context for every call.
        new FanOutLogger(this).writeRepeated(n, text);
    }

    /** Writes the item with the pattern of its kind. */
    public void add(Object item) {
        // Chosen only when the argument's static type is not Item2; MessageFormatter picks the
        // pattern from this context's settings.
        write(MessageFormatter.formatMessage(this, item));
    }

    /** Makes the item the current row item of the cells being computed. */
    public void add(Item2 item) {
        // Overloading is resolved on the static type, so passing a value typed Item2 only sets the
        // current item and writes nothing; cast it to Object to write it.
        this.currentItem = item;
    }

    /** Writes the label, if any, and then the item with the pattern of its kind. */
    public void add(String label, Object item) {
        if (label != null) {
            write(label);
        }
        // Here item is typed Object, so this always calls the writing overload, even for an Item2
        // at run time.
        add(item);
    }

    /** Writes the label followed by the items, one per line. */
    public void writeHeaderLine(String label, List<Asset> items) {
        writeItems(label, items);
    }

    /** Writes the label followed by the items, one per line. */
    public void addLines(String label, List<GroupNode> items) {
        writeItems(label, items);
    }

    private void writeItems(String label, List<?> items) {
        // A null list writes just the label; otherwise each item is preceded by a new line.
        writeLine(label);
        if (items == null) {
            return;
        }
        for (Object item : items) {
            newLine();
            add(item);
        }
    }

    // ---- variables ----

    /** The value of the template variable of that name, or null. */
    public String expand(String name) {
        // Plain lookup with no substitution; a missing name gives null.
        return variables.get(name);
    }

    public Set<String> getCache() {
        // The key set is a view of the shared variable map, so removing a name from it removes
        // that variable from the whole run.
        return variables.keySet();
    }

    // ---- the whole project ----

    public List<Column> allColumns() { return app.getColumns(); }
    public List<Mode2> allModes() { return Mode2.values(); }
    public List<GroupNode> allGroupNodes() { return app.getNodeRegistry().getNodes(); }
    public List<Asset> allAssets() { return AssetRegistry.getFlat(); }
    public List<Item> allItems() {
        // Builds a new list on each call, adding each category's entries in the order
        // Category2.values() lists the categories.
        List<Item> items = new ArrayList<>();
        for (Category2 category : Category2.values()) {
            items.addAll(app.getChannel(category).getEntries());
        }
        return items;
    }
    public List<Record> allRecords() { return app.getCommandBinder().getRecords(); }
    public List<Layer> allLayers() { return app.getMenuBuilder().getItems(); }
    public List<Item2> allNodes() { return app.getPageRegistry().getAllItems(); }
    public List<NamedEntry> allNamedEntries() { return app.getPageRegistry().getGroups(); }
    public List<Tag> allTags() { return app.getEditHistory().getItems(); }

    /** All nodes of the project, the default list of the item filters. */
    public List<Item2> getItems() { return allNodes(); }

    /** All items of the project. */
    public List<Item> getItemList() { return allItems(); }

    // ---- named selections made by earlier commands ----

    public List<Column> columnsFor(String name) { return selections.getColumns(name); }
    public List<GroupNode> groupNodesFor(String name) { return selections.getGroupNodes(name); }
    public List<GroupNode> findGroups(String name) { return selections.getGroupNodes(name); }
    public List<Record> recordsFor(String name) { return selections.getRecords(name); }
    public List<Record> findRecords(String name) { return selections.getRecords(name); }
    /**
     * Unlike recordsFor, this never returns null: a missing selection becomes an empty list.
     */
    public List<Record> getRecords(String name) { return listOf(selections.getRecords(name)); }
    /**
     * Despite its name, this reads the record selection stored under the name, the same data as
     * getRecords.
     */
    public List<Record> getColumnsFor(String name) { return listOf(selections.getRecords(name)); }
    public List<Layer> layersFor(String name) { return selections.getLayers(name); }
    public List<Layer> findLayers(String name) { return selections.getLayers(name); }
    /**
     * Reads the selection stored by selectItems, with a missing one becoming an empty list.
     */
    public List<Item2> nodesFor(String name) { return listOf(selections.getNode3s(name)); }
    public List<Asset> assetsFor(String name) { return selections.getAssets(name); }
    public List<Item> itemsFor(String name) { return selections.getItems(name); }
    public List<Item> getItems(String name) { return listOf(selections.getItems(name)); }
    /**
     * Copies into a new ArrayList, so the caller may change the result without touching the stored
     * selection.
     */
    public List<GroupNode> collectProfiles(String name) { return new ArrayList<GroupNode>(listOf(selections.getGroupNodes(name))); }

    public void setGroups(String name, List<GroupNode> value) { selections.setGroupNodes(name, value); }
    public void setRecords(String name, List<Record> value) { selections.setRecords(name, value); }
    public void setLayers(String name, List<Layer> value) { selections.setLayers(name, value); }
    /**
     * Stores Node2 values under the name; no getter in this class reads them back.
     */
    public void setValues(String name, List<Node2> value) { selections.setNode2s(name, value); }
    public void selectItems(String name, List<Item2> value) { selections.setNode3s(name, value); }
    public void putItems(String name, List<Item> value) { selections.setItems(name, value); }

    /**
     * An absent name gives an empty list instead of null.
     */
    public List<Mapping> getMappings(String name) { return listOf(mappings.get(name)); }

    public void putMappings(String name, List<Mapping> value) {
        // Passing null deletes the entry, so a later getMappings for that name returns an empty
        // list.
        if (value == null) {
            mappings.remove(name);
        } else {
            mappings.put(name, value);
        }
    }

    /** The attributes stored for the row of that name. */
    public Map<String, String> getRowFor(String name) { return selections.getAttributes(name); }

    private static <T> List<T> listOf(List<T> list) {
        // The empty list from Collections is immutable, so callers adding to a result for a
        // missing name get an exception.
        return list != null ? list : Collections.<T>emptyList();
    }

    // ---- lists named by an element; all of the project when the element names none ----

    public List<Item2> getItems(XmlNode from) { return orAll(ConfigReaders.loadNodes(this, from), allNodes()); }
    public List<Item2> resolveItems(XmlNode from) { return orAll(ConfigReaders.loadNodes(this, from), allNodes()); }
    public List<Mode2> forMode(XmlNode from) { return orAll(ConfigReaders.loadModes(this, from), allModes()); }
    public List<Mode2> resolveModes(XmlNode from) { return orAll(ConfigReaders.loadModes(this, from), allModes()); }
    public List<Mode2> resolveLayouts(XmlNode from) { return orAll(ConfigReaders.loadModes(this, from), allModes()); }
    public List<Column> forIndex(XmlNode from) { return orAll(ConfigReaders.loadColumns(this, from), allColumns()); }
    public List<Column> resolveColumns(XmlNode from) { return orAll(ConfigReaders.loadColumns(this, from), allColumns()); }
    public List<Column> resolveCriteria(XmlNode from) { return orAll(ConfigReaders.loadColumns(this, from), allColumns()); }
    public List<Column> selectColumns(XmlNode from) { return orAll(ConfigReaders.loadColumns(this, from), allColumns()); }
    public List<Record> forKind(XmlNode from) { return orAll(ConfigReaders.loadRecords(this, from), allRecords()); }
    public List<Record> resolveRecords(XmlNode from) { return orAll(ConfigReaders.loadRecords(this, from), allRecords()); }
    public List<Record> collectTypes(XmlNode from) { return orAll(ConfigReaders.loadRecords(this, from), allRecords()); }
    public List<GroupNode> resolveNodes(XmlNode from) { return orAll(ConfigReaders.loadGroupNodes(this, from), allGroupNodes()); }
    public List<GroupNode> selectProfiles(XmlNode from) { return orAll(ConfigReaders.loadGroupNodes(this, from), allGroupNodes()); }
    public List<GroupNode> profilesOf(XmlNode from) { return orAll(ConfigReaders.loadGroupNodes(this, from), allGroupNodes()); }
    public List<GroupNode> getProfiles(XmlNode from) { return orAll(ConfigReaders.loadGroupNodes(this, from), allGroupNodes()); }
    public List<GroupNode> filterGroupNodes(XmlNode from) { return orAll(ConfigReaders.loadGroupNodes(this, from), allGroupNodes()); }
    public List<Asset> selectAssets(XmlNode from) { return orAll(ConfigReaders.loadAssets(this, from), allAssets()); }

    private static <T> List<T> orAll(List<T> named, List<T> all) {
        // Only null triggers the fallback: an empty named list stays empty, while null yields a
        // new copy of the full list that callers may change.
        return named != null ? named : new ArrayList<T>(all);
    }

    // ---- single lookups ----

    /** The record of that name among the project's records, or null. */
    public Record findRecord(String name) {
        if (name == null) {
            return null;
        }
        // A null name returns null before the project is asked.
        return app.getCommandBinder().findRecord(name);
    }

    /** The project's node of that name, or null. */
    public Item2 findItem(String name) {
        if (name == null) {
            return null;
        }
        return app.getPageRegistry().findItem(name);
    }

    /** The report of that name; null stands for the report this run is for. */
    public Report findTool(String name) {
        if (name == null) {
            // A null name falls back to the run's target report rather than being looked up.
            return target;
        }
        return app.findResource(name);
    }

    /** The profile of that name; null stands for the profile this run is focused on. */
    public GroupNode findProfile(String name) {
        if (name == null) {
            // A null name falls back to the profile set by setFocusedProfile.
            return focusedProfile;
        }
        return app.getNodeRegistry().findNode(name);
    }

    /** The records in the order the project lists them. */
    public List<Record> sortRecords(Collection<Record> records) {
        // Keeps the project's order and drops anything the project does not list: for input {C, A}
        // and project order A, B, C the result is [A, C].
        List<Record> sorted = new ArrayList<Record>();
        for (Record r : allRecords()) {
            // One contains call per project record, so a list input is scanned once per record.
            if (records.contains(r)) {
                sorted.add(r);
            }
        }
        return sorted;
    }

    /** The named groups sorted by name. */
    public List<NamedEntry> sortFilters(Collection<NamedEntry> entries) {
        // Sorts a copy, so the caller's collection keeps its order.
        List<NamedEntry> sorted = new ArrayList<NamedEntry>(entries);
        // Case-insensitive, so "beta" comes before "Gamma".
        sorted.sort((a, b) -> String.CASE_INSENSITIVE_ORDER.compare(String.valueOf(a.getName()), String.valueOf(b.getName())));
        return sorted;
    }

    // ---- settings of the run ----

    public Report getTarget() { return target; }
    public void setTarget(Report target) { this.target = target; }
    /**
     * These two return the target report; getParent does not return the parent context.
     */
    public Report getPrefs() { return target; }
    public Report getParent() { return target; }
    public Layer getLayer() { return layer; }
    public void setLayer(Layer layer) { this.layer = layer; }
    /**
     * Returns the same layer as getLayer.
     */
    public Layer getPermissions() { return layer; }
    public GroupNode getFocusedProfile() { return focusedProfile; }
    public void setFocusedProfile(GroupNode profile) { this.focusedProfile = profile; }
    public Record getFocusedColumn() { return focusedColumn; }
    public void setFocusedColumn(Record column) { this.focusedColumn = column; }
    public float getThreshold() { return threshold; }
    public void setThreshold(float threshold) { this.threshold = threshold; }
    public NodeSource getModel() { return model; }
    public void setModel(NodeSource model) { this.model = model; }
    public Mode2 getLocale() { return locale; }
    public void setLocale(Mode2 locale) { this.locale = locale; }

    public Record2 getRecord() { return record; }
    public void setRecord(Record2 record) { this.record = record; }
    public Record getFormatter() { return formatter; }
    public void setFormatter(Record formatter) { this.formatter = formatter; }
    /**
     * Stored only through setExcludedKinds and copied unchanged to child contexts.
     */
    public Node4 getExcludedKinds() { return excludedKinds; }
    public void setExcludedKinds(Node4 kinds) { this.excludedKinds = kinds; }
    public Collection<Column> getGroups() { return groups; }
    /**
     * Stores the value that getGroups returns.
     */
    public void setExcludedGroups(Collection<Column> groups) { this.groups = groups; }
    public Collection<Asset> getRoles() { return roles; }
    /**
     * Stores the value that getRoles returns.
     */
    public void setExcludedRoles(Collection<Asset> roles) { this.roles = roles; }

    /**
     * Both getters return the item set by add(Item2) or setColumns.
     */
    public Item2 getItem() { return currentItem; }
    public Item2 getCurrentItem() { return currentItem; }
    public Column getCurrentColumn() { return currentColumn; }
    public void setCurrentColumn(Column column) { this.currentColumn = column; }
    public Mode2 getCurrentLayout() { return currentLayout; }
    public Mode2 getLayout() { return currentLayout; }
    public void setCurrentLayout(Mode2 layout) { this.currentLayout = layout; }
    public List<Column> getColumns() { return columns; }

    /** Sets the columns of the table being written and the row item its cells are for. */
    public void setColumns(List<Column> columns, Item2 row) {
        // Columns and row are set together, so the columns and the current row item are updated in
        // one call.
        this.columns = columns;
        this.currentItem = row;
    }

    public Collection<GroupNode> getFilter() { return filter; }
    public void setFilter(Collection<GroupNode> filter) { this.filter = filter; }

    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }
    public String getKeyName() { return keyName; }
    public void setKeyName(String keyName) { this.keyName = keyName; }
    public String getGroup() { return group; }
    public void setGroup(String group) { this.group = group; }
    public String getLevel() { return level; }
    public void setLevel(String level) { this.level = level; }
    public String getRootKey() { return rootKey; }
    public void setRootKey(String rootKey) { this.rootKey = rootKey; }
    public String getDefaultTitle() { return defaultTitle; }
    /**
     * Returns the same value as getDefaultTitle.
     */
    public String getFallbackName() { return defaultTitle; }
    public void setDefaultTitle(String title) { this.defaultTitle = title; }

    public String keyFormat() { return keyFormat; }
    public String labelFormat() { return labelFormat; }
    public String itemFormat() { return itemFormat; }
    public String nodeFormat() { return nodeFormat; }

    /** Sets the formats of the key, label, item and node texts. */
    public void setFormats(String keyFormat, String labelFormat, String itemFormat, String nodeFormat) {
        // All four formats are replaced at once; passing null clears that one format.
        this.keyFormat = keyFormat;
        this.labelFormat = labelFormat;
        this.itemFormat = itemFormat;
        this.nodeFormat = nodeFormat;
    }

    /**
     * Each pattern is a plain stored string and is copied to child contexts.
     */
    public String getMessagePattern() { return messagePattern; }
    public void setMessagePattern(String p) { this.messagePattern = p; }
    public String getTagPattern() { return tagPattern; }
    public void setTagPattern(String p) { this.tagPattern = p; }
    public String getFilterPattern() { return filterPattern; }
    public void setFilterPattern(String p) { this.filterPattern = p; }
    public String getNodePattern() { return nodePattern; }
    public void setNodePattern(String p) { this.nodePattern = p; }
    public String getAssetPattern() { return assetPattern; }
    public void setAssetPattern(String p) { this.assetPattern = p; }
    public String getItemPattern() { return itemPattern; }
    public void setItemPattern(String p) { this.itemPattern = p; }
    public String getOptionPattern() { return optionPattern; }
    public void setOptionPattern(String p) { this.optionPattern = p; }
    public String getBodyPattern() { return bodyPattern; }
    public void setBodyPattern(String p) { this.bodyPattern = p; }
    public String getColumnPattern() { return columnPattern; }
    public void setColumnPattern(String p) { this.columnPattern = p; }
    public String getRecordPattern() { return recordPattern; }
    public void setRecordPattern(String p) { this.recordPattern = p; }
    public String getLayerPattern() { return layerPattern; }
    public void setLayerPattern(String p) { this.layerPattern = p; }
    public String getProfilePattern() { return profilePattern; }
    public void setProfilePattern(String p) { this.profilePattern = p; }
    public String getLimitsPattern() { return limitsPattern; }
    public void setLimitsPattern(String p) { this.limitsPattern = p; }
    public String getClassPattern() { return classPattern; }
    public void setClassPattern(String p) { this.classPattern = p; }

    // ---- item filters; null means no filter ----

    public Collection<?> getIds() { return ids; }
    /**
     * The collection is stored by reference, so later changes to it by the caller show up here.
     */
    public void setIds(Collection<?> ids) { this.ids = ids; }
    public List<GroupNode> getDefinitions() { return definitions; }
    public void setDefinitions(List<GroupNode> definitions) { this.definitions = definitions; }
    public List<Tag> getLinkFilter() { return linkFilter; }
    public void setLinkFilter(List<Tag> linkFilter) { this.linkFilter = linkFilter; }
    public List<String> getTagFilter() { return tagFilter; }
    public void setTagFilter(List<String> tagFilter) { this.tagFilter = tagFilter; }

    public List<Tag> getAttributes() { return attributes; }
    /**
     * These lists are stored by reference and shared with every child created afterwards.
     */
    public void setAttributes(List<Tag> attributes) { this.attributes = attributes; }
    public List<Record> getRequiredSources() { return requiredSources; }
    public void setRequiredSources(List<Record> sources) { this.requiredSources = sources; }
    public List<ColorRule> getExtraList() { return extraList; }
    public void setExtraList(List<ColorRule> extras) { this.extraList = extras; }
    public List<Item2> getIncludedKeys() { return includedKeys; }
    public void setIncludedKeys(List<Item2> keys) { this.includedKeys = keys; }
    public List<Column> getIncludedTags() { return includedTags; }
    public void setIncludedTags(List<Column> tags) { this.includedTags = tags; }
    public List<Integer> getRangeList() { return rangeList; }
    public void setRangeList(List<Integer> ranges) { this.rangeList = ranges; }
}
