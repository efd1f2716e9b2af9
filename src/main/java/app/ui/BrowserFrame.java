package app.ui;

import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.WindowConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public final class BrowserFrame {
    private static final String[] lookupStrings;
    private final boolean readOnly;
    private final AppContext session;
    private final Callback listener;
    private final String title;
    private final JFrame frame;
    private final JTree tree;
    private final DefaultTreeModel treeModel;
    private final SelectableTree2 categoryTree;
    private final Set<GroupNode> selectedItems;
    private final Set<MemberNode> selectedCategories;
    private final List<MemberNode> categories;
    private final ModifierMap store;
    private final Map<GroupNode, FilteredTreeNode> nodesByItem;
    private FindDialog viewPanel;
    private final long initialVersion;

    public BrowserFrame(AppContext session, Callback listener, String title, GraphicsConfiguration configuration) {
        String token = Config.check();
        this.selectedItems = new HashSet<GroupNode>();
        this.selectedCategories = new HashSet<MemberNode>();
        this.session = session;
        this.listener = listener;
        this.readOnly = !AppContext.isEditAllowed(session);
        Tree rootData = session.getNodeRegistry();
        this.nodesByItem = new HashMap<GroupNode, FilteredTreeNode>();
        this.categories = MemberIndex.getLeaves();
        this.store = session.getScreenManager();
        this.store.snapshot();
        this.initialVersion = this.store.getModifiedTime();
        this.title = title;
        this.frame = Messages.create(this.title, configuration);
        this.frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        this.frame.addWindowListener(new FrameCloseListener(this, null));
        Container contentPane = this.frame.getContentPane();
        FilteredTreeNode root = this.buildRootNode(rootData);
        this.tree = new JTree(root);
        this.treeModel = (DefaultTreeModel) this.tree.getModel();
        this.tree.setCellRenderer(new IconTreeCellRenderer(this));
        Box box = Box.createVerticalBox();
        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);
        toolbar.add(Box.createHorizontalGlue());
        toolbar.add(new AddAction2(this));
        box.add(toolbar);
        box.add(new JScrollPane(this.tree));
        DefaultMutableTreeNode rootTree = this.buildCategoryRoot();
        this.categoryTree = new SelectableTree2(session, rootTree);
        this.categoryTree.setCellRenderer(new TreeNodeCellRenderer(session));
        FillerBox filler = new FillerBox(1, 1);
        filler.setMaximumSize(filler.getPreferredSize());
        filler.setRefresher(new SelectionRefresher(filler, this.categoryTree));
        Box rightBox = Box.createVerticalBox();
        JToolBar toolbar2 = new JToolBar();
        toolbar2.setFloatable(false);
        toolbar2.add(filler);
        toolbar2.add(Box.createHorizontalGlue());
        toolbar2.add(new RemoveAction(this));
        rightBox.add(toolbar2);
        rightBox.add(new JScrollPane(this.categoryTree));
        this.viewPanel = new FindDialog(rightBox, this.categoryTree,
                Messages.translate(lookupStrings[2]), this.frame);
        JSplitPane splitter = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, box, rightBox);
        contentPane.add(splitter, lookupStrings[0]);
        JToolBar toolbar3 = new JToolBar();
        toolbar3.setFloatable(false);
        if (!this.readOnly) {
            toolbar3.add(Box.createHorizontalGlue());
            toolbar3.add(new UndoControl(this));
            RedoControl zoomAction = new RedoControl(this);
            toolbar3.add(zoomAction);
            MenuShortcuts.bindZoomIn(this.tree, zoomAction);
        }
        toolbar3.add(Box.createHorizontalGlue());
        if (!this.readOnly) {
            toolbar3.add(session.getRepaintScheduler());
            toolbar3.add(Box.createHorizontalStrut(10));
        }
        toolbar3.add(new ExitAction(this));
        toolbar3.add(ToolbarFactory.create(lookupStrings[1]));
        if (!this.readOnly) {
            toolbar3.add(new RedoControl(this));
        }
        contentPane.add(toolbar3, lookupStrings[3]);
        WindowUtils.arrange(this.frame);
        splitter.setDividerLocation(this.frame.getWidth() / 2);
        WindowManager.show(session, this.frame);
        if (Messages.getPending() == null) {
            Config.log("");
        }
    }

    private FilteredTreeNode buildRootNode(Tree treeData) {
        String token = Config.check();
        FilteredTreeNode root = new FilteredTreeNode(treeData);
        for (GroupNode item : this.session.getNodes()) {
            if (token != null) {
                return root;
            }
            FilteredTreeNode itemNode = this.buildItemNode(item);
            root.add(itemNode);
            if (token != null) {
                break;
            }
        }
        return root;
    }

    private FilteredTreeNode buildItemNode(GroupNode item) {
        String token = Config.check();
        FilteredTreeNode node = new FilteredTreeNode(item);
        this.nodesByItem.put(item, node);
        for (MemberNode category : this.categories) {
            if (!category.isDeprecated() && token == null) {
                continue;
            }
            FilteredTreeNode categoryNode = new FilteredTreeNode(category);
            node.add(categoryNode);
            boolean visible = this.store.hasItemModifier(item, category);
            categoryNode.setVisible(visible);
            if (token != null) {
                break;
            }
        }
        return node;
    }

    private DefaultMutableTreeNode buildCategoryRoot() {
        String token = Config.check();
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(MemberIndex.prefix);
        MemberNode[] roots = MemberIndex.getRoots().toArray(new MemberNode[0]);
        int length = roots.length;
        int i = 0;
        do {
            if (i >= length) {
                break;
            }
            MemberNode category = roots[i];
            if (category.isDeprecated()) {
                DefaultMutableTreeNode node = this.buildCategoryNode(category);
                root.add(node);
            }
            i++;
        } while (token == null);
        return root;
    }

    private DefaultMutableTreeNode buildCategoryNode(MemberNode category) {
        String token = Config.check();
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(category);
        MemberNode[] children = category.getChildren().toArray(new MemberNode[0]);
        int length = children.length;
        int i = 0;
        do {
            if (i >= length) {
                break;
            }
            MemberNode child = children[i];
            if (child.isDeprecated()) {
                DefaultMutableTreeNode childNode = this.buildCategoryNode(child);
                node.add(childNode);
            }
            i++;
        } while (token == null);
        return node;
    }

    private void linkItem(GroupNode item, MemberNode category) {
        this.store.addItemModifier(item, category);
        this.refreshItemNode(item);
    }

    private void unlinkItem(GroupNode item, MemberNode category) {
        this.store.removeItemModifier(item, category);
        this.refreshItemNode(item);
    }

    private void refreshItemNode(GroupNode item) {
        String token = Config.check();
        FilteredTreeNode itemNode = this.nodesByItem.get(item);
        for (FilteredTreeNode child : itemNode.getVisibleChildren()) {
            Object userObj = child.getUserObject();
            MemberNode category = (MemberNode) userObj;
            boolean visible = this.store.hasItemModifier(item, category);
            child.setVisible(visible);
            if (token != null) {
                return;
            }
            if (token != null) {
                break;
            }
        }
        this.treeModel.nodeStructureChanged(itemNode);
    }

    private void commitChanges() {
        this.session.close();
        this.viewPanel.refresh();
        Callback observer = this.listener;
        if (observer != null) {
            observer.onResult(0);
        }
        WindowManager.dismiss(this.session);
    }

    private void discardChanges() {
        this.viewPanel.refresh();
        this.store.restore();
        Callback observer = this.listener;
        if (observer != null) {
            observer.onResult(1);
        }
        WindowManager.dismiss(this.session);
    }

    private boolean hasPendingChanges() {
        return !this.readOnly && this.store.getModifiedTime() > this.initialVersion;
    }

    private void updateItemSelection() {
        String token = Config.check();
        this.selectedItems.clear();
        TreePath[] paths = this.tree.getSelectionPaths();
        if (paths != null && paths.length != 0) {
            TreePath[] treePathArray = paths;
            int length = treePathArray.length;
            int i = 0;
            do {
                if (i >= length) {
                    return;
                }
                TreePath path = treePathArray[i];
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
                Object userObj = node.getUserObject();
                if (userObj instanceof GroupNode) {
                    GroupNode item = (GroupNode) userObj;
                    this.selectedItems.add(item);
                }
                i++;
            } while (token == null);
        }
    }

    private void updateCategorySelection() {
        String token = Config.check();
        this.selectedCategories.clear();
        TreePath[] paths = this.categoryTree.getSelectionPaths();
        if (paths != null && paths.length != 0) {
            TreePath[] treePathArray = paths;
            int length = treePathArray.length;
            int i = 0;
            do {
                if (i >= length) {
                    return;
                }
                TreePath path = treePathArray[i];
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
                Object userObj = node.getUserObject();
                if (userObj instanceof MemberNode) {
                    MemberNode category = (MemberNode) userObj;
                    boolean hasChildren = category.hasChildren();
                    if (!hasChildren) {
                        this.selectedCategories.add(category);
                    }
                }
                i++;
            } while (token == null);
        }
    }

    private GroupNode findItemOwner(DefaultMutableTreeNode nodeObj) {
        String token = Config.check();
        DefaultMutableTreeNode node = nodeObj;
        do {
            if (node == null) {
                return null;
            }
            if (node.getUserObject() instanceof GroupNode) {
                return (GroupNode) node.getUserObject();
            }
            node = (DefaultMutableTreeNode) node.getParent();
        } while (token == null);
        return null;
    }

    static void runCategorySelection(BrowserFrame browserFrame) {
        browserFrame.updateCategorySelection();
    }

    static JTree getTree(BrowserFrame browserFrame) {
        return browserFrame.tree;
    }

    static AppContext getSession(BrowserFrame browserFrame) {
        return browserFrame.session;
    }

    static Set getSelectedCategories(BrowserFrame browserFrame) {
        return browserFrame.selectedCategories;
    }

    static ModifierMap getStore(BrowserFrame browserFrame) {
        return browserFrame.store;
    }

    static Map getNodesByItem(BrowserFrame browserFrame) {
        return browserFrame.nodesByItem;
    }

    static void runItemSelection(BrowserFrame browserFrame) {
        browserFrame.updateItemSelection();
    }

    static SelectableTree2 getCategoryTree(BrowserFrame browserFrame) {
        return browserFrame.categoryTree;
    }

    static Set getSelectedItems(BrowserFrame browserFrame) {
        return browserFrame.selectedItems;
    }

    static boolean isReadOnly(BrowserFrame browserFrame) {
        return browserFrame.readOnly;
    }

    static void linkItemOf(BrowserFrame browserFrame, GroupNode item, MemberNode category) {
        browserFrame.linkItem(item, category);
    }

    static GroupNode findItemOwnerOf(BrowserFrame browserFrame, DefaultMutableTreeNode node) {
        return browserFrame.findItemOwner(node);
    }

    static void unlinkItemOf(BrowserFrame browserFrame, GroupNode item, MemberNode category) {
        browserFrame.unlinkItem(item, category);
    }

    static void commitChangesOf(BrowserFrame browserFrame) {
        browserFrame.commitChanges();
    }

    static boolean hasPendingChangesOf(BrowserFrame browserFrame) {
        return browserFrame.hasPendingChanges();
    }

    static JFrame getFrame(BrowserFrame browserFrame) {
        return browserFrame.frame;
    }

    static String getTitle(BrowserFrame browserFrame) {
        return browserFrame.title;
    }

    static void discardChangesOf(BrowserFrame browserFrame) {
        browserFrame.discardChanges();
    }

    static {
        // Decodes the lookup strings: each chunk is XORed with a key and a rotating mask
        String[] decoded = new String[4];
        int decodedIndex = 0;
        String blob = "";
        int blobLength = "".length();
        char chunkSize = '\u0006';
        int position = -1;
        outer:
        while (true) {
            if (blob.isEmpty()) { lookupStrings = decoded; break; }
            int key = 65;
            String chunk = blob.substring(++position, position + chunkSize);
            int stage = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int index = 0;
                do {
                    int mask;
                    switch (index % 7) {
                        case 0:
                            mask = 99;
                            break;
                        case 1:
                            mask = 31;
                            break;
                        case 2:
                            mask = 75;
                            break;
                        case 3:
                            mask = 101;
                            break;
                        case 4:
                            mask = 82;
                            break;
                        case 5:
                            mask = 20;
                            break;
                        default:
                            mask = 73;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (key ^ mask));
                    index++;
                } while (index < chars.length);
                String value = new String(chars).intern();
                switch (stage) {
                    case 0:
                        decoded[decodedIndex++] = value;
                        if ((position += chunkSize) < blobLength) {
                            chunkSize = blob.charAt(position);
                            break;
                        }
                        lookupStrings = decoded;
                        break outer;
                    default:
                        decoded[decodedIndex++] = value;
                        if ((position += chunkSize) < blobLength) {
                            chunkSize = blob.charAt(position);
                            continue outer;
                        }
                        blob = "";
                        blobLength = "".length();
                        chunkSize = '\b';
                        position = -1;
                        break;
                }
                key = 67;
                chunk = blob.substring(++position, position + chunkSize);
                stage = 0;
            }
        }
    }
}
