/*
 * Shows a project window: a table whose name column is drawn by a tree, plus a menu bar and a
 * toolbar, with some controls left out or unbound when the context is restricted or read-only.
 * Applying to the selection walks registries, sections and items down to leaf items and finds a
 * CellState for each asset. Each CellState passes an edit-mode check and is applied through a
 * RowSynchronizer, which is first added to the undo history. The window closes through one of two
 * paths, which report result 0 or 1 to the callback and set a shared closed flag that makes later
 * close calls do nothing. Static accessors give the window's listeners and actions access to its
 * private state.
 */
package app.ui;

import java.awt.Color;
import java.awt.Container;
import java.awt.GraphicsConfiguration;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class ProjectWindow implements ActionOwner
{
   private final boolean restricted;

   private final boolean readOnly;

   private final boolean allowEdit;

   private final boolean showHidden;

   private final Callback listener;

   private final String title;

   private final JFrame frame;

   private boolean closed;

   private final AppContext context;

   private final EntryTable model;

   private Map<Item2, Collection<CellState>> cachedItems;

   private final RowSelectTree tree;

   private final JTable table;

   private final ColumnIds tableModel;

   private final Set selection;

   private final UndoHistory commandQueue;

   private final long startTime;

   private final RefreshAction refreshAction;

   private final ExpandAction expandAction;

   private final CollapseAction collapseAction;

   public ProjectWindow(AppContext aContext, Callback aListener, String aTitle, GraphicsConfiguration aConfiguration)
   {
      closed = false;
      commandQueue = new UndoHistory();
      listener = aListener;
      context = aContext;
      restricted = !AppContext.isEditAllowed(aContext);
      model = context.getStartupMonitor();
      readOnly = context.getModeState().isReadOnly();
      allowEdit = context.getModeState().isAllowEdit();
      showHidden = context.getModeState().isShowHidden();
      // A refresh is requested only in read-only or allow-edit mode, but refresh() always runs.
      if (readOnly || allowEdit)
      {
         model.requestRefresh();
      }
      model.refresh();
      // The version is read after the refresh, so hasChangedSinceStart ignores changes made by
      // that refresh.
      startTime =  model.getVersion();
      title = aTitle;
      frame = Messages.createFrame(title, aConfiguration);
      // Closing the frame does nothing by itself; the window listener added next receives the
      // close request.
      frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
      frame.addWindowListener(new FrameCloseListener(this, null));
      Container contentPane = frame.getContentPane();

      final SelectAction zoomInAction = new SelectAction(this);

      refreshAction = new RefreshAction(this);

      expandAction = new ExpandAction(this);

      collapseAction = new CollapseAction(this);

      // This must follow the three action assignments above, because the menu bar adds those
      // actions.
      buildMenuBar();

      tree = new RowSelectTree(aContext, TreeBuilder.buildTree(aContext));

      tree.setVetoPolicy(new ClassFilter(CellState.class, UnitInstance.class, TreeItem.class));

      tree.setCellRenderer(new TreeNodeCellRenderer(aContext));

      tableModel = new ColumnIds(aContext, tree, commandQueue);
      // The selection set comes from the table model, so the model and this window share the same
      // set.
      selection = tableModel.getSelectionSet();

      table = new JTable(tableModel);

      // The table and the tree get the same row height because the tree draws the name column's
      // cells.
      int fontSize = ThemeDefaults.getScaledFontSize();

      table.setRowHeight(fontSize);
      tree.setRowHeight(fontSize);

      table.setGridColor(Color.LIGHT_GRAY);

      final TableColumnModel columnModel = table.getColumnModel();
      final JTableHeader header = new ColumnTipHeader(columnModel, tableModel.tips);

      header.setReorderingAllowed(false);

      table.setTableHeader(header);

      table.addMouseListener(new TableMouseListener(this));

      header.addMouseListener(new HeaderClickListener(this, columnModel));

      // With both row and column selection on, the user selects one contiguous block of cells.
      table.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
      table.setColumnSelectionAllowed(true);
      table.setRowSelectionAllowed(true);

      // Keyboard shortcuts are bound only when the window is neither restricted nor read-only. The
      // zoom-in, copy, cut and paste keys trigger the select, refresh, expand and collapse
      // actions.
      if ( !restricted && !readOnly)
      {
         MenuShortcuts.bindZoomIn(table, zoomInAction);

         MenuShortcuts.bindCopy(table, refreshAction);

         MenuShortcuts.bindCut(table, expandAction);

         MenuShortcuts.bindPaste(table, collapseAction);
      }

      contentPane.add(new JScrollPane(table), labels[3]);

      // This must run after the tree and the table exist, because the toolbar's SelectionRefresher
      // holds both.
      buildToolBar();

      table.setDefaultRenderer(Color.class, new FlagCellRenderer());

      FormattedTableCellRenderer valueRenderer = new FormattedTableCellRenderer(aContext);
      ContextCellRenderer contextRenderer = new ContextCellRenderer(aContext, tableModel);

      int columnCount = columnModel.getColumnCount();

      // View indexes are converted to model indexes so each column's setup follows its model
      // column. Icon and flag columns are fixed at 20 px and the size column at 30 px, centred.
      // Name, value and all other columns get preferred widths of 400, 50 and 50. One value
      // renderer and one context renderer are shared by all the columns that use them.
      for (int i = 0; i < columnCount; i++)
      {
         TableColumn tableColumn = columnModel.getColumn(i);

         int modelIndex = table.convertColumnIndexToModel(i);


         if (modelIndex == ColumnIds.ICON_COLUMN)
         {
            tableColumn.setMinWidth(20);
            tableColumn.setPreferredWidth(20);
            tableColumn.setMaxWidth(20);
         }
         else if (modelIndex == ColumnIds.NAME_COLUMN)
         {
            tableColumn.setPreferredWidth(400);
            tableColumn.setCellRenderer(tree);
         }
         else if (modelIndex == ColumnIds.FLAG_COLUMN)
         {
            tableColumn.setMinWidth(20);
            tableColumn.setPreferredWidth(20);
            tableColumn.setMaxWidth(20);
         }
         else if (modelIndex == ColumnIds.SIZE_COLUMN)
         {
            tableColumn.setMinWidth(30);
            tableColumn.setPreferredWidth(30);
            tableColumn.setMaxWidth(30);
            tableColumn.setCellRenderer(new TextCellRenderer2(SwingConstants.CENTER));
         }
         else if (modelIndex == ColumnIds.VALUE_COLUMN)
         {
            tableColumn.setPreferredWidth(50);
            tableColumn.setCellRenderer(valueRenderer);
         }
         else
         {
            tableColumn.setPreferredWidth(50);
            tableColumn.setCellRenderer(contextRenderer);
         }
      }

      WindowUtils.initialize(frame);

      WindowManager.show(context, frame);
   }

   private void buildMenuBar()
   {
      final JMenuBar bar = new JMenuBar();

      frame.setJMenuBar(bar);

      // Every menu title is translated except the last, which uses labels[8] as it is.
      JMenu menu =
         new JMenu(Messages.translate(labels[5], TextStyle.Sentence));

      bar.add(menu);

      menu.add(new NewAction(this));

      menu.add(refreshAction);

      menu.add(expandAction);

      menu.add(collapseAction);

      // The import/export menu and the tools menu are added only when the window is not
      // restricted.
      if ( !restricted)
      {
         menu = new JMenu(Messages.translate(labels[4], TextStyle.Sentence));

         bar.add(menu);

         menu.add(new ImportAction(this));

         menu.add(new ExportAction2(this));

         menu = new JMenu(Messages.translate(labels[1], TextStyle.Sentence));

         bar.add(menu);

         menu.add(new ToolAction(this));
      }

      menu = new JMenu(labels[8]);

      bar.add(menu);

      menu.add(new HelpAction(this));

      // Help is always shown. Diagnostics is added only when the window is not restricted.
      if ( !restricted)
      {
         menu.add(new DiagnosticsAction(this));
      }
   }

   private void buildToolBar()
   {
      final FillerBox fieldFilter = new FillerBox(1, 1);

      // The maximum size is pinned to the preferred size, so the horizontal glue in the toolbar
      // cannot stretch the filter box.
      fieldFilter.setMaximumSize(fieldFilter.getPreferredSize());

      final JCheckBox selected = new JCheckBox(labels[2]);

      // One refresher is wired to both the filter box and the checkbox, so a change to either one
      // triggers it.
      final SelectionRefresher r = new SelectionRefresher(fieldFilter, tree, table, selected);

      fieldFilter.setSelectionRefresher(r);

      selected.addItemListener(r);

      JToolBar bar = new JToolBar();

      bar.setFloatable(false);

      bar.add(fieldFilter);

      bar.add(selected);

      // Undo and redo controls exist only when the window is not restricted. Only then does the
      // command queue get its actions.
      if ( !restricted)
      {
         bar.add(Box.createHorizontalGlue());

         UndoControl undoAction = new UndoControl(this);

         RedoControl redoAction = new RedoControl(this);

         commandQueue.setActions(undoAction, redoAction);

         bar.add(undoAction);

         bar.add(redoAction);
      }

      bar.add(Box.createHorizontalGlue());

      if ( !restricted)
      {
         bar.add(context.getRepaintScheduler());

         bar.add(Box.createHorizontalStrut(10));
      }

      bar.add(new PrintAction(this));

      bar.add(ToolbarFactory.createButton(labels[7], labels[6]));

      if ( !restricted)
      {
         bar.add(new CancelAction(this));
      }

      frame.add(bar, labels[0]);
   }

   /**
    * This returns the item of a TreeItem, or null if that item has a formula. Any exception gives
    * null: a ClassCastException for a non-TreeItem, or a null item.
    */
   private CellState resolveItem(Object aObject)
   {
      try
      {
         TreeItem node = ((TreeItem) aObject);

         if (node.getItem().getFormula() != null)
         {
            return null;
         }
         return node.getItem();
      }
      catch (Exception e)
      {
         return null;
      }
   }

   private void applyToSelection()
   {
      // An empty selection means every group in the page registry; otherwise the set is built from
      // the selected objects.
      Set items = selection.isEmpty() ? new HashSet() : collectItems();

      if (selection.isEmpty())
      {
          addFromGroup(items, context.getPageRegistry());
      }

      // Each cell is applied through its own model and period, using the checks in applyToNode.
      for (CellState cell : (Set<CellState>) items)
      {
         applyToNode(cell.getModel(), cell.getPeriod());
      }
   }

   private Set<CellState> collectItems()
   {
      Set<CellState> items = new HashSet<CellState>();

      // Type checks run in order: registry, section, item, then the TreeItem fallback. Objects
      // that match none of these, or that resolve to null, are skipped. Because the result is a
      // Set, a cell reached through several selected objects is added only once.
      for (Object object : selection)
      {
         if (object instanceof ItemRegistry)
         {
            addFromGroup(items, (ItemRegistry) object);
         }
         else if (object instanceof NamedEntry)
         {
            addFromSection(items, (NamedEntry) object);
         }
         else if (object instanceof Item2)
         {
            addFromNode(items, (Item2) object);
         }
         else if (resolveItem(object) != null)
         {
            items.add(resolveItem(object));
         }
      }
      return items;
   }

   private void addFromGroup(Set<CellState> aSet, ItemRegistry aGroup)
   {
      // Every group entry is cast to NamedEntry, so an entry of any other type throws
      // ClassCastException.
      for (Iterator iterator = aGroup.getGroups().iterator(); iterator.hasNext(); )
      {
         addFromSection(aSet, (NamedEntry) iterator.next());
      }
   }

   private void addFromSection(Set<CellState> aSet, NamedEntry aSection)
   {
      for (Iterator iterator = aSection.getItems().iterator(); iterator.hasNext(); )
      {
         addFromNode(aSet, (Item2) iterator.next());
      }
   }

   /**
    * Dead items and expanded items are skipped. An item with children recurses into them, and only
    * a childless item is looked up. For example, a leaf item with 3 assets, where find() returns a
    * CellState for 2 of them, adds 2 cells.
    */
   private void addFromNode(Set<CellState> aSet, Item2 aNode)
   {
      if ( !aNode.isAliveFlag())
      {
         return;
      }

      if (aNode.isExpanded())
      {
         return;
      }

      if (aNode.hasChildren())
      {
         for (Item2 child : aNode.getChildren())
         {
            addFromNode(aSet, child);
         }
         return;
      }

      for (Asset cell : context.getGroups())
      {
         CellState wrap = model.find(aNode, cell);

         if (wrap != null)
         {
            aSet.add(wrap);
         }
      }
   }

   private void applyToNode(Item2 aNode, Asset aCell)
   {
      if ( !shouldApply(aNode, aCell))
      {
         return;
      }

      // The synchronizer joins the undo history before it is prepared. prepareInsert runs before
      // propagate and prepareDelete runs after it.
      RowSynchronizer delta = new RowSynchronizer(model, aNode, aCell, tableModel);
      commandQueue.add(delta);
      delta.prepareInsert();
      model.propagate(aNode, aCell, cachedItemsFor(aNode));
      delta.prepareDelete();
   }

   /**
    * The owner map is built on the first call and then reused for the life of the window. Items
    * with no entry in the map get null from get().
    */
   private Collection<CellState> cachedItemsFor(Item2 aNode)
   {
      if (cachedItems == null)
      {
         cachedItems = model.collectByOwner((EnvironmentDescriptor) null);
      }
      return cachedItems.get(aNode);
   }

   /**
    * Excluded assets are never applied. Without allowEdit the result equals readOnly, so read-only
    * gives true and neither mode gives false. With allowEdit, an item is applied unless it is
    * marked manual for that asset.
    */
   private boolean shouldApply(Item2 aNode, Asset aGroup)
   {
      if (aGroup.isExcluded())
      {
         return false;
      }

      if ( !allowEdit)
      {
         return readOnly;
      }

      return ! aNode.isManual(aGroup);
   }

   /**
    * The closed flag makes repeated calls no-ops. This path releases the views and then reports
    * result 0.
    */
   private void finishAndClose()
   {
      if (closed)
      {
         return;
      }

      context.releaseViews();

      if (listener != null)
      {
         listener.onResult(0);
      }

      WindowManager.dismiss(context);

      closed = true;
   }

   /**
    * The cancel path reloads the model, instead of releasing views, before reporting result 1.
    */
   private void cancelAndClose()
   {
      if (closed)
      {
         return;
      }

      model.reload();

      if (listener != null)
      {
         listener.onResult(1);
      }

      WindowManager.dismiss(context);

      closed = true;
   }

   /**
    * A restricted window always reports no change. Otherwise the version must be strictly higher
    * than at startup; for example, start 7 and now 9 gives true.
    */
   private boolean hasChangedSinceStart()
   {
      if (restricted)
      {
         return false;
      }
      return model.getVersion() > startTime;
   }

   // Accessors used by the window's listeners and actions.

   static boolean isRestricted(ProjectWindow aWindow)
   {
      return aWindow.restricted;
   }

   static Set getSelection(ProjectWindow aWindow)
   {
      return aWindow.selection;
   }

   static ColumnIds getTableModel(ProjectWindow aWindow)
   {
      return aWindow.tableModel;
   }

   static boolean isReadOnly(ProjectWindow aWindow)
   {
      return aWindow.readOnly;
   }

   static JTable getTable(ProjectWindow aWindow)
   {
      return aWindow.table;
   }

   static UndoHistory getCommandQueue(ProjectWindow aWindow)
   {
      return aWindow.commandQueue;
   }

   static AppContext getContext(ProjectWindow aWindow)
   {
      return aWindow.context;
   }

   static JFrame getFrame(ProjectWindow aWindow)
   {
      return aWindow.frame;
   }

   static String getTitle(ProjectWindow aWindow)
   {
      return aWindow.title;
   }

   static boolean isAllowEdit(ProjectWindow aWindow)
   {
      return aWindow.allowEdit;
   }

   static EntryTable getModel(ProjectWindow aWindow)
   {
      return aWindow.model;
   }

   static RowSelectTree getTree(ProjectWindow aWindow)
   {
      return aWindow.tree;
   }

   static void doApplyToSelection(ProjectWindow aWindow)
   {
      aWindow.applyToSelection();
   }

   static void doAddFromGroup(ProjectWindow aWindow, Set aSet, ItemRegistry aGroup)
   {
      aWindow.addFromGroup(aSet, aGroup);
   }

   static void doFinishAndClose(ProjectWindow aWindow)
   {
      aWindow.finishAndClose();
   }

   static boolean isChangedSinceStart(ProjectWindow aWindow)
   {
      return aWindow.hasChangedSinceStart();
   }

   static void doCancelAndClose(ProjectWindow aWindow)
   {
      aWindow.cancelAndClose();
   }

   /**
    * Delegates to the same lazy cache, so calling this first also builds the owner map.
    */
   static Collection getCachedItems(ProjectWindow aWindow, Item2 aNode)
   {
      return aWindow.cachedItemsFor(aNode);
   }

   /**
    * Texts for menu titles, the checkbox, the toolbar button and the layout constraints used by
    * add(); indexed 0 to 8.
    */
   private static final String[] labels;

   // Decodes the label texts: each part is preceded by its length, the first block uses key 44, the second key 52.
   static
   {
      String[] strings = new String[9];
      int count = 0;
      String string = "";
      int length = string.length();
      int partLength = 5;
      int offset = -1;
      int key = 44;
      boolean lastBlock = false;
      while (true)
      {
         if (string.isEmpty()) break;
         // For the first part, offset moves from -1 to 0. After that, it steps past the length
         // character that comes before each later part.
         offset++;
         char[] cs = string.substring(offset, offset + partLength).toCharArray();
         int position = 0;
         do
         {
            int mask;
            // Each character is XORed with the block key combined with a mask that repeats every 7
            // positions within the part.
            switch (position % 7)
            {
               case 0:
                  mask = 86;
                  break;
               case 1:
                  mask = 86;
                  break;
               case 2:
                  mask = 92;
                  break;
               case 3:
                  mask = 48;
                  break;
               case 4:
                  mask = 6;
                  break;
               case 5:
                  mask = 40;
                  break;
               default:
                  mask = 90;
                  break;
            }
            cs[position] =
               (char) (cs[position] ^ (key ^ mask));
            position++;
         }
         while (position < cs.length);
         // Parts are interned and stored in order across both blocks, into an array sized for
         // nine.
         strings[count++] = new String(cs).intern();
         if ((offset += partLength) < length)
         {
            partLength = string.charAt(offset);
            continue;
         }
         // The loop ends once the second block's last part is stored.
         if (lastBlock)
         {
            break;
         }
         string = "";
         length = string.length();
         partLength = 5;
         offset = -1;
         key = 52;
         lastBlock = true;
      }
      labels = strings;
   }
}
