/*
 * Lets the user drag a graph node with the mouse, and shows tooltips. A press records the point
 * and the node under it. Each drag paints a ghost offset by the distance moved, and the release
 * moves the node by that distance and asks the graph to relayout. Mouse moves with no button held
 * look up the node under the cursor and set the frame's tooltip to its qualified text, or clear
 * it.
 */
package app.ui;

import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

class DragHandler implements MouseListener, MouseMotionListener {

   private int pressX;

   private int pressY;

   private LayoutNode2 pressedNode;

   final GraphView3 graph;

   private DragHandler(GraphView3 graph) {
      this.graph = graph;
      this.pressedNode = null;
   }

   @Override
   public void mouseClicked(MouseEvent e) {
   }

   @Override
   public void mouseEntered(MouseEvent e) {
   }

   @Override
   public void mouseExited(MouseEvent e) {
   }

   @Override
   public void mousePressed(MouseEvent e) {
      this.pressX = e.getX();
      this.pressY = e.getY();
      // Null when no node lies under the press point; drags and the release then do nothing.
      this.pressedNode = GraphView3.viewAt(this.graph, this.pressX, this.pressY);
   }

   @Override
   public void mouseReleased(MouseEvent e) {
      if (this.pressedNode != null) {
         int x = e.getX();
         int y = e.getY();
         this.pressedNode.moveBy(x - this.pressX, y - this.pressY);
         // Cleared before relayout so that a later release with no new press cannot move the node
         // again.
         this.pressedNode = null;
         this.graph.relayout();
      }
   }

   @Override
   public void mouseDragged(MouseEvent e) {
      if (this.pressedNode != null) {
         int x = e.getX();
         int y = e.getY();
         Graphics g = e.getComponent().getGraphics();
         this.pressedNode.paintDragGhost(g, x - this.pressX, y - this.pressY);
      }
   }

   @Override
   public void mouseMoved(MouseEvent e) {
      int x = e.getX();
      int y = e.getY();
      LayoutNode2 view = GraphView3.viewAt(this.graph, x, y);
      if (view == null) {
         GraphView3.frameOf(this.graph).setToolTipText(null);
      } else {
         Item2 node = view.getItem();
         if (node == null) {
            GraphView3.frameOf(this.graph).setToolTipText(null);
         } else {
            GraphView3.frameOf(this.graph).setToolTipText(node.getQualifiedText());
         }
      }
   }

   DragHandler(GraphView3 graph, DragCtorMarker marker) {
      this(graph);
   }
}
