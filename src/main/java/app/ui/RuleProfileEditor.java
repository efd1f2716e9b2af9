package app.ui;

import java.awt.GraphicsConfiguration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.border.TitledBorder;

public class RuleProfileEditor {
    private final String title;
    private final JFrame frame;
    private final AppContext context;
    private final PermissionNode workspace;
    private final TreeNode4 originalProfile;
    private final TreeNode4 profile;
    // Told 0 when saved, 1 when closed without saving
    private final Callback callback;

    // Checkboxes for element kinds
    private final JCheckBox prCheckBox = new JCheckBox(ElementKind.PR.getLabel());
    private final JCheckBox drCheckBox = new JCheckBox(ElementKind.DR.getLabel());
    private final JCheckBox elCheckBox = new JCheckBox(ElementKind.EL.getLabel());
    private final JCheckBox imCheckBox = new JCheckBox(ElementKind.IM.getLabel());
    private final JCheckBox crCheckBox = new JCheckBox(ElementKind.CR.getLabel());
    private final JCheckBox rcCheckBox = new JCheckBox(ElementKind.RC.getLabel());
    private final JCheckBox dcCheckBox = new JCheckBox(ElementKind.DC.getLabel());
    private final JCheckBox mnCheckBox = new JCheckBox(ElementKind.MN.getLabel());
    private final JCheckBox adCheckBox = new JCheckBox(ElementKind.AD.getLabel());
    private final JCheckBox awCheckBox = new JCheckBox(ElementKind.AW.getLabel());
    private final JCheckBox certCheckBox = new JCheckBox(ElementKind.CERT.getLabel());
    private final JCheckBox stdCheckBox = new JCheckBox(ElementKind.STD.getLabel());
    private final JCheckBox procCheckBox = new JCheckBox(ElementKind.PROC.getLabel());

    // Text fields and areas
    private final JTextField nameField;
    private final JTextField descriptionField;
    private final JTextArea selectedRulesArea;
    private final JTextArea selectedEntriesArea;
    private final JTextArea selectedFilesArea;
    private final JTextArea notesArea;

    // Selected elements
    private final Set<ClassNode> selectedRules;
    private final Set<Config> selectedEntries;
    private final Set<Node2> selectedFiles;

    private boolean modified = false;
    private final boolean readOnly;

    // Map from ElementKind to checkbox
    private final Map<ElementKind, JCheckBox> checkBoxes = new HashMap<>();

    public RuleProfileEditor(PermissionNode workspace, TreeNode4 originalProfile,
            TreeNode4 profile, Callback callback,
            String baseTitle, GraphicsConfiguration gc) {
        // Initialize checkbox map
        checkBoxes.put(ElementKind.PR, prCheckBox);
        checkBoxes.put(ElementKind.DR, drCheckBox);
        checkBoxes.put(ElementKind.EL, elCheckBox);
        checkBoxes.put(ElementKind.IM, imCheckBox);
        checkBoxes.put(ElementKind.CR, crCheckBox);
        checkBoxes.put(ElementKind.RC, rcCheckBox);
        checkBoxes.put(ElementKind.DC, dcCheckBox);
        checkBoxes.put(ElementKind.MN, mnCheckBox);
        checkBoxes.put(ElementKind.AD, adCheckBox);
        checkBoxes.put(ElementKind.AW, awCheckBox);
        checkBoxes.put(ElementKind.CERT, certCheckBox);
        checkBoxes.put(ElementKind.STD, stdCheckBox);
        checkBoxes.put(ElementKind.PROC, procCheckBox);

        this.workspace = workspace;
        this.context = workspace.getModel();
        this.readOnly = context.isReadOnly();
        this.originalProfile = originalProfile;
        this.profile = profile;
        String originalName = profile.getTitle();
        this.callback = callback;
        this.selectedRules = new HashSet<>(profile.getAttributes());
        this.selectedEntries = new HashSet<>(profile.getLabels());
        this.selectedFiles = new HashSet<>(profile.getBindings());

        this.title = MessageDialogs.formatMessage(baseTitle, Messages.text(STRINGS[4]));
        this.frame = Messages.createFrame(title, gc);
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new ProjectCloseHandlerE(this, null));

        var content = frame.getContentPane();
        var panel = new JPanel(new ColumnLayout(2, 2));
        content.add(new JScrollPane(panel), STRINGS[10]);

        var changeListener = new DocumentChangeListener2(this, null);

        // Set initial checkbox states
        for (var kind : profile.getStyle().getAlignments()) {
            if (profile.getStyle().allows(kind)) {
                checkBoxes.get(kind).setSelected(true);
            }
        }

        // Checkbox panel
        var checkBoxPanel = new JPanel();
        checkBoxPanel.add(prCheckBox);
        checkBoxPanel.add(drCheckBox);
        checkBoxPanel.add(elCheckBox);
        checkBoxPanel.add(imCheckBox);
        checkBoxPanel.add(crCheckBox);
        checkBoxPanel.add(rcCheckBox);
        checkBoxPanel.add(dcCheckBox);
        checkBoxPanel.add(mnCheckBox);
        checkBoxPanel.add(adCheckBox);
        checkBoxPanel.add(awCheckBox);
        checkBoxPanel.add(certCheckBox);
        checkBoxPanel.add(stdCheckBox);
        checkBoxPanel.add(procCheckBox);
        panel.add(checkBoxPanel);

        // Name field
        nameField = new JTextField(originalName, 20);
        nameField.setEditable(!readOnly);
        nameField.getDocument().addDocumentListener(changeListener);
        panel.add(wrapInTitledPanel(STRINGS[2], nameField));

        // Description field
        descriptionField = new JTextField(profile.getDescription(), 30);
        descriptionField.setEditable(!readOnly);
        descriptionField.getDocument().addDocumentListener(changeListener);
        panel.add(wrapInTitledPanel(STRINGS[5], descriptionField));

        // Selected rules area
        selectedRulesArea = new JTextArea(selectedRulesText(), 5, 70);
        selectedRulesArea.setEditable(false);
        selectedRulesArea.addMouseListener(new ConfirmSelectionHandler(this, null));
        panel.add(wrapInTitledPanel(STRINGS[8], new JScrollPane(selectedRulesArea)));

        // Selected entries area
        selectedEntriesArea = new JTextArea(selectedEntriesText(), 5, 70);
        selectedEntriesArea.addMouseListener(new ConfirmMergeHandler(this, null));
        selectedEntriesArea.setEditable(false);
        panel.add(wrapInTitledPanel(STRINGS[0], new JScrollPane(selectedEntriesArea)));

        // Selected files area
        selectedFilesArea = new JTextArea(selectedFilesText(), 5, 70);
        selectedFilesArea.addMouseListener(new FilterDialogOpener(this, null));
        selectedFilesArea.setEditable(false);
        panel.add(wrapInTitledPanel(STRINGS[6], new JScrollPane(selectedFilesArea)));

        // Notes area
        notesArea = new JTextArea(profile.getNotes(), 5, 70);
        notesArea.setLineWrap(true);
        notesArea.setWrapStyleWord(true);
        notesArea.setEditable(!readOnly);
        notesArea.setDragEnabled(!readOnly);
        notesArea.addMouseListener(new TextPopupHandler(notesArea, readOnly));
        notesArea.getDocument().addDocumentListener(changeListener);
        panel.add(wrapInTitledPanel(STRINGS[7], new JScrollPane(notesArea)));

        // Buttons
        var buttons = new JToolBar();
        buttons.setFloatable(false);
        buttons.add(Box.createHorizontalGlue());
        buttons.add(new CancelAction(this));
        buttons.add(ToolbarFactory.createButton(STRINGS[11]));

        if (!readOnly) {
            buttons.add(new SaveAction(this));
        }

        content.add(buttons, STRINGS[1]);
        frame.pack();
        WindowUtils.placeWindow(frame);

        WindowManager.show(context, frame);
    }

    private String selectedRulesText() {
        var sb = new StringBuilder();
        for (var rule : Registry.getInstance().getSortedEntries()) {
            if (selectedRules.contains(rule)) {
                sb.append(rule).append('\n');
            }
        }
        return sb.toString();
    }

    private String selectedEntriesText() {
        var sb = new StringBuilder();
        for (var entry : AssetRegistry.getFlat()) {
            if (selectedEntries.contains(entry)) {
                sb.append(entry).append('\n');
            }
        }
        return sb.toString();
    }

    private String selectedFilesText() {
        var sb = new StringBuilder();
        for (var file : Registry.getNodes()) {
            if (selectedFiles.contains(file)) {
                sb.append(file).append('\n');
            }
        }
        return sb.toString();
    }

    private JComponent wrapInTitledPanel(String titleKey, JComponent component) {
        var panel = new JPanel();
        panel.add(component);
        panel.setBorder(new TitledBorder(translate(titleKey)));
        panel.setMaximumSize(panel.getPreferredSize());
        panel.setAlignmentX(JComponent.LEFT_ALIGNMENT);
        return panel;
    }

    private void save() {
        if (readOnly) {
            if (callback != null) {
                callback.onResult(1);
            }
            WindowManager.dismiss(context);
            return;
        }

        try {
            var name = nameField.getText().trim();
            if (name.isEmpty()) {
                MessageDialogs.showWarning(title, context, translate(STRINGS[9]));
                return;
            }

            if (!name.equals(profile.getTitle()) &&
                    profile.getRegistry().getItem(name) != null) {
                MessageDialogs.showWarning(title, context,
                        Messages.format(STRINGS[3], name));
                return;
            }

            profile.setTitle(name);
            profile.setDescription(descriptionField.getText());
            profile.setNotes(notesArea.getText().trim());
        } catch (Exception e) {
            MessageDialogs.showError(title, e);
        }

        // Reset selected kinds before adding the checked ones
        profile.setAttributes((AttributeSet) null);
        for (var kind : ElementKind.values()) {
            var box = checkBoxes.get(kind);
            if (box != null && box.isSelected()) {
                profile.setAlignment(kind);
            }
        }

        profile.setAttributes(selectedRules);
        profile.setLabels(selectedEntries);
        profile.setBindings(selectedFiles);

        TagEditor.updateComment(profile);
        TagEditor.addMissingMembers(profile);

        if (callback != null) {
            callback.onResult(0);
        }
        WindowManager.dismiss(context);
    }

    private void cancel() {
        if (callback != null) {
            callback.onResult(1);
        }
        WindowManager.dismiss(context);
    }

    private String translate(String key) {
        return Messages.text(key);
    }

    private boolean isChanged() {
        return !readOnly && modified;
    }

    private void markModified() {
        modified = true;
    }

    static boolean isChangedOf(RuleProfileEditor editor) {
        return editor.isChanged();
    }

    static void markModifiedOf(RuleProfileEditor editor) {
        editor.markModified();
    }

    static void saveOf(RuleProfileEditor editor) {
        editor.save();
    }

    static void cancelOf(RuleProfileEditor editor) {
        editor.cancel();
    }

    static String titleOf(RuleProfileEditor editor) {
        return editor.title;
    }

    static JFrame frameOf(RuleProfileEditor editor) {
        return editor.frame;
    }

    static JFrame getParentFrame(RuleProfileEditor editor) {
        return editor.frame;
    }

    static AppContext getProject(RuleProfileEditor editor) {
        return editor.context;
    }

    static AppContext getContext(RuleProfileEditor editor) {
        return editor.context;
    }

    static PermissionNode getPane(RuleProfileEditor editor) {
        return editor.workspace;
    }

    static boolean isEditable(RuleProfileEditor editor) {
        return !editor.readOnly;
    }

    static Set<ClassNode> getSelectedSet(RuleProfileEditor editor) {
        return editor.selectedRules;
    }

    static JTextArea getSelectionLabel(RuleProfileEditor editor) {
        return editor.selectedRulesArea;
    }

    static String getSelectionText(RuleProfileEditor editor) {
        return editor.selectedRulesText();
    }

    static Set<Config> getMergeSet(RuleProfileEditor editor) {
        return editor.selectedEntries;
    }

    static JTextArea getMergeLabel(RuleProfileEditor editor) {
        return editor.selectedEntriesArea;
    }

    static String getMergeText(RuleProfileEditor editor) {
        return editor.selectedEntriesText();
    }

    static Set<Node2> getSelectedItems(RuleProfileEditor editor) {
        return editor.selectedFiles;
    }

    static JTextArea getSummaryLabel(RuleProfileEditor editor) {
        return editor.selectedFilesArea;
    }

    static String describeSelection(RuleProfileEditor editor) {
        return editor.selectedFilesText();
    }

    private static final String[] STRINGS;

    // Decodes the string table: chunks prefixed by their length, XOR-masked per part
    static {
        String[] decoded = new String[12];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\u0007';
        int pos = -1;
        int key = 111;
        boolean lastPart = false;
        while (true) {
            if (encoded.isEmpty()) break;
            pos++;
            char[] chars = encoded.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 5;
                        break;
                    case 1:
                        mask = 6;
                        break;
                    case 2:
                        mask = 94;
                        break;
                    case 3:
                        mask = 92;
                        break;
                    case 4:
                        mask = 48;
                        break;
                    case 5:
                        mask = 87;
                        break;
                    default:
                        mask = 68;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < length) {
                chunkLength = encoded.charAt(pos);
            } else if (lastPart) {
                break;
            } else {
                encoded = "";
                length = encoded.length();
                chunkLength = '\u0006';
                pos = -1;
                key = 53;
                lastPart = true;
            }
        }
        STRINGS = decoded;
    }
}
