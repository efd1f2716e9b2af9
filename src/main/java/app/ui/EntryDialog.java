package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.HashSet;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.border.TitledBorder;

class EntryDialog {

    private final boolean readOnly;
    private final String title;
    private final JDialog dialog;

    private final Callback callback;
    private final AppContext store;

    private final Category2 parent;

    private final LayerList registry;
    private Item entry;

    private final Set<Tag> labels;
    private final JTextField labelsField;

    private final NodeTree2 files;
    private final JTextField pathField;

    private final JTextField nameField;

    private final JTextField noteField;

    private final JTextArea notesArea;

    private boolean modified = false;

    private static final String[] txt;



    // Builds the string table from its encoded form.
    static {
        String[] strings = new String[10];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char shift = '\u0006';
        int pos = -1;
        decode: while (true) {
            if (encoded.isEmpty()) { txt = strings; break; }
            int seed = 53;
            pos++;
            String chunk = encoded.substring(pos, pos + shift);
            int step = -1;
            while (true) {
                int kind = step;
                int saved = step;
                char[] chars = chunk.toCharArray();
                int chunkLength = chars.length;
                int k = 0;
                int limit = chunkLength;
                char[] work = chars;
                int key = seed;
                int more;
                if (chunkLength <= 1) {
                    more = 0;
                } else {
                    more = 1;
                }
                while (true) {
                    if (more != 0) {
                        int lim = limit;
                        char[] buf = work;
                        int idx = key;
                        limit = lim;
                        if (lim <= k) {
                            String decoded = new String(work).intern();
                            int limitCopy = limit;
                            switch (kind) {
                                case 0:
                                    strings[count++] = decoded;
                                    if ((pos += shift) < encodedLength) {
                                        shift = encoded.charAt(pos);
                                        break;
                                    }
                                    txt = strings;
                                    break decode;
                                default:
                                    strings[count++] = decoded;
                                    if ((pos += shift) < encodedLength) {
                                        shift = encoded.charAt(pos);
                                        continue decode;
                                    }
                                    encoded = "";
                                    encodedLength = "".length();
                                    shift = '\t';
                                    pos = -1;
                                    break;
                            }
                            seed = 49;
                            pos++;
                            chunk = encoded.substring(pos, pos + shift);
                            step = 0;
                            break;
                        }
                        more = 0;
                        continue;
                    }
                    int lim = key;
                    char[] buf = work;
                    int idx = k;
                    while (true) {
                        char[] buf2 = buf;
                        int idx2 = idx;
                        int keyed = lim;
                        char ch = buf[idx];
                        int mask;
                        switch (k % 7) {
                            case 0:
                                mask = '\u0002';
                                break;
                            case 1:
                                mask = 'h';
                                break;
                            case 2:
                                mask = 'L';
                                break;
                            case 3:
                                mask = '\u001b';
                                break;
                            case 4:
                                mask = 'n';
                                break;
                            case 5:
                                mask = '!';
                                break;
                            default:
                                mask = '\u0002';
                                break;
                        }
                        buf2[idx2] = (char) (ch ^ (keyed ^ mask));
                        k++;
                        if (key != 0) {
                            more = 1;
                            break;
                        }
                        lim = key;
                        buf = work;
                        idx = key;
                    }
                }
            }
        }
    }

    EntryDialog(AppContext store, Item entry, Callback callback, Window window, String title) {
        Messages[] context = Item.getContext();

        this.store = store;
        this.callback = callback;
        readOnly = !entry.isEditable();
        parent = entry.getKind();
        this.entry = entry;
        this.title = title;

        dialog = new JDialog(window, this.title);
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new CloseListener(this, null));

        Container contentPane = dialog.getContentPane();

        JPanel panel = new JPanel(new ColumnLayout(2, 2));
        contentPane.add(new JScrollPane(panel), txt[0]);

        DocumentWatcher watcher = new DocumentWatcher(this, null);

        nameField = new JTextField(20);
        nameField.setEditable(!readOnly);
        String name = entry.getName();
        nameField.setText(name);
        nameField.getDocument().addDocumentListener(watcher);
        panel.add(titledPanel(txt[5], nameField));

        noteField = new JTextField(30);
        noteField.setText(entry.getDescription());
        noteField.setEditable(!readOnly);
        noteField.getDocument().addDocumentListener(watcher);
        String[] strings = txt;
        panel.add(titledPanel(strings[6], noteField));

        files = entry.getSchema();
        pathField = new JTextField(entry.buildSummary(), 30);
        pathField.setEditable(false);
        pathField.setBackground(Color.WHITE);
        pathField.addMouseListener(new ToggleMouseListener(this, entry, store));
        panel.add(titledPanel(strings[8], pathField));

        labels = new HashSet<>(entry.getProperties().getItems());
        labelsField = new JTextField(ItemSet.joinNames(store, labels), 30);
        labelsField.setEditable(false);
        if (!readOnly) {
            labelsField.setBackground(Color.WHITE);
        }
        labelsField.addMouseListener(new FilterClickListener(this, store));
        if (Edition.isSupported()) {
            panel.add(titledPanel(strings[4], labelsField));
        }

        notesArea = new JTextArea(5, 70);
        notesArea.setLineWrap(true);
        notesArea.setWrapStyleWord(true);
        if (entry != null) {
            notesArea.setText(entry.getNotes());
        }
        notesArea.setEditable(!readOnly);
        notesArea.setDragEnabled(!readOnly);
        notesArea.addMouseListener(new TextPopupHandler(notesArea, readOnly));
        notesArea.getDocument().addDocumentListener(watcher);
        String[] strings1 = txt;
        panel.add(titledPanel(strings1[9], new JScrollPane(notesArea)));

        JToolBar bar = new JToolBar();
        bar.setFloatable(false);
        bar.add(Box.createHorizontalGlue());
        bar.add(new CancelAction(this));
        bar.add(ToolbarFactory.createButton(strings1[7]));
        if (!readOnly) {
            bar.add(new SaveAction(this));
        }
        contentPane.add(bar, txt[2]);

        dialog.pack();
        WindowUtils.center(dialog);
        dialog.setVisible(true);

        registry = this.store.getChannel(parent);
        if (context != null) {
            Messages.touch(new int[1]);
        }
    }



    private void markModified() {
        modified = true;
    }

    private boolean isChanged() {
        if (readOnly) {
            return false;
        }
        if (modified) {
            return true;
        }
        if (files != null) {
            if (!files.equals(entry.getSchema())) {
                return true;
            }
        }

        return !labels.equals(entry.getProperties().getItems());
    }

    private void save() {
        Messages[] context = Item.getContext();
        if (readOnly) {
            dialog.dispose();
            if (callback != null) {
                callback.onResult(1);
            }
            return;
        }

        String name = nameField.getText().trim();
        if (name.length() == 0) {
            MessageDialogs.showWarning(title, store, Messages.getMessage(txt[1]));
            return;
        }

        Item existing = registry.findEntryByName(name);
        if (existing != null && existing != entry) {
            MessageDialogs.showWarning(title, store, Messages.format(txt[3], name));
            return;
        }

        String description = noteField.getText().trim();

        if (entry == null) {
            entry = new Item(parent, store, name, description);
            registry.addEntry(entry);
            if (context != null) {
                entry.setName(name);
                entry.setDescription(description);
            }
        } else {
            entry.setName(name);
            entry.setDescription(description);
        }

        entry.setNotes(notesArea.getText().trim());
        entry.setSchema(files);
        entry.setProperties(labels);

        dialog.dispose();
        if (callback != null) {
            callback.onResult(0);
        }
    }

    private void cancel() {
        dialog.dispose();

        if (callback != null) {
            callback.onResult(1);
        }
    }


    private JComponent titledPanel(String label, JComponent component) {
        JPanel panel = new JPanel();
        panel.add(component);
        panel.setBorder(new TitledBorder(Messages.getMessage(label)));
        panel.setMaximumSize(panel.getPreferredSize());
        panel.setAlignmentX(Component.LEFT_ALIGNMENT);
        return panel;
    }

    static JTextField getPathField(EntryDialog editor) {
        return editor.pathField;
    }

    static JTextField getNameField(EntryDialog editor) {
        return editor.nameField;
    }

    static Set getLabels(EntryDialog editor) {
        return editor.labels;
    }

    static boolean isReadOnly(EntryDialog editor) {
        return editor.readOnly;
    }

    static JTextField getLabelsField(EntryDialog editor) {
        return editor.labelsField;
    }

    static void triggerSave(EntryDialog editor) {
        editor.save();
    }

    static boolean triggerIsChanged(EntryDialog editor) {
        return editor.isChanged();
    }

    static JDialog getDialog(EntryDialog editor) {
        return editor.dialog;
    }

    static void triggerCancel(EntryDialog editor) {
        editor.cancel();
    }

    static String getTitle(EntryDialog editor) {
        return editor.title;
    }

    static void triggerMarkModified(EntryDialog editor) {
        editor.markModified();
    }
}
