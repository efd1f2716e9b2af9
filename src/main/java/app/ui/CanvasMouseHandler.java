/*
 * Lets the user drag node shapes on a graph canvas and sets the canvas tooltip for the shape under
 * the pointer. A press records the pointer position and the shape hit there. Drags paint a preview
 * offset from that position. The release moves the shape by the total offset, clears the preview,
 * and redraws and re-lays out the canvas. Plain moves hit-test again and build the tooltip from
 * the shape's item.
 */
package app.ui;

import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.List;

class CanvasMouseHandler implements MouseListener, MouseMotionListener {
   final GraphCanvas canvas;
   /**
    * Shape grabbed by the last press; null when the press hit nothing or after a release, which
    * makes drag and release events do nothing.
    */
   private NodeShape hitItem;
   /**
    * Press coordinates. Drag and release offsets are measured from here, not from the previous
    * event: a press at (10,20) and release at (15,18) moves the shape by (5,-2).
    */
   private int pressX;
   private int pressY;
   /**
    * Tooltip pieces for label boxes: entry 1 starts the text and entry 0 ends it.
    */
   private static final String[] labels;

   private CanvasMouseHandler(GraphCanvas canvas) {
      this.canvas = canvas;
      this.hitItem = null;
   }

   @Override
   public void mouseClicked(MouseEvent event) {
   }

   @Override
   public void mouseEntered(MouseEvent event) {
   }

   @Override
   public void mouseExited(MouseEvent event) {
   }

   @Override
   public void mousePressed(MouseEvent event) {
      this.pressX = event.getX();
      this.pressY = event.getY();
      this.hitItem = GraphCanvas.hitTest(this.canvas, this.pressX, this.pressY);
   }

   @Override
   public void mouseReleased(MouseEvent event) {
      if (this.hitItem != null) {
         int x = event.getX();
         int y = event.getY();
         // The shape moves once, by the whole offset since the press, because drag events only
         // paint a preview and never move it.
         this.hitItem.move(x - this.pressX, y - this.pressY);
         this.hitItem.clearDrag();
         this.hitItem = null;
         this.canvas.redraw();
         this.canvas.refreshLayout();
      }
   }

   @Override
   public void mouseDragged(MouseEvent event) {
      if (this.hitItem != null) {
         int x = event.getX();
         int y = event.getY();
         // Paints on the source component's Graphics directly instead of scheduling a repaint.
         Graphics graphics = event.getComponent().getGraphics();
         this.hitItem.drawDrag(graphics, x - this.pressX, y - this.pressY);
      }
   }

   @Override
   public void mouseMoved(MouseEvent event) {
      String flag = BasePanel2.poll();
      int x = event.getX();
      int y = event.getY();
      NodeShape shape = GraphCanvas.hitTest(this.canvas, x, y);
      // No shape under the pointer clears any tooltip left from an earlier shape.
      if (shape == null) {
         this.canvas.setToolTipText(null);
         return;
      }

      // Each try casts to one shape kind; a shape of the other kind throws on the cast and the
      // exception is swallowed, so only the matching block sets the tooltip.
      try {
         Item item = ((LabelNode2)shape).getItem();
         this.canvas.setToolTipText(item.toString());
      } catch (Exception ignored) {
      }

      try {
         Item2 node = ((LabelBox)shape).getItem();
         StringBuilder builder = new StringBuilder(labels[1]);
         List names = new ArrayList();
         // Root of the class tree for this canvas's channel; its name comes first in the list if
         // the item has the root's flag.
         ClassNode root = Registry.rootOf(GraphCanvas.channelOf(this.canvas));
         if (node.hasFlag(root)) {
            names.add(root.getName());
         }

         // Only the root's visible children are checked, one level down.
         for(ClassNode child : root.getVisibleChildren()) {
            if (flag != null) {
               return;
            }

            if (node.hasFlag(child)) {
               names.add(child.getName());
            }

            if (flag != null) {
               break;
            }
         }

         // ArrayList's toString brackets and comma-separates the names, e.g. [A, B], placed
         // between the two label pieces.
         builder.append(names).append(labels[0]);
         this.canvas.setToolTipText(builder.toString());
      } catch (Exception ignored) {
      }
   }

   /**
    * Package constructor; the second argument is never read.
    */
   CanvasMouseHandler(GraphCanvas canvas, LayoutModeOrdinals ignored) {
      this(canvas);
   }

   // Decodes the packed label table.
   static {
      String[] decoded = new String[2];
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      int chunkLength = 4;
      int pos = -1;

      // Each chunk is read at the current position, every char is XORed with a key picked by its
      // index modulo 7 and combined with a fixed value, and the char after the chunk gives the
      // next chunk's length.
      while (true) {
         if (packed.isEmpty()) break;
         pos++;
         char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();

         for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 7) {
               case 0:
                  key = 124;
                  break;
               case 1:
                  key = 67;
                  break;
               case 2:
                  key = 24;
                  break;
               case 3:
                  key = 118;
                  break;
               case 4:
                  key = 67;
                  break;
               case 5:
                  key = 81;
                  break;
               default:
                  key = 35;
                  break;
            }

            chars[index] = (char)(chars[index] ^ (62 ^ key));
         }

         decoded[count++] = new String(chars).intern();
         pos += chunkLength;
         if (pos >= packedLength) {
            break;
         }

         chunkLength = packed.charAt(pos);
      }

      labels = decoded;
   }
}
