/*
 * Wraps one Item2 and shows it by the text of its link set.
 */
package app.ui;

class ModelHolder
{

    private final Item2 model;


    public ModelHolder(Item2 model)
    {
        this.model = model;
    }


    public Item2 getModel()
    {
        return model;
    }


    @Override
    public String toString()
    {
        // Delegates to the model on every call, so a null model fails here rather than in the
        // constructor.
        return model.getLinkSet()
                .toString();
    }
}
