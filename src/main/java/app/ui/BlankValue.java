/*
 * Represents a blank amount as one shared NumberValue with no denomination: it reports itself
 * empty, returns zero from every numeric getter, displays as a single space and writes nothing
 * when serialized. NumberValue.zero() hands out this instance.
 */
package app.ui;

class BlankValue extends NumberValue
{
    private static NumberValue instance;

    // Lazily created shared instance.
    public static NumberValue getInstance()
    {
        if (instance == null)
        {
            instance = new BlankValue();
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain a BlankValue.
     */
    private BlankValue()
    {
        super(null);
    }

    @Override
    public boolean isEmpty()
    {
        // The base class always reports false here, so this is what makes
        // NumberValue.isNullOrEmpty true for the shared blank.
        return true;
    }

    @Override
    public int getIntValue()
    {
        return 0;
    }

    @Override
    public int getIntCode()
    {
        return 0;
    }

    @Override
    public double getRawValue()
    {
        return 0.0;
    }

    @Override
    public double getDoubleValue()
    {
        return 0.0;
    }

    @Override
    public String toString()
    {
        return " ";
    }

    @Override
    public void writeTo(AttributeWriter2 output)
    {
        /* passive */
    }

}
