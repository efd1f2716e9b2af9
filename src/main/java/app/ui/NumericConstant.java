/*
 * Wraps a fixed double without a denomination: both numeric getters return it, the level and code
 * are zero, it displays as a percentage and it writes nothing when serialized.
 */
package app.ui;

public class NumericConstant extends NumberValue
{
    private final double value;

    public NumericConstant(double value)
    {
        super(null);
        this.value = value;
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
        return value;
    }

    @Override
    public double getDoubleValue()
    {
        return value;
    }

    @Override
    public String toString()
    {
        return NumberFormatter.formatPercent(value);
    }

    @Override
    public void writeTo(AttributeWriter2 output)
    {
        /* passive */
    }

}
