/*
 * Builds a Swing window with two trees side by side: the left shows items with their link nodes,
 * and the right shows the asset hierarchy filtered by context reachability. Each user object in
 * both trees is indexed to its node, so a selection in one tree can be mirrored in the other.
 * Creating or removing a link updates the left tree, records a ColumnRowSynchronizer in the undo
 * history and changes the session between that synchronizer's prepareInsert and prepareDelete
 * calls. Action and listener classes drive the frame through the static accessors at the end.
 * Closing either commits, calling the callback with 0, or reloads the session and calls it with 1.
 */
package app.ui;

import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Окно с двумя деревьями для управления связями.
 *
 * <p>Левое дерево ({@link SelectableTree2}) показывает элементы
 * ({@link Item2}) вместе с их связями ({@link CellState}).
 * Правое дерево ({@link SelectableTree2}) показывает дерево {@link Asset}.</p>
 *
 * @see SelectableTree2
 */
public final class DualTreeFrame
{
    /** Режим «Только просмотр» */
    private final boolean readOnly;
    /** Режим «Предпросмотр» */
    private final boolean previewOnly;
    /** Возможность редактирования (inverse of readOnly) */
    private final boolean writable;
    /** Колбэк результата: 0=OK, 1=Cancel */
    private final Callback callback;
    /** Заголовок окна */
    private final String title;
    /** Окно диалога */
    private final JFrame frame;
    /** Контекст приложения */
    private final AppContext context;
    /** Сессия со связями и версией данных */
    private final EntryTable session;
    /** Карта связей (ленивая загрузка) */
    private Map<Item2, Collection<CellState>> linkMap;
    /** Левое дерево ({@link SelectableTree2}) */
    private SelectableTree2 leftTree;
    /** Модель левого дерева */
    private DefaultTreeModel treeModel;
    /** Выделенные элементы левого дерева */
    private final Set<Item2> leftSelection = new HashSet<Item2>();
    /** Помощник поиска для левого дерева */
    private FindDialog leftHelper;
    /** Правое дерево ({@link SelectableTree2}) */
    private SelectableTree2 rightTree;
    /** Выделенные элементы правого дерева */
    private final Set<Asset> rightSelection = new HashSet<Asset>();
    /** Помощник поиска для правого дерева */
    private FindDialog rightHelper;
    /** История undo/redo */
    private final UndoHistory history = new UndoHistory();
    /** Версия данных на момент открытия (baseline) */
    private final long baseline;
    /** Редактирование запрещено контекстом */
    private final boolean viewOnly;

    /** Разделитель панелей */
    private final JSplitPane splitPane;

    /** Индекс: модель → {@link DefaultMutableTreeNode} в левом дереве */
    private final Map<Object, DefaultMutableTreeNode> leftNodeMap =
            new HashMap<Object, DefaultMutableTreeNode>();
    /** Индекс: {@link Asset} → {@link DefaultMutableTreeNode} в правом дереве */
    private final Map<Object, DefaultMutableTreeNode> rightNodeMap =
            new HashMap<Object, DefaultMutableTreeNode>();

    /**
     * Ten-slot text table filled by the static initializer; menus, toolbars, layout constraints
     * and error dialogs below read it by fixed index.
     */
    private static final String[] labels;

    /**
     * Создаёт окно.
     *
     * @param context  контекст приложения
     * @param callback колбэк результата
     * @param title    заголовок
     * @param gc       конфигурация графики
     */
    public DualTreeFrame(AppContext context, Callback callback,
                          String title, GraphicsConfiguration gc)
    {
        // viewOnly comes from the context's edit permission and is separate from the read-only
        // mode flag, so the toolbar and the edit guards can disagree (for example, edits allowed
        // by context but blocked by read-only mode).
        this.callback = callback;
        this.context = context;
        this.viewOnly = !AppContext.isEditAllowed(context);
        this.session = context.getStartupMonitor();
        this.readOnly = context.getModeState().isReadOnly();
        this.previewOnly = context.getModeState().isPreviewOnly();
        this.writable = !readOnly;

        // Read-only and preview modes ask the session for a refresh before the refresh call below,
        // so those modes start from fresh data.
        if (readOnly || previewOnly)
            session.requestRefresh();

        session.refresh();
        // The version is read after the refresh, so hasNewChanges counts only changes made while
        // this window is open.
        this.baseline = session.getVersion();

        this.title = title;
        this.frame = Messages.createFrame(this.title, gc);
        // Closing with the window button does nothing by itself; FrameCloseListener decides
        // whether to commit, discard or stay open.
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new FrameCloseListener(this, null));

        Container content = frame.getContentPane();
        JMenuBar menuBar = new JMenuBar();
        frame.setJMenuBar(menuBar);

        JMenu fileMenu = new JMenu(labels[2]);
        menuBar.add(fileMenu);
        fileMenu.add(new ResetAction(this));
        fileMenu.add(new ExitAction(this));

        // The left panel is built while splitPane is still unassigned, so its divider-restore
        // branch does not run during construction.
        Box leftPanel = buildLeftPanel(context);
        Box rightPanel = buildRightPanel(context);

        splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,
                leftPanel, rightPanel);
        content.add(splitPane, labels[6]);

        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);

        // Undo, redo and link buttons appear only when the context allows editing; setActions ties
        // the two undo buttons to the history so it can update them.
        if (!viewOnly)
        {
            toolbar.add(Box.createHorizontalGlue());

            UndoControl undoAction = new UndoControl(this);
            RedoControl redoAction = new RedoControl(this);
            history.setActions(undoAction, redoAction);
            toolbar.add(undoAction);
            toolbar.add(redoAction);

            toolbar.add(Box.createHorizontalStrut(10));
            toolbar.add(new LinkAction(this));
            toolbar.add(new RemoveLinkAction(this));
        }

        toolbar.add(Box.createHorizontalGlue());
        toolbar.add(context.getRepaintScheduler());
        toolbar.add(Box.createHorizontalStrut(10));
        toolbar.add(new HelpAction3(this));
        toolbar.add(ToolbarFactory.createButton(labels[0], labels[5]));
        toolbar.add(new CloseAction(this));
        content.add(toolbar, labels[4]);

        // The size is applied before the divider is placed so half of the final width is used; a
        // 1200 px wide frame puts the divider at 600.
        WindowUtils.applySize(frame);
        splitPane.setDividerLocation(frame.getWidth() / 2);
        WindowManager.show(context, frame);
    }

    /**
     * Создаёт левую панель с деревом элементов.
     *
     * @param context контекст
     * @return панель Box с деревом и тулбаром
     */
    private Box buildLeftPanel(AppContext context)
    {
        // treeModel must be set before indexLeftNodes, which walks the model's root, and before
        // any insert or remove of link nodes.
        DefaultMutableTreeNode root = TreeBuilder.buildTree(context);
        leftTree = new SelectableTree2(context, root);
        leftTree.setCellRenderer(new TreeNodeCellRenderer(context));
        leftTree.setRendererFor(
                Item2.class, new TreeNodeRenderer2());
        leftTree.setVetoPolicy(
                new ClassFilter(CellState.class, TreeItem.class));
        leftTree.addMouseListener(new TreeMouseHandler2(this));
        treeModel = (DefaultTreeModel) leftTree.getModel();

        indexLeftNodes();

        // The shortcut triggers link removal, so it is bound only when both the context and the
        // mode allow edits.
        if (!viewOnly && writable)
            MenuShortcuts.bindZoomIn(leftTree,
                    new RemoveLinkAction(this));

        FillerBox fillerBox = new FillerBox(1, 1);
        fillerBox.setMaximumSize(fillerBox.getPreferredSize());
        JCheckBox toggle = new JCheckBox(labels[9]);
        // The same refresher is given to the filler box and to the checkbox's item listener, so
        // toggling the box re-runs the selection refresh.
        SelectionRefresher refresher = new SelectionRefresher(
                fillerBox, leftTree, null, toggle);
        fillerBox.setRefresher(refresher);
        toggle.addItemListener(refresher);
        fillerBox.setMode(2);

        Box panel = Box.createVerticalBox();
        JToolBar tb = new JToolBar();
        tb.setFloatable(false);
        tb.add(fillerBox);
        tb.add(toggle);
        tb.add(Box.createHorizontalGlue());

        panel.add(tb);
        panel.add(new JScrollPane(leftTree));

        // Восстанавливаем позицию разделителя после установки панели
        if (splitPane != null)
        {
            final int divLoc = splitPane.getDividerLocation();
            splitPane.setLeftComponent(panel);
            SwingUtilities.invokeLater(
                    () -> splitPane.setDividerLocation(divLoc));
        }

        leftHelper = new FindDialog(
                panel, leftTree,
                Messages.getText(labels[3]), frame);
        return panel;
    }

    /**
     * Создаёт правую панель с деревом {@link Asset}.
     *
     * @param context контекст
     * @return панель Box с деревом и тулбаром
     */
    private Box buildRightPanel(AppContext context)
    {
        // The root is built from reachable assets only, and rightNodeMap is filled from it by
        // indexRightNodes further down.
        DefaultMutableTreeNode root = buildRightRoot();
        rightTree = new SelectableTree2(context, root);
        rightTree.addMouseListener(new TreePopupHandler(rightTree));
        rightTree.setCellRenderer(new TreeNodeCellRenderer(context));

        FillerBox box = new FillerBox(1, 1);
        box.setMaximumSize(box.getPreferredSize());
        // Unlike the left panel, this refresher has no checkbox, so it is only driven through the
        // box itself.
        box.setRefresher(new SelectionRefresher(box, rightTree));

        indexRightNodes();

        Box panel = Box.createVerticalBox();
        JToolBar tb = new JToolBar();
        tb.setFloatable(false);
        tb.add(box);
        tb.add(Box.createHorizontalGlue());
        tb.add(new RightToolAction(this));

        panel.add(tb);
        panel.add(new JScrollPane(rightTree));
        rightHelper = new FindDialog(
                panel, rightTree,
                Messages.getText(labels[8]), frame);
        return panel;
    }

    /**
     * Обходит левое дерево и заполняет {@link #leftNodeMap}.
     */
    private void indexLeftNodes()
    {
        // Walks every node in preorder; with HashMap.put a key seen twice keeps the node visited
        // last.
        boolean _dbg = Config.getFlag() != null;
        try
        {
            DefaultMutableTreeNode root =
                    (DefaultMutableTreeNode) treeModel.getRoot();
            Enumeration en = root.preorderEnumeration();
            while (en.hasMoreElements())
            {
                DefaultMutableTreeNode node =
                        (DefaultMutableTreeNode) en.nextElement();
                Object obj = node.getUserObject();
                if (_dbg) break;
                // NamedEntry, Item2 and Asset objects are keyed by themselves, while a TreeItem
                // node can be entered twice, once under its link and once under its formula.
                if (obj instanceof NamedEntry)
                    leftNodeMap.put(obj, node);
                else if (obj instanceof Item2)
                    leftNodeMap.put(obj, node);
                else if (obj instanceof Asset)
                    leftNodeMap.put(obj, node);
                else if (obj instanceof TreeItem)
                {
                    TreeItem tn = (TreeItem) obj;
                    if (tn.getItem() != null)
                        leftNodeMap.put(tn.getItem(), node);
                    if (tn.getFormula() != null)
                        leftNodeMap.put(tn.getFormula(), node);
                }
            }
        }
        catch (Exception e)
        {
            // Any failure during the walk is shown as an error dialog instead of being thrown, so
            // the window still opens with whatever part of the index was built.
            MessageDialogs.showError(
                    labels[7], e);
        }
    }

    /**
     * Обходит правое дерево и заполняет {@link #rightNodeMap}.
     */
    private void indexRightNodes()
    {
        boolean _dbg = Config.getFlag() != null;
        try
        {
            DefaultMutableTreeNode root =
                    (DefaultMutableTreeNode) rightTree.getModel().getRoot();
            Enumeration en = root.preorderEnumeration();
            while (en.hasMoreElements())
            {
                DefaultMutableTreeNode node =
                        (DefaultMutableTreeNode) en.nextElement();
                Object obj = node.getUserObject();
                if (_dbg) break;
                // Only Asset nodes are indexed; the label root of the right tree is skipped.
                if (obj instanceof Asset)
                    rightNodeMap.put(obj, node);
            }
        }
        catch (Exception e)
        {
            MessageDialogs.showError(
                    labels[1], e);
        }
    }

    /**
     * Выделяет ноду в левом дереве.
     *
     * @param obj   объект для поиска в индексе
     */
    private void selectLeft(Object obj)
    {
        selectNode(leftTree, leftNodeMap, obj);
    }

    /**
     * Выделяет ноду в правом дереве.
     *
     * @param obj объект для поиска
     */
    private void selectRight(Object obj)
    {
        selectNode(rightTree, rightNodeMap, obj);
    }

    /**
     * Общая логика выделения ноды.
     */
    private void selectNode(SelectableTree2 tree,
                            Map<Object, DefaultMutableTreeNode> map,
                            Object obj)
    {
        // An object with no indexed node is ignored silently; a found node is added to the current
        // selection rather than replacing it, then scrolled into view.
        DefaultMutableTreeNode node = map.get(obj);
        if(node == null) return;
        TreePath path = new TreePath(node.getPath());
        tree.addSelectionPath(path);
        tree.scrollPathToVisible(path);
    }

    /**
     * Строит корень правого дерева.
     *
     * @return корневой узел
     */
    private DefaultMutableTreeNode buildRightRoot()
    {
        // Roots that are not reachable in the context are left out together with their whole
        // subtree.
        DefaultMutableTreeNode root =
                new DefaultMutableTreeNode(AssetRegistry.LABEL);
        boolean _dbg = Config.getFlag() != null;
        for (Asset asset : AssetRegistry.getRoots())
        {
            if (context.isGroupReachable(asset))
                root.add(buildRightNode(asset));
            if (_dbg) break;
        }
        return root;
    }

    /**
     * Строит узел правого дерева для {@link Asset} и его потомков.
     *
     * @param asset объект узла
     * @return узел
     */
    private DefaultMutableTreeNode buildRightNode(Asset asset)
    {
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(asset);
        boolean _dbg = Config.getFlag() != null;
        // Reachability is checked per child during recursion, so an unreachable child hides all
        // its descendants even if some of them are reachable.
        for (Asset child : asset.getChildren())
        {
            if (context.isGroupReachable(child))
                node.add(buildRightNode(child));
            if (_dbg) break;
        }
        return node;
    }

    /**
     * Синхронизирует карту связей для листового элемента.
     *
     * @param item элемент
     */
    private void updateLinks(Item2 item)
    {
        // Only alive, collapsed items without children are synced, and the sync covers the whole
        // link map with the undo history, not just this item.
        if (!item.isAliveFlag()) return;
        if (item.isExpanded()) return;
        if (item.hasChildren()) return;
        session.sync(getLinkMap(), history, null);
    }

    /**
     * Возвращает карту связей (ленивая загрузка).
     *
     * @return карта связей
     */
    private Map<Item2, Collection<CellState>> getLinkMap()
    {
        if (linkMap == null)
            linkMap = session.collectByOwner(null);
        return linkMap;
    }

    /**
     * Создаёт новую связь между элементом и {@link Asset}.
     *
     * @param item  элемент
     * @param asset цель связи
     */
    private void linkItem(Item2 item, Asset asset)
    {
        boolean _dbg = Config.getFlag() != null;
        // Each guard returns silently: excluded assets, dead, expanded or parent items, a
        // non-writable mode, and an item whose child nodes already point to this asset all cancel
        // the link.
        if (asset.isExcluded()) return;
        if (!item.isAliveFlag()) return;
        if (item.isExpanded()) return;
        if (item.hasChildren()) return;
        if (!item.isAlive()) return;
        if (!writable) return;
        if (hasChildLink(item, asset)) return;

        // The synchronizer is recorded in history before work starts, and its prepareInsert and
        // prepareDelete calls bracket the session change; keep the register calls between them.
        item.setManual(asset);
        RowSynchronizer op = new ColumnRowSynchronizer(
                this, session, item, asset);
        history.add(op);

        op.prepareInsert();
        // An existing link for the pair is registered again instead of a new CellState being
        // created; the lookup uses the lazily built link map.
        CellState link = findLink(item, asset);
        if (link == null)
        {
            session.register(new CellState(item, asset));
            if (_dbg) session.register(link);
        }
        else
        {
            session.register(link);
        }
        op.prepareDelete();
        // The tree node is inserted last because insertLinkNode finds the link through
        // session.find, which needs the registration above.
        insertLinkNode(item, asset);
    }

    /**
     * Проверяет, есть ли у дочерних узлов связь с данным {@link Asset}.
     *
     * @param parent родительский элемент
     * @param asset  цель связи
     * @return {@code true} если связь есть
     */
    private boolean hasChildLink(Item2 parent, Asset asset)
    {
        // Only direct children of the item's node are scanned; an asset matches by identity
        // through a TreeItem's link, a CellState or an Asset user object.
        DefaultMutableTreeNode node = leftTree.findNode(parent);
        boolean _dbg = Config.getFlag() != null;
        for (int i = 0, n = node.getChildCount(); i < n; i++)
        {
            Object userObj =
                    ((DefaultMutableTreeNode) node.getChildAt(i)).getUserObject();
            if (_dbg) return userObj instanceof TreeItem;
            if (userObj instanceof TreeItem)
            {
                TreeItem treeNode = (TreeItem) userObj;
                if (treeNode.getItem() != null &&
                        treeNode.getItem().getPeriod() == asset)
                    return true;
            }
            if (userObj instanceof CellState)
            {
                if (((CellState) userObj).getPeriod() == asset)
                    return true;
            }
            if (userObj instanceof Asset)
            {
                if ((Asset) userObj == asset)
                    return true;
            }
            if (_dbg) break;
        }
        return false;
    }

    /**
     * Находит существующий {@link CellState} для пары (item, asset).
     *
     * @param item  элемент
     * @param asset цель связи
     * @return связь или {@code null}
     */
    private CellState findLink(Item2 item, Asset asset)
    {
        // Compares assets by identity and returns the first link of the item whose period is this
        // asset, or null when none matches.
        Collection c = getLinkMap().get(item);
        boolean _dbg = Config.getFlag() != null;
        Iterator it = c.iterator();
        while (it.hasNext())
        {
            CellState o = (CellState) it.next();
            if (o.getPeriod() == asset)
                return o;
            if (_dbg) break;
        }
        return null;
    }

    /**
     * Добавляет визуальный узел связи в левое дерево.
     *
     * @param item  элемент
     * @param asset цель связи
     */
    private void insertLinkNode(Item2 item, Asset asset)
    {
        boolean _dbg = Config.getFlag() != null;
        if (!item.isAliveFlag()) return;
        if (item.isExpanded()) return;
        if (!writable) return;

        // Nothing is inserted unless the session already holds the link, so this call must follow
        // registration.
        CellState actLink = session.find(item, asset);
        if (actLink == null) return;

        DefaultMutableTreeNode parent = leftTree.findNode(item);
        if (parent == null) return;

        int n = parent.getChildCount();
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(
                new TreeItem(actLink));
        int i = 0;
        List periods = AssetRegistry.getFlat();
        // Children are kept in the order of their assets in the flat registry list; pos is the new
        // asset's place in it, or -1 when absent.
        int pos = periods.indexOf(asset);
        // Example: flat list A, B, C, D, new asset C (pos 2), children linked to A then D: i=0
        // sees A at 0 and continues, i=1 sees D at 3 and stops, so the node goes at index 1. With
        // pos -1 the loop stops at once and the node goes first.
        for (; i < n && !_dbg; i++)
        {
            if (i >= pos) break;
            int childPos = periods.indexOf(
                    asLink(((DefaultMutableTreeNode) parent.getChildAt(i)).getUserObject()).getPeriod());
            if (childPos == pos)
            {
                // A child already linked to the same asset sets i to -1, so no duplicate node is
                // inserted.
                i = -1;
                if (!_dbg) break;
            }
            if (childPos > pos && !_dbg) break;
        }
        if (i >= 0)
            treeModel.insertNodeInto(node, parent, i);
    }

    /**
     * Удаляет связь (из дерева и из сессии).
     *
     * @param parent узел связи в левом дереве
     * @param obj    объект связи
     */
    private void unlinkItem(DefaultMutableTreeNode parent, CellState obj)
    {
        // A null link means the selected node is not an active link (for instance it carries a
        // formula), and it is skipped; removeSelectedLinksOf relies on this.
        if (obj == null) return;
        Item2 item = obj.getModel();
        Asset period = obj.getPeriod();
        if (!item.isAliveFlag()) return;
        if (!writable) return;
        // The node is removed from the tree before the history entry is made; after the session
        // removal the item is also told to turn off that period.
        removeLinkNode(parent, obj);
        RowSynchronizer op = new ColumnRowSynchronizer(
                this, session, item, period);
        history.add(op);
        op.prepareInsert();
        session.remove(item, period);
        op.prepareDelete();
        item.turnOff(period);
    }

    /**
     * Удаляет визуальное представление связи из левого дерева.
     *
     * @param parent удаляемый узел связи
     * @param obj    объект связи
     */
    private void removeLinkNode(DefaultMutableTreeNode parent, CellState obj)
    {
        if (obj == null) return;
        Item2 item = obj.getModel();
        if (!item.isAliveFlag()) return;
        if (!writable) return;
        // Removes the given link node itself from its parent, not its parent node.
        treeModel.removeNodeFromParent(parent);
    }

    /**
     * Удаляет связь между элементом и {@link Asset}.
     *
     * @param item  элемент
     * @param asset цель связи
     */
    private void deleteLink(Item2 item, Asset asset)
    {
        if (asset.isExcluded()) return;
        if (!item.isAliveFlag()) return;
        if (!writable) return;

        // Deleting a pair the session does not hold does nothing and adds no history entry.
        CellState actLink = session.find(item, asset);
        if (actLink == null) return;

        // The tree node goes first because removeLinkFromTree finds it through session.find; after
        // session.remove that lookup would no longer find the link.
        removeLinkFromTree(item, asset);
        RowSynchronizer op = new ColumnRowSynchronizer(
                this, session, item, asset);
        history.add(op);

        op.prepareInsert();
        session.remove(item, asset);
        op.prepareDelete();
    }

    /**
     * Удаляет связь из левого дерева визуально.
     *
     * @param item  элемент
     * @param asset цель связи
     */
    private void removeLinkFromTree(Item2 item, Asset asset)
    {
        if (!item.isAliveFlag()) return;
        if (!writable) return;
        CellState link = session.find(item, asset);
        // Link lookup is by equals against each node's active link, so a node whose link has a
        // formula is never found and stays in the tree.
        DefaultMutableTreeNode node = findNode(
                leftTree, link);
        if (node != null)
            treeModel.removeNodeFromParent(node);
    }

    /**
     * Ищет ноду дерева по объекту {@link CellState}.
     *
     * @param tree дерево для поиска
     * @param obj  объект связи
     * @return найденный узел или {@code null}
     */
    private DefaultMutableTreeNode findNode(
            SelectableTree2 tree, CellState obj)
    {
        boolean _dbg = Config.getFlag() != null;
        try
        {
            DefaultMutableTreeNode root =
                    (DefaultMutableTreeNode) tree.getModel().getRoot();
            for (Enumeration en = root.preorderEnumeration();
                 en.hasMoreElements();)
            {
                DefaultMutableTreeNode node =
                        (DefaultMutableTreeNode) en.nextElement();
                // Nodes that are not TreeItems or whose link has a formula give null here and
                // never match.
                CellState link = asActiveLink(node.getUserObject());
                if (_dbg) break;
                if (obj.equals(link))
                    return node;
            }
        }
        catch (Exception e)
        {
            // Failures during the walk are logged and treated as not found.
            Log.logException(e);
        }
        return null;
    }

    /**
     * Закрывает окно, применяя изменения, и вызывает колбэк OK.
     */
    private void commitChanges()
    {
        // The context is marked dirty and its views released before the find helpers close and the
        // callback gets 0; the window is dismissed last.
        context.markDirty();
        context.releaseViews();
        leftHelper.close();
        rightHelper.close();
        if (callback != null) callback.onResult(0);
        WindowManager.dismiss(context);
    }

    /**
     * Закрывает окно без применения изменений, вызывает колбэк Cancel.
     */
    private void discardChanges()
    {
        leftHelper.close();
        rightHelper.close();
        // The session is reloaded before the callback gets 1, so the callback already sees the
        // data without this window's edits.
        session.reload();
        if (callback != null) callback.onResult(1);
        WindowManager.dismiss(context);
    }

    /**
     * Проверяет наличие несохранённых изменений.
     *
     * @return {@code true} если сессия новее baseline
     */
    private boolean hasNewChanges()
    {
        // A view-only frame never reports changes; otherwise baseline 5 and current version 7 give
        // true, while an equal version gives false.
        return !viewOnly && session.getVersion() > baseline;
    }

    /**
     * Безопасно извлекает {@link CellState} из {@link TreeItem}.
     *
     * @param obj объект (ожидается TreeItem)
     * @return связь или {@code null}
     */
    private CellState asLink(Object obj)
    {
        try
        {
            // Any failure, such as a non-TreeItem object or null, becomes null instead of an
            // exception.
            return ((TreeItem) obj).getItem();
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Извлекает {@link CellState} только из «чистых» узлов (без формул).
     *
     * @param obj объект узла
     * @return {@link CellState} или {@code null} если есть формула
     */
    private CellState asActiveLink(Object obj)
    {
        try
        {
            // Returns null for non-TreeItems, for a TreeItem without a link, and for a link that
            // has a formula, since any exception is swallowed.
            TreeItem node = (TreeItem) obj;
            if (node.getItem().getFormula() != null)
                return null;
            return node.getItem();
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * Собирает выделенные элементы в левом дереве в {@link #leftSelection}.
     * При выделении группы/комплекта — рекурсивно все элементы.
     */
    private void collectLeftSelection()
    {
        boolean _dbg = Config.getFlag() != null;
        // Cleared on each call so the set reflects only the current selection; no selection leaves
        // it empty.
        leftSelection.clear();
        TreePath[] paths = leftTree.getSelectionPaths();
        if (paths == null || paths.length == 0) return;
        for (TreePath path : paths)
        {
            Object obj = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
            // A registry selects the items of all its bundles, a bundle selects its items, and an
            // item goes through collectLeaf; the set merges duplicates when a group and its own
            // items are both selected.
            if (obj instanceof ItemRegistry)
            {
                collectFromGroup((ItemRegistry) obj);
                if (!_dbg) continue;
            }
            if (obj instanceof NamedEntry)
            {
                collectFromBundle((NamedEntry) obj);
                if (!_dbg) continue;
            }
            if (obj instanceof Item2)
            {
                collectLeaf((Item2) obj);
            }
            if (_dbg) break;
        }
    }

    /**
     * Рекурсивно собирает элементы группы в {@link #leftSelection}.
     *
     * @param group группа
     */
    private void collectFromGroup(ItemRegistry group)
    {
        boolean _dbg = Config.getFlag() != null;
        for (NamedEntry bundle : group.getGroups())
        {
            collectFromBundle(bundle);
            if (_dbg) break;
        }
    }

    /**
     * Рекурсивно собирает элементы комплекта в {@link #leftSelection}.
     *
     * @param bundle комплект
     */
    private void collectFromBundle(NamedEntry bundle)
    {
        boolean _dbg = Config.getFlag() != null;
        for (Item2 item : bundle.getItems())
        {
            collectLeaf(item);
            if (_dbg) break;
        }
    }

    /**
     * Рекурсивно добавляет листовой узел (или дочерние) в {@link #leftSelection}.
     *
     * @param item элемент
     */
    private void collectLeaf(Item2 item)
    {
        boolean _dbg = Config.getFlag() != null;
        // Dead or expanded items are skipped; an item with children is replaced by its childless
        // descendants, so an item with two childless children adds those two and not itself.
        if (!item.isAliveFlag()) return;
        if (item.isExpanded()) return;
        if (item.hasChildren())
        {
            for (Item2 child : item.getChildren())
            {
                collectLeaf(child);
                if (_dbg) return;
            }
            if (!_dbg) return;
        }
        leftSelection.add(item);
    }

    /**
     * Собирает выделенные элементы правого дерева в {@link #rightSelection}.
     */
    private void collectRightSelection()
    {
        boolean _dbg = Config.getFlag() != null;
        rightSelection.clear();
        TreePath[] paths = rightTree.getSelectionPaths();
        if (paths == null || paths.length == 0) return;
        for (TreePath path : paths)
        {
            Object obj =
                    ((DefaultMutableTreeNode) path.getLastPathComponent())
                            .getUserObject();
            // Only Asset nodes count; selecting the label root adds nothing.
            if (obj instanceof Asset)
                rightSelection.add((Asset) obj);
            if (_dbg) break;
        }
    }

    static {
        // Runs once at class load and stores the result in labels; nothing in the frame reads
        // labels before this initializer ends.
        String[] decoded = new String[10];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = 5;
        int pos = -1;
        int seed = 103;
        boolean secondPart = false;
        while (true) {
            if (data.isEmpty()) break;
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 43;
                        break;
                    case 1:
                        mask = 99;
                        break;
                    case 2:
                        mask = 111;
                        break;
                    case 3:
                        mask = 104;
                        break;
                    case 4:
                        mask = 113;
                        break;
                    case 5:
                        mask = 86;
                        break;
                    default:
                        mask = 53;
                        break;
                }
                chars[j] = (char) (chars[j] ^ (seed ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += chunkLength) < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = 6;
            pos = -1;
            seed = 105;
            secondPart = true;
        }
        labels = decoded;
    }

    /**
     * These static accessors give the action, listener and undo classes access to a frame's
     * private state and operations through the owning instance.
     */
    static UndoHistory getHistory(DualTreeFrame owner) {
        return owner.history;
    }

    static boolean hasNewChangesOf(DualTreeFrame owner) {
        return owner.hasNewChanges();
    }

    static void commitChangesOf(DualTreeFrame owner) {
        owner.commitChanges();
    }

    static void discardChangesOf(DualTreeFrame owner) {
        owner.discardChanges();
    }

    static JFrame getFrame(DualTreeFrame owner) {
        return owner.frame;
    }

    static String getTitle(DualTreeFrame owner) {
        return owner.title;
    }

    static SelectableTree2 getLeftTree(DualTreeFrame owner) {
        return owner.leftTree;
    }

    static CellState asActiveLinkOf(DualTreeFrame owner, Object obj) {
        return owner.asActiveLink(obj);
    }

    static AppContext getContext(DualTreeFrame owner) {
        return owner.context;
    }

    static boolean isViewOnly(DualTreeFrame owner) {
        return owner.viewOnly;
    }

    /**
     * Returns a copy, so a later collect call that clears rightSelection does not change what the
     * caller holds.
     */
    static Set<Asset> collectRightSelectionOf(DualTreeFrame owner) {
        owner.collectRightSelection();
        return new HashSet<Asset>(owner.rightSelection);
    }

    static void linkItemOf(DualTreeFrame owner, Item2 item, Asset asset) {
        owner.linkItem(item, asset);
    }

    static void deleteLinkOf(DualTreeFrame owner, Item2 item, Asset asset) {
        owner.deleteLink(item, asset);
    }

    static void updateLinksOf(DualTreeFrame owner, Item2 item) {
        owner.updateLinks(item);
    }

    static void insertLinkNodeOf(DualTreeFrame owner, Item2 item, Asset asset) {
        owner.insertLinkNode(item, asset);
    }

    static void removeLinkFromTreeOf(DualTreeFrame owner, Item2 item, Asset asset) {
        owner.removeLinkFromTree(item, asset);
    }

    /**
     * Returns a copy of the expanded leaf set, which can hold more items than were selected when
     * groups or bundles are chosen.
     */
    static Set<Item2> collectLeftSelectionOf(DualTreeFrame owner) {
        owner.collectLeftSelection();
        return new HashSet<Item2>(owner.leftSelection);
    }

    static void removeSelectedLinksOf(DualTreeFrame owner) {
        // The selection paths are taken once before any removal, so removing nodes does not change
        // the list being looped over.
        TreePath[] paths = owner.leftTree.getSelectionPaths();
        if (paths == null) return;
        for (TreePath path : paths) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
            // Non-link nodes and links with formulas give a null link, which unlinkItem ignores,
            // so a mixed selection removes only active link nodes.
            owner.unlinkItem(node, owner.asActiveLink(node.getUserObject()));
        }
    }

    static void selectLinkedOf(DualTreeFrame owner) {
        owner.collectLeftSelection();
        // The right selection is cleared first, then every asset linked to the collected left
        // items is added; assets missing from rightNodeMap, such as unreachable ones, are skipped.
        owner.rightTree.clearSelection();
        for (Item2 item : owner.leftSelection) {
            for (CellState link : owner.session.entriesFor(item)) {
                owner.selectRight(link.getPeriod());
            }
        }
    }
}
