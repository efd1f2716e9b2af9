/*
 * A zero-size node that takes the children DiagramNode.groupDeepChildren moves under it. Every
 * position getter returns the single point (groupX, groupY), so connector lines and spans attach
 * to a point rather than a box, and containsPoint never reports a hit. layout or placeAfter sets
 * that point. paint then copies groupX into its own span's center and into the spans of children
 * lying below it.
 */
package app.ui;

/** Placeholder that groups deep descendants into one slot. */
class CollapsedGroupNode extends DiagramNode {
  /**
   * Point reported by every geometry getter; layout and placeAfter always set x and y together.
   */
  private int groupX;
  private int groupY;
  /**
   * Lower bound on groupX when layout places the group after a sibling.
   */
  private int originX;

  CollapsedGroupNode(Node n, GraphPanel2 p) {
    super(n, p);
  }

  @Override
  void layout(DiagramNode sibling, DiagramNode parent, int col, int row) {
    String marker = BasePanel2.marker();
    // With no sibling the point comes from the grid indices: col 2, row 3 gives groupX 30, groupY
    // 18 and a span anchor of groupY - row*6 = 0.
    if (sibling == null) {
      groupX = col * 15;
      groupY = row * 6;
      getSpan().setAnchor(groupY - row * 6);
      if (marker == null) return;
    }
    // After a sibling: 10 past its right edge (or past originX if larger), level with its anchorY,
    // span anchor 6 above the sibling's.
    groupX = Math.max(originX, sibling.right()) + 10;
    groupY = sibling.anchorY();
    getSpan().setAnchor(sibling.getSpan().getAnchor() - 6);
  }

  void placeAfter(int x, DiagramNode sibling) {
    // Unlike layout, a null sibling leaves the current point and anchor unchanged.
    if (sibling == null) return;
    groupX = x;
    groupY = sibling.anchorY();
    getSpan().setAnchor(sibling.getSpan().getAnchor() - 6);
  }

  /**
   * This and the getters below all collapse to groupX or groupY, so width and height are
   * effectively zero.
   */
  @Override
  int connectX() {
    return groupX;
  }

  @Override
  int top() {
    return groupY;
  }

  @Override
  int anchorY() {
    return groupY;
  }

  @Override
  int centerX() {
    return groupX;
  }

  @Override
  int right() {
    return groupX;
  }

  @Override
  int anchorX() {
    return groupX;
  }

  @Override
  int left() {
    return groupX;
  }

  @Override
  int centerY() {
    return groupY;
  }

  @Override
  int bottom() {
    return groupY;
  }

  @Override
  boolean containsPoint(int mx, int my) {
    return false;
  }

  @Override
  void paint() {
    String marker = BasePanel2.marker();
    getSpan().setCenter(anchorX());
    for (DiagramNode child : getChildren()) {
      if (centerY() < child.centerY()) child.getSpan().addValue(connectX());
      if (marker != null) break;
    }
  }
}
