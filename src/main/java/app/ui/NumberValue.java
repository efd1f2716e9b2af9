/*
 * Holds an amount as an optional Denomination plus a numeric value, where a negative value means
 * the denomination's own amount is used. Static factories build instances from a binder index,
 * from a double (cached by the value rounded to three significant digits) or from both. sum and
 * max combine values, comparing levels instead of doing arithmetic when the context is in primary
 * mode. writeTo and readFrom move values to and from attributes under keys decoded into labels. A
 * static precision field, set in the static initializer and raised by fromDouble, decides whether
 * blank values also write their level and value.
 */
package app.ui;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.HashMap;
import java.util.Map;

public class NumberValue
{

    public static final MathContext MATH_CONTEXT;

    /**
     * Maps a three-significant-digit key to the last value created for it; only one entry per key
     * is kept.
     */
    private static final Map<BigDecimal, NumberValue> CACHE;

    private final Denomination info;
    private final double numericValue;
    /**
     * Set only through setBlank; read by isBlank, hasBlank and writeTo.
     */
    private boolean blank;
    private static int precision;
    private static final String[] labels;

    static {
        // Decode the packed string constants: each source holds length-prefixed
        // segments that are XOR-ed with a per-source key.
        String[] decoded = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        int segmentLength = 2;
        int position = -1;
        int key = 112;
        boolean secondSource = false;

        // Runs before the decoding loop, so getDefaultPrecision returns 0 from then on until
        // precision is set back to 0.
        setPrecision(61);

        while (true)
        {
            if (packed.isEmpty()) break;
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do
            {
                int mask;
                switch (index % 7)
                {
                    case 0:
                        mask = 33;
                        break;
                    case 1:
                        mask = 24;
                        break;
                    case 2:
                        mask = 98;
                        break;
                    case 3:
                        mask = 12;
                        break;
                    case 4:
                        mask = 61;
                        break;
                    case 5:
                        mask = 55;
                        break;
                    default:
                        mask = 20;
                        break;
                }
                // The XOR key combines the per-source key (112 for the first source, 58 for the
                // second) with a mask that cycles through seven values by character index.
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);

            decoded[count++] = new String(chars).intern();

            position += segmentLength;
            if (position < packedLength)
            {
                segmentLength = packed.charAt(position);
                continue;
            }
            // The first source is followed by the second; once the second runs out the loop ends,
            // so decoded holds the segments of both, in order.
            if (secondSource)
            {
                break;
            }

            // switch over to the second packed source
            packed = "";
            packedLength = "".length();
            segmentLength = 2;
            position = -1;
            key = 58;
            secondSource = true;
        }

        labels = decoded;

        MATH_CONTEXT = new MathContext(3);
        CACHE = new HashMap<>();
    }

    public NumberValue(Denomination info)
    {
        this.info = info;
        // -1.0 marks a value that takes its amount from the denomination: with an amount of 2.5,
        // getDoubleValue returns 2.5 while getRawValue returns -1.0. A null denomination gives
        // 0.0.
        this.numericValue = (info == null) ? 0.0 : -1.0;
    }

    //----------------------------------------------------------------------
    public static NumberValue zero()
    {
        return BlankValue.getInstance();
    }

    public static NumberValue createBlank()
    {
        NumberValue val = new NumberValue(null);
        val.setBlank(true);
        return val;
    }

    public void setBlank(boolean blank)
    {
        this.blank = blank;
    }

    public static NumberValue fromIndex(AppContext context, int index)
    {
        return context.getContextBinder()
                .get(index);
    }

    public static NumberValue fromDouble(AppContext context, double value)
    {
        // new BigDecimal(double) takes the exact binary value before rounding to three digits, so
        // 1234.5 and 1231.0 both map to 1.23E+3 and share one cache slot.
        BigDecimal key = new BigDecimal(value).round(MATH_CONTEXT);

        int nonNeg = getDefaultPrecision();

        NumberValue cached = CACHE.get(key);

        // A hit counts only when the exact double matches; otherwise a new value replaces the
        // slot, so alternating between 1234.5 and 1231.0 rebuilds the entry each time.
        if (cached == null || cached.numericValue != value)
        {
            int index = context.getContextBinder().get(value);

            Denomination denom = context.getContextBinder().getDenomination(index);
            cached = new NumberValue(denom, value);

            CACHE.put(key, cached);
        }

        // Without a message bundle, precision becomes the default plus one: 82 when precision was
        // 0, or 1 otherwise.
        if (Messages.getBundle() == null)
        {
            nonNeg++;
            setPrecision(nonNeg);
        }

        return cached;
    }

    public static NumberValue fromIndexAndValue(AppContext context, int index, double value)
    {
        Denomination denom = context.getContextBinder().getDenomination(index);
        return new NumberValue(denom, value);
    }

    //----------------------------------------------------------------------
    private NumberValue(Denomination info, double value)
    {
        this.info = info;
        this.numericValue = value;
    }

    //----------------------------------------------------------------------
    public static double doubleValue(NumberValue amount)
    {
        return (amount == null) ? 0.0 : amount.getDoubleValue();
    }

    public static boolean isNullOrEmpty(NumberValue value)
    {
        return value == null || value.isEmpty();
    }

    public static boolean hasBlank(NumberValue value)
    {
        return value != null && value.blank;
    }

    public int getIntValue()
    {
        return (info == null) ? 0 : info.level;
    }

    public int getIntCode()
    {
        return (info == null) ? 0 : info.level;
    }

    public double getRawValue()
    {
        return numericValue;
    }

    public double getDoubleValue()
    {
        // A non-negative stored value wins; otherwise the denomination amount is used, or 0.0 when
        // there is no denomination.
        return (numericValue >= 0.0) ? numericValue : ((info == null) ? 0.0 : info.amount);
    }

    @Override
    public String toString()
    {
        // The checks run in this order: blank first, then a missing denomination, then the unit's
        // primary mode, then the -1.0 marker that selects the denomination's own label.
        if (isBlank())
        {
            return Messages.get(labels[2]);
        }

        if (info == null)
        {
            return TierTable.label(0);
        }

        if (info.unit.usesPrimaryMode())
        {
            return TierTable.label(getIntCode());
        } else
        {
            if (numericValue < 0.0)
            {
                return info.getLabel();
            } else
            {
                return NumberFormatter.formatCompact(numericValue);
            }
        }
    }

    public String getDisplayString()
    {
        // Unlike toString, the non-primary case prints the full double rather than a compact form.
        if(info == null) return String.valueOf(0);

        if(info.unit.usesPrimaryMode())
        {
           return toString();
        }

        return String.valueOf(getDoubleValue());
    }

    public void writeTo(AttributeWriter2 output)
    {
        int   getCoder  = NumberValue.getDefaultPrecision();

        // A blank value writes its two markers and stops only while getDefaultPrecision is 0, that
        // is, while precision is non-zero; otherwise the level and value follow.
        if (blank)
        {
            output.write(labels[3], -2);
            output.write(labels[0], -1);
            if (getCoder == 0)
            {
                return;
            }
        }
        output.write(labels[1], (info == null) ? 0 : info.level);
        // The -1.0 marker is not written, so readFrom's default of -1.0 restores it.
        if (numericValue >= 0.0)
        {
            output.write(labels[4], numericValue);
        }
    }

    public static NumberValue readFrom(AppContext context, XmlNode node)
    {
        if (node == null) return zero();
        // -2 is the marker writeTo emits for blank values; a missing level attribute yields -1 and
        // falls back to zero().
        if (node.getInt(labels[3], 0) == -2) return createBlank();
        int level = node.getInt(labels[1], -1);
        if (level < 0) return zero();
        return fromIndexAndValue(context, level, node.getDouble(labels[4], -1.0));
    }

    //----------------------------------------------------------------------
    public static NumberValue max(AppContext context, NumberValue amt0, NumberValue amt1)
    {
        if (amt0 == null) return amt1;
        if (amt1 == null) return amt0;

        if (context.usesPrimaryMode())
        {
            // Ties return amt1 in both branches.
            return (amt0.getIntCode() > amt1.getIntCode()) ? amt0 : amt1;
        } else
        {
            return (amt0.getDoubleValue() > amt1.getDoubleValue()) ? amt0 : amt1;
        }
    }

    public static NumberValue sum(AppContext context, NumberValue amt0, NumberValue amt1)
    {
        if (context.usesPrimaryMode())
        {
            return max(context, amt0, amt1);
        } else
        {
            // A null or zero operand returns the other one unchanged, which is null when the first
            // is zero and the second is null.
            if (amt0 == null || amt0.getDoubleValue() == 0.0)
            {
                return amt1;
            } else if (amt1 == null || amt1.getDoubleValue() == 0.0)
            {
                return amt0;
            } else
            {
                // For example, 1.5 plus 2.0 calls fromDouble with 3.5, which may reuse a cached
                // instance.
                double sum = amt0.getDoubleValue() + amt1.getDoubleValue();
                return fromDouble(context, sum);
            }
        }
    }

    //----------------------------------------------------------------------
    public boolean isEmpty()
    {
        // BlankValue overrides this to report true.
        return false;
    }

    public boolean isBlank()
    {
        return this.blank;
    }

    //----------------------------------------------------------------------
    public static boolean isPositive(NumberValue amount)
    {
        return amount != null && amount.getDoubleValue() > 0d;
    }

    public static void setPrecision(int precision)
    {
        NumberValue.precision = precision;
    }

    public static int getPrecision()
    {
        return precision;
    }

    public static int getDefaultPrecision(){
        // Returns 81 only when precision is 0, and 0 for every other precision.
        if (NumberValue.getPrecision() == 0) {
            return 81;
        }
        return 0;
    }

}
