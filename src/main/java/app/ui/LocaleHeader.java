package app.ui;

public class LocaleHeader
{
    private static final String[] keys;

    // Decodes the two packed string tables.
    static
    {
        final String[] decoded = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u0004';
        int seed = 21;
        boolean lastPart = false;
        int pos = -1;

        while (true)
        {
            if (packed.isEmpty()) break;
            pos++;
            final char[] chars = packed.substring(pos, pos + chunkLength).toCharArray();

            int j = 0;
            do
            {
                int mask;
                switch (j % 7)
                {
                    case 0:
                        mask = 73;
                        break;
                    case 1:
                        mask = 35;
                        break;
                    case 2:
                        mask = 80;
                        break;
                    case 3:
                        mask = 99;
                        break;
                    case 4:
                        mask = 102;
                        break;
                    case 5:
                        mask = 11;
                        break;
                    default:
                        mask = 33;
                        break;
                }
                chars[j] ^= seed ^ mask;
                j++;
            }
            while (j < chars.length);

            decoded[count++] = new String(chars).intern();

            pos += chunkLength;
            if (pos < packedLength)
            {
                chunkLength = packed.charAt(pos);
                continue;
            }

            if (lastPart)
            {
                break;
            }

            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0004';
            seed = 91;
            lastPart = true;
            pos = -1;
        }

        keys = decoded;
    }

    public static void apply(final ReportContext context)
    {
        final XmlNode document = context.getDocument();

        final String prefix = document.getName().toLowerCase();
        String mode = ConfigReaders.firstValue(document, new String[] { keys[0], keys[2], keys[3] });

        if (mode == null)
        {
            applyLayout(context, prefix, context.getLocale());
        }
        else
        {
            final Mode2 layout = Mode2.parse(mode.trim());
            if (layout == null)
            {
                AppLogger.logMissingType(mode);
                return;
            }
            applyLayout(context, prefix, layout);
        }
    }

    private static void applyLayout(final ReportContext context, final String key, final Mode2 layout)
    {
        if (layout == null)
        {
            context.write(keys[4]);
            return;
        }

        if (key.equals(keys[1]))
        {
            context.write(layout.toString());
        }
    }
}
