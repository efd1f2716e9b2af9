package app.ui;

import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.util.List;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;

/**
 * Window wrapper around {@link app.ui.TreeTablePanel}.
 */
public class TreeOwnerA implements ActionOwner, ActionHost {
    private final TreeTablePanel treePanel;
    private final UndoHistory history;
    private final UndoControl undoAction;
    private final RedoControl redoAction;
    private final String title;
    private final Callback callback;
    private final FillerBox filler;
    private final JFrame frame;
    private final ItemSelection itemSelection;
    private final AppContext context;
    private final boolean readOnly;
    private final ToggleMenuBuilder toggleMenu;

    public TreeOwnerA(String customTitle, GroupNode group, List<TreeNode3> items, Callback cb, String titleKey, GraphicsConfiguration gc) {
        this.context = group.getOwner();
        String[] idx = CatalogItem.getSharedKeys();
        callback = cb;
        title = MessageDialogs.formatMessage(titleKey, Messages.getText(TreeOwnerA.strings[2]));
        readOnly = !AppContext.isEditAllowed(context);

        context.getModelStore().begin();
        context.activate();
        history = context.getModelStore().getUndoHistory();
        history.clear();
        itemSelection = new ItemSelection(context);
        itemSelection.setFilter(true);
        itemSelection.selectAll();

        frame = Messages.createFrame(title, gc);
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new TreeCloseHandler(this, null));
        Container contentPane = frame.getContentPane();

        final ExpandAction openAction = new ExpandAction(this);

        JMenuBar menuBar = new JMenuBar();
        frame.setJMenuBar(menuBar);

        JMenu fileMenu = new JMenu(Messages.format(TreeOwnerA.strings[3], TextStyle.Sentence));
        menuBar.add(fileMenu);
        fileMenu.add(openAction);

        JMenu modeMenu = new JMenu(Messages.format(TreeOwnerA.strings[11], TextStyle.Sentence));
        menuBar.add(modeMenu);
        modeMenu.add(new JLabel(Messages.getText(TreeOwnerA.strings[1])));

        ButtonGroup btnGroup = new ButtonGroup();
        FilterSpec current = context.getModeState().current();
        if (current == FilterSpec.COMPLIANCE) {
            current = FilterSpec.MATURITY;
        }

        for (FilterSpec spec : FilterSpec.all()) {
            JRadioButtonMenuItem item = new JRadioButtonMenuItem(new FilterModeAction(this, spec));
            btnGroup.add(item);
            modeMenu.add(item);
            if (idx == null) {
                break;
            }
            if (spec == current) {
                item.setSelected(true);
            }
        }
        modeMenu.addSeparator();
        toggleMenu = new ToggleMenuBuilder(context, null, checked -> getTreePanel().setEditable(checked.booleanValue()));
        toggleMenu.attach(modeMenu, true);

        JMenu saveMenu = new JMenu(Messages.format(TreeOwnerA.strings[0], TextStyle.Sentence));
        menuBar.add(saveMenu);
        saveMenu.add(new SaveAction(this));

        JMenu exportMenu = new JMenu(Messages.format(TreeOwnerA.strings[6], TextStyle.Sentence));
        menuBar.add(exportMenu);
        exportMenu.add(new ExportAction2(this));
        if (ExemptionRegistry.isRootExempt()) {
            exportMenu.add(new ModeSwitchAction(this, 0, true));
        }
        if (ExemptionRegistry.isBaseExempt()) {
            exportMenu.add(new ModeSwitchAction(this, 1, true));
        }

        JMenu helpMenu = new JMenu(Messages.format(TreeOwnerA.strings[4], TextStyle.Sentence));
        menuBar.add(helpMenu);
        helpMenu.add(new HelpAction(this));

        if (ExemptionRegistry.isExempt(TreeOwnerA.strings[7])) {
            JMenu diagMenu = new JMenu(TreeOwnerA.strings[12]);
            menuBar.add(diagMenu);
            diagMenu.add(new GraphicsAction(frame.getGraphicsConfiguration()));
        }

        Log.logTrace(TreeOwnerA.strings[10]);
        treePanel = new TreeTablePanel(customTitle, group, items, frame, null);
        treePanel.applyFilter(current);
        contentPane.add(treePanel, TreeOwnerA.strings[5]);

        filler = new FillerBox(1, 1);
        filler.setMaximumSize(filler.getPreferredSize());
        filler.addListener(new LevelChangeListener(this));

        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.add(Box.createHorizontalStrut(5));
        toolBar.add(filler);
        toolBar.add(Box.createHorizontalGlue());

        undoAction = new UndoControl(this);
        redoAction = new RedoControl(this);
        if (!readOnly) {
            toolBar.add(undoAction);
            toolBar.add(redoAction);
        }
        toolBar.add(Box.createHorizontalGlue());
        toolBar.add(context.getRepaintScheduler());
        toolBar.add(Box.createHorizontalStrut(10));
        toolBar.add(new RefreshAction(this));
        toolBar.add(ToolbarFactory.create(TreeOwnerA.strings[8], TreeOwnerA.strings[13]));
        toolBar.add(new PlainAction(this));

        contentPane.add(toolBar, TreeOwnerA.strings[9]);

        if (toggleMenu != null) {
            frame.addComponentListener(new ListenerHelper(this));
        }

        WindowUtils.center(frame);
        WindowManager.show(context, frame);
    }

    private void keepAndClose() {
        history.clear();
        context.deactivate();
        if (callback != null) {
            callback.onResult(0);
        }
        WindowManager.dismiss(context);
    }

    private void discardAndClose() {
        history.clear();
        context.getModelStore().revert();
        context.close();
        if (callback != null) {
            callback.onResult(1);
        }
        WindowManager.dismiss(context);
    }

    private boolean hasChanges() {
        if (readOnly) {
            return false;
        }
        return treePanel.hasChanges();
    }

    private void applySpec(FilterSpec spec) {
        context.getModeState().setSpec(spec);
        treePanel.applyFilter(spec);
    }

    void applyLevel() {
        int level = filler.getValue();
        treePanel.selectRow(level, null);
    }

    public TreeTablePanel getTreePanel() {
        return treePanel;
    }

    // ===== string pool =====
    private static final String[] strings;

    static {
        String[] pool = new String[14];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        int segmentLength = '\u0006';
        int pos = -1;
        int salt = 13;
        boolean lastPass = false;
        while (true) {
            if (data.isEmpty()) break;
            pos++;
            char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
            int index = 0;
            // each character is XORed with the pass salt and a seven-step key cycle
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 106;
                        break;
                    case 1:
                        key = 80;
                        break;
                    case 2:
                        key = 30;
                        break;
                    case 3:
                        key = 93;
                        break;
                    case 4:
                        key = 46;
                        break;
                    case 5:
                        key = 122;
                        break;
                    default:
                        key = 21;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (salt ^ key));
                index++;
            } while (index < chars.length);
            pool[count++] = new String(chars).intern();
            if ((pos += segmentLength) < dataLength) {
                segmentLength = data.charAt(pos);
                continue;
            }
            if (lastPass) {
                break;
            }
            data = "";
            dataLength = "".length();
            segmentLength = '\u0004';
            pos = -1;
            salt = 88;
            lastPass = true;
        }
        strings = pool;
    }

    static UndoHistory getHistory(TreeOwnerA owner) {
        return owner.history;
    }

    static boolean hasChangesOf(TreeOwnerA owner) {
        return owner.hasChanges();
    }

    static JFrame getFrame(TreeOwnerA owner) {
        return owner.frame;
    }

    static String getTitle(TreeOwnerA owner) {
        return owner.title;
    }

    static void discardOf(TreeOwnerA owner) {
        owner.discardAndClose();
    }

    static void keepOf(TreeOwnerA owner) {
        owner.keepAndClose();
    }

    static UndoControl getUndoAction(TreeOwnerA owner) {
        return owner.undoAction;
    }

    static RedoControl getRedoAction(TreeOwnerA owner) {
        return owner.redoAction;
    }

    static ToggleMenuBuilder getToggleMenu(TreeOwnerA owner) {
        return owner.toggleMenu;
    }

    static void applySpecOf(TreeOwnerA owner, FilterSpec spec) {
        owner.applySpec(spec);
    }
}
