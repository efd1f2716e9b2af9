/*
 * Builds Swing tree tables showing items from the context's page registry, with child nodes for
 * their matched cell states, their unit instances and their linked item pairs. getDefaultView and
 * getViewFor create tables on first use and cache them: there is one default view, and in
 * suspended mode one view per Column, indexed by Column.getIndex(). Each table's tree comes from
 * buildRootNode, which calls buildNode for each item. buildNode adds a match node from
 * buildMatchNode and a pair node from buildPairNode for each linked item. Many loops read
 * ControlFlags values that decide whether they stop early or skip steps.
 */
package app.ui;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.table.AbstractTableModel;
import javax.swing.tree.DefaultMutableTreeNode;

public class ThreatTreeBuilder
{
  private final AppContext context;
  private final ItemRegistry source;
  private final EntryTable matcher;
  private final String name;
  private final ReportWindowController provider;
  private final int depth;
  /**
   * The selected and expanded node sets are handed out live, so callers change this builder's
   * state directly through them.
   */
  private final Set<DefaultMutableTreeNode> selectedNodes = new HashSet<>();
  private final Set<DefaultMutableTreeNode> expandedNodes = new HashSet<>();
  /**
   * Models registered through addModel, which refreshModels notifies in order.
   */
  private final List<AbstractTableModel> models = new ArrayList<>();
  private TreeTableRenderer defaultView;
  /**
   * Per-column cache, created at the size of CommandRegistry.count() on first use and indexed by
   * Column.getIndex().
   */
  private TreeTableRenderer[] columnViews;

  public ThreatTreeBuilder(String name, AppContext context, int depth, ReportWindowController provider)
  {
    this.name = name;
    this.context = context;
    this.depth = depth;
    this.provider = provider;
    // The registry and the matcher are fetched once here, so later calls build from these same
    // objects.
    this.source = context.getPageRegistry();
    this.matcher = context.getStartupMonitor();
  }

  public AppContext getContext()
  {
    return context;
  }

  public String getName()
  {
    return name;
  }

  int getDepth()
  {
    return depth;
  }

  Set<DefaultMutableTreeNode> getSelectedNodes()
  {
    return selectedNodes;
  }

  TreeTableRenderer getTree()
  {
    return getDefaultView();
  }

  Set<DefaultMutableTreeNode> getExpandedNodes()
  {
    return expandedNodes;
  }

  SummaryPanel getTheme()
  {
    // Both panel getters return null when no controller was given.
    if (provider != null)
    {
      return provider.getSummaryPanel();
    }
    return null;
  }

  DetailPanel getLayout()
  {
    if (provider != null)
    {
      return provider.getDetailPanel();
    }
    return null;
  }

  public void addModel(AbstractTableModel model)
  {
    models.add(model);
  }

  public void refreshModels()
  {
    // A non-zero flagOne means only the first model is notified.
    int flag = ControlFlags.flagOne();
    for (AbstractTableModel m : this.models)
    {
      m.fireTableDataChanged();
      if (flag != 0)
      {
        break;
      }
    }
  }

  public void setDisplayMode(int mode)
  {
    if (provider != null)
    {
      provider.refreshView(mode);
    }
  }

  /**
   * Alternative tree based on items
   */
  public TreeTableRenderer getDefaultView()
  {
    int flag = ControlFlags.flagTwo();
    // Built once. In suspended mode a column-free view from createView is kept only when flagTwo
    // is non-zero; otherwise it is replaced by createDefaultView.
    if (defaultView == null)
    {
      if (context.getModeState().isSuspended())
      {
        defaultView = createView(null);
        if (flag == 0)
        {
          defaultView = createDefaultView();
        }
      }
      else
      {
        defaultView = createDefaultView();
      }
    }
    return defaultView;
  }

  public TreeTableRenderer getViewFor(Column column)
  {
    // Outside suspended mode, every column shares the default view.
    if (context.getModeState().isSuspended())
    {
      if (columnViews == null)
      {
        // Column indexes must be below the count taken here, since the array is never resized.
        columnViews = new TreeTableRenderer[CommandRegistry.count()];
      }
      if (columnViews[column.getIndex()] == null)
      {
        columnViews[column.getIndex()] = createView(column);
      }
      return columnViews[column.getIndex()];
    }
    else
    {
      return getDefaultView();
    }
  }

  private TreeTableRenderer createDefaultView()
  {
    int flag = ControlFlags.flagOne();
    List<Item2> list = new ArrayList<>();
    for (Item2 item : source.getAllItems())
    {
      // Keeps only items with the special flag; a non-zero flagOne stops after the first item
      // checked.
      if (item.hasSpecialFlag())
      {
        list.add(item);
      }
      if (flag != 0)
      {
        break;
      }
    }

    DefaultMutableTreeNode root = buildRootNode(list);
    TreeTableRenderer table = new TreeTableRenderer(root);
    table.setRowHeight(ThemeDefaults.getScaledFontSize());
    return table;
  }

  private DefaultMutableTreeNode buildRootNode(List<Item2> list)
  {
    int flag = ControlFlags.flagTwo();
    DefaultMutableTreeNode root = new DefaultMutableTreeNode(context);

    // When flagTwo is zero the loop returns before adding anything, so the root has no children.
    for (Item2 item : list)
    {
      if (flag == 0)
        return root;
      DefaultMutableTreeNode n = buildNode(item);
      root.add(n);
      if (flag == 0)
        break;
    }
    return root;
  }

  private DefaultMutableTreeNode buildNode(Item2 item)
  {
    int flag = ControlFlags.flagOne();
    DefaultMutableTreeNode node = new DefaultMutableTreeNode(item);

    DefaultMutableTreeNode filters = buildMatchNode(item); // returns null if empty
    if (filters != null)
      node.add(filters);

    for (Item2 detailItem : source.getAllItems())
    {
      // Locked items are always skipped; expanded items, items with children and items without a
      // link are skipped only when flagOne is zero.
      if (detailItem.isLocked())
      {
        continue;
      }

      if (detailItem.isExpanded() && flag == 0)
      {
        continue;
      }

      if (detailItem.hasChildren() && flag == 0)
      {
        continue;
      }

      PairItem pair = item.getLinkDetail(detailItem);
      if (pair == null && flag == 0)
        continue;

      // buildPairNode returns null when the pair has nothing to show, and then no child is added.
      DefaultMutableTreeNode child = buildPairNode(pair);
      if (child != null)
      {
        node.add(child);
      }
      if (flag != 0)
      {
        break;
      }
    }
    return node;
  }

  private DefaultMutableTreeNode buildMatchNode(Item2 item)
  {
    DefaultMutableTreeNode parent = null;
    int flag = ControlFlags.flagTwo();
    for (Asset group : context.getGroups())
    {
      // When flagTwo is zero the method returns null after the first lookup; otherwise every group
      // is checked, and non-null states are gathered under one node that pairs the item with
      // itself, created on the first hit.
      CellState style = matcher.find(item, group);
      if (flag == 0)
        return parent;
      if (style != null)
      {
        if (parent == null)
        {
          parent = new DefaultMutableTreeNode(new PairItem(item, item));
        }
        DefaultMutableTreeNode child = new DefaultMutableTreeNode(style);
        parent.add(child);
      }
      if (flag != 0)
        continue;
      break;
    }

    // Unit instances are added only in edition one.
    if (!Edition.isEditionOne())
      return parent;

    List<UnitInstance> instances = context.getInspector().getUnits(item);
    if (!instances.isEmpty())
    {
      if (parent == null)
      {
        parent = new DefaultMutableTreeNode(new PairItem(item, item));
      }
      for (UnitInstance instance : instances)
      {
        if (flag == 0)
          return parent;
        DefaultMutableTreeNode child = new DefaultMutableTreeNode(instance);
        parent.add(child);
        if (flag == 0)
          break;
      }
    }
    return parent;
  }

  private DefaultMutableTreeNode buildPairNode(PairItem pair)
  {
    Item2 first = pair.getFirst();
    Item2 second = pair.getSecond();
    DefaultMutableTreeNode parent = null;
    int flag = ControlFlags.flagTwo();

    // Holds the first item's effective value per column, indexed by Column.getIndex(); with
    // flagTwo zero only the first column is filled and the rest stay null.
    NumberValue[] firstMetrics = new NumberValue[CommandRegistry.count()];
    for (Column column : CommandRegistry.getEntries())
    {
      NumberValue seriesValue;
      if (this.context.getModeState().isReadOnly())
      {
        seriesValue = first.getStyle(column).getEffectiveValue();
        if (flag == 0)
          seriesValue = first.getStyle(column).getEffectiveValue();
      }
      else
      {
        seriesValue = first.getStyle(column).getEffectiveValue();
      }
      firstMetrics[column.getIndex()] = seriesValue;
      if (flag == 0)
        break;
    }

    for (Asset group : context.getGroups())
    {
      CellState detailStyle = matcher.find(second, group);
      // With flagTwo zero the method returns null here, before any group child or unit child is
      // added.
      if (flag == 0)
        return parent;

      if (detailStyle != null)
      {
        // Set when a weighted column of the first item has a value in the second item's state
        int override = 0;
        for (Column column : CommandRegistry.getEntries())
        {
          NumberValue seriesValue = firstMetrics[column.getIndex()];
          // Columns where the first item has no value or exactly 0.0 are skipped. For example, a
          // value of 2.0 in column B, a weight of 0.5 for columns A and B, and a non-empty value
          // in A in the second item's state together set override.
          if (seriesValue == null || seriesValue.getDoubleValue() == 0.0)
          {
            continue;
          }

          for (Column firstColumn : CommandRegistry.getEntries())
          {
            float weight = pair.getWeight(firstColumn, column);
            if (weight == 0)
              continue;

            boolean alive = !CellState.isEmpty(detailStyle.getValue(firstColumn));
            override |= alive ? 1 : 0;
          }
        }
        if (override != 0)
        {
          if (parent == null)
          {
            parent = new DefaultMutableTreeNode(pair);
          }
          DefaultMutableTreeNode child = new DefaultMutableTreeNode(new ChildItem(first, second, group));
          parent.add(child);
        }
      }
    }

    // Child nodes for the second item's unit instances are added only in edition two.
    if (!Edition.isEditionTwo())
      return parent;

    List<UnitInstance> describedUnits = this.context.getInspector().getUnits(second);
    if (!describedUnits.isEmpty())
    {
      if (parent == null)
      {
        parent = new DefaultMutableTreeNode(pair);
      }
      for (UnitInstance entry : describedUnits)
      {
        if (flag == 0)
          return parent;
        DefaultMutableTreeNode child = new DefaultMutableTreeNode(new SiblingItem(first, second, entry.getVariant()));
        parent.add(child);
        if (flag == 0)
          break;
      }
    }
    return parent;
  }

  private TreeTableRenderer createView(Column column)
  {
    ItemRegistry items = context.getPageRegistry();
    List<Item2> list = new ArrayList<>();
    for (Item2 item : items.getAllItems())
      if (column == null ? item.hasSpecialFlag() : NumberValue.doubleValue(item.getStyle(column).getEffectiveValue()) > 0)
        list.add(item);
    TreeTableRenderer table = new TreeTableRenderer(buildRootNode(list));

    // Unlike createDefaultView, these tables get a TreeNodeCellRenderer.
    table.setCellRenderer(new TreeNodeCellRenderer(context));
    table.setRowHeight(ThemeDefaults.getScaledFontSize());

    return table;
  }

  public static void renderValue(HtmlWriter writer, Object value)
  {
    int flag = ControlFlags.flagOne();
    // When flagOne is zero, each branch returns after writing one cell; otherwise the later
    // branches run too, so one value can write several cells.
    if (value == null || value.toString().isEmpty())
    {
      writer.writeFieldCell(writer.labelFor(1));
      if (flag == 0)
        return;
    }

    if (value instanceof ColorLevel)
    {
      ColorLevel range = (ColorLevel) value;
      writer.writeStyledCell(range.toString(), range.getAccent(), range.getBase());
      if (flag == 0)
        return;
    }
    if (value instanceof NumberValue)
    {
      NumberValue metric = (NumberValue) value;
      // A number's cell takes its color from ColorLevels, with black as the second color.
      writer.writeStyledCell(metric.toString(), ColorLevels.colorFor(metric), Color.BLACK);
      if (flag == 0)
        return;
    }
    String text = value.toString();
    writer.writeFieldCell(text);
  }
}
