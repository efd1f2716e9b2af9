package app.ui;

import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JToolBar;

public abstract class MainWindow3 implements ActionOwner, ActionHost {

    private final ToggleMenuBuilder filterMenu;

    private PlainAction primaryAction;

    private GuardedAction secondaryAction;

    private final boolean readOnly;

    protected final AppContext session;

    protected final String title;

    protected final JFrame frame;

    private final Callback closeCallback;

    protected ModeSelector pane;

    private JButton firstButton;

    private final JButton lastButton;

    protected ViewActions menuController;

    protected final Map<Object, BasePanel3> views = new HashMap<>();

    protected final UndoHistory undoManager;

    private TreeWalker activeView;

    MainWindow3(AppContext ctx, JFrame owner, Callback callback, String title) {
        this.session = ctx;
        this.frame = owner;
        closeCallback = callback;
        readOnly = !AppContext.isEditAllowed(ctx);
        ctx.getModelStore().begin();
        ctx.activate();
        undoManager = ctx.getModelStore().getUndoHistory();
        undoManager.clear();
        this.title = title;
        frame.setTitle(this.title);
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new FrameCloseListener(this, null));
        SelectAction select = new SelectAction(this);
        ExpandAction expand = new ExpandAction(this);
        CollapseAction collapse = new CollapseAction(this);
        /*
         * Add main menu content
         */
        RefreshAction refreshAction = new RefreshAction(this);
        JMenuBar menuBar = new JMenuBar();
        frame.setJMenuBar(menuBar);
        JMenu menu = new JMenu(Messages.styled(MainWindow3.TEXTS[3], TextStyle.Sentence));
        menuBar.add(menu);
        {
            if (!readOnly) {
                menu.add(expand);
                menu.add(collapse);
            }
            menu.add(refreshAction);
        }
        menu = new JMenu(Messages.styled(MainWindow3.TEXTS[9], TextStyle.Sentence));
        menuBar.add(menu);
        {
            menu.add(new TreeViewAction(this, 0));
            menu.add(new TreeViewAction(this, 1));
            menu.add(new TreeViewAction(this, 2));
            menu.add(new TreeViewAction(this, 3));
            menu.add(new TreeViewAction(this, 4));
            menu.add(new SaveAction(this));
            JMenu linkTypeMenu = new JMenu(Messages.plain(MainWindow3.TEXTS[6]));
            menu.add(linkTypeMenu);
            {
                new LinkTypeMenu(frame, ctx, linkTypeMenu,
                        (Integer linkType) -> currentView().setLevel(linkType),
                        (ProjectItem item) -> currentView().addItem(item),
                        (ProjectItem item) -> currentView().removeItem(item)).install();
            }
        }
        menu = new JMenu(Messages.styled(MainWindow3.TEXTS[10], TextStyle.Sentence));
        menuBar.add(menu);
        {
            if (!Edition.isEditionTwo()) {
                menu.add(new TreeViewAction(this, 6));
                menu.addSeparator();
            }
            filterMenu = new ToggleMenuBuilder(ctx, (Boolean wrap) -> currentView().setWrap(wrap));
            filterMenu.attach(menu, false);
        }
        menu = new JMenu(Messages.styled(MainWindow3.TEXTS[0], TextStyle.Sentence));
        menuBar.add(menu);
        {
            menu.add(new FindAction(this));
            menu.add(new FindStepAction(this, true));
            menu.add(new FindStepAction(this, false));
            menu.add(new GoBackAction(this));
            menu.add(new GoForwardAction(this));
            menu.add(new GoFirstAction(this));
            menu.add(new GoLastAction(this));
            menu.add(new ShowReferencesAction(this));
            menu.add(new ShowUsagesAction(this));
            menu.add(new ShowHistoryAction(this));
        }
        menu = new JMenu(Messages.styled(MainWindow3.TEXTS[1], TextStyle.Sentence));
        menuBar.add(menu);
        {
            menu.add(new TreeViewAction(this, 5));
            menu.add(new ReportAction(this));
            if (ExemptionRegistry.isRootExempt()) {
                menu.add(new ModeSwitchAction(this, 0, true));
            }
            if (ExemptionRegistry.isBaseExempt()) {
                menu.add(new ModeSwitchAction(this, 1, true));
            }
            menu.add(new PrintAction(this));
        }
        menu = new JMenu(Messages.styled(MainWindow3.TEXTS[2], TextStyle.Sentence));
        menuBar.add(menu);
        {
            menu.add(new HelpAction(this, 1));
            if (ExemptionRegistry.isExempt(MainWindow3.TEXTS[5])) {
                menu = new JMenu(MainWindow3.TEXTS[11]);
                menuBar.add(menu);
                {
                    menu.add(new DiagnosticsAction(frame.getGraphicsConfiguration()));
                }
            }
        }
        menuController = new ViewActions(ctx);
        menuController.owner = frame;
        menuController.selectAction = select;
        menuController.expandAction = expand;
        menuController.collapseAction = collapse;
        menuController.refreshAction = refreshAction;
        /*
         * Add main toolbar content
         */
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        FillerBox presetColumnInput = new FillerBox(1, 1);
        presetColumnInput.setMaximumSize(presetColumnInput.getPreferredSize());
        presetColumnInput.setSizeListener(new SliderSyncListener(this, presetColumnInput));
        toolBar.add(presetColumnInput);
        if (Edition.isSupported()) {
            toolBar.add(new PreviewAction(this));
        }
        if (!readOnly) {
            toolBar.add(Box.createHorizontalGlue());
            primaryAction = new PlainAction(this);
            secondaryAction = new GuardedAction(this);
            toolBar.add(primaryAction);
            toolBar.add(secondaryAction);
        }
        if (!readOnly) {
            toolBar.add(Box.createHorizontalGlue());
            firstButton = new JButton(new UndoControl(this));
            toolBar.add(firstButton);
            toolBar.add(new RedoControl(this));
        }
        toolBar.add(Box.createHorizontalGlue());
        lastButton = new JButton(new UndoControl(this));
        toolBar.add(lastButton);
        toolBar.add(new RedoControl(this));
        toolBar.add(Box.createHorizontalStrut(20));
        toolBar.add(ctx.getRepaintScheduler());
        toolBar.add(Box.createHorizontalStrut(10));
        toolBar.add(new OptionsAction(this));
        toolBar.add(ToolbarFactory.create(MainWindow3.TEXTS[7], MainWindow3.TEXTS[8]));
        toolBar.add(new CloseAction(this));
        frame.getContentPane().add(toolBar, MainWindow3.TEXTS[4]);
        if (filterMenu != null) {
            frame.addComponentListener(new ListenerHelper(this));
        }
    }

    public abstract BasePanel3 currentView();

    public void navigateTo(Node2 target) {
        if (target == null) {
            return;
        }
        BasePanel3 view = currentView();
        view.showNode(target);
    }

    private void keepAndClose() {
        undoManager.clear();
        session.deactivate();
        session.getUndoManager().finish();
        if (closeCallback != null) {
            closeCallback.onResult(0);
        }
        WindowManager.dismiss(session);
    }

    private void discardAndClose() {
        undoManager.clear();
        session.getModelStore().revert();
        session.close();
        if (closeCallback != null) {
            closeCallback.onResult(1);
        }
        WindowManager.dismiss(session);
    }

    private boolean hasChanges() {
        if (readOnly) {
            return false;
        }
        {
            for (BasePanel3 view : views.values()) {
                if (view.hasChanges()) {
                    return true;
                }
            }
        }
        return false;
    }

    abstract void showPanel(int view, JPanel contentPane);

    abstract void selectPanel(int view);

    private static final String TEXTS[];

    static {
        String ids[] = new String[12];
        int i = 0;
        String t = "";
        int l = "".length();
        char c = '\u0006';
        int j = -1;
        int key = 126;
        boolean secondPart = false;
        while (true) {
            if (t.isEmpty()) break;
            j++;
            char a[] = t.substring(j, j + c).toCharArray();
            int l1 = 0;
            do {
                int mix;
                switch (l1 % 7) {
                    case 0:
                        mix = 99;
                        break;
                    case 1:
                        mix = 83;
                        break;
                    case 2:
                        mix = 13;
                        break;
                    case 3:
                        mix = 90;
                        break;
                    case 4:
                        mix = 40;
                        break;
                    case 5:
                        mix = 22;
                        break;
                    default:
                        mix = 104;
                        break;
                }
                a[l1] = (char) (a[l1] ^ (key ^ mix));
                l1++;
            } while (l1 < a.length);
            ids[i++] = new String(a).intern();
            if ((j += c) < l) {
                c = t.charAt(j);
            } else if (!secondPart) {
                // continue with the second packed block, which uses another key
                t = "";
                l = "".length();
                c = '\u0004';
                j = -1;
                key = 59;
                secondPart = true;
            } else {
                break;
            }
        }
        TEXTS = ids;
    }

    static String getTitle(MainWindow3 window) {
        return window.title;
    }

    static TreeWalker getActiveWalker(MainWindow3 window) {
        return window.activeView;
    }

    static void setActiveWalker(MainWindow3 window, TreeWalker walker) {
        window.activeView = walker;
    }

    static ToggleMenuBuilder getToggleMenu(MainWindow3 window) {
        return window.filterMenu;
    }

    static AppContext getSession(MainWindow3 window) {
        return window.session;
    }

    static JFrame getFrame(MainWindow3 window) {
        return window.frame;
    }

    static boolean hasChangesOf(MainWindow3 window) {
        return window.hasChanges();
    }

    static void keepOf(MainWindow3 window) {
        window.keepAndClose();
    }

    static void discardOf(MainWindow3 window) {
        window.discardAndClose();
    }
}
