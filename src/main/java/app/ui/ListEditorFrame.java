/*
 * Builds a Swing window that lists the session's records above a read-only text area, with
 * toolbars of actions around them. Package classes reach its private state through the static
 * accessors, queue edits into the pending-change list and flag changes. Nothing touches the
 * session's stores until commit, which replays the queued edits in order, writes the list order
 * back to the command binder and dismisses the window. Cancel only reports result 1 and dismisses.
 * Without edit permission, the editing actions, key bindings and extra help button are never
 * created, and commit just reports and dismisses.
 */
package app.ui;

import java.awt.Color;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;

public class ListEditorFrame {
    
    /**
     * Cleared through setActive; while false, commit and cancel return at once, so a repeated
     * close or button press does nothing.
     */
    private boolean active = true;
    
    private final JFrame frame;
    private final AppContext session;
    private final Callback callback;
    private final String title;
    /**
     * Fixed at construction from the session's edit permission; true suppresses the editing
     * controls and forces hasChanges to false.
     */
    private final boolean readOnly;
    private final JList<ListItem> list;
    private final DefaultListModel<ListItem> listModel;
    private final JTextArea textArea;
    private final MainButton mainButton;
    /**
     * Edits queued by the actions in arrival order; commit replays them in this order, and
     * getPendingChanges hands out this same list, not a copy.
     */
    private final List<PendingChange> pendingChanges = new ArrayList<>();

    /**
     * These stay null in read-only mode, which is why the key bindings that use them are
     * registered only when editing is allowed.
     */
    private AddAction addAction;
    private DeleteAction deleteAction;
    private MoveUpAction moveUpAction;

    private static final String[] strings;
    private static final String primaryLabel;
    private static final String secondaryLabel;
    private static final String[] labels;

    static {
        // Two decode runs fill up to fifteen slots; the second starts at the index returned by the
        // first, so the runs land back to back.
        String[] decoded = new String[15];
        int count = decode("", (char) 8, 3, decoded, 0);
        decode("", (char) 6, 7, decoded, count);
        strings = decoded;
        primaryLabel = Messages.translate(strings[9]);
        secondaryLabel = Messages.translate(strings[1]);
        // Resolved once at class load and shared by every instance through getLabels.
        labels = new String[]{primaryLabel, secondaryLabel};
    }

    /**
     * Decodes a run of length-prefixed, XOR-masked chunks into {@code target},
     * starting at {@code index}; returns the next free index.
     */
    private static int decode(String data, char firstLength, int key, String[] target, int index) {
        if (data.isEmpty()) return index;
        int chunkLength = firstLength;
        // Starts at -1 because each pass first steps over a length char; on the first pass there
        // is none, so the first chunk begins at index 0.
        int position = -1;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int j = 0;
            do {
                // The mask position counts from the start of the chunk, not of the whole data, so
                // every chunk restarts at mask(0).
                chars[j] = (char) (chars[j] ^ (key ^ mask(j)));
                j++;
            } while (j < chars.length);
            target[index++] = new String(chars).intern();
            position += chunkLength;
            // The data must end exactly on a chunk boundary; a length that runs past the end makes
            // substring throw, and too many chunks overflow target.
            if (position >= data.length()) {
                return index;
            }
            // Example: with firstLength 3, chars 0 to 2 form the first chunk and position becomes
            // 3; the char there gives the next length n, and after the increment the next chunk is
            // chars 4 to 3+n.
            chunkLength = data.charAt(position);
        }
    }

    private static int mask(int position) {
        // Positions repeat every seven, so positions 0 and 7 get the same value.
        switch (position % 7) {
            case 0:
                return 97;
            case 1:
                return 26;
            case 2:
                return 93;
            case 3:
                return 54;
            case 4:
                return 53;
            case 5:
                return 76;
            default:
                return 76;
        }
    }

    public ListEditorFrame(AppContext session, Callback callback, String title, GraphicsConfiguration configuration) {
        this.session = session;
        this.callback = callback;
        this.readOnly = !AppContext.isEditAllowed(session);
        this.title = title;
        this.frame = Messages.createFrame(this.title, configuration);
        // Closing is routed to FrameCloseListener instead of Swing hiding or disposing the frame
        // itself.
        frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new FrameCloseListener(this, null));
        Container root = frame.getContentPane();

        JToolBar mainToolbar = new JToolBar();
        mainToolbar.setFloatable(false);
        mainButton = new MainButton(this);
        mainToolbar.add(mainButton);
        if (!readOnly) {
            mainToolbar.add(new SortAction(this));
            mainToolbar.add(new ClearAction(this));
            moveUpAction = new MoveUpAction(this);
            mainToolbar.add(moveUpAction);
            deleteAction = new DeleteAction(this);
            mainToolbar.add(deleteAction);
            mainToolbar.add(new ViewAction(this));
            addAction = new AddAction(this);
            mainToolbar.add(addAction);
        }
        root.add(mainToolbar, strings[3]);

        listModel = new DefaultListModel<>();
        // Each binder record is wrapped in a ListItem, so rows show ListItem.toString and keep the
        // binder's order.
        for (Record item : session.getCommandBinder().getRecords()) {
            listModel.addElement(new ListItem(item));
        }

        list = new JList<>(listModel);
        // Only one row can be selected at a time.
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.addMouseListener(new ListDoubleClickHandler(this, null));

        if (!readOnly) {
            KeyStroke addKey = KeyStroke.getKeyStroke(strings[13]);
            list.registerKeyboardAction(addAction, strings[4], addKey, JComponent.WHEN_FOCUSED);
            KeyStroke moveUpKey = KeyStroke.getKeyStroke(strings[0]);
            list.registerKeyboardAction(moveUpAction, strings[5], moveUpKey, JComponent.WHEN_FOCUSED);
            KeyStroke deleteKey = KeyStroke.getKeyStroke(strings[6]);
            list.registerKeyboardAction(deleteAction, strings[7], deleteKey, JComponent.WHEN_FOCUSED);
        }

        textArea = new JTextArea();
        textArea.setEditable(false);
        textArea.setBackground(Color.LIGHT_GRAY);
        // Two rows of equal height: the list on top, the text area below, each in its own scroll
        // pane.
        JPanel splitPanel = new JPanel(new GridLayout(2, 1));
        splitPanel.add(new JScrollPane(list));
        splitPanel.add(new JScrollPane(textArea));
        root.add(splitPanel, strings[8]);

        JToolBar bottomToolbar = new JToolBar();
        bottomToolbar.setFloatable(false);
        bottomToolbar.add(Box.createHorizontalGlue());
        bottomToolbar.add(new CloseAction(this));
        bottomToolbar.add(ToolbarFactory.create(strings[11]));
        if (!readOnly) {
            bottomToolbar.add(new HelpAction3(this));
        }
        root.add(bottomToolbar, strings[10]);

        // Packing after all components are added makes the size fit them, and centering uses that
        // final size.
        WindowUtils.pack(frame);
        WindowUtils.center(frame);
        WindowManager.show(session, frame);
    }

    /**
     * Builds a new list of record names in current model order, so later model edits do not alter
     * a list already returned.
     */
    private Collection<String> collectNames() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < listModel.size(); i++) {
            ListItem li = listModel.elementAt(i);
            list.add(li.item.getName());
        }
        return list;
    }

    private void commit() {
        if (!active) return;

        if (readOnly) {
            if (callback != null) callback.onResult(0);
            WindowManager.dismiss(session);
            return;
        }

        // The store is marked changed before replay, even when the pending list is empty.
        session.getModelStore().markChanged();

        try {
            GrantTable counter = session.getModelStore();
            ItemRegistry registry = session.getItemRegistry();

            // Kinds are tested with separate ifs, so a kind other than 0, 1 or 2 is skipped. Each
            // edit is applied to the store, the registry and the undo manager in that order.
            for (PendingChange pc : pendingChanges) {
                if (pc.kind == 0) {
                    Record from = pc.first;
                    Record to = pc.second;
                    AppLogger.logLocalized(LogLevel.INFO, String.format(strings[14], from.getName(), to.getName()));
                    WindowHelper.pushFrame(frame);
                    counter.replaceLevel(from, to);
                    registry.applyEditPair(from, to);
                    session.getUndoManager().replace(from, to);
                    WindowHelper.popFrame(frame);
                }
                if (pc.kind == 1) {
                    Record item = pc.first;
                    AppLogger.logLocalized(LogLevel.INFO, String.format(strings[12], item));
                    WindowHelper.pushFrame(frame);
                    counter.removeByLevel(item);
                    registry.applyEdit(item);
                    session.getUndoManager().delete(item);
                    WindowHelper.popFrame(frame);
                }
                if (pc.kind == 2) {
                    Record from = pc.first;
                    Record to = pc.second;
                    AppLogger.logLocalized(LogLevel.INFO, String.format(strings[2], from.getName(), to.getName()));
                    WindowHelper.pushFrame(frame);
                    // Kind 2 passes its records in swapped order, second then first, to all three
                    // targets.
                    counter.copyLevel(to, from);
                    registry.undoEditPair(to, from);
                    session.getUndoManager().reverse(to, from);
                    WindowHelper.popFrame(frame);
                }
            }

            // The model's final order becomes the binder's record list, so pure reordering is
            // saved even with no pending changes.
            List<Record> contexts = new ArrayList<>();
            for (ListItem li : java.util.Collections.list(listModel.elements())) {
                contexts.add(li.item);
            }
            session.getCommandBinder().setRecords(contexts);
            session.markDirty();
            session.releaseAll();
        } catch (Exception e) {
            MessageDialogs.showError(title, e);
        }

        if (callback != null) callback.onResult(0);
        WindowManager.dismiss(session);
    }

    /**
     * Reports result 1 and dismisses without applying pending edits or touching the binder.
     */
    private void cancel() {
        if (!active) return;
        if (callback != null) callback.onResult(1);
        WindowManager.dismiss(session);
    }

    /**
     * Always false in read-only mode, whatever the changed flag holds.
     */
    private boolean hasChanges() {
        return !readOnly && changed;
    }

    private void markChanged() {
        // Keeps changed false in read-only mode so hasChanges stays false.
        if (readOnly) return;
        changed = true;
    }

    private boolean changed = false;

    /**
     * Static accessors let package classes such as the actions reach this frame's private state
     * and methods through an instance.
     */
    static boolean isActive(ListEditorFrame editor) {
        return editor.active;
    }

    static JList<ListItem> getList(ListEditorFrame editor) {
        return editor.list;
    }

    static DefaultListModel<ListItem> getListModel(ListEditorFrame editor) {
        return editor.listModel;
    }

    /**
     * Returns the value it was given, so a caller can set and test in one expression.
     */
    static boolean setActive(ListEditorFrame editor, boolean active) {
        editor.active = active;
        return active;
    }

    static AppContext getSession(ListEditorFrame editor) {
        return editor.session;
    }

    /**
     * Each call builds a fresh name list from the model.
     */
    static Collection<String> getNames(ListEditorFrame editor) {
        return editor.collectNames();
    }

    static JFrame getFrame(ListEditorFrame editor) {
        return editor.frame;
    }

    static String getTitle(ListEditorFrame editor) {
        return editor.title;
    }

    static JTextArea getTextArea(ListEditorFrame editor) {
        return editor.textArea;
    }

    static void flagChanged(ListEditorFrame editor) {
        editor.markChanged();
    }

    static boolean isReadOnly(ListEditorFrame editor) {
        return editor.readOnly;
    }

    static List<PendingChange> getPendingChanges(ListEditorFrame editor) {
        return editor.pendingChanges;
    }

    static String[] getLabels() {
        return labels;
    }

    static void commitChanges(ListEditorFrame editor) {
        editor.commit();
    }

    static boolean isModified(ListEditorFrame editor) {
        return editor.hasChanges();
    }

    static void cancelChanges(ListEditorFrame editor) {
        editor.cancel();
    }

    static MainButton getMainButton(ListEditorFrame editor) {
        return editor.mainButton;
    }
}
