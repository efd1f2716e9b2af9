package app.ui;

import java.util.List;

class ReportBuilder7
{
    private final XmlNode document;
    private final ReportContext context;
    private final FanOutLogger writer;
    private final List<Mapping> items;

    private static final String[] strings;

    // Decodes the packed string table.
    static
    {
        final String[] decoded = new String[2];
        int count = 0;
        final String packed = "";
        final int packedLength = packed.length();
        char chunkLength = '\u0002';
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
                        mask = 103;
                        break;
                    case 1:
                        mask = 121;
                        break;
                    case 2:
                        mask = 75;
                        break;
                    case 3:
                        mask = 13;
                        break;
                    case 4:
                        mask = 47;
                        break;
                    case 5:
                        mask = 82;
                        break;
                    default:
                        mask = 66;
                        break;
                }
                chars[j] ^= 119 ^ mask;
                j++;
            }
            while (j < chars.length);

            decoded[count++] = new String(chars).intern();

            pos += chunkLength;
            if (pos >= packedLength)
            {
                break;
            }
            chunkLength = packed.charAt(pos);
        }

        strings = decoded;
    }

    ReportBuilder7(ReportContext context)
    {
        this.document = context.getDocument();
        this.context = context;
        this.writer = new FanOutLogger(context);
        this.items = context.getMappings(context.getLevel());
    }

    void writeHeader()
    {
        final String name = document.getAttributeOrDefault(strings[1], "");
        context.putMappings(name, items);
    }

    void writeItems()
    {
        for (final Mapping m : context.getMappings(context.getLevel()))
        {
            writer.writeHeader(m.toString());

            final String t = m.getTag();
            if (t != null && t.length() > 0)
            {
                writeLines(writer, 0.5, t);
            }

            writer.flushAll();
        }
    }

    void writeFooter()
    {
        writer.discard();

        for (final Mapping mapping : items)
        {
            writer.writeCounted(1, mapping.toString());
        }

        writer.beginSection();
    }


    void writeDetails()
    {
        final FanOutLogger detailWriter = new FanOutLogger(context);

        for (final Mapping mapping : items)
        {
            detailWriter.writeHeader(mapping.toString());

            final String tag = mapping.getTag();
            if (tag != null && tag.length() > 0)
            {
                writeLines(detailWriter, 1.0, tag);
            }

            detailWriter.flushAll();
        }
    }

    private void writeLines(FanOutLogger out, double factor, String text)
    {
        if (text == null || text.length() == 0)
            return;

        final String[] lines = text.split(strings[0]);

        for (final String line : lines)
        {
            if (line.length() > 0)
            {
                out.writeRepeated(factor, line);
            }
        }
    }
}
