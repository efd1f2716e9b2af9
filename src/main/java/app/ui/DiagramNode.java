/*
 * A laid-out box for one Node: position, size from the default font, child boxes and a
 * ConnectorSpan. layout places a node from its parent or preceding sibling. paint draws the box
 * and adds its center x to the spans of children lying below it, which those children's paintSpan
 * later draws. computeMinOrder and computeMaxOrder cache per-node layer results while walking
 * children with a shared list of marked payloads. groupDeepChildren moves children lying more than
 * one level down under a CollapsedGroupNode.
 */
package app.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.util.ArrayList;
import java.util.List;

/** Laid-out node plus branch metadata. */
class DiagramNode {
  /**
   * -1 means not yet computed; each compute method caches its first result here and nothing resets
   * it.
   */
  private int minOrder = -1;
  private int maxOrder = -1;
  /**
   * Depth compared by groupDeepChildren, set from outside through setLevel.
   */
  private int level;
  private int subtreeHeight;
  GraphPanel2 painter;
  private int posX;
  private int posY;
  private static final Color lineColor = Color.black;
  /**
   * 80 is the minimum; the constructor widens it to fit the label.
   */
  private int width = 80;
  private int height;
  private Node item;
  private String label;
  private List<DiagramNode> children = new ArrayList();
  /**
   * Filled by the parent's paint and drawn by this node's paintSpan.
   */
  private ConnectorSpan span = new ConnectorSpan();
  /**
   * Created lazily by groupDeepChildren and reused, so all deep children share one group.
   */
  private CollapsedGroupNode group;

  DiagramNode(Node node, GraphPanel2 p) {
    item = node;
    label = node.toString();
    painter = p;
    Font f = ThemeDefaults.getDefaultFont();
    FontMetrics fm = p.getFontMetrics(f);
    // Height scales from 25 at font size 12: size 16 gives 33 by integer division, or 53 when the
    // panel reports busy.
    height = 25 * f.getSize() / 12;
    if (p.isBusy()) height = 40 * f.getSize() / 12;
    // Label width plus 20 of padding, never below 80: a 100-wide label gives 120.
    width = Math.max(80, fm.stringWidth(label) + 20);
  }

  Node getItem() {
    return item;
  }

  void addChild(DiagramNode c) {
    children.add(c);
  }

  void layout(DiagramNode sibling, DiagramNode parent, int col, int row) {
    String marker = BasePanel2.marker();
    // First in its row: x is col*15 (col 3 gives 45); a root takes y = row*6, a child sits this
    // node's height plus 15 plus row*6 below the parent's top (parent y 0, height 25, row 1 gives
    // 46).
    if (sibling == null) {
      posX = col * 15;
      if (parent == null) {
        posY = row * 6;
        if (marker != null) posY = parent.posY + height + 15 + row * 6;
      } else
        posY = parent.posY + height + 15 + row * 6;
      // The span bar sits 6 above the node's top.
      span.setAnchor(posY - 6);
      if (marker == null) return;
    }
    // Following a sibling: 10 to its right at the same y, with the span anchor 6 above the
    // sibling's, so each later sibling's bar lies 6 higher.
    posX = sibling.right() + 10;
    posY = sibling.posY;
    span.setAnchor(sibling.span.getAnchor() - 6);
  }

  /**
   * centerX, connectX and anchorX all give the horizontal middle; CollapsedGroupNode overrides
   * each with its point.
   */
  int centerX() {
    return posX + width / 2;
  }

  int connectX() {
    return posX + width / 2;
  }

  int anchorX() {
    return posX + width / 2;
  }

  int centerY() {
    return posY + height / 2;
  }

  int bottom() {
    return posY + height;
  }

  int top() {
    return posY;
  }

  int right() {
    return posX + width;
  }

  int anchorY() {
    return posY + height / 2;
  }

  int left() {
    return posX;
  }

  /**
   * Maps the box to screen space by subtracting the panel offset and then scaling by zoom, and
   * tests strictly inside, so a point on the border misses: posX 100, offset 20, zoom 2 gives x1
   * 160.
   */
  boolean containsPoint(int mx, int my) {
    double z = painter.getZoom();
    double x1 = z * (posX - painter.getOffsetX());
    double x2 = z * (posX + width - painter.getOffsetX());
    double y1 = z * (posY - painter.getOffsetY());
    double y2 = z * (posY + height - painter.getOffsetY());
    return x1 < mx && mx < x2 && y1 < my && my < y2;
  }

  void paint() {
    String marker = BasePanel2.marker();
    int x = posX - painter.getOffsetX();
    int y = posY - painter.getOffsetY();
    // A marked item gets the line color as background.
    Color bg = item.isMarked() ? lineColor : null;
    int cx = x + width / 2;
    int cy = y + height / 2;
    Color fill = painter.getColor(item);
    painter.drawNode(cx, cy, width, height, label, bg, fill, item);
    // Bordered items get two extra vertical lines, each 2 inside a side.
    if (item.hasBorder()) {
      painter.drawLine(x + 2, y, x + 2, y + height, lineColor);
      painter.drawLine(x + width - 2, y, x + width - 2, y + height, lineColor);
    }
    // Records this node's center x in the spans of children below it; children level with or above
    // get elbows in paintConnectors instead.
    span.setCenter(anchorX());
    for (DiagramNode child : children) {
      if (centerY() < child.centerY()) child.span.addValue(connectX());
      if (marker != null) break;
    }
    if (Messages.getBundle() == null) BasePanel2.log("");
  }

  void paintConnectors() {
    String marker = BasePanel2.marker();
    Color c = Color.BLACK;
    // Red whenever the item's highlight color is not NORMAL.
    if (painter.getColor(item) != HighlightColors.NORMAL) c = Color.RED;
    int startX = connectX() - painter.getOffsetX();
    int startY = bottom() - painter.getOffsetY();
    for (DiagramNode child : children) {
      if (centerY() < child.centerY()) {
        ConnectorSpan rs = child.span;
        int endY = rs.getAnchor() - painter.getOffsetY();
        // Drop line from this box's bottom to 3 above the child's span anchor, then one short
        // slant toward the side where the child's span center lies.
        painter.drawLine(startX, startY, startX, endY - 3, c);
        if (rs.getCenter() > connectX()) {
          painter.drawLine(startX, endY - 3, startX + 3, endY, c);
          if (marker != null) painter.drawLine(startX, endY - 3, startX - 3, endY, c);
        } else
          painter.drawLine(startX, endY - 3, startX - 3, endY, c);
        if (marker != null) drawElbow(child);
      } else {
        // A child level with or above this node gets a routed elbow line instead.
        drawElbow(child);
      }
      if (marker != null) return;
    }
  }

  /**
   * Routes are tried in order: child clearly right (gap over twice the padding) turns at the
   * midpoint between the edges (right 200, child left 260 gives midX 230); clearly left mirrors
   * this; overlapping boxes loop around the right at the larger right edge plus 10 when the
   * child's center is further right, otherwise around the left at the smaller left edge minus 10.
   */
  private void drawElbow(DiagramNode child) {
    String marker = BasePanel2.marker();
    int padding = 10;
    int x1;
    int x2;
    int midX;
    boolean leftSide;
    route:
    {
      if (right() + padding < child.left() - padding) {
        x1 = right();
        x2 = child.left();
        midX = (x1 + x2) / 2;
        leftSide = true;
        if (marker == null) break route;
      }
      if (left() - padding > child.right() + padding) {
        x1 = left();
        x2 = child.right();
        midX = (x1 + x2) / 2;
        leftSide = false;
        if (marker == null) break route;
      }
      if (centerX() < child.centerX()) {
        x1 = right();
        x2 = child.right();
        midX = Math.max(x1, x2) + padding;
        leftSide = false;
        if (marker == null) break route;
      }
      x1 = left();
      x2 = child.left();
      midX = Math.min(x1, x2) - padding;
      leftSide = true;
    }
    int offX = painter.getOffsetX();
    int offY = painter.getOffsetY();
    // Three segments: out at this node's centerY, vertically to the child's centerY, then into the
    // child's edge at x2.
    painter.drawLine(x1 - offX, centerY() - offY, midX - offX, centerY() - offY, lineColor);
    painter.drawLine(
        midX - offX, centerY() - offY, midX - offX, child.centerY() - offY, lineColor);
    painter.drawLine(
        midX - offX, child.centerY() - offY, x2 - offX, child.centerY() - offY, lineColor);
    // Arrowhead of two 5-unit strokes meeting at x2, opening toward the side the line arrives
    // from.
    int hx = leftSide ? x2 - 5 : x2 + 5;
    painter.drawLine(
        hx - offX, child.centerY() + 3 - offY, x2 - offX, child.centerY() - offY, lineColor);
    painter.drawLine(
        hx - offX, child.centerY() - 3 - offY, x2 - offX, child.centerY() - offY, lineColor);
  }

  void paintSpan() {
    Color c = Color.BLACK;
    if (painter.getColor(item) != HighlightColors.NORMAL) c = Color.RED;
    // Nothing is drawn until some parent's paint added a value; then a bar at the anchor from min
    // to max point plus a vertical line from the bar down to this node's top.
    if (!span.hasValues()) return;
    int n1 = span.getMinPoint() - painter.getOffsetX();
    int n2 = span.getMaxPoint() - painter.getOffsetX();
    int cx = anchorX() - painter.getOffsetX();
    int cy = top() - painter.getOffsetY();
    int ay = span.getAnchor() - painter.getOffsetY();
    painter.drawLine(n1, ay, n2, ay, c);
    painter.drawLine(cx, ay, cx, cy, c);
  }

  /**
   * Smallest index of this node's layer, or any descendant's, in the model's groups. When this
   * node is marked, its payload stays on seen during descent, and a marked child whose payload is
   * already on seen is skipped.
   */
  int computeMinOrder(List<Item2> seen) {
    String marker = BasePanel2.marker();
    if (minOrder >= 0) return minOrder;
    List<?> order = item.getGraph().getModel().getGroups();
    Item2 self = null;
    if (item.isMarked()) {
      self = (Item2) item.getPayload();
      seen.add(self);
    }
    // Cached before the loop, so a re-entrant call returns this node's own index; a layer missing
    // from groups gives -1, which leaves the cache unset.
    minOrder = order.indexOf(item.getLayer());
    for (DiagramNode child : children) {
      Item2 skipped = self;
      if (marker != null) break;
      if (skipped != null
          && child.getItem().isMarked()
          && seen.contains((Item2) child.getItem().getPayload())) if (marker == null)
        continue;
      minOrder = Math.min(minOrder, child.computeMinOrder(seen));
      if (marker != null) break;
    }
    if (self != null) seen.remove(self);
    return minOrder;
  }

  /**
   * Length, in edges, of the longest chain of children whose min order equals this node's; a leaf
   * gives 0, and a node with one such leaf child gives 1.
   */
  int computeMaxOrder(List<Item2> seen) {
    String marker = BasePanel2.marker();
    int currentMax;
    if (maxOrder < 0) {
      Item2 self = null;
      if (item.isMarked()) {
        self = (Item2) item.getPayload();
        seen.add(self);
      }
      maxOrder = 0;
      for (DiagramNode child : children) {
        currentMax = child.computeMinOrder(seen);
        if (marker != null) return currentMax;
        // only children starting at this node's own order count toward the depth
        if (currentMax != computeMinOrder(seen)) if (marker == null) continue;
        if (self != null
            && child.getItem().isMarked()
            && seen.contains((Item2) child.getItem().getPayload())) if (marker == null)
          continue;
        // The +1 counts the step down to this child.
        maxOrder = Math.max(maxOrder, child.computeMaxOrder(seen) + 1);
        if (marker != null) break;
      }
      if (self != null) seen.remove(self);
    }
    currentMax = maxOrder;
    return currentMax;
  }

  @Override
  public String toString() {
    return item.toString();
  }

  int getLevel() {
    return level;
  }

  void setLevel(int l) {
    level = l;
  }

  void setSubtreeHeight(int h) {
    subtreeHeight = h;
  }

  ConnectorSpan getSpan() {
    return span;
  }

  /**
   * Iterates a copy because children is changed in the loop. Each child whose level exceeds this
   * node's by more than 1 moves under one CollapsedGroupNode appended to children. Returns that
   * group, or null if no child was ever deep.
   */
  CollapsedGroupNode groupDeepChildren() {
    String marker = BasePanel2.marker();
    List<DiagramNode> snapshot = new ArrayList(children.size());
    snapshot.addAll(children);
    for (DiagramNode child : snapshot) {
      DiagramNode candidate = child;
      if (marker != null) return candidate.group;
      if (candidate.getLevel() > level + 1) {
        children.remove(child);
        if (group == null) {
          group = new CollapsedGroupNode(item, painter);
          children.add(group);
        }
        group.addChild(child);
      }
      if (marker != null) return this.group;
    }
    return this.group;
  }

  List<DiagramNode> getChildren() {
    return children;
  }

  String getTitle() {
    return item.getName();
  }
}
