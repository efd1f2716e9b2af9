package app.ui;

/** Rating model over the project's contexts whose column i takes the levels of the model set for that column. */
public class IndexedModel extends FixedModel {

    public IndexedModel(AppContext project, double value) {
        super(project.getCommandBinder().getContexts().size(), value);
    }

    public void setAt(RateModel model, int position) {
        if (model == null || !inRange(position)) {
            return;
        }
        model.prepare();
        impact[position] = model.slopeAt(position);
        prev[position] = model.offsetAt(position);
        risk[position] = model.scaleAt(position);
    }

    public void putAt(RateModel model, int position) {
        setAt(model, position);
    }
}
