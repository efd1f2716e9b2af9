package app.ui;

public class LinkResolver {
    private static final String[] keys;

    static {
        // Decodes the string table of this class, chunk by chunk.
        String[] decoded = new String[7];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u000e';
        int pos = -1;
        int seed = 31;
        boolean lastPart = false;
        while (true) {
            if (data.isEmpty()) break;
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int k = 0;
            do {
                int mask;
                switch (k % 7) {
                    case 0:
                        mask = 3;
                        break;
                    case 1:
                        mask = 7;
                        break;
                    case 2:
                        mask = 98;
                        break;
                    case 3:
                        mask = 31;
                        break;
                    case 4:
                        mask = 73;
                        break;
                    case 5:
                        mask = 4;
                        break;
                    default:
                        mask = 35;
                        break;
                }
                chars[k] = (char) (chars[k] ^ (seed ^ mask));
                k++;
            } while (k < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = '\t';
            pos = -1;
            seed = 68;
            lastPart = true;
        }
        keys = decoded;
    }

    public static void resolveLink(ReportContext ctx) {
        XmlNode element = ctx.getElement();
        String format = ConfigReaders.firstValue(element, keys[2]);
        if(format == null || format.isEmpty()) {
            format = element.getText();
        }

        String key = element.getName().toLowerCase();
        Column column = CommandRegistry.find(ConfigReaders.firstValue(element, new String[]{keys[5], keys[6], keys[3]}));
        if(column != null) {
            dispatchLink(ctx, format, key, column);
        }
    }

    private static void dispatchLink(ReportContext ctx, String format, String key, Column column) {
        int threshold = ReportContext.limit();
        if(column == null) {
            return;
        }

        if(key.equals(keys[0])) {
            ctx.write(column.getLabel());
            if(threshold != 0) {
                return;
            }
        }

        if(key.equals(keys[1])) {
            ctx.write(column.getDescription());
            if(threshold != 0) {
                return;
            }
        }

        if(key.equals(keys[4])) {
            ctx.write(MessageFormatter.formatParts(format, column));
        }

    }

}
