/*
 * Mouse listener for a graph view. On a press, it tests the model's groups against the pointer,
 * stores the hit group (or null) as the view's selection, then lays out the view and refreshes its
 * canvas. Each group's stored slot is scaled by the canvas scale before the comparison.
 */
package app.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;

class HitTestMouseListener extends MouseAdapter {
  final GraphView2 owner;

  private HitTestMouseListener(GraphView2 graphView2) {
    this.owner = graphView2;
  }

  public void mousePressed(MouseEvent event) {
    int eventX = event.getX();
    int eventY = event.getY();
    NamedEntry hit = this.findNodeAt(eventX, eventY);
    GraphView2.setSelected(this.owner, hit);
    this.owner.layout();
    GraphView2.getCanvas(this.owner).refresh();
  }

  private NamedEntry findNodeAt(int eventX, int eventY) {
    String s = BasePanel2.currentKey();
    for (Iterator iterator = GraphView2.getModel(this.owner).getPageRegistry().getGroups().iterator(); iterator.hasNext();) {
      NamedEntry ref = (NamedEntry) iterator.next();
      Slot slot = (Slot) GraphView2.getBoxes(this.owner).get(ref);
      double scale = GraphView2.getCanvas(this.owner).getScale();
      // For start 10, size 40, end 20 and scale 2, the box spans x 20 to 100 and y 40 to 100. The
      // bounds are strict, so a press exactly on an edge is a miss.
      double x = scale * slot.start;
      double y = scale * slot.end;
      double w = scale * (slot.start + slot.size);
      double h = scale * (slot.end + 30);
      if (x < eventX && eventX < w && y < eventY && eventY < h) {
        return ref;
      }
      if (s != null) break;
    }
    return null;
  }

  HitTestMouseListener(GraphView2 graphView2, ConstructorMarker access) {
    this(graphView2);
  }
}
