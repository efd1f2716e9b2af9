/*
 * Presents a position through the valuation interface without computing anything itself. The
 * no-argument superclass constructor leaves the inherited state null, and each accessor reads the
 * three fields set here instead. Every value, rate and cash-flow query goes straight to the
 * position's own accessors, so results follow the position whenever it changes.
 */
package app.ui;

class FixedValuationRecord extends ValuationRecord {
  private final Item2 portfolio;
  private final Column account2;
  private final Node4 position2;

  /**
   * super() leaves the inherited fields null, so all state lives in the three fields below.
   */
  FixedValuationRecord(Item2 portfolio, Column account, Node4 position) {
    super();
    this.portfolio = portfolio;
    this.account2 = account;
    this.position2 = position;
  }

  /**
   * Nothing is cached here, so there is nothing to rebuild, and the superclass version never runs
   * on the null inherited fields.
   */
  @Override
  public void recalculate() {}

  @Override
  public Node4 getPosition() {
    return this.position2;
  }

  @Override
  public Item2 getHolder() {
    // Holder and portfolio are the same object here, while the superclass returns the position's
    // layer as the portfolio.
    return this.portfolio;
  }

  @Override
  public Item2 getPortfolio() {
    return this.portfolio;
  }

  @Override
  public Column getAccount() {
    return this.account2;
  }

  @Override
  public Column getMainAccount() {
    return this.account2;
  }

  @Override
  public Config getTradeInfo() {
    return this.position2.getStyle();
  }

  @Override
  public Asset getSettings() {
    return this.position2.getRole();
  }

  @Override
  public Percent getPricing() {
    return this.position2.getDimension();
  }

  @Override
  public CellValue getLimits() {
    return this.position2.getShape();
  }

  @Override
  public ScaleFactor getCashFlowAt(Record attempts) {
    return this.position2.getCostFor(attempts);
  }

  @Override
  public NumberValue getBaseValue() {
    return this.position2.getBounds();
  }

  @Override
  public NumberValue valueAt(Record attempts) {
    return this.position2.getBoundsFor(attempts);
  }

  @Override
  public NumberValue getFallbackValue() {
    return this.position2.getSpan();
  }

  @Override
  public NumberValue altValueAt(Record attempts) {
    return this.position2.getSpanFor(attempts);
  }

  @Override
  public ColorLevel getRate() {
    return this.position2.getColor();
  }

  @Override
  public ColorLevel rateAt(Record attempts) {
    return this.position2.getColorFor(attempts);
  }

  @Override
  public String toString() {
    return this.position2.toString();
  }

  @Override
  public Column getAccountField() {
    return this.account2;
  }
}
