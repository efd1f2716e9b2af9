/*
 * Builds and runs a window for browsing records: the command binder's groups minus its current
 * one, each shown in its own lazily built ItemPanel. The constructor assembles the menus, the
 * read-only path field, the first panel and a toolbar whose scale box drives refreshPanel. select
 * swaps panels in the content pane and refreshes the new one. The static accessors let the
 * separate action and listener classes reach private state. The session's undo history is cleared
 * when the window opens and again in dispose.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTextField;
import javax.swing.JToolBar;

class ListOwner {

    /**
     * Cache of one panel per record, keyed by record. Panels are filled in by the constructor and
     * select, and emptied by reload and reloadAll. When there are no items the key is null, which
     * HashMap allows.
     */
    private final Map<Record, ItemPanel> panels = new HashMap<>();
    private final AppContext session;
    private final UndoHistory controller;
    private final JFrame frame;
    private final String title;
    private final Callback closeHandler;
    private final boolean compact;

    private final RedoControl rightAction;
    private final UndoControl leftAction;

    private final List<Record> items;
    private final ObjectFilter filter;
    private final JTextField pathField;
    private final FillerBox scaleSpinner;
    private final JButton button;
    /**
     * One set shared by reference with every ItemPanel, seeded from the session's nodes, so a
     * selection made in one panel is seen by the others.
     */
    private final Set<GroupNode> selected = new HashSet<>();
    private final ToggleMenuBuilder toggleMenu;
    /**
     * Key into panels for the panel on screen; null when the item list is empty.
     */
    private Record currentItem;
    private final Report user;
    private JLabel statusLabel;
    /**
     * When true, refreshPanel applies the scale without the filter.
     */
    private boolean suppressed = false;

    ListOwner(AppContext session, Report user, Callback closeHandler, String title, GraphicsConfiguration conf) {
        this.user = user;
        this.closeHandler = closeHandler;
        this.title = title;
        this.session = session;
        // Copied into a new list, so removing the current group below leaves the binder's own list
        // untouched.
        this.items = new ArrayList<>(session.getCommandBinder().getGroups());
        items.remove(session.getCommandBinder().getCurrent());
        this.compact = Edition.isUnverified();
        controller = session.getModelStore().getUndoHistory();
        // The window starts with an empty undo history; dispose clears it again on the way out.
        controller.clear();
        selected.addAll(session.getNodes());
        HelpAction helpEntry = new HelpAction(this);

        this.frame = Messages.newFrame(title, conf);
        // Closing is left entirely to ListCloseHandler, so the frame is not hidden or disposed
        // unless that handler does so.
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new ListCloseHandler(this, session));
        Container pane = frame.getContentPane();
        ClearItem clearAction = new ClearItem(this);
        ExportItem exportAction = new ExportItem(this);
        String[] keys = CatalogItem.getSharedKeys();
        JMenuBar bar = new JMenuBar();
        frame.setJMenuBar(bar);
        JMenu panelMenu = new JMenu(Messages.localize(labels[4], TextStyle.Sentence));
        bar.add(panelMenu);
        JCheckBoxMenuItem dirtyToggle = new JCheckBoxMenuItem(Messages.label(labels[2]));
        dirtyToggle.setSelected(session.getDirtyTracker().isTracked(user));
        // The check box writes its state straight back to the tracker for this user on every
        // change.
        dirtyToggle.addItemListener(e -> session.getDirtyTracker().setTracked(user, dirtyToggle.getState()));
        panelMenu.add(dirtyToggle);
        panelMenu.add(clearAction);
        panelMenu.add(exportAction);

        JMenu viewMenu = new JMenu(Messages.localize(labels[13], TextStyle.Sentence));
        bar.add(viewMenu);
        viewMenu.add(new ModeItem(this, 1));
        viewMenu.add(new ExpandAction(this));
        viewMenu.add(new CollapseAction(this));
        String[] r = keys;
        viewMenu.add(new ModeItem(this, 2));
        viewMenu.add(new ModeItem(this, 3));
        viewMenu.add(new HelpAction(this, 1));
        JMenu menu4 = new JMenu(Messages.label(labels[6]));
        // The callbacks look up currentPanel at the time they run, so they follow whichever item
        // is selected later.
        new LinkTypeMenu(frame, user, menu4, p -> currentPanel().addItem(p), p -> currentPanel().removeItem(p)).install();
        FillContext fillContext = session.getModeState().getFillContext();
        // This fallback only changes the local value used for the initial radio selection and the
        // first panel; the session keeps its stored context.
        if (fillContext == FillContext.COMPLIANCE && !FormatterFactory.isSupported(user)) {
            fillContext = FillContext.MATURITY;
        }
        JMenu fillRatingMenu = new JMenu(Messages.localize(labels[11], TextStyle.Sentence));
        bar.add(fillRatingMenu);
        fillRatingMenu.add(new JLabel(Messages.label(labels[0])));
        ButtonGroup group = new ButtonGroup();
        // One radio item per FillContext, grouped so that a single one is selected; the item equal
        // to the effective context starts selected.
        for (FillContext rating : FillContext.all()) {
            JRadioButtonMenuItem item = new JRadioButtonMenuItem(new FillAction(this, rating));
            group.add(item);
            fillRatingMenu.add(item);
            if (r == null) {
                break;
            }
            if (rating == fillContext) item.setSelected(true);
            if (r != null) continue;
            Messages.reset(new int[1]);
        }
        fillRatingMenu.addSeparator();

        // Visibility changes from the toggle menu go to whatever panel is current when they fire.
        toggleMenu = new ToggleMenuBuilder(session, user, visible -> currentPanel().setVisible(visible));
        toggleMenu.attach(fillRatingMenu, false);

        JMenu fileMenu = new JMenu(Messages.localize(labels[3], TextStyle.Sentence));
        bar.add(fileMenu);
        fileMenu.add(new OpenItem(this));
        fileMenu.add(new SaveItem(this));
        fileMenu.add(new PrintItem(this));
        fileMenu.add(new CloseAction(this));
        fileMenu.add(new ReloadItem(this));
        // The variable is reused for the next menu; the earlier one is already attached to the
        // bar.
        fillRatingMenu = new JMenu(Messages.localize(labels[9], TextStyle.Sentence));
        bar.add(fillRatingMenu);
        fillRatingMenu.add(new SortItem(this));
        fillRatingMenu.add(new FilterItem(this));
        // Mode-switch entries appear only when the registry reports the matching exemption.
        if (ExemptionRegistry.isRootExempt()) {
            fillRatingMenu.add(new ModeSwitchAction(this, 0, true));
        }
        if (ExemptionRegistry.isBaseExempt()) {
            fillRatingMenu.add(new ModeSwitchAction(this, 1, true));
        }
        fillRatingMenu.add(new OptionsAction(this));
        JMenu levelMenu = new JMenu(Messages.localize(labels[10], TextStyle.Sentence));
        bar.add(levelMenu);
        levelEntries:
        {
            // Adds step entries for indices 0 to 3.
            for (int i = 0; i < 4; i++) {
                levelMenu.add(new StepAction(this, i));
                if (r == null) break levelEntries;
                if (r != null) continue;
            }
            levelMenu.add(new AboutAction(this));
            levelMenu.add(new PreviewAction(this));
            JMenu helpMenu = new JMenu(Messages.localize(labels[5], TextStyle.Sentence));
            bar.add(helpMenu);
            helpMenu.add(helpEntry);
        }
        if (ExemptionRegistry.isExempt(labels[1])) {
            JMenu debugMenu = new JMenu(labels[8]);
            bar.add(debugMenu);
            debugMenu.add(new ScreenInfoItem(frame.getGraphicsConfiguration()));
        }
        ItemList tree = session.getMenuBuilder();
        // The status label exists only when there is more than one layer; otherwise statusLabel
        // stays null and updateStatus does nothing.
        if (tree.getSize() > 1) {
            bar.add(Box.createHorizontalGlue());
            Layer layer = tree.getSelectedItem();
            statusLabel = new JLabel(layer.getName());
            statusLabel.setOpaque(true);
            statusLabel.setBackground(Layer.highlightColor);
            // A tooltip is set only when the layer has a non-empty summary.
            if (!layer.getSummary().isEmpty()) {
                statusLabel.setToolTipText(layer.toString());
            }
            bar.add(statusLabel);
            bar.add(Box.createHorizontalStrut(5));
        }
        // The first remaining record becomes current; with none, the path field starts empty and
        // the panel is built for a null record.
        currentItem = items.isEmpty() ? null : items.get(0);
        JPanel pathPanel = new JPanel(new GridLayout(1, 0));
        pane.add(pathPanel, labels[15]);
        pathField = new JTextField(currentItem == null ? "" : currentItem.toString(), 50);
        pathField.setEditable(false);
        pathField.setBackground(StatusOps.accentColor);
        pathField.setForeground(Color.WHITE);
        // The mouse handler for switching records is attached only when there is more than one
        // record to choose from.
        if (items.size() > 1) {
            pathField.addMouseListener(new PathFieldMouseHandler(this, null));
        }
        pathPanel.add(pathField);
        ItemPanel render = new ItemPanel(session, user, currentItem, selected, frame, null);
        render.setFillContext(fillContext);
        // Cached so that a later select on the same record reuses this panel instead of building
        // another.
        panels.put(currentItem, render);
        pane.add(render, labels[14]);
        this.filter = new ItemFilter2(this);
        scaleSpinner = new FillerBox(1, 1);
        scaleSpinner.setMaximumSize(scaleSpinner.getPreferredSize());
        // Any change of the scale value re-applies the scale and filter to the current panel.
        scaleSpinner.addChangeListener(new RefreshListener(this));
        button = new JButton(new ActionButton(this));
        Component shareButton = null;
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.add(Box.createHorizontalStrut(5));
        toolBar.add(scaleSpinner);
        toolBar.add(Box.createHorizontalStrut(5));
        toolBar.add(button);
        if (shareButton != null) {
            toolBar.add(Box.createHorizontalGlue());
            toolBar.add(shareButton);
        }
        toolBar.add(Box.createHorizontalGlue());
        // Undo and redo controls are always created, because the static accessors hand them out,
        // but they are placed on the toolbar only when not compact.
        leftAction = new UndoControl(this);
        this.rightAction = new RedoControl(this);
        if (!compact) {
            toolBar.add(leftAction);
            toolBar.add(rightAction);
        }
        toolBar.add(Box.createHorizontalGlue());
        toolBar.add(new ToolbarAction(this));
        toolBar.add(ToolbarFactory.create(labels[7], labels[16]));
        pane.add(toolBar, labels[12]);
        frame.addComponentListener(new ResizeHandler(this, session, user));
        WindowUtils.register(frame);
    }

    /**
     * Returns null when no panel is cached for the current record, as briefly happens in reload
     * before select rebuilds it.
     */
    ItemPanel currentPanel() {
        return panels.get(currentItem);
    }

    private ReportRow resolve(ChoiceDialog choiceDialog) {
        // The row is built by the panel on screen, with the window title passed along.
        return currentPanel().buildRow(title, choiceDialog);
    }

    /**
     * Clears undo history, reports result 0 to the close handler if one was given, then asks the
     * window manager to dismiss this session's window.
     */
    void dispose() {
        controller.clear();
        if (closeHandler != null) {
            closeHandler.onResult(0);
        }
        WindowManager.dismiss(session);
    }

    /**
     * Stores the context in the session and pushes it to every cached panel; panels built later
     * read it from the session in select.
     */
    private void setRating(FillContext fillContext) {
        session.getModeState().setFillContext(fillContext);
        String[] keys = CatalogItem.getSharedKeys();
        Iterator iterator = panels.values().iterator();
        String[] r = keys;
        while (iterator.hasNext()) {
            ItemPanel panel = (ItemPanel) iterator.next();
            panel.setFillContext(fillContext);
            if (r == null) break;
        }
    }

    public void showDialog() {
        WindowManager.show(session, frame);
    }

    /**
     * Mirrors the currently selected layer into the status label: the name always, and the tooltip
     * when the summary is non-empty, otherwise the tooltip is cleared.
     */
    public void updateStatus() {
        String[] keys = CatalogItem.getSharedKeys();
        if (statusLabel == null) return;
        Layer layer = session.getMenuBuilder().getSelectedItem();
        statusLabel.setText(layer.getName());
        if (layer.getSummary().length() > 0) {
            statusLabel.setToolTipText(layer.toString());
            if (keys != null) return;
        }
        statusLabel.setToolTipText(null);
    }

    /**
     * Re-applies the spinner's scale to the current panel, with the filter unless suppressed is
     * set; does nothing while no panel is current.
     */
    void refreshPanel() {
        String[] keys = CatalogItem.getSharedKeys();
        ItemPanel panel = currentPanel();
        if (panel == null) return;
        int scale = scaleSpinner.getValue();
        if (suppressed) {
            panel.apply(scale, null);
            if (keys != null) return;
        }
        panel.apply(scale, filter);
    }

    private static final String[] labels;

    // Decodes the string table used for the menu titles and layout positions.
    static {
        String[] decoded = new String[17];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 6;
        int position = -1;
        int key = 108;
        boolean lastBlock = false;
        while (true) {
            if (data.isEmpty()) break;
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 9;
                        break;
                    case 1:
                        mask = 1;
                        break;
                    case 2:
                        mask = 35;
                        break;
                    case 3:
                        mask = 46;
                        break;
                    case 4:
                        mask = 32;
                        break;
                    case 5:
                        mask = 46;
                        break;
                    default:
                        mask = 3;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            lastBlock = true;
            data = "";
            dataLength = data.length();
            chunkLength = 5;
            position = -1;
            key = 93;
        }
        labels = decoded;
    }

    /**
     * Like the other static accessors here, returns the live field itself, so callers share this
     * window's state rather than a snapshot.
     */
    static UndoHistory getController(ListOwner owner) {
        return owner.controller;
    }

    /** Shows the given item in the window, building its panel on first use. */
    static void select(ListOwner owner, Record item) {
        // A null record is ignored, so reload and reloadAll do nothing when the item list is
        // empty.
        if (item == null) {
            return;
        }
        ItemPanel old = owner.currentPanel();
        ItemPanel panel = owner.panels.get(item);
        // A panel built here takes the fill context currently stored in the session, not the
        // constructor's fallback value.
        if (panel == null) {
            panel = new ItemPanel(owner.session, owner.user, item, owner.selected, owner.frame, null);
            panel.setFillContext(owner.session.getModeState().getFillContext());
            owner.panels.put(item, panel);
        }
        Container pane = owner.frame.getContentPane();
        // The old panel is removed only when it differs; re-adding the same component just moves
        // it within the container.
        if (old != null && old != panel) {
            pane.remove(old);
        }
        // Must be set before refreshPanel, which looks up the panel through currentItem.
        owner.currentItem = item;
        pane.add(panel, labels[14]);
        owner.pathField.setText(item.toString());
        owner.refreshPanel();
        // The layout is recomputed and redrawn after swapping components, so the new panel shows
        // at once.
        pane.revalidate();
        pane.repaint();
    }

    /** Drops the panel of the current item and builds it anew. */
    static void reload(ListOwner owner) {
        // Removing the map entry as well makes select miss the cache and build a fresh panel; for
        // example, with record A showing, A's panel is dropped and a new one for A is created and
        // refreshed.
        ItemPanel old = owner.currentPanel();
        if (old != null) {
            owner.frame.getContentPane().remove(old);
            owner.panels.remove(owner.currentItem);
        }
        select(owner, owner.currentItem);
    }

    static FillerBox levelBoxOf(ListOwner owner) {
        return owner.scaleSpinner;
    }

    static Set<GroupNode> getSelected(ListOwner owner) {
        return owner.selected;
    }

    /** Rebuilds the panels of all items, the current one first. */
    static void reloadAll(ListOwner owner) {
        // Only the current record is rebuilt here; the other panels are gone from the cache and
        // are rebuilt by select when their record is next chosen.
        ItemPanel old = owner.currentPanel();
        if (old != null) {
            owner.frame.getContentPane().remove(old);
        }
        owner.panels.clear();
        select(owner, owner.currentItem);
    }

    static UndoControl getLeftAction(ListOwner owner) {
        return owner.leftAction;
    }

    static RedoControl getRightAction(ListOwner owner) {
        return owner.rightAction;
    }

    static JFrame getFrame(ListOwner owner) {
        return owner.frame;
    }

    static AppContext getSession(ListOwner owner) {
        return owner.session;
    }

    static List<Record> getItems(ListOwner owner) {
        return owner.items;
    }

    static void setRating(ListOwner owner, FillContext fillContext) {
        owner.setRating(fillContext);
    }

    static ReportRow resolve(ListOwner owner, ChoiceDialog choiceDialog) {
        return owner.resolve(choiceDialog);
    }
}
