package app.ui;

public class AttributeResolver {
    private static final String[] keys;

    static {
        // Decodes the string table of this class, chunk by chunk.
        String[] decoded = new String[10];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u0007';
        int pos = -1;
        int seed = 19;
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
                        mask = 118;
                        break;
                    case 1:
                        mask = 90;
                        break;
                    case 2:
                        mask = 16;
                        break;
                    case 3:
                        mask = 75;
                        break;
                    case 4:
                        mask = 75;
                        break;
                    case 5:
                        mask = 91;
                        break;
                    default:
                        mask = 99;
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
            chunkLength = '\u000e';
            pos = -1;
            seed = 107;
            lastPart = true;
        }
        keys = decoded;
    }

    public static void resolveElement(ReportContext ctx) {
        XmlNode element = ctx.getElement();
        String format = ConfigReaders.firstValue(element, keys[5]);
        if(format == null) {
            format = element.getText();
        }

        if(format == null || format.isEmpty()) {
            format = ctx.nodeFormat();
        }

        String key = element.getName().toLowerCase();
        Report target = ctx.findTool(null);
        if(target == null) {
            return;
        }

        CatalogItem location = target.getItem(ConfigReaders.firstValue(element, keys[0]));
        if(location != null) {
            dispatchResolve(ctx, format, key, location);
        }
    }

    private static void dispatchResolve(ReportContext ctx, String format, String key, CatalogItem location) {
        int limit = ReportContext.threshold();
        if(location == null) {
            ctx.write(keys[8]);
            if(limit == 0) {
                return;
            }
        }

        if(key.equals(keys[1])) {
            ctx.write(location.getTitle());
            if(limit == 0) {
                return;
            }
        }

        if(key.equals(keys[7])) {
            ctx.write(location.getTooltip());
            if(limit == 0) {
                return;
            }
        }

        if(key.equals(keys[3])) {
            applyNullable(ctx, location);
            if(limit == 0) {
                return;
            }
        }

        if(key.equals(keys[2])) {
            applyTarget(ctx, location);
            if(limit == 0) {
                return;
            }
        }

        if(key.equals(keys[9])) {
            ctx.write(MessageFormatter.formatParts(format, location));
        }

    }

    private static void applyNullable(ReportContext ctx, CatalogItem location) {
        AccessLevel level = ctx.getPermissions().stateFor(ctx.getFocusedProfile()).getAccess(location);
        String text = level != AccessLevel.NO?Messages.message(keys[4]):Messages.message(keys[6]);
        ctx.write(text);
    }

    private static void applyTarget(ReportContext ctx, CatalogItem location) {
        String result = ctx.getApp().getUndoManager().describe(ctx.getFocusedProfile(), location, ctx.getFocusedColumn());
        if(result != null) {
            ctx.write(result);
        }

    }
}
