/*
 * Builds and shows a layered graph of Item2 nodes in a GraphFrame. setNodes asks the layout engine
 * to place the nodes and wraps each one in a LayoutNode2. It then links each view to the views of
 * its incoming neighbours that are also in the set, and assigns layer and level positions.
 * relayout clears the frame, recomputes the drawing origin from the leftmost and topmost views,
 * draws every node and then the child links, and re-applies the current visibility. A DragHandler
 * registered on the frame finds nodes through findViewAt and calls relayout after each move.
 */
package app.ui;

import java.awt.Color;
import java.awt.Window;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class GraphView3 {

   private final GraphFrame frame;

   private final AppContext model;

   private final LayoutEngine layoutEngine;

   private final Map<Item2, LayoutNode2> nodeViews = new HashMap<>();

   private Map<Item2, Color> nodeColors = new HashMap<>();

   private boolean autoLayout;

   private int minX = 0;

   private int minY = 0;

   private int[] layerSizes;

   public GraphView3(
      AppContext model, String frameTitle, Window parent
   ) {
      this.model = model;
      this.layoutEngine = model.getLayoutEngine();
      this.frame = new GraphFrame(model, frameTitle, 600, 500, parent, null);
      // One handler serves as both the mouse and the motion listener, so press, drag and release
      // share the same stored press point and node.
      DragHandler handler = new DragHandler(this, null);
      this.frame.addMouseListener(handler);
      this.frame.addMouseMotionListener(handler);
      WindowUtils.center(this.frame.getFrame());
   }

   public void setNodes(Set<Item2> nodes) {
      this.layoutEngine.place(nodes);
      String mark = BasePanel2.getMarker();
      Iterator<Item2> iter = nodes.iterator();

      while (true) {
         if (iter.hasNext()) {
            Item2 node = iter.next();
            // Every view has to exist before the second loop links them, because a node's incoming
            // neighbour may come later in iteration order.
            this.nodeViews.put(node, new LayoutNode2(node, this, this.createBounds(node)));
            if (mark != null) {
               break;
            }

            continue;
         }

         iter = nodes.iterator();
         break;
      }

      while (iter.hasNext()) {
         Item2 node = iter.next();
         LayoutNode2 nodeView = this.nodeViews.get(node);
         if (mark != null) {
            return;
         }

         for (Item2 from : node.getIncomingLinks().keySet()) {
            // Incoming links from items outside the set are skipped, so a view is only looked up
            // for items that have one.
            boolean addChild = nodes.contains(from);
            if (addChild) {
               LayoutNode2 fromNode = this.nodeViews.get(from);
               nodeView.addChild(fromNode);
            }
         }
      }

      this.layoutNodes();
   }

   private Dimensions createBounds(Item2 node) {
      return this.layoutEngine.measure(node);
   }

   /**
    * The origin is the smallest left and top over all views, less a 20-pixel margin; for example,
    * views with left 50 and 30 give minX 10. The first view seeds the minimum, so the previous
    * origin is not mixed in. With no views, minX and minY keep their old values.
    */
   private void computeOrigin() {
      boolean first = true;
      String mark = BasePanel2.getMarker();

      for (Iterator<LayoutNode2> iter = this.nodeViews.values().iterator(); iter.hasNext(); ) {
         LayoutNode2 view = iter.next();
         if (first) {
            this.minX = view.getLeft() - 20;
            this.minY = view.getTop() - 20;
            first = false;
            if (mark != null) {
               this.minX = Math.min(this.minX, view.getLeft() - 20);
               this.minY = Math.min(this.minY, view.getTop() - 20);
            }
         } else {
            this.minX = Math.min(this.minX, view.getLeft() - 20);
            this.minY = Math.min(this.minY, view.getTop() - 20);
         }

         if (mark != null) {
            break;
         }
      }
   }

   public void relayout() {
      this.frame.clearFrame();
      this.updateViews();
      // Re-applying the current visibility calls frame.prepare again whenever the frame is already
      // showing.
      this.setVisible2(this.isVisible2());
   }

   private void updateViews() {
      String mark = BasePanel2.getMarker();
      this.computeOrigin();
      Iterator<LayoutNode2> iter = this.nodeViews.values().iterator();

      while (true) {
         if (iter.hasNext()) {
            (iter.next()).draw();
            if (mark != null) {
               break;
            }

            if (mark == null) {
               continue;
            }
         }

         iter = this.nodeViews.values().iterator();
         break;
      }

      // Child links are drawn in a separate pass, after the first loop has drawn the nodes.
      while (iter.hasNext()) {
         (iter.next()).drawChildLinks();
         if (mark != null) {
            break;
         }
      }
   }

   /**
    * Returns the first view, in map iteration order, whose box contains the point, or null when
    * none does.
    */
   private LayoutNode2 findViewAt(int x, int y) {
      String mark = BasePanel2.getMarker();
      Iterator<LayoutNode2> iter = this.nodeViews.values().iterator();

      while (iter.hasNext()) {
         LayoutNode2 view = iter.next();
         if (view.containsPoint(x, y)) {
            return view;
         }

         if (mark != null) {
            break;
         }
      }

      return null;
   }

   public boolean isVisible2() {
      return this.frame.getFrame().isVisible();
   }

   public void setVisible2(boolean visible) {
      if (visible) {
         this.frame.prepare();
      }

      this.frame.getFrame().setVisible(visible);
   }

   GraphFrame getFrame() {
      return this.frame;
   }

   int getMinX() {
      return this.minX;
   }

   int getMinY() {
      return this.minY;
   }

   private void layoutNodes() {
      String mark = BasePanel2.getMarker();
      // markReady is set before the work is done, so layoutNodes does nothing on later calls for
      // an engine that is already ready.
      if (!this.layoutEngine.isReady()) {
         this.layoutEngine.markReady();
         // One slot per page group. Each slot ends up holding the number of levels in that layer,
         // which is the highest level seen plus one.
         this.layerSizes = new int[this.model.getPageRegistry().getGroups().size()];
         Iterator<LayoutNode2> iter = this.nodeViews.values().iterator();

         while (iter.hasNext()) {
            LayoutNode2 view = iter.next();
            int layer = view.getIndex();
            if (mark != null) {
               break;
            }

            this.layerSizes[layer] = Math.max(this.layerSizes[layer], view.getLevel() + 1);
         }

         LayoutNode2[][] levels = new LayoutNode2[this.layerSizes.length][];
         int i = 0;

         while (i < levels.length) {
            levels[i] = new LayoutNode2[this.layerSizes[i]];
            i++;
            if (mark != null) {
               break;
            }
         }

         // Nodes are visited in registry order, and locked nodes are skipped. Each view is placed
         // below the view placed last in the same layer and level, and the levels table then
         // remembers the new view for that cell.
         for (Item2 node : this.model.getPageRegistry().getAllItems()) {
            if (!node.isLocked() || mark != null) {
               LayoutNode2 view = this.nodeViews.get(node);
               if (view != null || mark != null) {
                  int layer = view.getIndex();
                  int level = view.getLevel();
                  int yOffset = this.computeOffset(layer, level);
                  view.placeBelow(levels[layer][level], yOffset);
                  levels[layer][level] = view;
                  if (mark != null) {
                     break;
                  }
               }
            }
         }
      }
   }

   /**
    * The offset is the total size of all earlier layers plus the level's distance from the bottom
    * of its own layer. For example, layer sizes {3, 2} with layer 1 and level 0 give 3 + (2 - 1) =
    * 4.
    */
   private int computeOffset(int layer, int level) {
      String mark = BasePanel2.getMarker();
      int yOffset = 0;
      int i = 0;

      while (i < layer) {
         yOffset += this.layerSizes[i];
         i++;
         if (mark != null) {
            return yOffset;
         }

         if (mark != null) {
            break;
         }
      }

      return yOffset + (this.layerSizes[layer] - (level + 1));
   }

   public void setNodeColor(Item2 node, Color color) {
      this.nodeColors.put(node, color);
   }

   public Color getNodeColor(Item2 node) {
      return this.nodeColors.get(node);
   }

   public boolean isAutoLayout() {
      return this.autoLayout;
   }

   public void setAutoLayout(boolean autoLayout) {
      this.autoLayout = autoLayout;
   }

   /**
    * Static accessors that give DragHandler access to the private lookup and frame.
    */
   static LayoutNode2 viewAt(GraphView3 graph, int x, int y) {
      return graph.findViewAt(x, y);
   }

   static GraphFrame frameOf(GraphView3 graph) {
      return graph.frame;
   }
}
