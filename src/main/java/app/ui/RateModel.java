/*
 * Defines the contract shared by rate models: per-position values, readiness, merging, scaling and
 * a stored value and index. create picks the builder for a context, and blend mixes an amount
 * toward the shared base weight.
 */
package app.ui;

public abstract class RateModel {
    /**
     * Static and non-final, so a change affects blend for every model.
     */
    static double baseWeight = 0.8D;
    double value;
    int index;

    /**
     * isSimple is tested first, so a simple context goes to ImpactAnalysis even if it is also
     * composite. A composite one goes to ScoreBuilder, and any other context to CoreModel.build.
     */
    public static RateModel create(Context c) {
        return c.isSimple() ? ImpactAnalysis.build(c) : (c.isComposite() ? ScoreBuilder.build(c) : CoreModel.build(c));
    }

    /**
     * Maps amount 0 to baseWeight and 1 to 1.0 linearly; with 0.8, amount 0.5 gives 0.8 + 0.2 *
     * 0.5 = 0.9.
     */
    protected static double blend(double amount) {
        return baseWeight + (1.0D - baseWeight) * amount;
    }

    protected void setValue(double value) {
        this.value = value;
    }

    protected double getValue() {
        return this.value;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return this.index;
    }

    public abstract double fractionAt(int position);

    public abstract double weightAt(int position);

    public abstract void prepare();

    public abstract boolean isReady();

    protected abstract void reset();

    protected abstract void setActive(boolean active);

    public abstract double slopeAt(int position);

    public abstract double offsetAt(int position);

    public abstract double scaleAt(int position);

    public abstract double biasAt(int position);

    public abstract double leftAt(int position);

    public abstract double rightAt(int position);

    public abstract void merge(RateModel other);

    public abstract double getScale();

    protected abstract void apply(Alignment2 alignment, int position, double weight);
}
