package app.ui;

import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;

import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

/**
 * Frame that shows an editable list of items with toolbar actions.
 */
public class ItemListFrame2 {

    private final AppContext context;
    private final JFrame frame;
    private final JList<Layer> list;
    private final DefaultListModel<Layer> listModel;
    private final EditItemAction toolbarItem;
    private boolean running = true;
    private boolean dirty = false;
    private final String title;
    private final Callback callback;
    private final boolean readOnly;
    private static final String[] names;
    private static final String keyA;
    private static final String keyB;
    private static final String[] strings;
    static {
        // Decodes the packed string table in two parts, each with its own key
        String[] table = new String[12];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\b';
        int pos = -1;
        int key = 4;
        boolean lastPart = false;
        while (true) {
            if (packed.isEmpty()) break;
            pos++;
            char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 95;
                        break;
                    case 1:
                        mask = 34;
                        break;
                    case 2:
                        mask = 126;
                        break;
                    case 3:
                        mask = 33;
                        break;
                    case 4:
                        mask = 11;
                        break;
                    case 5:
                        mask = 45;
                        break;
                    default:
                        mask = 28;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u0005';
            pos = -1;
            key = 87;
            lastPart = true;
        }
        strings = table;
        keyA = Messages.decode(strings[2]);
        keyB = Messages.decode(strings[4]);
        names = new String[] { keyA, keyB };
    }

    public ItemListFrame2(AppContext context, Callback callback, String title, GraphicsConfiguration gc) {
        this.context = context;
        this.callback = callback;
        this.readOnly = !AppContext.isEditAllowed(context);
        this.title = title;

        // Create the frame
        this.frame = Messages.createFrame(this.title, gc);
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new FrameCloseHandler(this, null));

        Container content = frame.getContentPane();

        // Toolbar
        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);

        toolbarItem = new EditItemAction(this);
        toolBar.add(toolbarItem);

        AddItemAction addItem = new AddItemAction(this);
        toolBar.add(addItem);

        MoveItemUpAction moveItemUp = new MoveItemUpAction(this);
        toolBar.add(moveItemUp);

        MoveItemDownAction moveItemDown = new MoveItemDownAction(this);
        toolBar.add(moveItemDown);

        DeleteItemsAction deleteItems = new DeleteItemsAction(this);
        toolBar.add(deleteItems);

        toolBar.addSeparator();

        ClearItemsAction clearItems = new ClearItemsAction(this);
        toolBar.add(clearItems);

        content.add(toolBar, strings[10]);

        // List
        listModel = new DefaultListModel<>();
        List<Layer> items = context.getMenuBuilder().getItems();
        for (Layer item : items) {
            listModel.addElement(item);
        }

        list = new JList<>(listModel);
        list.setCellRenderer(new ItemListCellRenderer(context));
        list.addMouseListener(new ListMouseHandler(this));

        // Keyboard shortcuts
        if (!readOnly) {
            list.registerKeyboardAction(deleteItems,
                    strings[6],
                    KeyStroke.getKeyStroke(strings[8]),
                    JComponent.WHEN_FOCUSED);

            list.registerKeyboardAction(moveItemUp,
                    strings[9],
                    KeyStroke.getKeyStroke(strings[0]),
                    JComponent.WHEN_FOCUSED);

            list.registerKeyboardAction(moveItemDown,
                    strings[7],
                    KeyStroke.getKeyStroke(strings[1]),
                    JComponent.WHEN_FOCUSED);
        }

        JScrollPane scrollPane = new JScrollPane(list);
        content.add(scrollPane, strings[3]);

        // Button bar
        JToolBar buttonBar = new JToolBar();
        buttonBar.setFloatable(false);
        buttonBar.add(Box.createHorizontalGlue());
        CloseAction close = new CloseAction(this);
        buttonBar.add(close);
        buttonBar.add(ToolbarFactory.create(strings[5]));
        HelpAction help = new HelpAction(this);
        buttonBar.add(help);
        content.add(buttonBar, strings[11]);

        // Apply defaults, menus, and show the frame
        WindowUtils.applyDefaults(frame);
        WindowUtils.applyMenus(frame);

        WindowManager.show(context, frame);
    }

    private void markDirty() {
        if (!readOnly) {
            this.dirty = true;
        }
    }

    /**
     * Get all item names for validation purposes.
     */
    private Collection<String> getItemNames() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < listModel.size(); i++) {
            Layer item = listModel.elementAt(i);
            names.add(item.getName());
        }
        return names;
    }

    private void commit() {
        if (!running) return;

        if (readOnly) {
            if (callback != null) {
                callback.onResult(0);
            }
            WindowManager.dismiss(context);
            return;
        }

        // Update the menu builder with the new items
        try {
            List<Layer> newItems = new ArrayList<>();
            Enumeration<Layer> elements = listModel.elements();
            while (elements.hasMoreElements()) {
                newItems.add(elements.nextElement());
            }
            context.getMenuBuilder().setItems(newItems);
            context.markDirty();
            context.clearCaches();
        } catch (Exception e) {
            AppLogger.logThrowable(e);
        }

        if (callback != null) {
            callback.onResult(0);
        }

        WindowManager.dismiss(context);
    }

    private void cancel() {
        if (!running) return;

        if (callback != null) {
            callback.onResult(1);
        }

        WindowManager.dismiss(context);
    }

    private boolean hasChanges() {
        if (readOnly) return false;
        return dirty;
    }

    static boolean isRunning(ItemListFrame2 parent) {
        return parent.running;
    }

    static JList<Layer> getList(ItemListFrame2 parent) {
        return parent.list;
    }

    static DefaultListModel<Layer> getListModel(ItemListFrame2 parent) {
        return parent.listModel;
    }

    static boolean setRunning(ItemListFrame2 parent, boolean running) {
        parent.running = running;
        return running;
    }

    static AppContext getContext(ItemListFrame2 parent) {
        return parent.context;
    }

    static Collection<String> getItemNamesOf(ItemListFrame2 parent) {
        return parent.getItemNames();
    }

    static JFrame getFrame(ItemListFrame2 parent) {
        return parent.frame;
    }

    static String getTitle(ItemListFrame2 parent) {
        return parent.title;
    }

    static void markDirtyOf(ItemListFrame2 parent) {
        parent.markDirty();
    }

    static String[] getNames() {
        return names;
    }

    static void commitOf(ItemListFrame2 parent) {
        parent.commit();
    }

    static boolean hasChangesOf(ItemListFrame2 parent) {
        return parent.hasChanges();
    }

    static void cancelOf(ItemListFrame2 parent) {
        parent.cancel();
    }

    static EditItemAction getToolbarItem(ItemListFrame2 parent) {
        return parent.toolbarItem;
    }
}
