package app.ui;

/** Rating model over the project's contexts whose merged levels add up as independent chances (1 - product of misses). */
public class TabularModel extends FixedModel {

    public TabularModel(AppContext project, double value) {
        super(project.getCommandBinder().getContexts().size(), value);
    }

    @Override
    protected void combine(int position, double otherImpact, double otherPrev, double otherRisk, double weight) {
        impact[position] = 1.0D - (1.0D - impact[position]) * (1.0D - otherImpact);
        prev[position] = Math.max(prev[position], otherPrev);
        risk[position] = 1.0D - (1.0D - risk[position]) * (1.0D - otherRisk);
    }
}
