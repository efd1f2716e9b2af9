package app.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;

public class ChartFrame implements ViewLifecycle {

    private static final String[] strings;
    private final GroupNode model;
    private final Record store;
    private final ManifestEntry config;
    private final AppContext context;
    private final Report primaryData;
    private final Report secondaryData;
    private final boolean readOnly;

    private JFrame frame;
    private String title;
    private TreeTablePanel2 chartPanel;
    private UndoControl prevButton;
    private RedoControl nextButton;
    private FillerBox slider;
    private UndoHistory session;
    private Callback listener;
    private ToggleMenuBuilder legend;

    public static ChartFrame create(
            AppContext context, ManifestEntry config,
            GraphicsConfiguration gc) {
        EntryResolver resolver = new EntryResolver(context, config.toString(),
                context.getNodeRegistry().getActive(), context.getCommandBinder()
                        .get(-1), gc);
        if (!resolver.resolve())
            return null;
        GroupNode model = resolver.getGroup();
        Record store = resolver.getRecord();
        if (model == null || store == null)
            return null;
        Report primary = context.registerResource(config.getFirstImage(model, gc));
        Report secondary = context.registerResource(config.getSecondImage(model, gc));
        if (primary == null || secondary == null)
            return null;
        return new ChartFrame(model, store, config, primary, secondary);
    }

    private ChartFrame(GroupNode model, Record store, ManifestEntry config,
            Report primary, Report secondary) {
        this.model = model;
        this.context = model.owner;
        this.store = store;
        this.config = config;
        this.primaryData = primary;
        this.secondaryData = secondary;
        this.readOnly = !AppContext.isEditAllowed(this.context);
    }

    public void show(Callback listener, GraphicsConfiguration gc) {
        this.title = this.config.toString();
        this.listener = listener;
        this.context.getModelStore().begin();
        this.context.activate();
        boolean filtering = CatalogItem.getSharedKeys() != null;
        this.session = this.context.getModelStore().getUndoHistory();
        this.session.clear();

        List<Record> left = new ArrayList<>();
        left.add(this.store);

        this.frame = Messages.createFrame(this.title, gc);
        this.frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        this.frame.addWindowListener(new TreeCloseHandlerC(this, null));
        Container contentPane = this.frame.getContentPane();
        new ExpandAction(this);

        JMenuBar menuBar = new JMenuBar();
        this.frame.setJMenuBar(menuBar);

        JMenu viewMenu = new JMenu(Messages.text(strings[3], TextStyle.Sentence));
        menuBar.add(viewMenu);
        viewMenu.add(new StepMenuItem(this, 1));
        viewMenu.add(new StepMenuItem(this, 2));
        viewMenu.add(new ExpandAction(this));
        viewMenu.add(new ExportAction2(this));

        FilterSpec initialFilter = this.context.getModeState().current();
        if (initialFilter == FilterSpec.COMPLIANCE)
            initialFilter = FilterSpec.MATURITY;

        JMenu filterMenu = new JMenu(Messages.text(strings[5], TextStyle.Sentence));
        menuBar.add(filterMenu);
        filterMenu.add(new JLabel(Messages.label(strings[4])));
        ButtonGroup filterGroup = new ButtonGroup();
        Iterator<FilterSpec> filterIt = FilterSpec.all().iterator();
        // Without the shared keys the remaining menus are skipped once a mode exists.
        buildMenus: {
            while (filterIt.hasNext()) {
                FilterSpec mode = filterIt.next();
                if (!filtering)
                    break buildMenus;
                if (filtering && mode == FilterSpec.COMPLIANCE)
                    continue;
                JRadioButtonMenuItem item = new JRadioButtonMenuItem(new FilterModeAction(this, mode));
                filterGroup.add(item);
                filterMenu.add(item);
                if (mode == initialFilter)
                    item.setSelected(true);
            }
            filterMenu.addSeparator();

            this.legend = new ToggleMenuBuilder(
                    this.context,
                    this.primaryData,
                    value -> chartPanel.setHighlightEnabled(value.booleanValue()));
            this.legend.addTo(filterMenu, true);

            JMenu modeMenu = new JMenu(Messages.text(strings[9], TextStyle.Sentence));
            menuBar.add(modeMenu);
            modeMenu.add(new SaveAction(this));
        }

        if (ExemptionRegistry.isExempt(strings[2])) {
            JMenu supportMenu = new JMenu(strings[6]);
            menuBar.add(supportMenu);
            supportMenu.add(new GraphicsAction(this.frame.getGraphicsConfiguration()));
        }

        NodeTree tree = Registry.getNodeTree();
        BaseFilter primaryFilter = BaseFilter.create(
                this.model, this.primaryData, tree);
        primaryFilter.setActive(true);
        primaryFilter.setShared(true);
        PolicyScope primaryScope = new PolicyScope(primaryFilter, null);

        BaseFilter secondaryFilter = BaseFilter.create(
                this.model, this.secondaryData, tree);
        secondaryFilter.setActive(true);
        secondaryFilter.setShared(true);
        PolicyScope secondaryScope = new PolicyScope(secondaryFilter, null);

        this.chartPanel = new TreeTablePanel2(
                this.model, this.frame, this.config.getSource(),
                primaryScope, secondaryScope, left);
        this.chartPanel.applyFilter(initialFilter);
        contentPane.add(this.chartPanel, strings[0]);

        this.slider = new FillerBox(1, 1);
        this.slider.setMaximumSize(this.slider.getPreferredSize());
        this.slider.addListener(new RefreshListener3(this));

        Component option1 = null;
        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);
        toolbar.add(Box.createHorizontalStrut(5));
        toolbar.add(this.slider);
        toolbar.add(Box.createHorizontalStrut(5));
        toolbar.add(Box.createHorizontalGlue());
        if (option1 != null)
            toolbar.add(option1);
        toolbar.add(Box.createHorizontalGlue());
        this.prevButton = new UndoControl(this);
        this.nextButton = new RedoControl(this);
        if (!this.readOnly) {
            toolbar.add(this.prevButton);
            toolbar.add(this.nextButton);
        }
        toolbar.add(Box.createHorizontalGlue());
        toolbar.add(this.context.getRepaintScheduler());
        toolbar.add(Box.createHorizontalStrut(10));
        toolbar.add(new HelpAction3(this));
        toolbar.add(ToolbarFactory.createButton(strings[1], strings[7]));
        toolbar.add(new CloseAction(this));
        contentPane.add(toolbar, strings[8]);

        if (this.legend != null)
            this.frame.addComponentListener(new ComponentShownHandler(this));

        if (this.primaryData == null || this.secondaryData == null) {
            if (this.listener != null)
                this.listener.onResult(1);
        } else {
            WindowUtils.prepare(this.frame);
            WindowManager.show(this.context, this.frame);
        }
    }

    TreeTablePanel2 getChartPanel() {
        return this.chartPanel;
    }

    @Override
    public void onPanelAttached(JPanel accessoryPanel) {
    }

    @Override
    public void onClosed() {
    }

    private void keepAndClose() {
        this.session.clear();
        this.context.deactivate();
        if (this.listener != null)
            this.listener.onResult(0);
        WindowManager.dismiss(this.context);
    }

    private void discardAndClose() {
        this.session.clear();
        this.context.getModelStore().revert();
        this.context.close();
        if (this.listener != null)
            this.listener.onResult(1);
        WindowManager.dismiss(this.context);
    }

    private boolean hasChanges() {
        if (this.readOnly)
            return false;
        return this.chartPanel.hasChanges();
    }

    private void applyMode(FilterSpec mode) {
        this.chartPanel.applyFilter(mode);
    }

    private void applySliderValue() {
        TreeTablePanel2 panel = getChartPanel();
        if (panel == null)
            return;
        panel.updateSelection(this.slider.getValue(), null);
    }

    static ToggleMenuBuilder getLegend(ChartFrame chart) {
        return chart.legend;
    }

    static AppContext getContext(ChartFrame chart) {
        return chart.context;
    }

    static Report getPrimaryData(ChartFrame chart) {
        return chart.primaryData;
    }

    static JFrame getFrame(ChartFrame chart) {
        return chart.frame;
    }

    static String getTitle(ChartFrame chart) {
        return chart.title;
    }

    static void keepOf(ChartFrame chart) {
        chart.keepAndClose();
    }

    static boolean hasChangesOf(ChartFrame chart) {
        return chart.hasChanges();
    }

    static void discardOf(ChartFrame chart) {
        chart.discardAndClose();
    }

    static void applySliderFor(ChartFrame chart) {
        chart.applySliderValue();
    }

    static UndoControl getPrevButton(ChartFrame chart) {
        return chart.prevButton;
    }

    static RedoControl getNextButton(ChartFrame chart) {
        return chart.nextButton;
    }

    static UndoHistory getSession(ChartFrame chart) {
        return chart.session;
    }

    static void applyModeFor(ChartFrame chart, FilterSpec mode) {
        chart.applyMode(mode);
    }

    static {
        // Decodes the string table from two packed parts.
        String[] decoded = new String[10];
        int i = 0;

        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\u0006';
        int pos = -1;
        int key = 49;
        boolean secondPart = false;

        while (true) {
            if (packed.isEmpty()) break;
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int k = 0;
            do {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 57;
                        break;
                    case 1:
                        mask = 81;
                        break;
                    case 2:
                        mask = 30;
                        break;
                    case 3:
                        mask = 20;
                        break;
                    case 4:
                        mask = 51;
                        break;
                    case 5:
                        mask = 89;
                        break;
                    default:
                        mask = 14;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (key ^ mask));
                k++;
            } while (k < chars.length);
            decoded[i++] = new String(chars).intern();
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (secondPart)
                break;
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0005';
            pos = -1;
            key = 4;
            secondPart = true;
        }

        strings = decoded;
    }
}
