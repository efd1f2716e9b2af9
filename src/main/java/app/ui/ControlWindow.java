package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.awt.GridLayout;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTextField;
import javax.swing.JToolBar;

public class ControlWindow implements ItemDialog {

    private final boolean readOnly;
    private final List<Record> items;
    private final ToggleMenuBuilder optionsPanel;
    private final String title;
    private final JFrame frame;
    private final Callback callback;
    private final AppContext context;
    private final ItemSelection source;
    private final Report config;
    private final JTextField pathField;
    private final FillerBox scaleSpinner;
    private final ObjectFilter filter;
    private boolean suppress;
    private final JButton actionButton;
    private ResultView view;
    private NodeSelection selection;

    private static final String[] labels;

    // Decodes the label table from its packed form at class load
    static {
        String[] decoded = new String[17];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u000b';
        int index = -1;
        int key = 114;
        boolean lastBlock = false;
        while (true) {
            if (packed.isEmpty()) break;
            index++;
            char[] chars = packed.substring(index, index + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                switch (pos % 7) {
                    case 0:
                        mask = 105;
                        break;
                    case 1:
                        mask = 76;
                        break;
                    case 2:
                        mask = 50;
                        break;
                    case 3:
                        mask = 9;
                        break;
                    case 4:
                        mask = 49;
                        break;
                    case 5:
                        mask = 125;
                        break;
                    default:
                        mask = 100;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((index += chunkLength) < packedLength) {
                chunkLength = packed.charAt(index);
                continue;
            }
            if (lastBlock) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0006';
            index = -1;
            key = 106;
            lastBlock = true;
        }
        labels = decoded;
    }

    public ControlWindow(AppContext context, Report config,
                         Callback callback, String term, GraphicsConfiguration localenv) {
        String[] found = CatalogItem.getSharedKeys();
        this.suppress = false;
        this.config = config;
        this.callback = callback;
        this.context = context;
        this.readOnly = !AppContext.isEditAllowed(context);
        this.title = MessageDialogs.formatMessage(term, Messages.get(labels[0]));
        this.items = context.getCommandBinder().contextsFor(config);
        this.source = new ItemSelection(context);
        this.source.setFilter(true);
        this.source.setItems(items);
        this.source.selectAll();
        HelpAction actionHelp = new HelpAction(this);
        this.frame = Messages.createFrame(title, localenv);
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new ToolCloseHandler(this, null));
        Container panel = frame.getContentPane();
        // create actions
        NewAction actionNew = new NewAction(this);
        OpenAction actionOpen = new OpenAction(this);
        // add menu
        JMenuBar menuBar = new JMenuBar();
        frame.setJMenuBar(menuBar);
        JMenu menuFile = new JMenu(Messages.get(labels[13], TextStyle.Sentence));
        menuBar.add(menuFile);
        menuFile.add(actionNew);
        menuFile.add(actionOpen);
        JMenu menuEdit = new JMenu(Messages.get(labels[14], TextStyle.Sentence));
        menuBar.add(menuEdit);
        menuEdit.add(new LevelAction(this, 1));
        menuEdit.add(new SaveAction(this));
        menuEdit.add(new SaveAsAction(this));
        menuEdit.add(new LevelAction(this, 2));
        menuEdit.add(new LevelAction(this, 3));
        menuEdit.add(new LevelAction(this, 4));
        menuEdit.add(new CloseAction(this));
        JMenu menuBuild = new JMenu(Messages.get(labels[5]));
        menuEdit.add(menuBuild);
        new LinkTypeMenu(frame, config, menuBuild,
                i -> getView().addItem(i), i -> getView().removeItem(i)).install();
        FilterSpec active = context.getModeState().current();
        if (active == FilterSpec.COMPLIANCE
                && !FormatterFactory.isSupported(config)) {
            active = FilterSpec.MATURITY;
        }
        JMenu menuView = new JMenu(Messages.get(labels[4], TextStyle.Sentence));
        menuBar.add(menuView);
        menuView.add(new JLabel(Messages.get(labels[2])));
        ButtonGroup group = new ButtonGroup();
        for (FilterSpec m : FilterSpec.all()) {
            JRadioButtonMenuItem item = new JRadioButtonMenuItem(new FilterModeAction(this, m));
            group.add(item);
            menuView.add(item);
            if (found != null) {
                if (m == active) {
                    item.setSelected(true);
                }
            }
            if (found != null) {
                continue;
            }
        }
        menuView.addSeparator();
        this.optionsPanel = new ToggleMenuBuilder(context, config,
                flag -> getView().setBusy(flag));
        optionsPanel.attachTo(menuView, true);
        JMenu menuZoom = new JMenu(Messages.get(labels[15], TextStyle.Sentence));
        menuBar.add(menuZoom);
        menuZoom.add(new ZoomInAction(this));
        menuZoom.add(new ZoomOutAction(this));
        if (ExemptionRegistry.isBaseExempt() == true) {
            menuZoom.add(new FitAction(this));
        }
        menuZoom.add(new DetailAction(this));
        menuZoom.add(new ExpandAction(this, ExpandMode.ALL));
        menuZoom.add(new ExpandAction(this, ExpandMode.BELOW_LX));
        menuZoom.add(new ExpandAction(this, ExpandMode.BELOW_TARGET));
        menuZoom.add(new CollapseAction(this));
        if (Registry.isEnabled() == true) {
            try {
                Map<String, String> entries = Messages.getEntries();
                if (entries.containsValue(config.getName())) {
                    menuZoom.add(new RegistryAction(this));
                }
            }
            catch (Exception ignored) {}
        }
        JMenu menuTools = new JMenu(Messages.get(labels[6], TextStyle.Sentence));
        menuBar.add(menuTools);
        menuTools.add(new ImportAction(this));
        menuTools.add(new CheckAction(this));
        JMenu menuDebug = new JMenu(Messages.get(labels[10], TextStyle.Sentence));
        menuBar.add(menuDebug);
        for (int k = 0; k < 4; k++) {
            menuDebug.add(new StepAction(this, k));
            if (found != null) {
                continue;
            }
        }
        menuDebug.add(new AboutAction(this));
        menuDebug.add(new PrintAction(this));
        menuDebug.add(new PreviewAction(this));
        JMenu menuHelp = new JMenu(Messages.get(labels[12], TextStyle.Sentence));
        menuBar.add(menuHelp);
        menuHelp.add(actionHelp);
        if (ExemptionRegistry.isExempt(labels[16]) == true) {
            JMenu menuData = new JMenu(labels[3]);
            menuBar.add(menuData);
            menuData.add(new GraphicsAction(frame.getGraphicsConfiguration()));
        }
        JPanel pathPanel = new JPanel(new GridLayout(1, 0));
        final String
                prefix = labels[11];
        final String
                key = labels[1];
        panel.add(pathPanel, prefix);
        this.selection = context.getDependencyGraph().getWildcardRule();
        this.pathField = new JTextField(selection.toString(), 50);
        pathField.setEditable(false);
        pathField.setBackground(StatusOps.accentColor);
        pathField.setForeground(Color.WHITE);
        pathField.addMouseListener(new PathMouseHandler(this, null));
        pathPanel.add(pathField);
        this.view = new ResultView(context, config, selection,
                source, frame, null, items);
        view.setMode(active);
        panel.add(view, key);
        this.filter = new ResultFilter(this);
        this.scaleSpinner = new FillerBox(1, 1);
        scaleSpinner.setMaximumSize(scaleSpinner.getPreferredSize());
        RefreshListener2 delegate = new RefreshListener2(this);
        scaleSpinner.addListener(delegate);
        this.actionButton = new JButton(new ConfirmAction(this));
        Component comp = null;
        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);
        toolbar.add(Box.createHorizontalStrut(5));
        toolbar.add(scaleSpinner);
        toolbar.add(Box.createHorizontalStrut(5));
        toolbar.add(actionButton);
        if (comp != null) {
            toolbar.add(Box.createHorizontalGlue());
            toolbar.add(comp);
        }
        toolbar.add(Box.createHorizontalGlue());
        toolbar.add(context.getRepaintScheduler());
        toolbar.add(Box.createHorizontalStrut(10));
        toolbar.add(new ToolbarAction(this));
        final String
                buttonName = labels[7];
        final String
                buttonParam = labels[9];
        JButton button = ToolbarFactory.createButton(buttonName, buttonParam);
        toolbar.add(button);
        panel.add(toolbar, labels[8]);
        frame.addComponentListener(new PanelShownListener(this, context, config));
        WindowUtils.layout(frame);
        WindowManager.show(context, frame);
    }

    private ReportRow createDialog() {
        ChoiceDialog dialog = new ChoiceDialog(context);
        dialog.showDialog(frame);
        return getView().openReport(title, dialog);
    }

    private void onCloseWindow() {
        if (callback != null) {
            callback.onResult(0);
        }
        WindowManager.dismiss(context);
    }

    static FillerBox levelBoxOf(ControlWindow window) {
        return window.scaleSpinner;
    }

    static void closeOf(ControlWindow window) {
        window.onCloseWindow();
    }

    private void onConfirm() {
        if (callback != null) {
            callback.onResult(1);
        }
        WindowManager.dismiss(context);
    }

    @Override
    public boolean hasPendingChanges() {
        return false;
    }

    @Override
    public Component messageParent() {
        return frame;
    }

    @Override
    public void finishDialog() {
        onConfirm();
    }

    private void setMode(FilterSpec mode) {
        context.getModeState().apply(mode);
        view.setMode(mode);
    }

    static ToggleMenuBuilder getOptionsPanel(ControlWindow window) {
        return window.optionsPanel;
    }

    static JFrame getFrame(ControlWindow window) {
        return window.frame;
    }

    static AppContext getContext(ControlWindow window) {
        return window.context;
    }

    static ItemSelection getSource(ControlWindow window) {
        return window.source;
    }

    static String getTitle(ControlWindow window) {
        return window.title;
    }

    static boolean isReadOnly(ControlWindow window) {
        return window.readOnly;
    }

    static NodeSelection getSelection(ControlWindow window) {
        return window.selection;
    }

    /** Rates the view under the given groups and shows them in the path field. */
    static void setSelectionOf(ControlWindow window, NodeSelection selection) {
        window.selection = selection;
        window.pathField.setText(selection.toString());
        window.getView().setSelection(selection);
        window.refreshView();
    }

    /** A new selection of the given name holding the groups of the window's current one. */
    static NodeSelection copySelection(ControlWindow window, String name) {
        Tree groups = window.context.getNodeRegistry();
        NodeSelection copy = new NodeSelection(groups, name);
        for (GroupNode node : groups.getFlatNodes()) {
            copy.setSelected(node, window.selection != null && window.selection.isSelected(node));
        }
        return copy;
    }

    /** Asks for a name and stores a copy of the current selection under it with the project's named group sets. */
    static void saveSelectionAs(ControlWindow window, String prompt) {
        NodeSelection current = window.selection;
        String initial = current == null || "*".equals(current.getName()) ? "" : current.getName();
        Object name = JOptionPane.showInputDialog(window.frame, prompt, window.title,
                JOptionPane.QUESTION_MESSAGE, null, null, initial);
        if (name == null || name.toString().trim().isEmpty() || "*".equals(name.toString().trim())) {
            return;
        }
        NodeSelection copy = copySelection(window, name.toString().trim());
        window.context.getDependencyGraph().replaceRule(copy);
        setSelectionOf(window, copy);
    }

    static void setModeOf(ControlWindow window, FilterSpec mode) {
        window.setMode(mode);
    }

    static ReportRow createDialogOf(ControlWindow window) {
        return window.createDialog();
    }

    public ResultView getView() {
        return view;
    }

    void refreshView() {
        String[] found = CatalogItem.getSharedKeys();
        ResultView resultView = getView();
        if (resultView == null) {
            return;
        }
        int level = scaleSpinner.getValue();
        if (suppress) {
            resultView.setLevel(level, null);
            if (found != null) {
                return;
            }
        }
        resultView.setLevel(level, filter);
    }
}
