/*
 * Keeps a running weight so that combine blends each position's values into a weighted mean
 * instead of overwriting them.
 */
package app.ui;

/** Rating model whose merged levels are the weighted mean of its own and the merged models' levels. */
public class WeightedModel extends FixedModel {
    private double totalWeight;

    public WeightedModel(int size, double weight) {
        super(size, weight);
        this.totalWeight = Math.max(0.0D, weight);
    }

    @Override
    protected void combine(int position, double otherImpact, double otherPrev, double otherRisk, double weight) {
        // Negative weights count as zero, and when both weights are zero the parent's combine runs
        // instead. Example: totalWeight 2, impact 0.5, other impact 0.8 at weight 1 gives (1.0 +
        // 0.8) / 3 = 0.6.
        double w = Math.max(0.0D, weight);
        double sum = totalWeight + w;
        if (sum <= 0.0D) {
            super.combine(position, otherImpact, otherPrev, otherRisk, weight);
            return;
        }
        impact[position] = (impact[position] * totalWeight + otherImpact * w) / sum;
        prev[position] = (prev[position] * totalWeight + otherPrev * w) / sum;
        risk[position] = (risk[position] * totalWeight + otherRisk * w) / sum;
    }

    @Override
    public void merge(RateModel other) {
        super.merge(other);
        // The running weight grows only after super.merge returns. A null model or a merge with
        // itself adds nothing.
        if (other != null && other != this) {
            totalWeight += Math.max(0.0D, other.getValue());
        }
    }
}
