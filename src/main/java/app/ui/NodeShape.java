/*
 * Base for a node drawn from a Dimensions box. It derives edges and centers from the box, shifts
 * the box, and hit-tests a screen point against the box after applying the view's zoom and origin.
 * It also paints a drag outline in XOR mode. Subclasses supply setPosition, refresh and
 * paintShape.
 */
package app.ui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

abstract class NodeShape {

   final Dimensions box;

   protected final AbstractGraphView controller;

   private boolean drawn;

   int dragX;

   int dragY;

   NodeShape(AbstractGraphView controller, Dimensions box) {
      this.controller = controller;
      this.box = box;
   }

   Dimensions getBox() {
      return this.box;
   }

   int centerX() {
      return this.box.getX() + this.box.getWidth() / 2;
   }

   int centerY() {
      return this.box.getY() + this.box.getHeight() / 2;
   }

   /**
    * Same value as centerX. Integer division rounds the half width down, so x 10 and width 5 give
    * 12.
    */
   int horizontalMid() {
      return this.box.getX() + this.box.getWidth() / 2;
   }

   int getTop() {
      return this.box.getY();
   }

   int horizontalCenter() {
      return this.box.getX() + this.box.getWidth() / 2;
   }

   int getBottom() {
      return this.box.getY() + this.box.getHeight();
   }

   int getRight() {
      return this.box.getX() + this.box.getWidth();
   }

   int getLeft() {
      return this.box.getX();
   }

   public int getWidth() {
      return this.getBox().getWidth();
   }

   abstract void setPosition(int x, int y);

   /**
    * Changes the shared box in place, so anything holding the same Dimensions sees the new
    * position.
    */
   void move(int dx, int dy) {
      this.box.setX(this.box.getX() + dx);
      this.box.setY(this.box.getY() + dy);
   }

   /**
    * Both ends of each range are excluded, so a point exactly on the edge is outside. For example,
    * zoom 2, box x 30, width 10 and minX 10 give the open range 40 to 60.
    */
   boolean contains(int x, int y) {
      double zoom = this.controller.getZoom();
      double minX = zoom * (this.box.getX() - this.controller.getMinX());
      double maxX = zoom * (this.box.getX() + this.box.getWidth() - this.controller.getMinX());
      double minY = zoom * (this.box.getY() - this.controller.getMinY());
      double maxY = zoom * (this.box.getY() + this.box.getHeight() - this.controller.getMinY());
      return minX < x && x < maxX && minY < y && y < maxY;
   }

   abstract void refresh();

   void clearDrag() {
      this.drawn = false;
   }

   /**
    * In XOR mode a second paint in the same place erases the first. When a ghost is already
    * showing, it is painted again at the old dragX and dragY to remove it, and then the new offset
    * is stored and painted. clearDrag resets the flag so the next drag does not paint over a ghost
    * that no longer exists.
    */
   void drawDrag(Graphics g, int dx, int dy) {
      Graphics2D g2 = (Graphics2D)g;
      g2.setXORMode(Color.white);
      double zoom = this.controller.getZoom();
      g2.scale(zoom, zoom);
      if (this.drawn) {
         this.paintShape(g2);
      }

      this.drawn = true;
      this.dragX = this.box.getX() + dx;
      this.dragY = this.box.getY() + dy;
      this.paintShape(g2);
   }

   abstract void paintShape(Graphics2D g);
}
