/*
 * Keeps three per-column levels, impact, prevention and risk, each held between 0 and 1 and only
 * ever raised: apply raises one or all of them for a column, merge raises each column to another
 * model's values, and reset sets them all back to zero. Risk is also derived lazily: prepare lifts
 * each risk to at least impact times one minus prevention, and the ready flag, cleared by every
 * change, keeps that pass from running again until something changes. While inactive, every
 * accessor reports 0 without touching the stored arrays.
 */
package app.ui;

/** Rating model with one impact, prevention and risk level per column; merging keeps the highest level of each. */
public class FixedModel extends RateModel {
    protected final double[] impact;
    protected final double[] prev;
    protected final double[] risk;
    private boolean ready;
    /**
     * Starts true; when false, slopeAt, offsetAt and scaleAt return 0 for every column, and so do
     * biasAt, leftAt and rightAt, which are built on them.
     */
    private boolean active = true;

    public FixedModel(int size, double value) {
        this.impact = new double[size];
        this.prev = new double[size];
        this.risk = new double[size];
        setValue(value);
    }

    public int size() {
        return impact.length;
    }

    protected boolean inRange(int position) {
        return position >= 0 && position < impact.length;
    }

    @Override
    protected void apply(Alignment2 alignment, int position, double weight) {
        // Out-of-range positions are dropped without an exception.
        if (!inRange(position)) {
            return;
        }
        // Weights outside 0..1 are clamped first, so 1.7 counts as 1.0 and -0.2 as 0.0.
        double level = Math.max(0.0D, Math.min(1.0D, weight));
        // A null alignment counts as RISK; any constant other than the three named ones raises all
        // three levels at once.
        switch (alignment == null ? Alignment2.RISK : alignment) {
            case IMPACT:
                impact[position] = Math.max(impact[position], level);
                break;
            case PREV:
                prev[position] = Math.max(prev[position], level);
                break;
            case RISK:
                risk[position] = Math.max(risk[position], level);
                break;
            default:
                impact[position] = Math.max(impact[position], level);
                prev[position] = Math.max(prev[position], level);
                risk[position] = Math.max(risk[position], level);
        }
        // Risk has to be derived again, since impact or prevention may have grown.
        ready = false;
    }

    @Override
    public void merge(RateModel other) {
        if (other == null || other == this) {
            return;
        }
        for (int i = 0; i < impact.length; i++) {
            // Reads the other model column by column through its accessors, for this model's
            // column count only; combine keeps the higher value of each level and leaves the
            // weight out.
            combine(i, other.slopeAt(i), other.offsetAt(i), other.scaleAt(i), other.getValue());
        }
        ready = false;
    }

    /** Takes in one column's levels of a merged model of the given weight. */
    protected void combine(int position, double otherImpact, double otherPrev, double otherRisk, double weight) {
        impact[position] = Math.max(impact[position], otherImpact);
        prev[position] = Math.max(prev[position], otherPrev);
        risk[position] = Math.max(risk[position], otherRisk);
    }

    /**
     * Derives risk first, then returns the column's impact level.
     */
    @Override
    public double fractionAt(int position) {
        prepare();
        return slopeAt(position);
    }

    @Override
    public double weightAt(int position) {
        prepare();
        return scaleAt(position);
    }

    @Override
    public void prepare() {
        if (ready) {
            return;
        }
        for (int i = 0; i < risk.length; i++) {
            // Example: impact 0.8 and prevention 0.25 give 0.6, so a stored risk of 0.5 becomes
            // 0.6 while a risk of 0.7 stays.
            risk[i] = Math.max(risk[i], impact[i] * (1.0D - prev[i]));
        }
        ready = true;
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    protected void reset() {
        java.util.Arrays.fill(impact, 0.0D);
        java.util.Arrays.fill(prev, 0.0D);
        java.util.Arrays.fill(risk, 0.0D);
        ready = false;
    }

    @Override
    protected void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public double slopeAt(int position) {
        return active && inRange(position) ? impact[position] : 0.0D;
    }

    @Override
    public double offsetAt(int position) {
        return active && inRange(position) ? prev[position] : 0.0D;
    }

    @Override
    public double scaleAt(int position) {
        return active && inRange(position) ? risk[position] : 0.0D;
    }

    /**
     * The same product prepare uses, but computed on the spot from the current values and never
     * stored.
     */
    @Override
    public double biasAt(int position) {
        return slopeAt(position) * (1.0D - offsetAt(position));
    }

    /**
     * leftAt and rightAt give the lower and the higher of a column's impact and risk.
     */
    @Override
    public double leftAt(int position) {
        return Math.min(slopeAt(position), scaleAt(position));
    }

    @Override
    public double rightAt(int position) {
        return Math.max(slopeAt(position), scaleAt(position));
    }

    /**
     * Halves with each index step: index 0 gives 1.0, index 2 gives 0.25.
     */
    @Override
    public double getScale() {
        return Math.pow(0.5D, getIndex());
    }

    @Override
    public String toString() {
        // Class name and model value, then each column written as impact/prevention/risk.
        StringBuilder text = new StringBuilder(getClass().getSimpleName()).append('(').append(getValue()).append(')');
        for (int i = 0; i < impact.length; i++) {
            text.append(' ').append(impact[i]).append('/').append(prev[i]).append('/').append(risk[i]);
        }
        return text.toString();
    }
}
