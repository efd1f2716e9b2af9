/*
 * Collects the x-range a horizontal connector bar must cover, the y (anchor) it sits at, and the
 * center x of the parent's drop line; DiagramNode.paint fills it and paintSpan draws it.
 */
package app.ui;

/** Represents the connector lines range of a parent node to its children. */
public class ConnectorSpan {
  /**
   * Set by the first addValue; until then min and max still hold their sentinels.
   */
  private boolean used = false;
  private int anchor;
  private int min = Integer.MAX_VALUE;
  private int max = Integer.MIN_VALUE;
  private int center;

  public boolean hasValues() {
    return this.used;
  }

  public void setAnchor(int y) {
    this.anchor = y;
  }

  public int getAnchor() {
    return this.anchor;
  }

  public void addValue(int x) {
    this.used = true;
    this.min = Math.min(this.min, x);
    this.max = Math.max(this.max, x);
  }

  public void setCenter(int x) {
    this.center = x;
  }

  int getCenter() {
    return this.center;
  }

  /**
   * Pulls min in by 3 but never past center: min 100, center 150 gives 103; center 90 gives 90.
   */
  int getMinPoint() {
    return Math.min(this.center, this.min + 3);
  }

  int getMaxPoint() {
    return Math.max(this.center, this.max - 3);
  }
}
