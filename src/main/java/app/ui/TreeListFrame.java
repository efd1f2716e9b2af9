package app.ui;

import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public class TreeListFrame implements ActionOwner {

    private static final String[] strings;

    private final AppContext context;
    private final Callback callback;
    private final NameSetStore store;
    private final RemoveAction keyAction;
    private SelectableTree2 tree;
    private DefaultMutableTreeNode rootNode;
    private final JFrame frame;
    private JList<String> list;
    private ListModel<String> listModel;
    private FindDialog treeController;
    private FilterPanel listController;
    private FileChooserDialog pending;
    private final long revision;
    private final String title;
    private final boolean readOnly;

    // Decodes the class's string table.
    static {
        String[] decoded = new String[12];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        char partLength = '\u0005';
        int position = -1;
        outer:
        while (true) {
            if (data.isEmpty()) { strings = decoded; break; }
            int key = 39;
            position++;
            String part = data.substring(position, position + partLength);
            int stage = -1;
            while (true) {
                char[] chars = part.toCharArray();
                int index = 0;
                boolean checkBounds = chars.length > 1;
                while (true) {
                    if (checkBounds) {
                        if (chars.length <= index) {
                            break;
                        }
                    }
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 80;
                            break;
                        case 1:
                            mask = 72;
                            break;
                        case 2:
                            mask = 82;
                            break;
                        case 3:
                            mask = 30;
                            break;
                        case 4:
                            mask = 67;
                            break;
                        case 5:
                            mask = 23;
                            break;
                        default:
                            mask = 70;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                    checkBounds = true;
                }
                String value = new String(chars).intern();
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((position += partLength) < dataLength) {
                            partLength = data.charAt(position);
                            break;
                        }
                        strings = decoded;
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((position += partLength) < dataLength) {
                            partLength = data.charAt(position);
                            continue outer;
                        }
                        data = "";
                        dataLength = ""
                                .length();
                        partLength = '\u0006';
                        position = -1;
                        break;
                }
                key = 54;
                position++;
                part = data.substring(position, position + partLength);
                stage = 0;
            }
        }
    }

    public TreeListFrame(AppContext context, Callback callback, String title,
            GraphicsConfiguration gc) {
        this.context = context;
        this.callback = callback;
        this.store = context.getOutliner();
        this.store.saveBackup();
        this.revision = this.store.getVersion();
        this.readOnly = !AppContext.isEditAllowed(context);
        this.title = title;
        this.frame = Messages.createFrame(this.title, gc);
        this.frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        this.frame.addWindowListener(new FrameCloseListener(this, null));

        Container contentPane = this.frame.getContentPane();
        JMenuBar menuBar = new JMenuBar();
        this.frame.setJMenuBar(menuBar);

        JMenu viewMenu = new JMenu(Messages.format(strings[3], TextStyle.Sentence));
        menuBar.add(viewMenu);
        viewMenu.add(new ImportAction(this));
        viewMenu.add(new ExportAction2(this));

        this.keyAction = new RemoveAction(this);

        Box treePanel = this.buildTreePanel();
        Box listPanel = this.buildListPanel();
        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treePanel, listPanel);
        contentPane.add(splitPane, strings[7]);

        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);
        toolbar.add(new JButton(new AddAction(this)));
        if (Edition.isSupported()) {
            toolbar.add(Box.createHorizontalStrut(5));
            toolbar.add(new JButton(new AdvancedAction(this)));
        }

        toolbar.add(Box.createHorizontalGlue());
        toolbar.add(new FindInTreeAction(this));
        toolbar.add(Box.createHorizontalStrut(5));
        toolbar.add(new FindInListAction(this));
        toolbar.add(Box.createHorizontalStrut(10));
        toolbar.add(new AssignAction(this, null));
        toolbar.add(Box.createHorizontalStrut(5));
        toolbar.add(new UnassignAction(this, null));
        toolbar.add(Box.createHorizontalGlue());
        toolbar.add(context.getRepaintScheduler());
        toolbar.add(Box.createHorizontalStrut(10));
        toolbar.add(new ApplyAction(this));
        toolbar.add(ToolbarFactory.createItem(strings[8]));
        toolbar.add(new CancelAction(this));
        contentPane.add(toolbar, strings[5]);

        WindowUtils.setUp(this.frame);
        WindowManager.show(context, this.frame);
    }

    private Box buildTreePanel() {
        this.rootNode = this.buildTree();
        this.tree = new SelectableTree2(this.rootNode);
        this.tree.setCellRenderer(new TreeNodeCellRenderer(this.context));
        this.tree.addMouseListener(new TreeMouseListener(this, null));
        if (!this.readOnly) {
            KeyStroke keyStroke = KeyStroke.getKeyStroke(strings[6]);
            this.tree.registerKeyboardAction(this.keyAction, strings[10],
                    keyStroke, JComponent.WHEN_FOCUSED);
        }

        FillerBox fillerBox = new FillerBox(1, 1);
        fillerBox.setMaximumSize(fillerBox.getPreferredSize());
        fillerBox.setRefresher(new SelectionRefresher(fillerBox, this.tree));
        fillerBox.setMode(2);

        Box treePanel = Box.createVerticalBox();
        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);
        toolbar.add(fillerBox);
        toolbar.add(Box.createHorizontalGlue());
        toolbar.add(new TreeOptionsAction(this));
        treePanel.add(toolbar);
        treePanel.add(new JScrollPane(this.tree));
        this.treeController = new FindDialog(treePanel, this.tree,
                Messages.getText(strings[0]) + strings[4], this.frame);

        return treePanel;
    }

    private DefaultMutableTreeNode buildTree() {
        String[] flag = FlowState.current();
        ItemRegistry registry = this.context.getPageRegistry();
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(registry);
        Iterator<NamedEntry> groups = registry.getGroups().iterator();

        while (groups.hasNext()) {
            NamedEntry group = groups.next();
            if (flag == null) {
                return root;
            }
            DefaultMutableTreeNode packageNode = this.buildPackageNode(group);
            root.add(packageNode);
        }

        return root;
    }

    private DefaultMutableTreeNode buildPackageNode(NamedEntry group) {
        String[] flag = FlowState.current();
        DefaultMutableTreeNode packageNode = new DefaultMutableTreeNode(group);
        Iterator items = group.getItems().iterator();

        while (items.hasNext()) {
            Item2 type = (Item2) items.next();
            if (flag == null) {
                return packageNode;
            }
            DefaultMutableTreeNode typeNode = this.buildTypeNode(type);
            packageNode.add(typeNode);
        }

        return packageNode;
    }

    private DefaultMutableTreeNode buildTypeNode(Item2 type) {
        String[] flag = FlowState.current();
        DefaultMutableTreeNode typeNode = new DefaultMutableTreeNode(type);
        Iterator iterator = this.store.getValues(type).iterator();

        // The same iterator first walks the stored values, then the child types.
        while (true) {
            if (iterator.hasNext()) {
                String text = (String) iterator.next();
                LabelNode labelNode = new LabelNode(text);
                DefaultMutableTreeNode leaf = new DefaultMutableTreeNode(labelNode);
                typeNode.add(leaf);
                if (flag == null) {
                    break;
                }
                continue;
            }
            iterator = type.getChildren().iterator();
            break;
        }

        while (iterator.hasNext()) {
            Item2 childType = (Item2) iterator.next();
            if (flag == null) {
                return typeNode;
            }
            DefaultMutableTreeNode childNode = this.buildTypeNode(childType);
            typeNode.add(childNode);
        }

        return typeNode;
    }

    private Box buildListPanel() {
        this.listModel = this.buildListModel();
        this.list = new JList<>(this.listModel);
        this.list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        if (!this.readOnly) {
            KeyStroke keyStroke = KeyStroke.getKeyStroke(strings[2]);
            this.list.registerKeyboardAction(this.keyAction, strings[1],
                    keyStroke, JComponent.WHEN_FOCUSED);
        }

        Box listPanel = Box.createVerticalBox();
        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);
        toolbar.add(Box.createHorizontalGlue());
        toolbar.add(new ListOptionsAction(this));
        listPanel.add(toolbar);
        listPanel.add(new JScrollPane(this.list));
        this.listController = new FilterPanel(listPanel, this.list,
                Messages.getText(strings[9]), this.frame);

        return listPanel;
    }

    private ListModel<String> buildListModel() {
        ImportManager importManager = this.context.getImportManager();
        DefaultListModel<String> model = new DefaultListModel<>();
        String[] flag = FlowState.current();
        Iterator<String> names = importManager.getNames().iterator();

        while (names.hasNext()) {
            String fileName = names.next();
            if (flag == null) {
                return model;
            }
            model.addElement(fileName);
        }

        return model;
    }

    private void refreshNode(Item2 type) {
        String[] flag = FlowState.current();
        DefaultMutableTreeNode targetNode = null;
        Enumeration nodes = this.rootNode.preorderEnumeration();

        while (nodes.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
            if (node.getUserObject() == type) {
                targetNode = node;
                break;
            }
        }

        if (targetNode == null) {
            return;
        }

        targetNode.removeAllChildren();
        Iterator<String> notes = type.getNotes().iterator();

        while (notes.hasNext()) {
            String text = notes.next();
            LabelNode labelNode = new LabelNode(text);
            DefaultMutableTreeNode leaf = new DefaultMutableTreeNode(labelNode);
            targetNode.add(leaf);
            if (flag == null) {
                break;
            }
        }

        DefaultTreeModel model = (DefaultTreeModel) this.tree.getModel();
        model.nodeStructureChanged(targetNode);
    }

    private void rebuildTree() {
        this.rootNode = this.buildTree();
        DefaultTreeModel model = new DefaultTreeModel(this.rootNode);
        this.tree.setModel(model);
    }

    private void refreshList() {
        this.listModel = this.buildListModel();
        this.list.setModel(this.listModel);
    }

    private void selectInTree(Item2 type) {
        String[] flag = FlowState.current();
        Enumeration nodes = this.rootNode.preorderEnumeration();

        while (nodes.hasMoreElements()) {
            try {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
                Object userObject = node.getUserObject();
                if (!(userObject instanceof Item2) && flag != null) {
                    continue;
                }

                Item2 nodeType = (Item2) userObject;
                if (nodeType != type) {
                    continue;
                }
                TreePath path = new TreePath(node.getPath());
                this.tree.addSelectionPath(path);
                return;
            } catch (Exception ex) {
                if (flag == null) {
                    return;
                }
            }
        }
    }

    private void selectInList(String text) {
        String[] flag = FlowState.current();
        int i = 0;

        while (i < this.listModel.getSize()) {
            if (this.listModel.getElementAt(i).equals(text)) {
                this.list.addSelectionInterval(i, i);
            }
            i++;
            if (flag == null) {
                break;
            }
        }
    }

    private void onApply() {
        this.context.markDirty();
        if (this.callback != null) {
            this.callback.onResult(0);
        }

        WindowManager.dismiss(this.context);
    }

    private void onReset() {
        this.store.restoreBackup();
        if (this.callback != null) {
            this.callback.onResult(1);
        }

        WindowManager.dismiss(this.context);
    }

    private ArrayList<Item2> getSelectedTypes() {
        String[] flag = FlowState.current();
        ArrayList<Item2> types = new ArrayList<>();
        TreePath[] paths = this.tree.getSelectionPaths();
        if (paths == null) {
            return types;
        }

        int count = paths.length;
        int index = 0;

        while (index < count) {
            TreePath path = paths[index];
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
            Object userObject = node.getUserObject();
            handled:
            {
                if (userObject instanceof NamedEntry) {
                    NamedEntry group = (NamedEntry) userObject;
                    Iterator items = group.getItems().iterator();

                    while (items.hasNext()) {
                        Item2 type = (Item2) items.next();
                        addTypeRecursive(types, type);
                        if (flag == null) {
                            break handled;
                        }
                    }
                }

                if (userObject instanceof Item2) {
                    Item2 type = (Item2) userObject;
                    addTypeRecursive(types, type);
                }
                index++;
            }
            if (flag == null) {
                break;
            }
        }

        return types;
    }

    private static void addTypeRecursive(ArrayList<Item2> types, Item2 type) {
        String[] flag = FlowState.current();
        types.add(type);
        Iterator children = type.getChildren().iterator();

        while (children.hasNext()) {
            Item2 child = (Item2) children.next();
            addTypeRecursive(types, child);
            if (flag == null) {
                break;
            }
        }
    }

    private ArrayList<String> getSelectedNames() {
        String[] flag = FlowState.current();
        ArrayList<String> names = new ArrayList<>();
        int[] selectedIndices = this.list.getSelectedIndices();

        for (int index = 0; index < selectedIndices.length; ++index) {
            int i = selectedIndices[index];
            if (flag == null) {
                return names;
            }
            names.add(this.list.getModel().getElementAt(i));
        }

        return names;
    }

    private void loadFile(File file) throws ConfigException, IOException {
        Map<String, NodeFilter2> elementMappings = new HashMap<>();
        elementMappings.put(strings[11], new ImportHandler(this));
        XmlReader.read(file, elementMappings);
        this.refreshList();
    }

    static AppContext getContext(TreeListFrame frame) {
        return frame.context;
    }

    static ArrayList getSelectedTypesOf(TreeListFrame frame) {
        return frame.getSelectedTypes();
    }

    static ArrayList getSelectedNamesOf(TreeListFrame frame) {
        return frame.getSelectedNames();
    }

    static void refreshTypeNode(TreeListFrame frame, Item2 type) {
        frame.refreshNode(type);
    }

    static SelectableTree2 getTree(TreeListFrame frame) {
        return frame.tree;
    }

    static boolean isReadOnly(TreeListFrame frame) {
        return frame.readOnly;
    }

    static JFrame getFrame(TreeListFrame frame) {
        return frame.frame;
    }

    static String getTitle(TreeListFrame frame) {
        return frame.title;
    }

    static void refreshListOf(TreeListFrame frame) {
        frame.refreshList();
    }

    static FileChooserDialog getPending(TreeListFrame frame) {
        return frame.pending;
    }

    static FileChooserDialog setPending(TreeListFrame frame,
            FileChooserDialog dialog) {
        frame.pending = dialog;
        return dialog;
    }

    static void openFile(TreeListFrame frame, File file)
            throws ConfigException, IOException {
        frame.loadFile(file);
    }

    static void selectInTreeOf(TreeListFrame frame, Item2 type) {
        frame.selectInTree(type);
    }

    static JList getList(TreeListFrame frame) {
        return frame.list;
    }

    static ListModel getListModel(TreeListFrame frame) {
        return frame.listModel;
    }

    static NameSetStore getStore(TreeListFrame frame) {
        return frame.store;
    }

    static void rebuildTreeOf(TreeListFrame frame) {
        frame.rebuildTree();
    }

    static void applyOf(TreeListFrame frame) {
        frame.onApply();
    }

    static long getRevision(TreeListFrame frame) {
        return frame.revision;
    }

    static void resetOf(TreeListFrame frame) {
        frame.onReset();
    }

    static DefaultMutableTreeNode getRootNode(TreeListFrame frame) {
        return frame.rootNode;
    }

    static FindDialog getTreeController(TreeListFrame frame) {
        return frame.treeController;
    }

    static FilterPanel getListController(TreeListFrame frame) {
        return frame.listController;
    }

    static void selectNamed(TreeListFrame frame, String text) {
        frame.selectInList(text);
    }
}
