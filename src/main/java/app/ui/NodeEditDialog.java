/*
 * Builds a form dialog for viewing or editing a GroupNode: name, code summary, kind, tag set,
 * property items, note and, optionally, its parent. The constructor fills each field from the
 * node, attaches document listeners that set a shared changed flag, and shows the dialog; a
 * non-editable node gets read-only fields and no save button. hasChanges combines that flag with
 * comparisons of the kind, tag set and item set against the node, so edits made outside the text
 * fields count too. save validates the name, writes the fields back, moves the node under the
 * chosen parent, disposes the dialog and reports 0 to the callback, while cancel and a read-only
 * save report 1. The static accessors let the listener and action classes built here read and
 * update this state.
 */
package app.ui;

import java.awt.Color;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.awt.Window;
import java.util.HashSet;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.WindowConstants;
import javax.swing.border.TitledBorder;

public class NodeEditDialog {
    /**
     * Fixed at construction from the node's isEditable; when true, the fields are non-editable, no
     * SaveAction is added, and save and hasChanges take their early branches.
     */
    final boolean readOnly;
    final String title;
    final JDialog dialog;
    private final boolean showParentPicker;
    private final Callback callback;
    private final AppContext workspace;
    private final GroupNode rootNode;
    /**
     * Not final because save assigns a newly built GroupNode here when it is null, using the
     * entered name and summary.
     */
    private GroupNode node;
    /**
     * Working copy of the node's property items; the tags-field listener edits it, hasChanges
     * compares it with the node's current items, and only save writes it back.
     */
    final Set<Tag> tags;
    final JTextField tagsField;
    /**
     * Working tag set shown in positionField; it is replaced through setPosition and written to
     * the node with setTags in save.
     */
    NodeTree2 position;
    final JTextField positionField;
    final JTextField nameField;
    private final JTextField summaryField;
    private final JComboBox<NodeKind> kindCombo;
    private final JTextArea noteArea;
    private JComboBox<GroupNode> parentCombo = null;
    /**
     * Set by markChanged from the document listeners and never cleared after construction, because
     * the dialog is disposed once it is saved or cancelled.
     */
    private boolean changed;
    /**
     * Message keys and layout constraints addressed by index, filled once by the static
     * initializer below.
     */
    private static final String[] lookupStrings;

    static {
        // Room for 15 entries; count advances once per chunk across both parts, so more than 15
        // chunks in total would overflow this array.
        String[] decoded = new String[15];
        int count = 0;
        String[] encodedParts = {"", ""};
        int[] partKeys = {75, 66};
        // Each part is cut into consecutive chunks decoded with that part's own key from partKeys;
        // the first chunk of a part is always 6 characters long.
        for (int part = 0; part < encodedParts.length; part++) {
            String encoded = encodedParts[part];
            int length = encoded.length();
            int chunkLength = 6;
            int index = 0;
            while (true) {
                // A part with no characters contributes no entries.
                if (encoded.isEmpty()) break;
                decoded[count++] = decodeChunk(encoded.substring(index, index + chunkLength), partKeys[part]);
                index += chunkLength;
                // Stops once the index reaches or passes the end; a length prefix that runs past
                // the end would make substring throw.
                if (index >= length) {
                    break;
                }
                // each following chunk is preceded by a char holding its length
                chunkLength = encoded.charAt(index);
                index++;
            }
        }
        lookupStrings = decoded;
    }

    /**
     * XORs each char with key ^ mask[i % 7], so the mask repeats every 7 characters (char 7 reuses
     * mask[0]), then interns the result. The do-while reads chars[0] before testing, so the chunk
     * must not be empty.
     */
    private static String decodeChunk(String chunk, int key) {
        int[] mask = {94, 38, 108, 40, 63, 59, 103};
        char[] chars = chunk.toCharArray();
        int i = 0;
        do {
            chars[i] = (char) (chars[i] ^ (key ^ mask[i % 7]));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    /**
     * Dereferences node at once, so node must be non-null here; the dialog is built, filled and
     * made visible before the constructor returns.
     */
    public NodeEditDialog(
        AppContext workspace,
        GroupNode node,
        boolean showParentPicker,
        Callback callback,
        Window owner,
        String titleKey,
        GraphicsConfiguration graphicsConfiguration
    ) {
        boolean active = TreeEntry.isInteractive();
        this.changed = false;
        this.workspace = workspace;
        this.callback = callback;
        this.showParentPicker = showParentPicker;
        this.readOnly = !node.isEditable();
        this.rootNode = workspace.getNodeRegistry().getRoot();
        this.node = node;
        this.title = MessageDialogs.formatMessage(titleKey, Messages.resolve(lookupStrings[5]));
        this.dialog = new JDialog(owner, this.title);
        // The window's close button does nothing by itself; the ValidateAndCloseWindowListener
        // added next decides what happens on close.
        this.dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        this.dialog.addWindowListener(new ValidateAndCloseWindowListener(this, null));

        Container contentPane = this.dialog.getContentPane();
        JPanel formPanel = new JPanel(new ColumnLayout(2, 2));
        // The whole form sits in one scroll pane, placed with the constraint stored in
        // lookupStrings[13].
        contentPane.add(new JScrollPane(formPanel), lookupStrings[13]);

        // One listener instance is shared by the name, summary and note documents, so an edit in
        // any of them marks the dialog changed.
        DialogDocumentListener documentListener = new DialogDocumentListener(this);

        this.nameField = new JTextField(20);
        this.nameField.setEditable(!this.readOnly);
        String name = node.getName();
        this.nameField.setText(name);
        // Runs after the editable flag was set from readOnly, so the root's name stays fixed even
        // when the root itself is editable.
        if (node == this.rootNode) {
            this.nameField.setEditable(false);
        }
        this.nameField.getDocument().addDocumentListener(documentListener);
        formPanel.add(wrapWithTitle(lookupStrings[12], this.nameField));

        this.summaryField = new JTextField(30);
        this.summaryField.setText(node.getCode());
        this.summaryField.setEditable(!this.readOnly);
        this.summaryField.getDocument().addDocumentListener(documentListener);
        formPanel.add(wrapWithTitle(lookupStrings[6], this.summaryField));

        // The combo is always created even when the exemption check hides it, so save still writes
        // its selection, which defaults to defaultKind().
        this.kindCombo = new JComboBox(NodeKind.values());
        this.kindCombo.setEnabled(!this.readOnly);
        NodeKind defaultKind = defaultKind();
        this.kindCombo.setSelectedItem(defaultKind);
        if (ExemptionRegistry.isExempt(lookupStrings[3])) {
            formPanel.add(wrapWithTitle(lookupStrings[0], this.kindCombo));
        }

        // The field is not editable and shows position.toString(); a new value arrives through
        // setPosition rather than by typing.
        this.position = node.getTagSet();
        this.positionField = new JTextField(this.position.toString(), 30);
        this.positionField.setEditable(false);
        this.positionField.setBackground(Color.WHITE);
        this.positionField.addMouseListener(
            new SettingToggleListener(this, node, owner)
        );

        formPanel.add(wrapWithTitle(lookupStrings[10], this.positionField));

        // Copied into a new HashSet so edits to the working set leave the node's own set untouched
        // until save.
        this.tags = new HashSet(node.getProperties().getItems());
        this.tagsField = new JTextField(ItemSet.joinNames(workspace, this.tags), 30);
        this.tagsField.setEditable(false);
        if (!this.readOnly) {
            this.tagsField.setBackground(Color.WHITE);
        }

        this.tagsField.addMouseListener(
            new SearchFilterListener(this, workspace, graphicsConfiguration)
        );

        // The tags field is still built when unsupported, so save writes back the unchanged copy
        // of the items.
        if (Edition.isSupported()) {
            formPanel.add(wrapWithTitle(lookupStrings[4], this.tagsField));
        }

        this.noteArea = new JTextArea(5, 70);
        this.noteArea.setLineWrap(true);
        this.noteArea.setWrapStyleWord(true);
        if (node != null) {
            this.noteArea.setText(node.getNote());
        }

        this.noteArea.setEditable(!this.readOnly);
        this.noteArea.setDragEnabled(!this.readOnly);
        this.noteArea.addMouseListener(new TextPopupHandler(this.noteArea, this.readOnly));
        this.noteArea.getDocument().addDocumentListener(documentListener);
        formPanel.add(wrapWithTitle(lookupStrings[2], new JScrollPane(this.noteArea)));

        // The parent picker is never offered for the root node, even when showParentPicker is
        // true.
        if (showParentPicker) {
            if (node != this.rootNode) {
                addParentField(formPanel);
            }
        }

        // The glue pushes the buttons to the right; Save appears only for editable nodes.
        JToolBar buttonBar = new JToolBar();
        buttonBar.setFloatable(false);
        buttonBar.add(Box.createHorizontalGlue());
        buttonBar.add(new CancelAction(this));
        buttonBar.add(ToolbarFactory.create(lookupStrings[9]));
        if (!this.readOnly) {
            buttonBar.add(new SaveAction(this));
        }

        contentPane.add(buttonBar, lookupStrings[1]);
        this.dialog.pack();
        WindowUtils.center(this.dialog);
        this.dialog.setVisible(true);
        if (!active) {
            Messages.update(new int[4]);
        }
    }

    /**
     * A read-only dialog shows the current parent as plain text. Otherwise a combo lists each
     * registry node for which candidate.isWithin(node) is false and preselects the current parent.
     * The parent defaults to rootNode when node is null.
     */
    private void addParentField(JComponent container) {
        GroupNode currentParent;
        boolean headless = TreeEntry.isHeadless();
        if (node == null) {
            currentParent = rootNode;
        } else {
            currentParent = node.getParent();
        }

        if (this.readOnly) {
            JTextField parentField = new JTextField(currentParent.toString(), 70);
            parentField.setEditable(false);
            container.add(wrapWithTitle(lookupStrings[8], parentField));
        } else {
            this.parentCombo = new JComboBox();
            this.parentCombo.setEnabled(!this.readOnly);

            for(GroupNode candidate : workspace.getNodeRegistry().getFlatNodes()) {
                if(headless) return;
                if (!candidate.isWithin(node)) {
                    this.parentCombo.addItem(candidate);
                }
                if(headless) break;
            }

            this.parentCombo.setSelectedItem(currentParent);
            container.add(wrapWithTitle(lookupStrings[14], this.parentCombo));
        }
    }

    void markChanged() {
        this.changed = true;
    }

    /**
     * A read-only dialog always reports no changes. Otherwise text edits are caught by the changed
     * flag, and the other fields are compared with the node: the kind by identity against
     * defaultKind(), the position by equals against the node's tag set, and the working items by
     * equals against the node's property items.
     */
    boolean hasChanges() {
        if (this.readOnly) {
            return false;
        }
 else if (this.changed) {
            return true;
        }
 else {
            NodeKind defaultKind = this.defaultKind();
            // Enum identity test; when the node has no priority, this compares against the
            // workspace default, so an untouched combo reports no change.
            if (this.kindCombo.getSelectedItem() != defaultKind) {
                return true;
            }
 else if (this.position != null && !this.position.equals(node.getTagSet())) {
                return true;
            }
 else {
                return !this.tags.equals(node.getProperties().getItems());
            }
        }
    }

    /**
     * Takes the node's priority, or the workspace mode's default kind when the node is null or has
     * no priority; both the initial combo selection and hasChanges use it.
     */
    private NodeKind defaultKind() {
        NodeKind result = null;
        if (this.node != null) {
            result = this.node.getPriority();
        }

        if (result != null) {
            return result;
        }
 else {
            return this.workspace.getModeState().getDefaultKind();
        }
    }

    /**
     * Null when no combo was built: the picker was not requested, the node is the root, or the
     * dialog is read-only.
     */
    private GroupNode selectedParent() {
        if (this.parentCombo == null) {
            return null;
        }
 else {
            return (GroupNode)this.parentCombo.getSelectedItem();
        }
    }

    /**
     * A read-only dialog just closes and reports 1. Otherwise validation runs before anything is
     * written: a blank trimmed name, or a name already held by another node, shows a warning and
     * leaves the dialog open. Only after that are the fields written, the node moved, its tags and
     * properties set, the dialog disposed and 0 reported.
     */
    void save() {
        boolean headless = TreeEntry.isHeadless();
        if (this.readOnly) {
            this.dialog.dispose();
            if (this.callback != null) {
                this.callback.onResult(1);
            }

        }
 else {
            String nodeName = this.nameField.getText().trim();
            if (nodeName.isEmpty()) {
                MessageDialogs.showWarning(this.title, this.workspace, Messages.resolve(lookupStrings[11]));
            }
 else {
                GroupNode existing = this.workspace.getNodeRegistry().findNode(nodeName);
                // Finding this same node means the name is unchanged, which is allowed.
                if (existing != null && existing != this.node) {
                    MessageDialogs.showWarning(this.title, this.workspace, Messages.format(lookupStrings[7], nodeName));
                }
 else {
                    String summary = this.summaryField.getText().trim();
                    if (this.node == null) {
                        this.node = new GroupNode(this.workspace, nodeName, summary);
                        if(headless)
                        {
                            node.setName(nodeName);
                            node.setCode(summary);
                        }
                    }
 else {
                        this.node.setName(nodeName);
                        this.node.setCode(summary);
                    }

                    this.node.setPriority((NodeKind)this.kindCombo.getSelectedItem());
                    this.node.setNote(this.noteArea.getText().trim());
                    // Uses the same condition as the constructor's call to addParentField, and
                    // this branch runs only when the dialog is editable, so the combo read by
                    // selectedParent exists.
                    if (this.showParentPicker && this.node != this.rootNode) {
                        this.workspace.getNodeRegistry().moveNode(this.selectedParent(), this.node);
                    }

                    this.node.setTags(this.position);
                    this.node.resetCaches();
                    this.node.setProperties(this.tags);
                    this.dialog.dispose();
                    if (this.callback != null) {
                        this.callback.onResult(0);
                    }

                }
            }
        }
    }

    /**
     * Discards all edits and reports 1, the same result a read-only save gives; the node is not
     * touched.
     */
    void cancel() {
        this.dialog.dispose();
        if (this.callback != null) {
            this.callback.onResult(1);
        }

    }

    /**
     * Wraps a component in a panel with a titled border showing the resolved message, caps the
     * panel at its preferred size and left-aligns it (alignmentX 0).
     */
    private JComponent wrapWithTitle(String labelKey, JComponent content) {
        JPanel wrapper = new JPanel();
        wrapper.add(content);
        wrapper.setBorder(new TitledBorder(Messages.resolve(labelKey)));
        wrapper.setMaximumSize(wrapper.getPreferredSize());
        wrapper.setAlignmentX(0.0F);
        return wrapper;
    }

    /**
     * These static accessors give package classes holding only an owner reference read and write
     * access to the dialog's state and actions.
     */
    static NodeTree2 getPosition(NodeEditDialog owner) {
        return owner.position;
    }

    static void setPosition(NodeEditDialog owner, NodeTree2 position) {
        owner.position = position;
    }

    static JTextField getPositionField(NodeEditDialog owner) {
        return owner.positionField;
    }

    static JTextField getNameField(NodeEditDialog owner) {
        return owner.nameField;
    }

    static Set<Tag> getTags(NodeEditDialog owner) {
        return owner.tags;
    }

    static JTextField getTagsField(NodeEditDialog owner) {
        return owner.tagsField;
    }

    static boolean isReadOnly(NodeEditDialog owner) {
        return owner.readOnly;
    }

    static boolean hasChanges(NodeEditDialog owner) {
        return owner.hasChanges();
    }

    static void save(NodeEditDialog owner) {
        owner.save();
    }

    static void cancel(NodeEditDialog owner) {
        owner.cancel();
    }

    static String getTitle(NodeEditDialog owner) {
        return owner.title;
    }

    static JDialog getDialog(NodeEditDialog owner) {
        return owner.dialog;
    }
}
