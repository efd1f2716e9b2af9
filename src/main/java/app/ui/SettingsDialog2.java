package app.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsConfiguration;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;

// Frame for editing the product name and version, mode settings and the options table.
public class SettingsDialog2 {
    private final AppContext context;
    private final Callback listener;
    private final JFrame frame;
    private final String title;
    private final boolean readOnly;
    private final DocumentChangeListener dirtyFlag;
    private JTextField nameField;
    private JTextField pathField;
    private JComboBox<String> categoryCombo;
    private JComboBox<NodeKind> themeCombo;
    private final DataGridPanel optionsTable;
    private boolean modified;
    private final JButton actionButton;

    public SettingsDialog2(AppContext context, Callback listener, String title, GraphicsConfiguration gc) {
        this.modified = false;
        this.context = context;
        this.listener = listener;
        this.readOnly = !AppContext.isEditAllowed(context);
        this.dirtyFlag = new DocumentChangeListener(this, null);
        this.title = title;

        this.frame = Messages.createFrame(this.title, gc);
        this.frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        this.frame.addWindowListener(new ProjectCloseHandler(this, null));

        Container content = this.frame.getContentPane();

        Component form = buildForm();
        content.add(form, labels[20]);

        NameValueList ps = context.getProjectSettings();
        NameValueList store = ConfigLoader.getMappingStore();
        this.optionsTable = new DataGridPanel(ps, store, this.readOnly);

        JScrollPane scroller = new JScrollPane(this.optionsTable.getTable());
        content.add(scroller, labels[12]);

        DescriptionAction runAction = new DescriptionAction(this);
        this.actionButton = new JButton(runAction);
        String btnLabel1 = runAction.getText();

        if (btnLabel1 == null || btnLabel1.length() == 0) {
            this.actionButton.setBackground(PropertyDialog.GRAY_BACKGROUND);
            Messages[] flags = WindowUtils.getFlags();
            if (flags != null)
                this.actionButton.setBackground(PropertyDialog.HIGHLIGHT_COLOR);
        } else {
            this.actionButton.setBackground(PropertyDialog.HIGHLIGHT_COLOR);
        }

        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);
        toolbar.add(this.actionButton);
        toolbar.add(Box.createHorizontalGlue());
        toolbar.add(this.optionsTable.getAddAction());
        toolbar.add(this.optionsTable.getRemoveAction());
        toolbar.add(Box.createHorizontalStrut(10));
        toolbar.add(this.optionsTable.getMoveUpAction());
        toolbar.add(this.optionsTable.getMoveDownAction());
        toolbar.add(Box.createHorizontalStrut(10));
        toolbar.add(this.optionsTable.getCopyAction());
        toolbar.add(this.optionsTable.getClearAction());
        toolbar.add(Box.createHorizontalGlue());
        toolbar.add(new ResetAction2(this));
        toolbar.add(ToolbarFactory.create(labels[13]));
        toolbar.add(new CloseAction(this));
        content.add(toolbar, labels[4]);

        WindowUtils.applyFlags(this.frame);
        WindowManager.show(context, this.frame);
    }

    private Component buildForm() {
        RowColumnBuilder form = new RowColumnBuilder(2);
        form.setSizes(5, 2);
        String[] rowSpec = {labels[18], labels[2]};
        form.setSpec(rowSpec);

        Messages[] flags = null;
        form.addLabel(Messages.get(labels[1]));
        form.addLabel(String.format(labels[16], Registry.getAuthor(), Edition.editionLabel(), BuildClock.buildDateText));
        form.nextRow();

        nameField = new JTextField(context.getProductName(), 20);
        flags = WindowUtils.getFlags();
        nameField.setEditable(!readOnly);
        nameField.getDocument().addDocumentListener(dirtyFlag);
        form.addLabel(Messages.get(labels[10]));
        form.add(nameField);
        form.nextRow();

        pathField = new JTextField(context.getProductVersion(), 40);
        pathField.setEditable(!readOnly);
        pathField.getDocument().addDocumentListener(dirtyFlag);
        form.addLabel(Messages.get(labels[6]));
        form.add(pathField);
        form.nextRow();

        themeCombo = new JComboBox<>(NodeKind.values());
        themeCombo.setEnabled(!readOnly);
        themeCombo.setSelectedItem(context.getModeState().getTheme());

        if (ExemptionRegistry.isExempt(labels[8])) {
            form.addLabel(Messages.get(labels[3]));
            form.add(themeCombo);
            form.nextRow();
        }

        categoryCombo = new JComboBox<>(ModeState.getModes());
        categoryCombo.setEnabled(!readOnly);
        categoryCombo.setSelectedIndex(context.getModeState().getCategoryIndex());

        form.addLabel(String.format(labels[11], Messages.get(labels[0]), Messages.get(labels[17])));
        form.add(categoryCombo);
        form.nextRow();

        if (!Edition.isEditionTwo()) {
            if (PropertyMap.contains(labels[5])) {
                try {
                    JButton exportButton = new JButton();
                    RunTaskAction action = new RunTaskAction(this, labels[19], exportButton);
                    exportButton.setAction(action);

                    ListenerRegistry registry = context.getListenerRegistry();
                    java.util.Map<String, String> filter = registry.getGroup(labels[19]);

                    if (PropertyDialog.allEmpty(filter)) {
                        exportButton.setBackground(PropertyDialog.GRAY_BACKGROUND);
                        if (flags != null)
                            exportButton.setBackground(PropertyDialog.HIGHLIGHT_COLOR);
                    } else {
                        exportButton.setBackground(PropertyDialog.HIGHLIGHT_COLOR);
                    }

                    form.addLabel(PropertyMap.get(labels[19]).getName());
                    form.add(exportButton);
                    form.nextRow();
                } catch (Exception e) {
                    Log.logException(e);
                }
            }

            if (PropertyMap.contains(labels[9])) {
                try {
                    JButton exportBtn = new JButton();
                    RunTaskAction action = new RunTaskAction(this, labels[14], exportBtn);
                    exportBtn.setAction(action);

                    ListenerRegistry registry = context.getListenerRegistry();
                    java.util.Map<String, String> eventList = registry.getGroup(labels[14]);

                    if (PropertyDialog.allEmpty(eventList)) {
                        exportBtn.setBackground(PropertyDialog.GRAY_BACKGROUND);
                        if (flags != null)
                            exportBtn.setBackground(PropertyDialog.HIGHLIGHT_COLOR);
                    } else {
                        exportBtn.setBackground(PropertyDialog.HIGHLIGHT_COLOR);
                    }

                    form.addLabel(PropertyMap.get(labels[14]).getName());
                    form.add(exportBtn);
                    form.nextRow();
                } catch (Exception e) {
                    Log.logException(e);
                }
            }
        }

        JPanel panel = form.getPanel();
        panel.setBorder(BorderFactory.createEmptyBorder(20, 10, 10, 10));

        return panel;
    }

    private void save() {
        if (readOnly) {
            notifyResult(1);
            return;
        }

        String name = nameField.getText().trim();
        if (name.length() == 0) {
            MessageDialogs.showWarning(Messages.get(labels[7]), context, Messages.get(labels[15]));
            return;
        }

        context.setProductName(name);
        context.setProductVersion(pathField.getText().trim());

        optionsTable.stopEditing();
        context.setProjectSettings(optionsTable.getModel());

        NodeKind selectedTheme = (NodeKind) themeCombo.getSelectedItem();
        context.getModeState().setTheme(selectedTheme.getId());
        context.getModeState().setCategory(String.valueOf(categoryCombo.getSelectedIndex()));
        context.markDirty();
        notifyResult(0);
    }

    private void close() {
        notifyResult(1);
    }

    private void notifyResult(int x) {
        WindowManager.dismiss(context);
        if (listener != null)
            listener.onResult(x);
    }

    private boolean isDirty() {
        if (readOnly)
            return false;
        if (themeCombo.getSelectedItem() != context.getModeState().getTheme())
            return true;
        if (categoryCombo.getSelectedIndex() != context.getModeState().getCategoryIndex())
            return true;
        return modified || optionsTable.hasChanges();
    }

    private void markModified() {
        modified = true;
    }

    // Accessors used by the dialog's helper classes.
    static JTextField getNameField(SettingsDialog2 dialog) {
        return dialog.nameField;
    }

    static AppContext getContext(SettingsDialog2 dialog) {
        return dialog.context;
    }

    static boolean isReadOnly(SettingsDialog2 dialog) {
        return dialog.readOnly;
    }

    static JFrame getFrame(SettingsDialog2 dialog) {
        return dialog.frame;
    }

    static JButton getActionButton(SettingsDialog2 dialog) {
        return dialog.actionButton;
    }

    static void triggerSave(SettingsDialog2 dialog) {
        dialog.save();
    }

    static boolean checkDirty(SettingsDialog2 dialog) {
        return dialog.isDirty();
    }

    static void triggerClose(SettingsDialog2 dialog) {
        dialog.close();
    }

    static String getTitle(SettingsDialog2 dialog) {
        return dialog.title;
    }

    static void triggerMarkModified(SettingsDialog2 dialog) {
        dialog.markModified();
    }

    static JTextField getPathField(SettingsDialog2 dialog) {
        return dialog.pathField;
    }

    private static final String[] labels;

    static {
        // Decodes the 21 labels from two blobs of length-prefixed chunks.
        String[] ss = new String[21];
        int i = 0;
        String blob = "";
        int blobLength = "".length();
        char chunkLength = '\u0005';
        int pos = -1;
        int seed = 39;
        boolean lastBlob = false;
        while (true) {
            if (blob.isEmpty()) break;
            pos++;
            char[] chars = blob.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 93;
                        break;
                    case 1:
                        mask = 58;
                        break;
                    case 2:
                        mask = 14;
                        break;
                    case 3:
                        mask = 6;
                        break;
                    case 4:
                        mask = 9;
                        break;
                    case 5:
                        mask = 30;
                        break;
                    default:
                        mask = 99;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (seed ^ mask));
                index++;
            } while (index < chars.length);
            ss[i++] = new String(chars).intern();
            if ((pos += chunkLength) < blobLength) {
                chunkLength = blob.charAt(pos);
                continue;
            }
            if (lastBlob) {
                break;
            }
            lastBlob = true;
            blob = "";
            blobLength = "".length();
            chunkLength = '\t';
            pos = -1;
            seed = 79;
        }
        labels = ss;
    }

}
