/*
 * Opens a non-modal dialog from its constructor to edit a named entry's name, location, tags and
 * notes, and reports the outcome through the callback: 0 after saving, 1 after cancelling. Text
 * edits set a modified flag through one shared document listener. Tag changes are found by
 * comparing the working tag set with the entry's tags. Closing the window runs the same save and
 * cancel logic that the toolbar actions reach through the static trigger methods. A read-only
 * entry gets non-editable fields and no save action.
 */
package app.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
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
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/** Dialog editing a group of the item tree: its name, location, types and notes; a new group is registered on save. */
class EntryEditorDialog {
    private final AppContext context;
    private final NamedEntry entry;
    private final Callback callback;
    private final String title;
    private final boolean readOnly;
    private final JDialog dialog;
    private final JTextField nameField;
    private final JTextField locationField;
    private final JTextField typesField;
    private final JTextArea notesArea;
    private final Set<Tag> selectedTypes;
    /**
     * Set by any text edit and never cleared; tag changes are checked separately in isChanged.
     */
    private boolean modified;

    EntryEditorDialog(AppContext context, NamedEntry entry, Callback callback, Frame frame, String title,
            GraphicsConfiguration gc) {
        this.context = context;
        this.entry = entry;
        this.callback = callback;
        this.title = title;
        this.readOnly = !entry.isEditable();

        dialog = new JDialog(frame, title, false, gc);
        // The window does not close by itself, so every close goes through closeRequested, which
        // may ask whether to save.
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                closeRequested();
            }
        });

        Container contentPane = dialog.getContentPane();
        JPanel panel = new JPanel(new ColumnLayout(2, 2));
        contentPane.add(new JScrollPane(panel), "Center");

        DocumentListener watcher = new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                modified = true;
            }

            public void removeUpdate(DocumentEvent e) {
                modified = true;
            }

            public void changedUpdate(DocumentEvent e) {
                modified = true;
            }
        };

        nameField = new JTextField(entry.getName(), 20);
        nameField.setEditable(!readOnly);
        nameField.getDocument().addDocumentListener(watcher);
        panel.add(titled("name", nameField));

        locationField = new JTextField(entry.getLocation(), 30);
        locationField.setEditable(!readOnly);
        locationField.getDocument().addDocumentListener(watcher);
        panel.add(titled("location", locationField));

        // A copy, so the click handler can change the tags without touching the entry until it is
        // saved.
        selectedTypes = new HashSet<>(entry.getTags().getItems());
        typesField = new JTextField(ItemSet.joinNames(context, selectedTypes), 30);
        // Types are picked through the click handler rather than typed in; the white background
        // marks the field as active when the entry can be edited.
        typesField.setEditable(false);
        if (!readOnly) {
            typesField.setBackground(Color.WHITE);
        }
        typesField.addMouseListener(new ResultListClickHandler(this, context));
        // The field and its listener are always set up, but the field is added to the panel only
        // when Edition.isSupported() returns true.
        if (Edition.isSupported()) {
            panel.add(titled("types", typesField));
        }

        notesArea = new JTextArea(entry.getNote(), 5, 70);
        notesArea.setLineWrap(true);
        notesArea.setWrapStyleWord(true);
        notesArea.setEditable(!readOnly);
        notesArea.setDragEnabled(!readOnly);
        notesArea.addMouseListener(new TextPopupHandler(notesArea, readOnly));
        notesArea.getDocument().addDocumentListener(watcher);
        panel.add(titled("notes", new JScrollPane(notesArea)));

        JToolBar bar = new JToolBar();
        bar.setFloatable(false);
        bar.add(Box.createHorizontalGlue());
        bar.add(new CancelAction(this));
        if (!readOnly) {
            bar.add(new SaveAction(this));
        }
        contentPane.add(bar, "South");

        dialog.pack();
        dialog.setLocationRelativeTo(frame);
        dialog.setVisible(true);
    }

    private JComponent titled(String key, JComponent component) {
        JPanel panel = new JPanel();
        panel.add(component);
        panel.setBorder(new TitledBorder(Messages.get(key)));
        // Capping the maximum size at the preferred size keeps the titled panel from stretching
        // inside the column layout.
        panel.setMaximumSize(panel.getPreferredSize());
        panel.setAlignmentX(Component.LEFT_ALIGNMENT);
        return panel;
    }

    private boolean isChanged() {
        // A read-only dialog never counts as changed, so closing it just cancels.
        if (readOnly) {
            return false;
        }
        return modified || !selectedTypes.equals(entry.getTags().getItems());
    }

    private void closeRequested() {
        if (!isChanged()) {
            cancel();
            return;
        }
        int choice = MessageDialogs.chooseOption(title, dialog.getGraphicsConfiguration());
        // Choice 0 saves and choice 1 cancels; any other answer leaves the dialog open.
        if (choice == 0) {
            save();
        } else if (choice == 1) {
            cancel();
        }
    }

    private void save() {
        if (readOnly) {
            cancel();
            return;
        }
        String name = nameField.getText().trim();
        // A name that is blank after trimming keeps the dialog open with a warning.
        if (name.isEmpty()) {
            MessageDialogs.showWarning(title, context, Messages.get("name is empty"));
            return;
        }
        ItemRegistry registry = context.getPageRegistry();
        NamedEntry existing = registry.findGroup(name);
        // Another group with the same name blocks the save, but finding this entry itself does
        // not, so keeping the same name works.
        if (existing != null && existing != entry) {
            MessageDialogs.showWarning(title, context, Messages.format("name %s is taken", name));
            return;
        }
        entry.setName(name);
        entry.setLocation(locationField.getText().trim());
        entry.setNote(notesArea.getText().trim());
        entry.setTags(selectedTypes);
        // A new entry joins the registry here, on its first successful save.
        if (!registry.getGroups().contains(entry)) {
            registry.addGroup(entry);
        }
        context.markDirty();
        // The callback runs after dispose, so it sees the dialog closed and the entry already
        // updated.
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

    static JTextField getNameField(EntryEditorDialog dialog) {
        return dialog.nameField;
    }

    static Set<Tag> getSelectedTypes(EntryEditorDialog dialog) {
        return dialog.selectedTypes;
    }

    static boolean isReadOnly(EntryEditorDialog dialog) {
        return dialog.readOnly;
    }

    static JTextField getTypesField(EntryEditorDialog dialog) {
        return dialog.typesField;
    }

    static void triggerSave(EntryEditorDialog dialog) {
        dialog.save();
    }

    static void triggerCancel(EntryEditorDialog dialog) {
        dialog.cancel();
    }
}
