package app.ui;

import java.awt.Window;
import java.util.Collection;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.border.TitledBorder;

class ItemEditDialog {
    private final JDialog dialog;
    private final AppContext owner;
    private final Collection<String> existingNames;
    // Told 0 when saved, 1 when closed without saving
    private final Callback callback;
    private final Layer item;
    private final String originalName;
    private final JTextField nameField;
    private final JTextField descriptionField;
    private final JTextArea notesArea;

    private boolean changed = false;

    private final String title;
    private final boolean readOnly;

    ItemEditDialog(AppContext owner, Collection<String> existingNames,
                   Layer item, Callback callback, Window parent, String title) {
        this.owner = owner;
        this.readOnly = !item.isEnabled();
        this.existingNames = existingNames;
        this.callback = callback;
        this.item = item;
        originalName = item.getName();
        this.title = MessageDialogs.formatMessage(title, Messages.text(STRINGS[2]));
        dialog = new JDialog(parent, this.title);
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new DialogCloseListener(this, null));

        var content = dialog.getContentPane();
        var panel = new JPanel(new ColumnLayout(2, 2));
        content.add(new JScrollPane(panel), STRINGS[7]);

        var changeListener = new ItemDialogChangeListener(this);

        // Name field
        nameField = new JTextField(originalName, 20);
        nameField.setEditable(!readOnly);
        nameField.getDocument().addDocumentListener(changeListener);
        panel.add(wrapInTitledPanel(STRINGS[3], nameField));

        // Description field
        descriptionField = new JTextField(item.getSummary(), 30);
        descriptionField.setEditable(!readOnly);
        descriptionField.getDocument().addDocumentListener(changeListener);
        panel.add(wrapInTitledPanel(STRINGS[0], descriptionField));

        // Notes area
        notesArea = new JTextArea(item.getTag(), 5, 70);
        notesArea.setLineWrap(true);
        notesArea.setWrapStyleWord(true);
        notesArea.setEditable(!readOnly);
        notesArea.setDragEnabled(!readOnly);
        notesArea.addMouseListener(new TextPopupHandler(notesArea, readOnly));
        notesArea.getDocument().addDocumentListener(changeListener);
        panel.add(wrapInTitledPanel(STRINGS[4], new JScrollPane(notesArea)));

        // Buttons
        var buttons = new JToolBar();
        buttons.setFloatable(false);
        buttons.add(Box.createHorizontalGlue());
        buttons.add(new CancelDialogAction(this));
        buttons.add(ToolbarFactory.createButton(STRINGS[8]));
        buttons.add(new SaveDialogAction(this));

        content.add(buttons, STRINGS[1]);
        dialog.pack();
        WindowUtils.placeWindow(dialog);
        dialog.setVisible(true);
    }

    private JComponent wrapInTitledPanel(String titleKey, JComponent component) {
        var panel = new JPanel();
        panel.add(component);
        panel.setBorder(new TitledBorder(Messages.text(titleKey)));
        panel.setMaximumSize(panel.getPreferredSize());
        panel.setAlignmentX(JComponent.LEFT_ALIGNMENT);
        return panel;
    }

    void save() {
        if (readOnly) {
            dialog.dispose();
            if (callback != null) {
                callback.onResult(1);
            }
            return;
        }

        var name = nameField.getText().trim();
        if (name.isEmpty()) {
            MessageDialogs.showWarning(title, owner, Messages.text(STRINGS[6]));
            return;
        }

        if (!name.equals(originalName)) {
            if (existingNames.contains(name)) {
                MessageDialogs.showWarning(title, owner,
                    Messages.format(STRINGS[5], name));
                return;
            } else {
                if (originalName != null) {
                    existingNames.remove(originalName);
                }
                existingNames.add(name);
            }
        }

        item.setTitles(name, descriptionField.getText().trim());
        item.setTag(notesArea.getText().trim());

        owner.notifyChanged();
        dialog.dispose();
        if (callback != null) {
            callback.onResult(0);
        }
    }

    void cancel() {
        dialog.dispose();
        if (callback != null) {
            callback.onResult(1);
        }
    }

    private boolean hasChanges() {
        return !readOnly && changed;
    }

    void markChanged() {
        changed = true;
    }

    private static final String[] STRINGS;

    // Decodes the string table: chunks prefixed by their length, XOR-masked per part
    static {
        String[] decoded = new String[9];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\u0004';
        int pos = -1;
        int key = 39;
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
                        mask = 18;
                        break;
                    case 1:
                        mask = 126;
                        break;
                    case 2:
                        mask = 121;
                        break;
                    case 3:
                        mask = 88;
                        break;
                    case 4:
                        mask = 93;
                        break;
                    case 5:
                        mask = 126;
                        break;
                    default:
                        mask = 73;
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
                key = 102;
                lastPart = true;
            }
        }
        STRINGS = decoded;
    }
}
