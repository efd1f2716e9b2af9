package app.ui;

class ModelHolder
{

    private final Node3 model;


    public ModelHolder(Node3 model)
    {
        this.model = model;
    }


    public Node3 getModel()
    {
        return model;
    }


    @Override
    public String toString()
    {
        return model.getLinkSet()
                .toString();
    }
}
