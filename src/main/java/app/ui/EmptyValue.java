/*
 * Models an empty amount with no denomination: every numeric getter returns zero and it displays
 * as an empty string, yet unlike the blank singleton it does serialize, writing two attributes,
 * each with the value 0. Its two attribute keys are decoded once in the static initializer into
 * labels2. isEmpty is not overridden, so it still reports false.
 */
package app.ui;

class EmptyValue extends NumberValue
{
    private static final String[] labels2;

    static {
        // Decode the packed string constants: length-prefixed segments
        // that are XOR-ed with a fixed key.
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // The first segment length is fixed here; each later length is read from the character
        // that follows the previous segment.
        int segmentLength = 2;
        int position = -1;

        while (true)
        {
            if (packed.isEmpty()) break;
            position++;
            char[] chars = packed.substring(position, position + segmentLength).toCharArray();
            int index = 0;
            do
            {
                int mask;
                // The XOR key for each character is 98 combined with a mask that cycles through
                // seven values by character index, so index 7 reuses the mask of index 0.
                switch (index % 7)
                {
                    case 0:
                        mask = 101;
                        break;
                    case 1:
                        mask = 124;
                        break;
                    case 2:
                        mask = 117;
                        break;
                    case 3:
                        mask = 94;
                        break;
                    case 4:
                        mask = 6;
                        break;
                    case 5:
                        mask = 89;
                        break;
                    default:
                        mask = 20;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (98 ^ mask));
                index++;
            } while (index < chars.length);

            // Interning makes equal decoded labels share one String instance.
            decoded[count++] = new String(chars).intern();

            position += segmentLength;
            if (position >= packedLength)
            {
                break;
            }
            segmentLength = packed.charAt(position);
        }

        labels2 = decoded;
    }

    /**
     * The context argument is not used; the denomination is always null.
     */
    public EmptyValue(AppContext context)
    {
        super(null);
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
        return "";
    }

    @Override
    public void writeTo(AttributeWriter2 output)
    {
        // Both keys are written with the value 0, in labels2 order.
        output.write(labels2[0], 0);
        output.write(labels2[1], 0);
    }

}
