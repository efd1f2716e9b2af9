/*
 * Builds a two-column form of labelled option controls. Which rows appear depends on the
 * QueryRequest flags and on counts read from AppContext. The constructor adds rows top to bottom
 * through addRow and seeds each control from PreferenceStore2 node strings; the node name, keys,
 * defaults and message keys all come from the static labels array. Most getters read a control and
 * also write a value back to the preference store, so calling them has a side effect.
 * collectSelection turns the filter combo's entry into a set of catalog objects by walking the
 * chosen report's item tree. The static accessors at the end give other classes in the package
 * access to private fields, and the picker actions are built with this panel.
 */
package app.ui;

import java.text.DateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class OptionsPanel extends JPanel {
    private final ColumnSet lookup;
    private final AppContext settings;
    private final QueryRequest rights;
    /**
     * Report passed in by the caller. When it is non-null, getOwner returns it in preference to
     * ownerCombo, and the constructor shows it as a read-only row if no owner combo is requested.
     */
    private final Report preselected;
    private final JRadioButton firstRadio;
    private final JRadioButton yesRadio;
    private final JRadioButton noRadio;
    private final JRadioButton maturityRadio;
    private final JRadioButton maturityARadio;
    private final JRadioButton percentRadio;
    private final JCheckBox firstCheckBox;
    private final JCheckBox secondCheckBox;
    private final JCheckBox thirdCheckBox;
    private final JComboBox<String> choiceCombo;
    private final JTextField dateField;
    /**
     * Records taken once from the column set at construction. The primary and secondary combos are
     * filled in this list's order, so items.indexOf(record) gives the matching combo index.
     */
    private final List<Record> items;
    /**
     * These controls are created only when their row is requested and stay null otherwise, which
     * is why several getters test them for null.
     */
    private JButton addButton;
    private JButton editButton;
    private JButton removeButton;
    private JButton zonesButton;
    private JButton resetButton;
    private JComboBox<Record> primaryCombo;
    private JComboBox<Record> secondaryCombo;
    private JComboBox<LevelItem> kindCombo;
    private JComboBox<String> modeCombo;
    private JComboBox<Report> ownerCombo;
    private JComboBox<String> filterCombo;
    /**
     * Filled once by the static initializer. Entry 7 is used as the preference node name in nearly
     * every store call; the other entries serve as keys, defaults and message keys.
     */
    private static final String[] labels;

    public OptionsPanel(AppContext context, QueryRequest request, Report report) {
        this.firstRadio = new JRadioButton(Messages.text(labels[5]));
        this.yesRadio = new JRadioButton(labels[28]);
        this.noRadio = new JRadioButton(labels[13]);
        this.maturityRadio = new JRadioButton(FilterSpec.MATURITY.toString());
        this.maturityARadio = new JRadioButton(FilterSpec.MATURITY_A.toString());
        this.percentRadio = new JRadioButton(FilterSpec.PERCENT.toString());
        this.firstCheckBox = new JCheckBox(Messages.text(labels[51]));
        this.secondCheckBox = new JCheckBox(Messages.text(labels[37]));
        this.thirdCheckBox = new JCheckBox(Messages.text(labels[63]));
        this.settings = context;
        this.lookup = context.getCommandBinder();
        this.items = this.lookup.records();
        this.rights = request;
        this.preselected = report;
        // Both columns use the same size constant that addRow gives each new row. The row array
        // starts empty and grows by one each time addRow runs.
        double[] dArr = {-2.0d, -2.0d};
        double[] nodes = new double[0];
        TableLayout layout = new TableLayout(dArr, nodes);
        layout.setHGap(5);
        layout.setVGap(2);
        setLayout(layout);
        JLabel label = new JLabel(Messages.styled(labels[69], TextStyle.Sentence), SwingConstants.RIGHT);
        Vector<Object> list = ModeState.names();
        int size = context.getModeState().count();
        String[] names = new String[size + 1];
        // The loop copies indices 0 through size inclusive, so ModeState.names() must hold at
        // least count()+1 entries or get throws.
        for (int offset = 0; offset <= size; offset++) {
            names[offset] = (String) list.get(offset);
        }
        this.choiceCombo = new JComboBox<>(names);
        // The default is the last index. With count() = 3, names has 4 entries and the default "3"
        // selects the fourth.
        String storedChoice = PreferenceStore2.getNodeStringFor(context, labels[7], labels[41], String.valueOf(size));
        int parsedChoice;
        try {
            parsedChoice = Integer.parseInt(storedChoice);
        } catch (Exception e) {
            // Unparsable stored text falls back to the last entry. Math.min then clamps any stored
            // index above size: a stored "7" with size 3 selects index 3.
            parsedChoice = size;
        }
        this.choiceCombo.setSelectedIndex(Math.min(size, parsedChoice));
        addRow(layout, label, this.choiceCombo);

        JLabel label2 = new JLabel(Messages.styled(labels[49], TextStyle.Sentence), SwingConstants.RIGHT);
        // Prefilled with today's date in the default locale's date format. getDate returns the raw
        // field text, so edits are not parsed or checked here.
        Date now = new Date();
        DateFormat formatter = DateFormat.getDateInstance();
        String formattedDate = formatter.format(now);
        this.dateField = new JTextField(formattedDate);
        addRow(layout, label2, this.dateField);

        if (request.wantsAssets()) {
            JLabel prompt = new JLabel(Messages.styled(labels[65], TextStyle.Sentence), SwingConstants.RIGHT);
            this.addButton = new JButton(Messages.text(labels[34]));
            // The button text is replaced right away by the action's summary text, so the message
            // text set on construction is only a placeholder.
            ItemPickerAction action = new ItemPickerAction(this);
            this.addButton.addActionListener(action);
            this.addButton.setText(action.summaryText());
            addRow(layout, prompt, this.addButton);
            // The plane row is nested in the asset row. It appears only when assets are requested,
            // the request also wants by-plane, and the registry has more than one node.
            if (request.wantsByPlane() && context.getNodeRegistry().getNodeCount() > 1) {
                JLabel label3 = new JLabel(Messages.styled(labels[26], TextStyle.Sentence), SwingConstants.RIGHT);
                ButtonGroup group = new ButtonGroup();
                group.add(this.firstRadio);
                JRadioButton radio = new JRadioButton(Messages.text(labels[0]));
                group.add(radio);
                // The stored value is compared case-insensitively with labels[54]. Any other value
                // selects the second radio, which is local, so only firstRadio's state is read
                // later through isFirstSelected.
                String storedPlane = PreferenceStore2.getNodeStringFor(context, labels[7], labels[15], labels[56]);
                if (storedPlane.equalsIgnoreCase(labels[54])) {
                    this.firstRadio.setSelected(true);
                } else {
                    radio.setSelected(true);
                }
                JPanel panel = new JPanel();
                panel.add(this.firstRadio);
                panel.add(radio);
                addRow(layout, label3, panel);
            }
        }

        // Shown only when sources are wanted, the edit history is non-empty and the edition
        // supports it.
        if (request.wantsSources() && context.getEditHistory().size() > 0 && Edition.isSupported()) {
            JLabel label4 = new JLabel(Messages.styled(labels[44], TextStyle.Sentence), SwingConstants.RIGHT);
            this.editButton = new JButton(Messages.text(labels[38]));
            SourcePickerAction sourceAction = new SourcePickerAction(this);
            this.editButton.addActionListener(sourceAction);
            this.editButton.setText(sourceAction.text());
            addRow(layout, label4, this.editButton);
        }

        if (request.wantsPlanes() && context.getNodeRegistry().getNodeCount() > 1) {
            JLabel label5 = new JLabel(Messages.styled(labels[4], TextStyle.Sentence), SwingConstants.RIGHT);
            // Starts with the same placeholder message key as the other picker buttons, then takes
            // the action's text.
            this.removeButton = new JButton(Messages.text(labels[38]));
            PlanePickerAction remover = new PlanePickerAction(this);
            this.removeButton.addActionListener(remover);
            this.removeButton.setText(remover.text());
            addRow(layout, label5, this.removeButton);
        }

        // Sums the entries over every Category2 channel. The zones row appears only if at least
        // one channel has an entry.
        int total = 0;
        for (Category2 category2 : Category2.values()) {
            total += context.getChannel(category2).getEntries().size();
        }
        if (request.wantsZones() && total > 0) {
            JLabel zonesLabel = new JLabel(Messages.styled(labels[61], TextStyle.Sentence), SwingConstants.RIGHT);
            this.zonesButton = new JButton(Messages.text(labels[38]));
            ZonePickerAction zoneAction = new ZonePickerAction(this);
            this.zonesButton.addActionListener(zoneAction);
            this.zonesButton.setText(zoneAction.text());
            addRow(layout, zonesLabel, this.zonesButton);
        }

        if (request.wantsCas() && context.getMenuBuilder().getSize() > 1) {
            JLabel casLabel = new JLabel(Messages.styled(labels[62], TextStyle.Sentence), SwingConstants.RIGHT);
            // Labelled with the first menu item's name and not kept in a field, so no accessor
            // reaches it. The action is given null as its second argument.
            JButton button = new JButton(context.getMenuBuilder().getItem(0).getName());
            button.addActionListener(new CasPickerAction(this, null));
            addRow(layout, casLabel, button);
        }

        if (!Edition.isEditionThree() && request.wantsPhases()) {
            JLabel label6 = new JLabel(Messages.styled(labels[12], TextStyle.Sentence), SwingConstants.RIGHT);
            this.resetButton = new JButton(Messages.text(labels[38]));
            PhasePickerAction phaseAction = new PhasePickerAction(this);
            this.resetButton.addActionListener(phaseAction);
            this.resetButton.setText(phaseAction.text());
            addRow(layout, label6, this.resetButton);
        }

        if (request.wantsPhase()) {
            JLabel label7 = new JLabel(Messages.styled(labels[8], TextStyle.Sentence), SwingConstants.RIGHT);
            this.primaryCombo = new JComboBox<>();
            for (Record record : this.items) {
                this.primaryCombo.addItem(record);
            }
            String storedPrimary = PreferenceStore2.getNodeStringFor(context, labels[7], labels[59], null);
            // The primary combo's stored value is a record name. If the name resolves but the
            // record is not in items, indexOf returns -1 and the combo is left with no selection.
            // If the name does not resolve, the last index is used.
            Record record = context.getCommandBinder().find(storedPrimary);
            if (record != null) {
                this.primaryCombo.setSelectedIndex(this.items.indexOf(record));
            } else if (!this.items.isEmpty()) {
                // Computed from listAll(), not from items.
                this.primaryCombo.setSelectedIndex(lastPrimaryIndex());
            }
            addRow(layout, label7, this.primaryCombo);
        }

        if (request.wantsPhaseTarget()) {
            JLabel label8 = new JLabel(Messages.styled(labels[64], TextStyle.Sentence), SwingConstants.RIGHT);
            this.secondaryCombo = new JComboBox<>();
            for (Record record : this.items) {
                this.secondaryCombo.addItem(record);
            }
            String storedSecondary = PreferenceStore2.getNodeStringFor(context, labels[7], labels[29], null);
            // Resolved through the same column set as the primary row, with a different preference
            // key.
            Record record = this.lookup.find(storedSecondary);
            if (record != null) {
                this.secondaryCombo.setSelectedIndex(this.items.indexOf(record));
            } else if (!this.items.isEmpty()) {
                // The last index of listFor(preselected). If listFor returns 4 records, index 3 is
                // selected.
                this.secondaryCombo.setSelectedIndex(lastSecondaryIndex());
            }
            addRow(layout, label8, this.secondaryCombo);
        }

        if (request.wantsExpertise()) {
            JLabel label9 = new JLabel(Messages.styled(labels[9], TextStyle.Sentence), SwingConstants.RIGHT);
            this.kindCombo = new JComboBox<>(LevelItem.createLevels(context));
            try {
                String storedKind = PreferenceStore2.getNodeStringFor(context, labels[7], labels[58], "");
                // The default "" makes parseInt throw. A stored index outside the combo also
                // throws from setSelectedIndex. Both cases land in the fallback.
                this.kindCombo.setSelectedIndex(Integer.parseInt(storedKind));
            } catch (Exception e) {
                // Index 2 is the fallback level, so LevelItem.createLevels must return at least
                // three items.
                this.kindCombo.setSelectedIndex(2);
            }
            addRow(layout, label9, this.kindCombo);
        }

        if (!Edition.isEditionThree() && request.wantsUpTo()) {
            JLabel label10 = new JLabel(Messages.styled(labels[30], TextStyle.Sentence), SwingConstants.RIGHT);
            this.modeCombo = new JComboBox<>();
            // The first three entries are fixed message texts and the project item names follow.
            // getModeIndex returns the raw combo index, so 0 to 2 are the fixed entries and 3
            // onward follow the resource cache order.
            this.modeCombo.addItem(Messages.text(labels[3]));
            this.modeCombo.addItem(Messages.text(labels[39]));
            this.modeCombo.addItem(Messages.text(labels[47]));
            for (ProjectItem projectItem : context.getResourceCache().getItems()) {
                this.modeCombo.addItem(projectItem.getName());
            }
            String storedMode = PreferenceStore2.getNodeStringFor(context, labels[7], labels[21], null);
            // The stored value is matched against raw label keys, but the selection uses
            // translated text. setSelectedItem on this non-editable combo does nothing if that
            // text is not one of its items, leaving the first item selected.
            if (labels[50].equals(storedMode)) {
                this.modeCombo.setSelectedItem(Messages.text(labels[50]));
            } else if (labels[57].equals(storedMode)) {
                this.modeCombo.setSelectedItem(Messages.text(labels[57]));
            } else if (labels[24].equals(storedMode)) {
                this.modeCombo.setSelectedItem(Messages.text(labels[24]));
            } else {
                // Any other stored value is treated as a project item name. If nothing matches,
                // the first entry stays selected.
                ProjectItem find = context.getResourceCache().findItem(storedMode);
                if (find != null) {
                    this.modeCombo.setSelectedItem(find.getName());
                }
            }
            addRow(layout, label10, this.modeCombo);
        }

        if (request.wantsShape()) {
            JLabel label11 = new JLabel(Messages.styled(labels[33], TextStyle.Sentence), SwingConstants.RIGHT);
            this.ownerCombo = new JComboBox<>();
            // Lists every registered report. A stored id that Report.find cannot resolve leaves
            // the first report selected.
            for (Report definition : Registry.getReports()) {
                this.ownerCombo.addItem(definition);
            }
            String reqId = PreferenceStore2.getNodeStringFor(context, labels[7], labels[60], null);
            Report find2 = Report.find(reqId);
            if (find2 != null) {
                this.ownerCombo.setSelectedItem(find2);
            }
            addRow(layout, label11, this.ownerCombo);
            // The listener is added after the preselection, so the initial setSelectedItem does
            // not trigger it. Each later change rebuilds the filter entries for the newly chosen
            // report.
            this.ownerCombo.addActionListener(event -> populateFilter((Report) ownerCombo.getSelectedItem()));
        } else if (report != null) {
            // Without an owner combo, a passed-in report is still shown, but read-only.
            JLabel label12 = new JLabel(Messages.styled(labels[22], TextStyle.Sentence), SwingConstants.RIGHT);
            JTextField textField = new JTextField(report.toString());
            textField.setEditable(false);
            addRow(layout, label12, textField);
        }

        if (request.wantsSelection()) {
            JLabel selectionLabel = new JLabel(Messages.styled(labels[52], TextStyle.Sentence), SwingConstants.RIGHT);
            this.filterCombo = new JComboBox<>();
            // Seeds the filter from getOwner(). When the owner combo exists, this also writes the
            // current owner's label to the preference store.
            populateFilter(getOwner());
            addRow(layout, selectionLabel, this.filterCombo);
        }

        if (request.wantsApp() || request.wantsM()) {
            JLabel appLabel = new JLabel(Messages.styled(labels[6], TextStyle.Sentence), SwingConstants.RIGHT);
            // One character per checkbox at positions 0 to 2; a '1' at a position ticks that box.
            // For example, "101" ticks the first and third.
            String storedFlags = PreferenceStore2.getNodeStringFor(context, labels[7], labels[66], labels[17]);
            applyFlag(this.firstCheckBox, storedFlags, 0);
            applyFlag(this.secondCheckBox, storedFlags, 1);
            applyFlag(this.thirdCheckBox, storedFlags, 2);
            JPanel panel2 = new JPanel();
            // All three boxes get their flags applied, but only the boxes matching the request are
            // placed in the panel.
            if (request.wantsApp()) {
                panel2.add(this.firstCheckBox);
                panel2.add(this.secondCheckBox);
            }
            if (request.wantsM()) {
                panel2.add(this.thirdCheckBox);
            }
            addRow(layout, appLabel, panel2);
        }

        JLabel label13 = new JLabel(Messages.styled(labels[40], TextStyle.Sentence), SwingConstants.RIGHT);
        ButtonGroup group3 = new ButtonGroup();
        group3.add(this.yesRadio);
        group3.add(this.noRadio);
        // This row is always present. The stored value is compared case-insensitively with
        // labels[48], and any other value selects the no button. The group keeps exactly one of
        // the pair selected.
        String storedAnswer = PreferenceStore2.getNodeStringFor(context, labels[7], labels[14], labels[53]);
        if (storedAnswer.equalsIgnoreCase(labels[48])) {
            this.yesRadio.setSelected(true);
        } else {
            this.noRadio.setSelected(true);
        }
        JPanel panel3 = new JPanel();
        panel3.add(this.yesRadio);
        panel3.add(this.noRadio);
        addRow(layout, label13, panel3);

        if (request.wantsMetric()) {
            JLabel label14 = new JLabel(Messages.styled(labels[27], TextStyle.Sentence), SwingConstants.RIGHT);
            ButtonGroup percentGroup = new ButtonGroup();
            percentGroup.add(this.maturityRadio);
            percentGroup.add(this.maturityARadio);
            percentGroup.add(this.percentRadio);
            String storedMaturity = PreferenceStore2.getNodeStringFor(context, labels[7], labels[46], "");
            // The default "" selects maturity, labels[1] selects maturity A, and any other stored
            // text selects percent.
            if (storedMaturity.equalsIgnoreCase("")) {
                this.maturityRadio.setSelected(true);
            } else if (storedMaturity.equalsIgnoreCase(labels[1])) {
                this.maturityARadio.setSelected(true);
            } else {
                this.percentRadio.setSelected(true);
            }
            JPanel panel4 = new JPanel();
            panel4.add(this.maturityRadio);
            panel4.add(this.maturityARadio);
            panel4.add(this.percentRadio);
            addRow(layout, label14, panel4);
        }
    }

    /**
     * Returns -1 when listAll() is empty.
     */
    private int lastPrimaryIndex() {
        return this.lookup.listAll().size() - 1;
    }

    private int lastSecondaryIndex() {
        return this.lookup.listFor(this.preselected).size() - 1;
    }

    /**
     * Only ever ticks a box and never clears it. If the flags string is shorter than index+1 or is
     * null, the exception is swallowed and the box keeps its state.
     */
    private void applyFlag(JCheckBox box, String flags, int index) {
        try {
            if (flags.charAt(index) == '1') {
                box.setSelected(true);
            }
        } catch (Exception e) {
        }
    }

    /**
     * The new row's index is the current row count, so row n gets the constraints labels[67]+n for
     * the label and labels[68]+n for the component. Rows appear in call order.
     */
    private void addRow(TableLayout layout, JLabel label, JComponent component) {
        int index = layout.getRowCount();
        layout.setRowSize(index, -2.0d);
        StringBuilder append = new StringBuilder().append(labels[67]);
        add(label, append.append(index).toString());
        add(component, labels[68] + index);
    }

    /**
     * Rebuilds the whole model on each call. Entries come in this order: the labels[43] entry if
     * the request asks for it, two fixed entries, then the report's rules and the resource cache
     * items for that report. A null report gives only the fixed entries. The new model selects its
     * first entry.
     */
    private void populateFilter(Report report) {
        if (this.filterCombo == null) {
            return;
        }
        Vector<String> items = new Vector<>();
        if (this.rights.asksEvl()) {
            items.add(Messages.text(labels[43]));
        }
        items.add(Messages.text(labels[22]));
        items.add(Messages.text(labels[16]));
        if (report != null) {
            for (ProjectItem projectItem : report.getOptions().getRules()) {
                items.add(projectItem.getName());
            }
            for (ProjectItem projectItem2 : this.settings.getResourceCache().getItems(report)) {
                items.add(projectItem2.getName());
            }
        }
        this.filterCombo.setModel(new DefaultComboBoxModel<>(items));
    }

    public String getChoice() {
        AppContext context = this.settings;
        String[] strArr = labels;
        // Writes to the same node and key the constructor reads, so the selected index is what a
        // later panel starts from.
        PreferenceStore2.putNodeStringFor(context, strArr[7], strArr[41], String.valueOf(this.choiceCombo.getSelectedIndex()));
        return (String) this.choiceCombo.getSelectedItem();
    }

    public String getDate() {
        return this.dateField.getText();
    }

    public Record getPrimary() {
        Record record;
        // Returns null when there are no records, even if a combo exists. Without the combo, the
        // record at lastPrimaryIndex() is used.
        if (this.items.size() <= 0) {
            return null;
        }
        if (this.primaryCombo == null) {
            record = this.lookup.at(lastPrimaryIndex());
        } else {
            record = (Record) this.primaryCombo.getSelectedItem();
        }
        AppContext context = this.settings;
        String[] strArr = labels;
        PreferenceStore2.putNodeStringFor(context, strArr[7], strArr[42], record.getName());
        return record;
    }

    public Record getSecondary() {
        Record record;
        if (this.items.size() <= 0) {
            return null;
        }
        // Without the combo, the record at the listFor-based last index is taken from the lookup,
        // which must hold at least that many entries.
        if (this.secondaryCombo == null) {
            record = this.lookup.at(lastSecondaryIndex());
        } else {
            record = (Record) this.secondaryCombo.getSelectedItem();
        }
        AppContext context = this.settings;
        String[] strArr = labels;
        PreferenceStore2.putNodeStringFor(context, strArr[7], strArr[2], record.getName());
        return record;
    }

    String getKindLabel() {
        // Has no null check, so it may be called only when the expertise row was built.
        return ((LevelItem) this.kindCombo.getSelectedItem()).getLevel().getLabel();
    }

    public Verdict getKind() {
        Verdict verdict;
        // Returns Verdict.NA when no expertise row exists, and still writes that verdict's code.
        if (this.kindCombo == null) {
            verdict = Verdict.NA;
        } else {
            verdict = ((LevelItem) this.kindCombo.getSelectedItem()).getLevel();
        }
        AppContext context = this.settings;
        String[] strArr = labels;
        PreferenceStore2.putNodeStringFor(context, strArr[7], strArr[31], verdict.getCode());
        return verdict;
    }

    String getMode() {
        if (this.modeCombo == null) {
            // Returns an empty string when the mode row was not built.
            return "";
        }
        return (String) this.modeCombo.getSelectedItem();
    }

    public int getModeIndex() {
        if (this.modeCombo == null) {
            return 0;
        }
        int index = this.modeCombo.getSelectedIndex();
        String selected = (String) this.modeCombo.getSelectedItem();
        String mode;
        // Translated fixed entries are mapped back to their raw label keys before storing, so the
        // stored value does not depend on the display language. Project items are stored by name.
        if (Messages.text(labels[50]).equals(selected)) {
            mode = labels[50];
        } else if (Messages.text(labels[57]).equals(selected)) {
            mode = labels[57];
        } else if (Messages.text(labels[24]).equals(selected)) {
            mode = labels[24];
        } else {
            mode = selected;
        }
        AppContext context = this.settings;
        String[] strArr = labels;
        PreferenceStore2.putNodeStringFor(context, strArr[7], strArr[25], mode);
        return index;
    }

    public Report getOwner() {
        if (this.preselected != null) {
            // A preselected report always wins and is passed through registerResource. Nothing is
            // written to the preference store in that case.
            return this.settings.registerResource(this.preselected);
        }
        if (this.ownerCombo == null) {
            return null;
        }
        Report selectedItem = (Report) this.ownerCombo.getSelectedItem();
        if (selectedItem != null) {
            AppContext context = this.settings;
            String[] strArr = labels;
            PreferenceStore2.putNodeStringFor(context, strArr[7], strArr[55], selectedItem.getLabel());
        }
        // A null combo selection is still passed to registerResource, only the preference write is
        // skipped.
        return this.settings.registerResource(selectedItem);
    }

    /**
     * The radios are grouped and one is selected only when the metric row was built. Otherwise
     * none is selected, and the method returns PERCENT without storing anything.
     */
    public FilterSpec getMaturityType() {
        if (this.maturityRadio.isSelected()) {
            AppContext context = this.settings;
            String[] strArr = labels;
            PreferenceStore2.putNodeStringFor(context, strArr[7], strArr[19], "");
            return FilterSpec.MATURITY;
        } else if (this.maturityARadio.isSelected()) {
            AppContext context2 = this.settings;
            String[] strArr2 = labels;
            PreferenceStore2.putNodeStringFor(context2, strArr2[7], strArr2[19], strArr2[10]);
            return FilterSpec.MATURITY_A;
        } else if (this.percentRadio.isSelected()) {
            AppContext context3 = this.settings;
            String[] strArr3 = labels;
            PreferenceStore2.putNodeStringFor(context3, strArr3[7], strArr3[19], "");
            return FilterSpec.PERCENT;
        } else {
            return FilterSpec.PERCENT;
        }
    }

    boolean isFirstSelected() {
        return checkFirst(this.firstRadio);
    }

    /**
     * Stores firstRadio's state whatever button is passed, then returns the passed button's state.
     */
    private boolean checkFirst(JRadioButton button) {
        if (this.firstRadio.isSelected()) {
            AppContext context = this.settings;
            String[] strArr = labels;
            PreferenceStore2.putNodeStringFor(context, strArr[7], strArr[15], strArr[54]);
        } else {
            AppContext context2 = this.settings;
            String[] strArr2 = labels;
            PreferenceStore2.putNodeStringFor(context2, strArr2[7], strArr2[15], strArr2[45]);
        }
        return button.isSelected();
    }

    boolean isYesSelected() {
        return checkYes(this.yesRadio);
    }

    boolean isNoSelected() {
        return checkYes(this.noRadio);
    }

    /**
     * Stores yesRadio's state in either case and returns the passed button's state, so
     * isYesSelected and isNoSelected each write the same entry.
     */
    private boolean checkYes(JRadioButton button) {
        if (this.yesRadio.isSelected()) {
            AppContext context = this.settings;
            String[] strArr = labels;
            PreferenceStore2.putNodeStringFor(context, strArr[7], strArr[23], strArr[36]);
        } else {
            AppContext context2 = this.settings;
            String[] strArr2 = labels;
            PreferenceStore2.putNodeStringFor(context2, strArr2[7], strArr2[23], strArr2[20]);
        }
        return button.isSelected();
    }

    /**
     * Each checkbox getter writes a flags string to the preference store before returning its own
     * box's state.
     */
    boolean isFirstOptionChecked() {
        String first = "" + (this.firstCheckBox.isSelected() ? "" : "");
        String second = first + (this.secondCheckBox.isSelected() ? "" : "");
        String flags = second + (this.thirdCheckBox.isSelected() ? "" : "");
        AppContext context = this.settings;
        String[] strArr = labels;
        PreferenceStore2.putNodeStringFor(context, strArr[32], strArr[11], flags);
        return this.firstCheckBox.isSelected();
    }

    boolean isSecondOptionChecked() {
        String first = "" + (this.firstCheckBox.isSelected() ? "" : "");
        String second = first + (this.secondCheckBox.isSelected() ? "" : "");
        String flags = second + (this.thirdCheckBox.isSelected() ? "" : "");
        AppContext context = this.settings;
        String[] strArr = labels;
        PreferenceStore2.putNodeStringFor(context, strArr[7], strArr[66], flags);
        return this.secondCheckBox.isSelected();
    }

    boolean isThirdOptionChecked() {
        String first = "" + (this.firstCheckBox.isSelected() ? "" : "");
        String second = first + (this.secondCheckBox.isSelected() ? "" : "");
        String flags = second + (this.thirdCheckBox.isSelected() ? "" : "");
        AppContext context = this.settings;
        String[] strArr = labels;
        PreferenceStore2.putNodeStringFor(context, strArr[7], strArr[66], flags);
        return this.thirdCheckBox.isSelected();
    }

    /**
     * The fixed entries labels[35], labels[22] and labels[18] choose null, every expandable node,
     * or the default set. Any other text is looked up as a rule in the report's options, then in
     * the resource cache. A missing report or unmatched name gives null. Any exception, for
     * example when filterCombo was never built, also gives null. getOwner's side effect runs
     * first.
     */
    Set<Object> collectSelection() {
        try {
            Report report = getOwner();
            String selected = (String) this.filterCombo.getSelectedItem();
            if (selected.equals(Messages.text(labels[35]))) {
                return null;
            }
            if (selected.equals(Messages.text(labels[22]))) {
                return collectAllFor(report);
            }
            if (selected.equals(Messages.text(labels[18]))) {
                return collectDefaultFor(report);
            }
            if (report == null) {
                return null;
            }
            ProjectItem projectItem = report.getOptions().find(selected);
            if (projectItem == null) {
                projectItem = this.settings.getResourceCache().findItem(report, selected);
            }
            if (projectItem == null) {
                return null;
            }
            return collectByItem(report, projectItem);
        } catch (Exception e) {
            return null;
        }
    }

    private Set<Object> collectAllFor(Report report) {
        return collectFor(report, "");
    }

    private Set<Object> collectDefaultFor(Report report) {
        return collectFor(report, "");
    }

    private Set<Object> collectFor(Report report, String str) {
        // The report itself is always the first member, even when no child qualifies.
        Set<Object> set = new HashSet<>();
        set.add(report);
        for (CatalogItem child : report.getItems()) {
            addMatching(set, child, str);
        }
        return set;
    }

    /**
     * With str empty, which is what both callers pass, a node that is not expandable is skipped
     * together with its whole subtree. An expandable node is added and its children are visited.
     * For example, an expandable node with one leaf child adds only the node.
     */
    private void addMatching(Set<Object> set, CatalogItem node, String str) {
        if (str.equals("") && !node.isExpandable()) {
            return;
        }
        if (str.equals("") && !node.isExpandable() && !node.isCollapsible2()) {
            return;
        }
        set.add(node);
        for (CatalogItem child : node.getChildren()) {
            addMatching(set, child, str);
        }
    }

    private Set<Object> collectByItem(Report report, ProjectItem projectItem) {
        // Every top-level item is added. Deeper nodes are added only where addItemLinks descends.
        Set<Object> set = new HashSet<>();
        Iterator<CatalogItem> it = report.getItems().iterator();
        while (it.hasNext()) {
            addItemLinks(set, it.next(), projectItem);
        }
        return set;
    }

    private void addItemLinks(Set<Object> set, CatalogItem node, ProjectItem projectItem) {
        // The node is added even when it is not linked. The walk descends only through rendered
        // nodes that projectItem links. It follows each child's header through addSubLinks and
        // recurses into each child's body.
        set.add(node);
        if (node.isRendered() && projectItem.containsLink(node)) {
            for (CatalogItem node2 : node.getChildren()) {
                Node2 masterNode = node2.getHeader();
                if (masterNode != null) {
                    addSubLinks(set, masterNode, projectItem);
                }
                TreeNode4 bodyNode = node2.getBody();
                if (bodyNode != null) {
                    addItemLinks(set, bodyNode, projectItem);
                }
            }
        }
    }

    private void addSubLinks(Set<Object> set, Node2 node, ProjectItem projectItem) {
        // Added unconditionally. Its children are visited only when it is a group that projectItem
        // tags.
        set.add(node);
        if (node.isGroup() && projectItem.containsTag(node)) {
            for (Node2 child : node.getChildren()) {
                addSubLinks(set, child, projectItem);
            }
        }
    }

    /**
     * Gives other classes in the package access to private fields. The button accessors return
     * null when the matching row was not built.
     */
    static AppContext settingsOf(OptionsPanel optionsPanel) {
        return optionsPanel.settings;
    }

    static QueryRequest rightsOf(OptionsPanel optionsPanel) {
        return optionsPanel.rights;
    }

    static JButton addButtonOf(OptionsPanel optionsPanel) {
        return optionsPanel.addButton;
    }

    static JButton editButtonOf(OptionsPanel optionsPanel) {
        return optionsPanel.editButton;
    }

    static JButton removeButtonOf(OptionsPanel optionsPanel) {
        return optionsPanel.removeButton;
    }

    static Report preselectedOf(OptionsPanel optionsPanel) {
        return optionsPanel.preselected;
    }

    static ColumnSet lookupOf(OptionsPanel optionsPanel) {
        return optionsPanel.lookup;
    }

    static JButton resetButtonOf(OptionsPanel optionsPanel) {
        return optionsPanel.resetButton;
    }

    static JButton zonesButtonOf(OptionsPanel optionsPanel) {
        return optionsPanel.zonesButton;
    }

    // Decodes the label table from two packed blocks; each entry is preceded by its length.
    static {
        // Holds 70 slots. The highest index used anywhere in the class is 69, so every labels[n]
        // access stays in range.
        String[] strings = new String[70];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 12;
        int position = -1;
        int key = 55;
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
                        mask = 38;
                        break;
                    case 1:
                        mask = 121;
                        break;
                    case 2:
                        mask = 69;
                        break;
                    case 3:
                        mask = 53;
                        break;
                    case 4:
                        mask = 72;
                        break;
                    case 5:
                        mask = 10;
                        break;
                    default:
                        mask = 116;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            strings[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = 3;
            position = -1;
            key = 67;
            lastBlock = true;
        }
        labels = strings;
    }
}
