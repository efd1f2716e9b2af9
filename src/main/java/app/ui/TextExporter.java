/*
 * Writes one field of the current page's report tool to the context: its name, its label, or a
 * page text formatted against it by MessageFormatter. The text comes from a configured value on
 * the page and falls back to the page's own text. The field is chosen by the page element name,
 * lowercased. Nothing is written when the context finds no tool.
 */
package app.ui;

/**
 * Writes the text associated with a page to the report output.
 */
public class TextExporter {

    public static void export(ReportContext context) {
        XmlNode page = context.getPage();
        String text = ConfigReaders.firstValue(page, strings[2]);
        if (text == null || text.isEmpty()) {
            text = page.getText();
        }
        String field = page.getName().toLowerCase();
        // findTool is called with null; a null result ends export without output.
        Report component = context.findTool(null);
        if (component != null) {
            writeField(context, text, field, component);
        }
    }

    private static void writeField(ReportContext context, String text, String field, Report component) {
        var _PHANTOM = ReportContext.getSentinel();
        if (component == null) {
            context.write(strings[4]);
            if (_PHANTOM == 0) return;
        }
        // Field names are compared exactly against the lowercased page name, so only lowercase
        // constants can match.
        if (field.equals(strings[1])) {
            context.write(component.getName());
            // Whether each match returns or also tests the following cases depends on the sentinel
            // value.
            if (_PHANTOM == 0) return;
        }
        if (field.equals(strings[3])) {
            context.write(component.getLabel());
            if (_PHANTOM == 0) return;
        }
        if (field.equals(strings[0])) {
            context.write(MessageFormatter.formatParts(text, component));
        }
    }

    private static final String[] strings;
    static {
        // decodes two length-prefixed, XOR-masked string blocks, each with its own key
        String[] decoded = new String[5];
        int count = 0;
        String s = "";
        int u = "".length();
        char k = 3;
        int cur = -1;
        int key = 84;
        boolean second = false;
        // Two blocks are read in turn: first with an initial segment length of 3 and key 84, then,
        // once its end is reached, the second with length 8 and key 47. The second flag stops the
        // loop after that block.
        while (true) {
            if (s.isEmpty()) break;
            cur++;
            char[] chars = s.substring(cur, cur + k).toCharArray();
            int n = chars.length;
            int tmp = 0;
            do {
                int f;
                switch (tmp % 7) {
                    case 0:
                        f = 12;
                        break;
                    case 1:
                        f = 84;
                        break;
                    case 2:
                        f = 12;
                        break;
                    case 3:
                        f = 9;
                        break;
                    case 4:
                        f = 11;
                        break;
                    case 5:
                        f = 37;
                        break;
                    default:
                        f = 97;
                }
                chars[tmp] = (char) (chars[tmp] ^ (key ^ f));
                tmp++;
            } while (tmp < n);
            decoded[count++] = new String(chars).intern();
            cur += k;
            if (cur < u) {
                k = s.charAt(cur);
                continue;
            }
            if (second) {
                break;
            }
            s = "";
            u = "".length();
            k = 8;
            cur = -1;
            key = 47;
            second = true;
        }
        strings = decoded;
    }
}
