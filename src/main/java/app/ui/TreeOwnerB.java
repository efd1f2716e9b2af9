/*
 * Builds and shows a frame for one report: a read-only path field naming the current group, that
 * group's ViewEntry page in the centre, and a toolbar with a level box, a status label and a
 * refresh button. Pages are built per group and kept in a cache keyed by group, and getPanel reads
 * the entry for the current group. The constructor caches the first page before anything can ask
 * for it. Closing through save or dismiss clears the undo history, passes 0 or 1 to the callback
 * and dismisses the window. The static accessors give the listener classes this shared state.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;

/**
 * Window showing one report's items for a chosen group, one cached {@link ViewEntry} page per group.
 */
public class TreeOwnerB {
    private final AppContext context;
    private final Report report;
    private final List<Node4> items;
    private final Callback callback;
    private final String title;
    private final JFrame frame;
    private final NodeTree nodeTree;
    private final ItemSelection selection;
    private final UndoHistory history;
    /**
     * setCurrent only changes the key; it does not build a page, so getPanel returns null until an
     * entry for the new group is put here.
     */
    private final Map<GroupNode, ViewEntry> cache = new HashMap<>();
    private final JTextField pathField;
    private final JLabel statusLabel;
    private final FillerBox filler;
    private final ToggleMenuBuilder toggleMenu;
    /**
     * Captured once at construction; isModified reports no changes for a read-only window whatever
     * the undo history holds.
     */
    private final boolean readOnly;
    private final Record model;
    private GroupNode current;

    public TreeOwnerB(AppContext context, Report report, List<Node4> items, Callback callback, String title,
            GraphicsConfiguration gc) {
        this.context = context;
        this.report = report;
        this.items = items;
        this.callback = callback;
        this.title = title;
        this.readOnly = !AppContext.isEditAllowed(context);
        this.history = new UndoHistory();
        this.nodeTree = Registry.getNodeTree();
        this.selection = new ItemSelection(context);
        // Selects all items under the filter; the first selected record becomes the model, or
        // Record.NONE when there is none. The model supplies the status text and each page's
        // options.
        selection.setFilter(true);
        selection.selectAll();
        List<Record> selected = selection.getSelectedItems();
        this.model = selected.isEmpty() ? Record.NONE : selected.get(0);

        List<GroupNode> groups = context.getNodes();
        // With no project groups the registry root is shown instead.
        this.current = groups.isEmpty() ? context.getNodeRegistry().getRoot() : groups.get(0);

        frame = Messages.createFrame(title, gc);
        // Closing from the title bar goes through TreeCloseHandlerB instead of disposing the frame
        // directly.
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new TreeCloseHandlerB(this, null));
        Container contentPane = frame.getContentPane();

        JMenuBar menuBar = new JMenuBar();
        frame.setJMenuBar(menuBar);
        JMenu viewMenu = new JMenu(report.getLabel());
        menuBar.add(viewMenu);
        // getPanel is called inside the callback, so a toggle acts on the page shown at that
        // moment, not the first page.
        toggleMenu = new ToggleMenuBuilder(context, report, checked -> getPanel().setActive(checked.booleanValue()));
        toggleMenu.attach(viewMenu, false);

        pathField = new JTextField(current.toString(), 50);
        pathField.setEditable(false);
        pathField.setBackground(StatusOps.accentColor);
        pathField.setForeground(Color.WHITE);
        // Switching groups from the path field is offered only when there are at least two groups.
        if (groups.size() > 1) {
            pathField.addMouseListener(new TabSelectListener(this, null));
        }
        contentPane.add(pathField, BorderLayout.NORTH);

        ViewEntry entry = createEntry(current);
        cache.put(current, entry);
        contentPane.add(entry, BorderLayout.CENTER);

        filler = new FillerBox(1, 1);
        // Capping the maximum size at the preferred size keeps the toolbar from stretching the
        // level box.
        filler.setMaximumSize(filler.getPreferredSize());
        filler.addListener(new ModeChangeListener(this));

        statusLabel = new JLabel(String.valueOf(model.getDetails()));
        JButton refreshButton = new JButton(Messages.getText("Refresh"));
        refreshButton.addActionListener(new ItemsRefreshListener(this));

        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.add(Box.createHorizontalStrut(5));
        toolBar.add(filler);
        toolBar.add(Box.createHorizontalStrut(10));
        toolBar.add(statusLabel);
        toolBar.add(Box.createHorizontalGlue());
        toolBar.add(refreshButton);
        contentPane.add(toolBar, BorderLayout.SOUTH);

        frame.addComponentListener(new PanelShownHandler(this, context, report));

        WindowUtils.center(frame);
        // Shown only after the menu, page and toolbar are in place.
        WindowManager.show(context, frame);
    }

    private ViewEntry createEntry(GroupNode group) {
        BaseFilter filter = BaseFilter.create(group, report, nodeTree);
        filter.setActive(true);
        filter.setShared(true);
        // Without an item list the scope gets a null node set; otherwise the items are wrapped in
        // a NodeSet.
        PolicyScope scope = new PolicyScope(filter, items == null ? null : new NodeSet(items));
        ViewEntry entry = new ViewEntry(this, group, report, title, frame, scope);
        entry.setOptions(model);
        return entry;
    }

    /**
     * The history is cleared before the callback runs; save passes 0 and dismiss passes 1.
     */
    private void close(int result) {
        history.clear();
        if (callback != null) {
            callback.onResult(result);
        }
        WindowManager.dismiss(context);
    }

    /** Expands the shown page to the depth chosen in the toolbar. */
    void applyLevel() {
        // Expands the current page to the level set in the toolbar box.
        getPanel().expandTo(filler.getValue(), new TreeArgsB(this));
    }

    /** The page of the current group. */
    ViewEntry getPanel() {
        return cache.get(current);
    }

    Map<GroupNode, ViewEntry> getItemMap() {
        return cache;
    }

    Record getModel() {
        return model;
    }

    Report getRoot() {
        return report;
    }

    static AppContext getContext(TreeOwnerB owner) {
        return owner.context;
    }

    static GroupNode getCurrent(TreeOwnerB owner) {
        return owner.current;
    }

    static void setCurrent(TreeOwnerB owner, GroupNode group) {
        owner.current = group;
    }

    /**
     * getWindow and getFrame return the same frame.
     */
    static JFrame getWindow(TreeOwnerB owner) {
        return owner.frame;
    }

    static JFrame getFrame(TreeOwnerB owner) {
        return owner.frame;
    }

    static UndoHistory getHistory(TreeOwnerB owner) {
        return owner.history;
    }

    static Map<GroupNode, ViewEntry> getCache(TreeOwnerB owner) {
        return owner.cache;
    }

    static JTextField getPathField(TreeOwnerB owner) {
        return owner.pathField;
    }

    static Report getReport(TreeOwnerB owner) {
        return owner.report;
    }

    static NodeTree getNodeTree(TreeOwnerB owner) {
        return owner.nodeTree;
    }

    static List<Node4> getOptions(TreeOwnerB owner) {
        return owner.items;
    }

    static String getTitle(TreeOwnerB owner) {
        return owner.title;
    }

    static Record getExtra(TreeOwnerB owner) {
        return owner.model;
    }

    static JLabel getStatusLabel(TreeOwnerB owner) {
        return owner.statusLabel;
    }

    /**
     * Modified means the window is editable and the history has a step to undo.
     */
    static boolean isModified(TreeOwnerB owner) {
        return !owner.readOnly && owner.history.canUndo();
    }

    static void save(TreeOwnerB owner) {
        owner.close(0);
    }

    static void dismiss(TreeOwnerB owner) {
        owner.close(1);
    }

    static ViewEntry getTree(TreeOwnerB owner) {
        return owner.getPanel();
    }

    static ItemSelection getSelection(TreeOwnerB owner) {
        return owner.selection;
    }

    static ToggleMenuBuilder stateOf(TreeOwnerB owner) {
        return owner.toggleMenu;
    }
}
