/*
 * Edits one item in a frame through working state: a new tag set and a new metadata list are built
 * from the item, and the text fields start from its name and title, so the item itself is changed
 * only when save runs. Save writes the name, title, links and metadata back and reports 0 to the
 * owner's Callback. Cancel reports 1; both paths dispose the frame and tell WindowManager the
 * project's window is gone. Helper listener classes reach the state through the static accessors,
 * and closing the window is left to the MainFrameCloser listener.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.awt.GridLayout;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

/** Frame for naming and describing a newly created item, choosing its tags and editing its metadata. */
public class NewItemDialog {
    private final Item2 item;
    private final Callback listener;
    private final String title;
    private final JFrame frame;
    private final boolean readOnly;
    private final JTextField nameField;
    private final JTextField descriptionField;
    private final JTextField tagsField;
    private final Set<Tag> selectedItems;
    private final JList<String> secondaryView;
    private NameValueList metadata;
    private boolean changed;

    public NewItemDialog(Item2 item, Object owner, String title, GraphicsConfiguration gc) {
        this.item = item;
        // An owner that is not a Callback is accepted, but no result is reported to it.
        this.listener = owner instanceof Callback ? (Callback) owner : null;
        this.title = title;
        // Read-only follows the project's edit permission and disables every edit below. Save then
        // acts as cancel.
        this.readOnly = !AppContext.isEditAllowed(item.project);
        // A missing metadata list becomes an empty one, so refreshView and save never get null.
        this.metadata = item.getMetadata() == null ? new NameValueList() : new NameValueList(item.getMetadata());
        this.selectedItems = new HashSet<>(item.getLinkSet().getItems());

        this.frame = Messages.createFrame(title, gc);
        // The close button does nothing by itself, so the window listener alone handles close
        // requests.
        this.frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        // One selector instance is shared by the tags field, the closer and the double-click
        // handler, so all three act on the same selection state.
        SelectionMouseListener selector = new SelectionMouseListener(this);
        this.frame.addWindowListener(new MainFrameCloser(this, selector));

        this.nameField = new JTextField(item.getName() == null ? "" : item.getName(), 30);
        this.descriptionField = new JTextField(item.getTitle() == null ? "" : item.getTitle(), 30);
        this.tagsField = new JTextField(ItemSet.joinNames(item.project, selectedItems), 30);
        this.nameField.setEditable(!readOnly);
        this.descriptionField.setEditable(!readOnly);
        // The tags field is never typed into. In editable mode its only input is the mouse
        // listener added below.
        this.tagsField.setEditable(false);
        if (!readOnly) {
            this.tagsField.addMouseListener(selector);
        }

        // Three rows of two columns, each a label followed by its field.
        JPanel form = new JPanel(new GridLayout(3, 2, 5, 2));
        form.add(new JLabel(Messages.styled("name", TextStyle.Sentence)));
        form.add(nameField);
        form.add(new JLabel(Messages.styled("description", TextStyle.Sentence)));
        form.add(descriptionField);
        form.add(new JLabel(Messages.styled("tags", TextStyle.Sentence)));
        form.add(tagsField);
        form.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        this.secondaryView = new JList<>(new DefaultListModel<>());
        this.secondaryView.addMouseListener(new DoubleClickHandler(this, selector));
        refreshView(secondaryView, metadata);

        JPanel buttons = new JPanel();
        JButton ok = new JButton(Messages.text("ok"));
        ok.addActionListener(e -> save());
        JButton cancel = new JButton(Messages.text("cancel"));
        cancel.addActionListener(e -> dismiss());
        buttons.add(ok);
        buttons.add(cancel);

        Container content = frame.getContentPane();
        content.add(form, BorderLayout.NORTH);
        content.add(new JScrollPane(secondaryView), BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);
        frame.pack();
        // The frame is shown through WindowManager for the item's project, which dismiss later
        // undoes.
        WindowManager.show(item.project, frame);
    }

    JTextField getNameField() {
        return nameField;
    }

    JTextField getTagsField() {
        return tagsField;
    }

    AppContext getProject() {
        return item.project;
    }

    /**
     * Callers receive the live set and may change it, so fetching it marks the dialog as changed;
     * isDirty is then true even if nothing was altered.
     */
    Set<Tag> getSelectedItems() {
        changed = true;
        return selectedItems;
    }

    boolean isReadOnly() {
        return readOnly;
    }

    /**
     * A fresh model is built on each call. Entries without a value show their bare name, and
     * others show name and value, e.g. size with value 10 gives "size = 10".
     */
    private void refreshView(JList<String> view, NameValueList values) {
        DefaultListModel<String> model = new DefaultListModel<>();
        for (LabelRecord entry : values.getEntries()) {
            String value = values.getValue(entry.getName());
            model.addElement(value == null ? entry.getName() : entry.getName() + " = " + value);
        }
        view.setModel(model);
    }

    /**
     * A read-only dialog is never dirty. Otherwise the trimmed fields are compared with the item's
     * name and title, with null treated as "". For example, name Pump and field text "Pump "
     * compare equal, so they are not dirty.
     */
    boolean isDirty() {
        if (readOnly) {
            return false;
        }
        return changed
                || !nameField.getText().trim().equals(item.getName() == null ? "" : item.getName())
                || !descriptionField.getText().trim().equals(item.getTitle() == null ? "" : item.getTitle());
    }

    /**
     * In read-only mode, save behaves exactly like cancel.
     */
    private void save() {
        if (readOnly) {
            dismiss();
            return;
        }
        String name = nameField.getText().trim();
        // An empty trimmed name shows an error and keeps the frame open with nothing written.
        if (name.length() == 0) {
            MessageDialogs.showErrorMessage(frame, title, Messages.text("name"));
            return;
        }
        item.setName(name);
        item.setTitle(descriptionField.getText().trim());
        item.setLinks(selectedItems);
        item.setMetadata(metadata);
        notifyResult(0);
    }

    private void dismiss() {
        notifyResult(1);
    }

    /**
     * The frame is disposed and unregistered before the listener runs, so the listener always sees
     * the dialog already closed.
     */
    private void notifyResult(int code) {
        frame.dispose();
        WindowManager.dismiss(item.project);
        if (listener != null) {
            listener.onResult(code);
        }
    }

    static TypeRegistry getTagSet(NewItemDialog dialog) {
        return Registry.getTypeRegistry();
    }

    static NameValueList getMetadata(NewItemDialog dialog) {
        return dialog.metadata;
    }

    static boolean isReadOnly(NewItemDialog dialog) {
        return dialog.readOnly;
    }

    static JTextField getNameField(NewItemDialog dialog) {
        return dialog.nameField;
    }

    static JTextField getDescriptionField(NewItemDialog dialog) {
        return dialog.descriptionField;
    }

    /**
     * Replaces the working list that save writes back. The list view is not refreshed here;
     * refreshView has to be called separately.
     */
    static void setMetadata(NewItemDialog dialog, NameValueList model) {
        dialog.metadata = model;
    }

    static void refreshView(NewItemDialog dialog, JList<String> view, NameValueList values) {
        dialog.refreshView(view, values);
    }

    static JList<String> getSecondaryView(NewItemDialog dialog) {
        return dialog.secondaryView;
    }

    static void setChanged(NewItemDialog dialog, boolean changed) {
        dialog.changed = changed;
    }

    static boolean isDirty(NewItemDialog dialog) {
        return dialog.isDirty();
    }

    static void dismiss(NewItemDialog dialog) {
        dialog.dismiss();
    }

    static String getTitle(NewItemDialog dialog) {
        return dialog.title;
    }

    static JFrame getFrame(NewItemDialog dialog) {
        return dialog.frame;
    }

    static void save(NewItemDialog dialog) {
        dialog.save();
    }
}
