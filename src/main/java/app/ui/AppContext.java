/*
 * Holds the state of one open document: the handler that loaded it, its header values, status
 * flags and the registries the rest of the UI works on. The constructor asks the handler to
 * confirm and throws if it refuses. Almost every part is created by its getter on first call and
 * then kept, and several getters are aliases that return the same instance. Changes go through
 * markDirty, which sets the modified flag unless the context is busy; chooseLaunchMode clears the
 * flag once the handler has saved. The two static fields are shared by all documents.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.awt.Window;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * One open document (session): the handler it was loaded through and saved through, its header values and
 * the registries and stores the windows and writers work on. Parts are created on first use.
 */
public class AppContext {

    /**
     * Shared by every context. The setter stores the given array itself and the getter returns
     * that same array, so changes to its elements are seen by all callers.
     */
    private static int[] guardFlags;

    private static String scheme = "";

    /**
     * Used by the constructor, the label, toString, the opened marks and saving.
     */
    private final PromptHandler handler;

    /**
     * When true, the opened mark is neither set nor removed through the handler.
     */
    private final boolean merged;

    private String productName;
    private String productVersion;
    private String subtitle;
    private String description;
    private String identifier;
    /**
     * Six slots, replaced as a whole by setHeader.
     */
    private String[] header = new String[6];

    private boolean readOnly;
    private boolean busy;
    /**
     * Together with readOnly and closed, suspended turns edit permission off in isEditAllowed;
     * busy only stops markDirty from recording changes.
     */
    private boolean suspended;
    private boolean modified;
    private boolean active;
    private boolean closed;

    private NameValueList projectSettings = new NameValueList();
    private EnvironmentDescriptor environmentDescriptor;

    /**
     * A name missing from this map counts as enabled.
     */
    private final Map<String, Boolean> enabledNames = new HashMap<>();
    private final Map<Category2, LayerList> channels = new EnumMap<>(Category2.class);
    private final Map<Category2, CategoryRegistry> channelStates = new EnumMap<>(Category2.class);
    private final Map<Category2, SegmentLinkRegistry> channelControllers = new EnumMap<>(Category2.class);
    /**
     * A two-level cache from report to node to scope, filled by getOrCreateNodeLayout and emptied
     * by clearCaches.
     */
    private final Map<Report, Map<GroupNode, PolicyScope>> nodeLayouts = new HashMap<>();
    private final Map<GroupNode, OptionScope> optionScopes = new HashMap<>();
    private final Map<Item2, NamedNode> pageProxies = new HashMap<>();
    /**
     * Keyed by item, asset and record together.
     */
    private final Map<List<Object>, ScaleFactor> decorators = new HashMap<>();
    private final List<NamedNode> nodeProxies = new ArrayList<>();
    private final List<Report> resources = new ArrayList<>();
    /**
     * Every report registered with this context is added here; this class never removes one.
     */
    private final Set<Report> dirtyResources = new HashSet<>();
    private final List<PromptedTag> storedPrompts = new ArrayList<>();
    private final List<Asset> groups = new ArrayList<>();
    private final List<Column> columns = new ArrayList<>();
    private final List<Column> markers = new ArrayList<>();

    private Tree nodeRegistry;
    private ModeState modeState;
    private ItemRegistry pageRegistry;
    private ColumnSet commandBinder;
    private DirtyTracker dirtyTracker;
    private ItemList3 editHistory;
    private ItemList menuBuilder;
    private ItemList2 toolRegistry;
    private ItemList2 catalog;
    private FilterApplier undoManager;
    private CellFormatter2 viewTools;
    private EntryTable startupMonitor;
    private ContextBinder contextBinder;
    private PageStore pageStore;
    private LayoutEngine layoutEngine;
    private ResultModel resultModel;
    private MessageNotifier messageNotifier;
    private ItemCatalog resourceCache;
    private ItemCatalog namedSelections;
    private Context2 inspector;
    private ExportService exportManager;
    private SecondaryPanel secondaryPanel;
    private ResultList renderQueue;
    private StagedItemList dialogHost;
    private NameSetStore outliner;
    private DependencyGraph timerHub;
    private Curve prefsStore;
    private FileSelector launchSelector;
    private ImportManager importManager;
    private ModifierMap screenManager;
    private TreeBuilder3 shortcutMap;
    private ListenerRegistry listenerRegistry;
    private EventLog eventLog;
    private GrantTable bindingTable;
    private ScopedStateStore stateStore;
    private Counter links;
    private NumberValue actionHandler;
    private SuppressionSettings suppressionSettings;

    /**
     * Loads a document through the given handler.
     *
     * @param handler the source (file, database) the document is read from and saved to
     * @param merged  true when the document is only opened to be merged into another one
     */
    public AppContext(PromptHandler handler, boolean merged, GraphicsConfiguration configuration)
            throws ConnectionException {
        this.handler = handler;
        this.merged = merged;
        // handler and merged are set before confirm is called with this context; a refusal ends
        // construction with a ConnectionException.
        if (!handler.confirm(this, merged, configuration)) {
            throw new ConnectionException();
        }
        // The flag is cleared after a successful confirm, so the document starts unmodified
        // whatever was marked while it loaded.
        this.modified = false;
    }

    // ---- edit permission and guard flags ----

    public static boolean isEditAllowed(AppContext context) {
        // A null context is never editable, and any one of read-only, suspended or closed turns
        // editing off.
        return context != null && !context.readOnly && !context.suspended && !context.closed;
    }

    /** Whether items of the project may be assigned to the type: types left out of this edition are not offered. */
    public boolean isAttributeAllowed(ClassNode type) {
        // Unlike accepts(ClassNode), this refuses a null type.
        return type != null && type.isIncluded();
    }

    /** The rules, types, options and keys switched off for this document. */
    public SuppressionSettings getSuppressionSettings() {
        if (this.suppressionSettings == null) {
            this.suppressionSettings = new SuppressionSettings();
        }
        return this.suppressionSettings;
    }

    public boolean accepts(Column rule) {
        return getSuppressionSettings().isRuleActive(rule);
    }

    public boolean accepts(ModuleItem key) {
        return getSuppressionSettings().isKeyActive(key);
    }

    public boolean accepts(ClassNode type) {
        // A null type or asset is accepted; assets are judged by their own exclusion flag, not by
        // the suppression settings.
        return type == null || getSuppressionSettings().isAttributeActive(type);
    }

    public boolean accepts(Asset asset) {
        return asset == null || !asset.isExcluded();
    }

    /** Whether annotations of the key may be offered: keys switched off for this document are not. */
    public boolean isAnnotationAllowed(ModuleItem key) {
        return accepts(key);
    }

    public static int[] getGuardFlags() {
        return guardFlags;
    }

    public static void setGuardFlags(int[] flags) {
        guardFlags = flags;
    }

    public static String getScheme() {
        return scheme;
    }

    // ---- header values ----

    public String getProductName() {
        return this.productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductVersion() {
        return this.productVersion;
    }

    public void setProductVersion(String productVersion) {
        this.productVersion = productVersion;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
        // Among the header setters, only the description marks the document as changed.
        markDirty();
    }

    public String getIdentifier() {
        return this.identifier;
    }

    /**
     * Sets the six header values read from the document, in the order the reader passes them.
     */
    public void setHeader(String first, String second, String third, String fourth, String fifth, String sixth) {
        // The array is replaced, not merged. The first value also becomes the identifier and the
        // second the description, each only when not null, so setHeader("a", null, ...) keeps the
        // previous description. No change is recorded.
        this.header = new String[] {first, second, third, fourth, fifth, sixth};
        if (second != null) {
            this.description = second;
        }
        if (first != null) {
            this.identifier = first;
        }
    }

    public String getLabel() {
        return this.handler == null ? "" : this.handler.getTitle();
    }

    @Override
    public String toString() {
        return this.handler == null ? "" : this.handler.toString();
    }

    public NameValueList getProjectSettings() {
        return this.projectSettings;
    }

    public void setProjectSettings(NameValueList settings) {
        this.projectSettings = settings;
        // This setter and setEnvironmentDescriptor set the flag directly, so they count as changes
        // even while the context is busy.
        this.modified = true;
    }

    public EnvironmentDescriptor getEnvironmentDescriptor() {
        return this.environmentDescriptor;
    }

    public void setEnvironmentDescriptor(EnvironmentDescriptor descriptor) {
        this.environmentDescriptor = descriptor;
        this.modified = true;
    }

    public EnvironmentDescriptor getEnvironment() {
        return getEnvironmentDescriptorOrDefault();
    }

    public EnvironmentDescriptor getEnvironmentDescriptorOrDefault() {
        // The default descriptor is created without marking the document changed.
        if (this.environmentDescriptor == null) {
            this.environmentDescriptor = new EnvironmentDescriptor();
        }
        return this.environmentDescriptor;
    }

    // ---- state flags ----

    public boolean isReadOnly() {
        return this.readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    public void markDirty() {
        // A change made while busy is not recorded, and setBusy(false) does not record it
        // afterwards.
        if (!this.busy) {
            this.modified = true;
        }
    }

    /** Called by the link graph after each change of its edges. */
    public void track() {
        markDirty();
    }

    public void notifyChanged() {
        markDirty();
    }

    public boolean isDirty() {
        return this.modified;
    }

    public boolean isModified() {
        return this.modified;
    }

    public void activate() {
        this.active = true;
    }

    public void deactivate() {
        this.active = false;
    }

    public boolean isActive() {
        return this.active;
    }

    public boolean isActive(GroupNode group) {
        // This has nothing to do with the active flag: it tests whether the node registry holds
        // the group, creating the registry if needed.
        return group != null && getNodeRegistry().containsNode(group);
    }

    public void close() {
        // A closed context is also inactive and, through isEditAllowed, no longer editable.
        this.closed = true;
        this.active = false;
    }

    public boolean isClosed() {
        return this.closed;
    }

    public boolean isEnabled(String name) {
        Boolean enabled = this.enabledNames.get(name);
        // An absent or null entry gives true, so only names explicitly set to false are disabled.
        return enabled == null || enabled;
    }

    public void setEnabled(String name, boolean enabled) {
        this.enabledNames.put(name, enabled);
    }

    public void writeTo(XmlStreamWriter writer) {
        writer.startElement("enabledNames");
        // Copying into a TreeMap writes the names in sorted order, so the output does not depend
        // on hash order.
        for (Map.Entry<String, Boolean> entry : new TreeMap<>(this.enabledNames).entrySet()) {
            writer.startElement("name");
            writer.attribute("value", entry.getKey());
            writer.attribute("enabled", Boolean.toString(entry.getValue()));
            writer.endElement();
        }
        writer.endElement();
    }

    public void loadFrom(XmlNode projectNode) {
        XmlNode namesNode = projectNode.child("enabledNames");
        if (namesNode == null) {
            return;
        }
        for (XmlNode node : namesNode.children("name")) {
            String name = node.attribute("value");
            // Entries without a name are skipped, and a missing enabled attribute counts as true.
            // Loaded names overwrite existing entries of the same name and leave the other entries
            // in place.
            if (name != null && !name.isEmpty()) {
                this.enabledNames.put(name, node.booleanAttribute("enabled", true));
            }
        }
    }

    public ItemList2 getLayout() {
        return getToolRegistry();
    }

    public boolean usesPrimaryMode() {
        // Mode 0 is primary and mode 1 secondary; any other mode is neither.
        return getModeState().getMode() == 0;
    }

    public boolean usesSecondaryMode() {
        return getModeState().getMode() == 1;
    }

    // ---- loading, saving and the lock kept by the handler ----

    public FileSelector getLaunchSelector() {
        if (this.launchSelector == null) {
            this.launchSelector = new FileSelector(this.handler);
        }
        return this.launchSelector;
    }

    /** Marks the document as opened (the handler records it, e.g. in a side file). */
    public void applyLaunchMode(GraphicsConfiguration configuration) {
        // Merged documents and a missing handler skip the mark; disposeLaunchMode follows the same
        // rule.
        if (this.handler != null && !this.merged) {
            this.handler.onAccept(configuration);
        }
    }

    /** Removes the opened mark the handler recorded. */
    public void disposeLaunchMode(GraphicsConfiguration configuration) {
        if (this.handler != null && !this.merged) {
            this.handler.onCancel(configuration);
        }
    }

    /** Saves the document through its handler if it was changed; false if saving failed or was cancelled. */
    public boolean chooseLaunchMode(GraphicsConfiguration configuration) {
        // An unmodified document returns true without touching the handler.
        if (!this.modified) {
            return true;
        }
        try {
            // A refusal from check returns false and keeps the modified flag, so a later call
            // tries again. A LaunchException is shown as a warning and gives the same result.
            if (this.handler == null || !this.handler.check(this, configuration)) {
                return false;
            }
        } catch (LaunchException e) {
            MessageDialogs.showWarning(configuration, null, e.getMessage());
            return false;
        }
        // Only a successful save clears the flag.
        this.modified = false;
        return true;
    }

    public void release() {
        // Caches are dropped and windows repainted before the context is marked inactive.
        releaseAll();
        this.active = false;
    }

    public void releaseAll() {
        clearCaches();
        releaseViews();
    }

    /** Lets every open window redraw from the current data. */
    public void releaseViews() {
        for (Window window : Window.getWindows()) {
            // Window.getWindows lists every window of the application, not just this document's
            // windows; only displayable ones are repainted.
            if (window.isDisplayable()) {
                window.repaint();
            }
        }
    }

    /** Drops the policy scopes computed for report and node pairs; they are made again on demand. */
    public void clearCaches() {
        // Only the node layouts are dropped; option scopes, decorators and the lazily made parts
        // stay.
        this.nodeLayouts.clear();
    }

    public void clearPages() {
        clearCaches();
    }

    public void refreshPages() {
        // Nothing happens if no page registry has been created yet.
        if (this.pageRegistry != null) {
            this.pageRegistry.updateAll();
        }
    }

    public void resetAll() {
        // The dependency graph is invalidated only if it exists, and the document is marked
        // changed either way.
        if (this.timerHub != null) {
            this.timerHub.invalidate();
        }
        markDirty();
    }

    public void resetToolStates() {
        clearCaches();
    }

    public void showSummaryDialog(JFrame parent) {
        String text = getDescription();
        // Nothing is shown for a null or empty description; a null parent passes a null
        // configuration to the dialog.
        if (text != null && !text.isEmpty()) {
            MessageDialogs.showInfo(parent == null ? null : parent.getGraphicsConfiguration(), getLabel(), text);
        }
    }

    /** A small label naming the document, for the windows' tool bars. */
    public JComponent getRepaintScheduler() {
        JLabel label = new JLabel(getLabel());
        label.setToolTipText(toString());
        return label;
    }

    // ---- node registry and the lists derived from it ----

    public Tree getNodeRegistry() {
        if (this.nodeRegistry == null) {
            this.nodeRegistry = new Tree(this);
        }
        return this.nodeRegistry;
    }

    public List<GroupNode> getNodes() {
        return getNodeRegistry().getNodes();
    }

    public List<GroupNode> getAllNodes() {
        return getNodeRegistry().getFlatNodes();
    }

    public List<GroupNode> getGroupNodes() {
        // getAllNodes and getGroupNodes return the same flat list.
        return getNodeRegistry().getFlatNodes();
    }

    public List<GroupNode> getVisibleNodes() {
        List<GroupNode> visible = new ArrayList<>();
        for (GroupNode node : getNodeRegistry().getFlatNodes()) {
            // Nodes the registry does not hold are left out of the visible list.
            if (isNodeReadable(node)) {
                visible.add(node);
            }
        }
        return visible;
    }

    public GroupNode findNode(String name) {
        return getNodeRegistry().findNode(name);
    }

    public Tree groupTree() {
        return getNodeRegistry();
    }

    public boolean isNodeReadable(GroupNode node) {
        return node != null && getNodeRegistry().containsNode(node);
    }

    public void relocateNode(GroupNode node, boolean place, boolean rebuild) {
        Tree tree = getNodeRegistry();
        if (place) {
            // Removing and then adding the node moves it to the position addNode gives it. The
            // document is marked changed even when both flags are false.
            tree.removeNode(node);
            tree.addNode(node);
        }
        if (rebuild) {
            tree.refreshNodes();
        }
        markDirty();
    }

    public void invalidateGroups() {
        getNodeRegistry().refreshNodes();
    }

    public void deactivateNodes() {
        // The next getNodeRegistry call builds a new registry.
        this.nodeRegistry = null;
    }

    public void registerNodeProxy(NamedNode proxy) {
        this.nodeProxies.add(proxy);
    }

    public List<NamedNode> getNodeProxies() {
        return this.nodeProxies;
    }

    public NamedNode getNodeProxy(String name) {
        if (name == null) {
            return null;
        }
        // A linear search by exact name. An unknown name gets a new proxy that is registered, so
        // later calls with that name return the same one; null returns null without creating
        // anything.
        for (NamedNode proxy : this.nodeProxies) {
            if (name.equals(proxy.getName())) {
                return proxy;
            }
        }
        NamedNode proxy = new NamedNode(this, name);
        registerNodeProxy(proxy);
        return proxy;
    }

    public RuleSet3 getDependencyGraph() {
        return getNodeRegistry().getRuleSet();
    }

    // ---- pages ----

    public PairValidator getPairValidator() {
        // Returns a new validator on each call.
        return new PairValidator();
    }

    /** The items whose column entries are saved as the project's selection. */
    public ItemRegistry getSelection() {
        return getPageRegistry();
    }

    public ItemRegistry getPageRegistry() {
        if (this.pageRegistry == null) {
            this.pageRegistry = new ItemRegistry(this);
        }
        return this.pageRegistry;
    }

    public ItemRegistry getItemRegistry() {
        return getPageRegistry();
    }

    public boolean canAccessPage(Item2 page) {
        // Every page is refused once the context is closed.
        return page != null && !this.closed;
    }

    public void bindPageProxy(Item2 page, NamedNode node) {
        this.pageProxies.put(page, node);
    }

    public NamedNode getPageProxy(Item2 page) {
        return this.pageProxies.get(page);
    }

    public NamedNode findPageProxy(Item2 page) {
        return this.pageProxies.get(page);
    }

    // ---- channels ----

    public LayerList getChannel(Category2 category) {
        // Each category gets its channel on first request; the controller and state maps below
        // work the same way.
        LayerList channel = this.channels.get(category);
        if (channel == null) {
            channel = new LayerList(category, this);
            this.channels.put(category, channel);
        }
        return channel;
    }

    public LayerList layerFor(Category2 category) {
        return getChannel(category);
    }

    public SegmentLinkRegistry getChannelController(Category2 category) {
        SegmentLinkRegistry controller = this.channelControllers.get(category);
        if (controller == null) {
            controller = new SegmentLinkRegistry(this, category);
            this.channelControllers.put(category, controller);
        }
        return controller;
    }

    /** The channel entry of that name, searching the channels in category order, or null. */
    public Item findEntry(String name) {
        // Only channels already created are searched, in the declaration order of the categories.
        // The first match wins, and no channel is created.
        for (Category2 category : Category2.values()) {
            LayerList channel = this.channels.get(category);
            Item entry = channel == null ? null : channel.findEntryByName(name);
            if (entry != null) {
                return entry;
            }
        }
        return null;
    }

    public boolean isChannelActive(Category2 category) {
        // Here, active means the channel has been created.
        return this.channels.containsKey(category);
    }

    public CategoryRegistry getChannelState(Category2 category) {
        CategoryRegistry state = this.channelStates.get(category);
        if (state == null) {
            state = new CategoryRegistry(this, category);
            this.channelStates.put(category, state);
        }
        return state;
    }

    public void fireChannelTasks() {
        // Only channels that have been created are rebuilt.
        for (LayerList channel : this.channels.values()) {
            channel.rebuildEntries();
        }
    }

    // ---- resources (reports) ----

    public List<Report> getResources() {
        return this.resources;
    }

    public Report findResource(String name) {
        if (name == null) {
            return null;
        }
        // Matches the exact, case-sensitive name; the first report with that name wins.
        for (Report report : this.resources) {
            if (name.equals(report.getName())) {
                return report;
            }
        }
        return null;
    }

    public Report findReport(String name) {
        return findResource(name);
    }

    public Report findTool(String name) {
        return findResource(name);
    }

    public Report findToolDefinition(String name) {
        return findResource(name);
    }

    /**
     * Resolving a definition registers it, so an unknown report is added and a known name returns
     * the report already held.
     */
    public Report resolveToolDefinition(Report report) {
        return registerResource(report);
    }

    /** Adds the report unless one of the same name is known; returns the one kept. */
    public Report registerResource(Report report) {
        if (report == null) {
            return null;
        }
        Report known = findResource(report.getName());
        // A second report with a known name is not stored, and the first one is returned instead;
        // each new report is also marked as dirty.
        if (known != null) {
            return known;
        }
        this.resources.add(report);
        this.dirtyResources.add(report);
        return report;
    }

    public boolean isResourceDirty(Report report) {
        return this.dirtyResources.contains(report);
    }

    public Set<Report> getDirtyResources() {
        return this.dirtyResources;
    }

    public void storeResource(PromptedTag prompt) {
        this.storedPrompts.add(prompt);
        markDirty();
    }

    public PolicyScope getOrCreateNodeLayout(Report report, GroupNode node) {
        // Scopes are built once per report and node pair, through BaseFilter.create, and reused
        // until clearCaches empties the cache.
        Map<GroupNode, PolicyScope> byNode = this.nodeLayouts.get(report);
        if (byNode == null) {
            byNode = new HashMap<>();
            this.nodeLayouts.put(report, byNode);
        }
        PolicyScope scope = byNode.get(node);
        if (scope == null) {
            scope = new PolicyScope(BaseFilter.create(node, report));
            byNode.put(node, scope);
        }
        return scope;
    }

    /** The option scope kept for the node while the report is tracked on it. */
    public OptionScope trackResource(GroupNode node, Report report) {
        // The report is registered, but the scope is kept per node only, so two reports tracked on
        // the same node share one scope.
        registerResource(report);
        OptionScope scope = this.optionScopes.get(node);
        if (scope == null) {
            scope = new OptionScope(node);
            this.optionScopes.put(node, scope);
        }
        return scope;
    }

    // ---- values kept per item ----

    public void storeDecorator(Item2 item, Asset asset, Record record, ScaleFactor value) {
        this.decorators.put(decoratorKey(item, asset, record), value);
        // Storing a value marks the document changed; reading one does not.
        markDirty();
    }

    public ScaleFactor resolveDecorator(Item2 item, Asset asset, Record record) {
        return this.decorators.get(decoratorKey(item, asset, record));
    }

    private static List<Object> decoratorKey(Item2 item, Asset asset, Record record) {
        // Arrays.asList compares element by element, so an equal triple finds the stored value.
        // Nulls are allowed, and (item, null, record) is a different key from (item, asset,
        // record).
        return Arrays.asList(item, asset, record);
    }

    public List<Asset> getGroups() {
        return this.groups;
    }

    public boolean isGroupReachable(Asset group) {
        return group != null && this.groups.contains(group);
    }

    public List<Column> getColumns() {
        return this.columns;
    }

    public List<Column> getMarkers() {
        return this.markers;
    }

    // ---- the session's other parts ----

    public ModeState getModeState() {
        if (this.modeState == null) {
            this.modeState = new ModeState();
        }
        return this.modeState;
    }

    public ColumnSet getCommandBinder() {
        if (this.commandBinder == null) {
            this.commandBinder = new ColumnSet(this);
        }
        return this.commandBinder;
    }

    public DirtyTracker getDirtyTracker() {
        if (this.dirtyTracker == null) {
            this.dirtyTracker = DirtyTracker.newInstance();
        }
        return this.dirtyTracker;
    }

    public ItemList3 getEditHistory() {
        if (this.editHistory == null) {
            this.editHistory = new ItemList3();
        }
        return this.editHistory;
    }

    public ItemList getMenuBuilder() {
        if (this.menuBuilder == null) {
            this.menuBuilder = new ItemList(this);
        }
        return this.menuBuilder;
    }

    public ItemList2 getToolRegistry() {
        if (this.toolRegistry == null) {
            // The tool registry and the catalog are separate ItemList2 instances; getLayout
            // returns the tool registry.
            this.toolRegistry = new ItemList2();
        }
        return this.toolRegistry;
    }

    public ItemList2 getCatalog() {
        if (this.catalog == null) {
            this.catalog = new ItemList2();
        }
        return this.catalog;
    }

    public FilterApplier getUndoManager() {
        if (this.undoManager == null) {
            // getFilterApplier and getQueries return this same instance.
            this.undoManager = new FilterApplier(this);
        }
        return this.undoManager;
    }

    public CellFormatter2 getViewTools() {
        // getCellFormatter returns this same instance.
        if (this.viewTools == null) {
            this.viewTools = new CellFormatter2(this);
        }
        return this.viewTools;
    }

    public EntryTable getStartupMonitor() {
        if (this.startupMonitor == null) {
            this.startupMonitor = new EntryTable(this);
        }
        return this.startupMonitor;
    }

    public MessageNotifier getClipboardHandler() {
        if (this.messageNotifier == null) {
            this.messageNotifier = new MessageNotifier(this);
        }
        return this.messageNotifier;
    }

    public ResultModel getResultModel() {
        if (this.resultModel == null) {
            this.resultModel = new ResultModel(this);
        }
        return this.resultModel;
    }

    public PageStore getRecentFiles() {
        if (this.pageStore == null) {
            this.pageStore = new PageStore(this);
        }
        return this.pageStore;
    }

    public LayoutEngine getLayoutEngine() {
        if (this.layoutEngine == null) {
            this.layoutEngine = new LayoutEngine();
        }
        return this.layoutEngine;
    }

    public ContextBinder getContextBinder() {
        if (this.contextBinder == null) {
            this.contextBinder = new ContextBinder(this);
        }
        return this.contextBinder;
    }

    public ItemCatalog getResourceCache() {
        if (this.resourceCache == null) {
            this.resourceCache = new ItemCatalog(this);
        }
        return this.resourceCache;
    }

    public ItemCatalog getNamedSelections() {
        if (this.namedSelections == null) {
            this.namedSelections = new ItemCatalog(this);
        }
        return this.namedSelections;
    }

    public Context2 getInspector() {
        if (this.inspector == null) {
            this.inspector = new Context2(this);
        }
        return this.inspector;
    }

    public ExportService getExportManager() {
        if (this.exportManager == null) {
            this.exportManager = new ExportService(this);
        }
        return this.exportManager;
    }

    public FilterApplier getFilterApplier() {
        return getUndoManager();
    }

    public FilterApplier getQueries() {
        return getUndoManager();
    }

    public CellFormatter2 getCellFormatter() {
        return getViewTools();
    }

    public ControlFlags getViewToolState() {
        // Builds a new ControlFlags on each call. Its supplier calls getViewTools() only when it
        // is used, so it reads the nodes at that time; getSecondaryPanelState works the same way.
        return new ControlFlags(this, () -> getViewTools().getNodes());
    }

    public ControlFlags getSecondaryPanelState() {
        return new ControlFlags(this, () -> getSecondaryPanel().getNodes());
    }

    public ItemRegistry getItemIndex() {
        // getSelection, getItemRegistry and this method all return the page registry.
        return getPageRegistry();
    }

    public ExportService getExportService() {
        return getExportManager();
    }

    public SecondaryPanel getSecondaryPanel() {
        if (this.secondaryPanel == null) {
            this.secondaryPanel = new SecondaryPanel(this);
        }
        return this.secondaryPanel;
    }

    public ResultList getRenderQueue() {
        if (this.renderQueue == null) {
            this.renderQueue = new ResultList(this);
        }
        return this.renderQueue;
    }

    public StagedItemList getDialogHost() {
        if (this.dialogHost == null) {
            this.dialogHost = new StagedItemList(this);
        }
        return this.dialogHost;
    }

    public NameSetStore getOutliner() {
        if (this.outliner == null) {
            this.outliner = new NameSetStore(this);
        }
        return this.outliner;
    }

    public DependencyGraph getTimerHub() {
        if (this.timerHub == null) {
            this.timerHub = new DependencyGraph(this);
        }
        return this.timerHub;
    }

    public Curve getPrefsStore() {
        if (this.prefsStore == null) {
            this.prefsStore = new Curve(this);
        }
        return this.prefsStore;
    }

    public ImportManager getImportManager() {
        if (this.importManager == null) {
            this.importManager = new ImportManager(this);
        }
        return this.importManager;
    }

    public ModifierMap getScreenManager() {
        // getModifierMap and getModifiers return this same instance.
        if (this.screenManager == null) {
            this.screenManager = new ModifierMap(this);
        }
        return this.screenManager;
    }

    public ModifierMap getModifierMap() {
        return getScreenManager();
    }

    public ModifierMap getModifiers() {
        return getScreenManager();
    }

    public TreeBuilder3 getShortcutMap() {
        if (this.shortcutMap == null) {
            this.shortcutMap = new TreeBuilder3(this);
        }
        return this.shortcutMap;
    }

    public ListenerRegistry getListenerRegistry() {
        if (this.listenerRegistry == null) {
            this.listenerRegistry = new ListenerRegistry();
        }
        return this.listenerRegistry;
    }

    public EventLog getEventLog() {
        if (this.eventLog == null) {
            this.eventLog = new EventLog(this);
        }
        return this.eventLog;
    }

    public GrantTable bindingTable() {
        if (this.bindingTable == null) {
            this.bindingTable = new GrantTable(this);
        }
        return this.bindingTable;
    }

    public GrantTable getModelStore() {
        // Returns the same table as bindingTable.
        return bindingTable();
    }

    public ScopedStateStore getCounter() {
        if (this.stateStore == null) {
            this.stateStore = new ScopedStateStore(this);
        }
        return this.stateStore;
    }

    public Counter getLinks() {
        if (this.links == null) {
            this.links = new Counter(this);
        }
        return this.links;
    }

    public NumberValue getActionHandler() {
        if (this.actionHandler == null) {
            // Starts as a zero value, created on first request and kept.
            this.actionHandler = NumberValue.zero();
        }
        return this.actionHandler;
    }
}
