/*
 * Holds a rectangle (x, y, width, height) and a growable list of Item2 entries. The rectangle is
 * set only through the constructors or the static updateBounds, and is read through the static
 * xOf, yOf, widthOf and heightOf accessors, which give other classes in the package access to the
 * private fields.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

class Bounds {

   private int x;

   private int y;

   private int width;

   private int height;

   /**
    * Created empty in both constructors, so itemsOf never returns null; addItem appends and keeps
    * duplicates.
    */
   private final List<Item2> items;

   public Bounds() {
      this.items = new ArrayList<>();
   }

   private Bounds(int x, int y, int width, int height) {
      this.items = new ArrayList<>();
      this.x = x;
      this.y = y;
      this.width = width;
      this.height = height;
   }

   private void setBounds(int x, int y, int width, int height) {
      this.x = x;
      this.y = y;
      this.width = width;
      this.height = height;
   }

   public void addItem(Item2 item) {
      this.items.add(item);
   }

   /**
    * Package-visible route to the private constructor; the marker argument only selects this
    * overload and is never read.
    */
   Bounds(int x, int y, int width, int height, BoundsCtorMarker marker) {
      this(x, y, width, height);
   }

   static void updateBounds(Bounds bounds, int x, int y, int width, int height) {
      bounds.setBounds(x, y, width, height);
   }

   static int xOf(Bounds bounds) {
      return bounds.x;
   }

   static int yOf(Bounds bounds) {
      return bounds.y;
   }

   static int widthOf(Bounds bounds) {
      return bounds.width;
   }

   static int heightOf(Bounds bounds) {
      return bounds.height;
   }

   static List itemsOf(Bounds bounds) {
      return bounds.items;
   }
}
