/*
 * Writes a report as HTML to a PrintWriter by implementing ReportWriter2's callbacks. Text reaches
 * the output through insertNode, which wraps each node in heading, list or paragraph markup chosen
 * by the inHeading, indentLevel and highlighted fields. Table cells read per-row and per-cell
 * alignment letters from the current ColumnFormat, using textIndex for rows and alternateIndex for
 * cells. Paragraph styles are pushed with setWidth or setSize and popped by endParagraph, and
 * setLevel must be paired with endLine. Every markup fragment comes from the static strings table,
 * and user text passes through escapeHtml first.
 */
package app.ui;

import java.awt.Color;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Stack;

/**
 * Emits each callback as printed HTML fragments. Most methods print at once rather than buffering,
 * so the order of calls is the order of the output.
 */
public class HtmlWriter extends ReportWriter2 {

    private PrintWriter out;
    /**
     * Set by endBlock and cleared by beginBlock, so highlighting applies only to nodes inserted
     * between an endBlock and the next beginBlock.
     */
    private boolean highlighted = false;
    /**
     * A value of -1 means no list level is open. insertNode picks list-item markup for any value
     * of 0 or more.
     */
    private int indentLevel = -1;
    /**
     * Holds the enclosing levels so that endLine can restore them when setLevel calls nest.
     */
    private final Stack<Integer> savedLevels = new Stack<>();
    private final int defaultLimit = 200;
    /**
     * Set by setIndent and cleared by beginTable. While it is true, insertNode uses heading markup
     * ahead of every other choice.
     */
    private boolean inHeading = false;
    private int counter = -1;
    private String lastText = "";
    private int lineCount = 0;
    private boolean numbered = true;
    /**
     * Holds one running counter per nesting level, so beginItem accepts levels 1 to 10 only.
     */
    private int[] counters = new int[10];
    /**
     * Header rows printed by writeText. Each row has six table entries followed by an empty
     * string, which prints as a blank line, and the table ends with one closing entry.
     */
    private String[] headerLines = {
        strings[43], strings[101], strings[54], strings[27], strings[112], strings[24], "",
        strings[38], strings[0], strings[62], strings[87], strings[5], strings[89], "",
        strings[92], strings[78], strings[102], strings[53], strings[44], strings[81], "",
        strings[18], strings[78], strings[83], strings[53], strings[44], strings[81], "",
        strings[66], strings[78], strings[97], strings[53], strings[44], strings[81], "",
        strings[99], strings[78], strings[61], strings[53], strings[44], strings[81], "",
        strings[111], strings[78], strings[40], strings[53], strings[44], strings[81], "",
        strings[108], strings[78], strings[40], strings[53], strings[44], strings[81], "",
        strings[103], strings[78], strings[40], strings[53], strings[44], strings[81], "",
        strings[16], strings[78], strings[40], strings[53], strings[44], strings[81], "",
        strings[19], strings[78], strings[30], strings[53], strings[44], strings[81], "",
        strings[11], strings[78], strings[36], strings[53], strings[39], strings[81], "",
        strings[86], strings[78], strings[60], strings[53], strings[44], strings[81], "",
        strings[105], strings[78], strings[13], strings[53], strings[44], strings[81], "",
        strings[49], strings[78], strings[36], strings[53], strings[44], strings[81], "",
        strings[26], strings[78], strings[82], strings[53], strings[44], strings[81], "",
        strings[20], strings[78], strings[29], strings[53], strings[44], strings[81], "",
        strings[9], strings[78], strings[40], strings[53], strings[44], strings[81], "",
        strings[98], strings[78], strings[40], strings[53], strings[44], strings[81], "",
        strings[47], strings[78], strings[40], strings[53], strings[44], strings[81], "",
        strings[56], strings[78], strings[40], strings[53], strings[44], strings[81], "",
        strings[34]
    };

    /**
     * When ControlState.get() yields null, a fresh five-element array is stored, so writers built
     * later find it set.
     */
    public HtmlWriter(PrintWriter w) {
        int[] flags = ControlState.get();
        this.out = w;
        if (flags == null) {
            ControlState.set(new int[5]);
        }
    }

    @Override
    public String labelFor(int col) {
        // Built lazily as twenty NUL characters, so the default case returns col NULs and col must
        // lie between 0 and 20.
        if (padding == null) {
            char[] arr = new char[20];
            Arrays.fill(arr, '\0');
            padding = new String(arr);
        }
        // Columns 0 and 1 have no label, and columns 2 to 4 use fixed table entries.
        switch (col) {
            case 0:
                return "";
            case 1:
                return "";
            case 2:
                return strings[2];
            case 3:
                return strings[88];
            case 4:
                return strings[23];
            default:
                return padding.substring(0, col);
        }
    }

    @Override
    public String currentText() {
        return "";
    }

    @Override
    public void beginTag(String tag, String attr, String val) {
    }

    @Override
    public void endTag(String tag, String attr, String val) {
    }

    @Override
    public void writeText(String text) {
        // Prints the document preamble, then the title, escaped, then the header rows, then the
        // closing lines.
        out.println(strings[4]);
        int[] flags = ControlState.get();
        out.println(strings[48]);
        out.println(strings[85]);
        out.println(strings[3]);
        out.println(strings[104] + escapeHtml(text) + strings[25]);
        for (String s : headerLines) {
            out.println(s);
            // With null flags only the first header row entry is printed, and the closing lines
            // are skipped.
            if (flags == null) {
                return;
            }
        }
        out.println(strings[71]);
        out.println("");
        out.println(strings[7]);
    }

    @Override
    public void writeRaw(String text) {
        // Differs from writeEscaped only in the opening fragment. Both escape the text and use the
        // same closing fragment.
        out.println(strings[93] + escapeHtml(text) + strings[57]);
    }

    @Override
    public void writeEscaped(String text) {
        out.println(strings[15] + escapeHtml(text) + strings[57]);
    }

    @Override
    public void beginItem(int level, String text) {
        int[] flags = ControlState.get();
        String levelStr = "" + level;
        // Counts the new item at its level before building the prefix, so the first item at a
        // level gets 1.
        counters[level - 1]++;
        String prefix = "";
        // The prefix joins the counters of levels 1 through level with no separator. For example,
        // items at levels 1, 1 and 2 give the prefixes 1, 2 and 21.
        print: {
            if (numbered) {
                for (int i = 0; i < level; i++) {
                    prefix += counters[i] + "";
                    if (flags == null) {
                        break print;
                    }
                }
            }
            out.printf(strings[8], levelStr, prefix, escapeHtml(text), levelStr);
        }
        // Clears this level's child counters and all deeper ones, so numbering restarts under each
        // new item.
        for (int i = level; i < counters.length; i++) {
            counters[i] = 0;
            if (flags == null) {
                break;
            }
        }
    }

    @Override
    public void endItem(int level, String instruction) {
        // The id is a fixed prefix followed by the level number, so level 3 gets the prefix
        // followed by 3.
        String labelId = strings[64] + level + "";
        out.printf(strings[45], labelId, escapeHtml(instruction));
    }

    @Override
    public void beginBlock() {
        highlighted = false;
    }

    @Override
    public void endBlock() {
        highlighted = true;
    }

    @Override
    public void setWidth(double length) {
        Style newStyle = new Style(current);
        // 28.346456692913385 equals 72/2.54, which turns centimetres into points. For example, 2.5
        // becomes round(70.87), which is 71.
        newStyle.setIndent((int) Math.round(length * 28.346456692913385));
        pushState(newStyle);
    }

    @Override
    public void setSize(double width, double height) {
        Style newStyle = new Style(current);
        // Width sets the margin and height sets the indent, both converted from centimetres to
        // points.
        newStyle.setMargin((int) Math.round(width * 28.346456692913385));
        newStyle.setIndent((int) Math.round(height * 28.346456692913385));
        pushState(newStyle);
    }

    @Override
    public void endParagraph() {
        // Pops the style pushed by setWidth or setSize, so each of those calls needs a matching
        // endParagraph.
        popState();
    }

    @Override
    public void setLevel(int level) {
        // Saves the level in force so that endLine can restore it.
        savedLevels.push(indentLevel);
        indentLevel = level;
        out.println(strings[41]);
    }

    @Override
    public void endLine() {
        int[] flags = ControlState.get();
        out.println(strings[91]);
        // An empty stack means no enclosing level, so the level returns to -1 instead of being
        // popped.
        if (savedLevels.empty()) {
            indentLevel = -1;
            if (flags != null) {
                return;
            }
        }
        indentLevel = savedLevels.pop();
    }

    @Override
    RichText createNode() {
        // The node takes the current style at creation time, so later style pushes do not change
        // it.
        return new TextSegment(current);
    }

    private String padding;
    private ColumnFormat currentSpan;
    private int textIndex;
    private int alternateIndex;

    @Override
    public RichText currentNode() {
        return createStyledNode(current);
    }

    @Override
    public RichText createStyledNode(Style style) {
        return new TextSegment(style);
    }

    @Override
    public void beginGroup(int len) {
        // The span set here is replaced at once by setIndent, which builds the same kind of span
        // with indent 0.0.
        currentSpan = new ColumnFormat(0.0, 1, len, "", "", "");
        setIndent(len, 0.0);
    }

    @Override
    public void setIndent(int len, double indent) {
        currentSpan = new ColumnFormat(indent, 1, len, "", "", "");
        // Opens heading mode, so every node inserted until beginTable gets heading markup.
        inHeading = true;
        out.println(strings[35]);
    }

    @Override
    public void beginTable() {
        inHeading = false;
        out.println(strings[69]);
    }

    @Override
    public void endTable() {
        // Ends the table by printing an alignment marker and advancing textIndex, the same as a
        // row boundary.
        writeMarkerChar();
    }

    @Override
    public void endGroup() {
        writeEndTag();
    }

    @Override
    public void beginLink(String target) {
        writeStyled(Style.LINK_START, target);
    }

    @Override
    public void endLink(String target) {
        writeStyled(Style.LINK_END, target);
    }

    @Override
    public void writeStyled(Style style, String t) {
        RichText node = createStyledNode(style);
        node.write(t);
        // A styled node takes the same path as other nodes, through insertNode.
        appendNode(node);
    }

    @Override
    public void appendNode(RichText node) {
        insertNode(node);
    }

    @Override
    public void flushAll() {
        out.println(strings[90]);
        out.println(strings[32]);
    }

    @Override
    public void addImage(String imageId) {
        // The id is written raw, with no escaping and no line break.
        out.write(imageId);
    }

    @Override
    public void insertNode(RichText node) {
        int[] flags = ControlState.get();
        opening: {
            // The opening markup follows a priority order: heading mode first, then an open list
            // level, then a plain paragraph with style classes.
            if (inHeading) {
                out.print(strings[70]);
                if (flags != null) {
                    break opening;
                }
            }
            if (indentLevel >= 0) {
                out.print(strings[109]);
                if (flags != null) {
                    break opening;
                }
            }
            // Classes are built only for plain paragraphs, from the node's margin, its indent and
            // the highlight flag, in that order.
            Style s = node.getContext();
            String classes = "";
            // The first class to be added also writes the attribute's opening fragment, and each
            // later one is appended after it.
            if (s.getMargin() != 0) {
                if (classes.length() == 0) {
                    classes = strings[77];
                }
                classes += strings[6] + s.getMargin() + strings[73];
            }
            if (s.getIndent() != 0) {
                if (classes.length() == 0) {
                    classes = strings[10];
                }
                classes += strings[1] + s.getIndent() + strings[55];
            }
            if (highlighted) {
                if (classes.length() == 0) {
                    classes = strings[10];
                }
                classes += strings[31] + strings[106];
            }
            if (classes.length() > 0) {
                classes = classes + "";
            }
            out.println(strings[65] + classes + "");
        }
        // The node's own text is printed as is. Escaping must already have happened when the node
        // was written.
        out.print(node.toString());
        // The closing markup follows the same priority as the opening, so each opening gets its
        // matching close.
        if (inHeading) {
            out.println(strings[51]);
            if (flags != null) {
                return;
            }
        }
        if (indentLevel >= 0) {
            out.println(strings[22]);
            if (flags != null) {
                return;
            }
        }
        out.println(strings[95]);
    }

    public void setStyle(ColumnFormat span) {
        currentSpan = span;
        // Starts a table from the span, using its indent and border values.
        String text = strings[68] + span.indent + strings[107];
        String border = strings[113] + span.border + "";
        out.println(strings[110] + text + " " + border + "");
        // A new table restarts both row and cell positions at zero.
        textIndex = 0;
        alternateIndex = 0;
    }

    public void writeMarkerChar() {
        String align = strings[50];
        if (currentSpan != null) {
            // Rows past the end of verticalAligns reuse the last letter. For example, with "tb",
            // row 0 uses t and rows 1 and later use b. The string must not be empty, because index
            // -1 would throw.
            int i = Math.min(textIndex, currentSpan.verticalAligns.length() - 1);
            char c = currentSpan.verticalAligns.charAt(i);
            String a = strings[33];
            // The letters t, c and b add a vertical alignment. Any other letter keeps only the
            // base fragment.
            if (c == 't') {
                a += strings[96];
            }
            if (c == 'c') {
                a += strings[100];
            }
            if (c == 'b') {
                a += strings[28];
            }
            align = a + "";
        }
        out.println(strings[74] + align + "");
        // Moves to the next row and restarts the cell position, so each row reads its alignment
        // letters from the start.
        textIndex++;
        alternateIndex = 0;
    }

    public void writeEndTag() {
        out.println(strings[80]);
    }

    public void writeEntryStart() {
        writeEntry(null);
    }

    private void writeEntry(Color color) {
        String value = currentSpan.entryAligns;
        // Cells past the end of entryAligns reuse its last letter. currentSpan must have been set
        // by setStyle, beginGroup or setIndent first.
        int i = Math.min(alternateIndex, value.length() - 1);
        char c = value.charAt(i);
        String align = charMarkup(c);
        // A null color adds nothing, and writeEntryStart always passes null.
        String color1 = wrapColor(strings[67], color);
        out.print(strings[42] + align + color1 + "");
        alternateIndex++;
    }

    public void writeEntryEnd() {
        out.println(strings[84]);
    }

    public void writeFieldStart() {
        writeField(null);
    }

    private void writeField(Color color) {
        String value = currentSpan.fieldAligns;
        // Uses fieldAligns and shares alternateIndex with entry cells, so entries and fields in
        // one row move through the same position.
        int i = Math.min(alternateIndex, value.length() - 1);
        char c = value.charAt(i);
        String align = charMarkup(c);
        String color1 = wrapColor(strings[72], color);
        out.print(strings[76] + align + color1 + "");
        alternateIndex++;
    }

    /**
     * Like writeField, but it can add both a foreground and a background color fragment.
     */
    private void writeFieldPair(Color fg, Color bg) {
        String value = currentSpan.fieldAligns;
        int i = Math.min(alternateIndex, value.length() - 1);
        char c = value.charAt(i);
        String align = charMarkup(c);
        String color1 = wrapColor(strings[72], fg);
        String color2 = wrapColor(strings[17], bg);
        out.print(strings[21] + align + color1 + color2 + "");
        alternateIndex++;
    }

    /**
     * Returns a markup fragment for the alignment specified.
     *
     * @param align the char alignment
     *
     * @return markup fragment for alignment specified
     */
    private String charMarkup(char align) {
        // The letters l, c and r add a horizontal alignment. Any other letter returns only the
        // base fragment.
        String code = strings[59];
        if (align == 'l') {
            code += strings[79];
        }
        if (align == 'c') {
            code += strings[94];
        }
        if (align == 'r') {
            code += strings[12];
        }
        return code + "";
    }

    public static String wrapColor(String style, Color color) {
        // A null color returns an empty fragment, so callers can append the result without
        // checking.
        if (color == null) {
            return "";
        }
        // The mask drops the alpha byte and keeps 24 bits of RGB. For example, opaque red gives
        // 0xFFFFFFFFFF0000 & 0xffffff, which is 0xFF0000.
        return String.format(strings[75], style, color.getRGB() & 0xffffff);
    }

    public void writeEnd() {
        out.println(strings[46]);
    }

    public void writeEntryCell(String t) {
        writeEntryStart();
        // The cell text is escaped between the start and end markup.
        out.print(escapeHtml(t));
        writeEntryEnd();
    }

    public void writeFieldCell(String t) {
        writeFieldStart();
        out.print(escapeHtml(t));
        // Closes the cell with writeEnd's fragment rather than writeEntryEnd's.
        writeEnd();
    }

    public void writeStyledCell(String t, Color fg, Color bg) {
        writeFieldPair(fg, bg);
        out.print(escapeHtml(t));
        writeEnd();
    }

    /**
     * Escapes the characters \0, \1, '<', '>' and '&' of the text content.
     *
     * @param txt text content to escape
     *
     * @return content with the characters substituted (or same content)
     */
    static String escapeHtml(String txt) {
        // Null text gives an empty string. Empty text, or text with none of the five characters,
        // is returned unchanged.
        int[] flags = ControlState.get();
        if (txt == null) {
            return ("");
        }
        // A first scan stops at the first character that needs escaping, so text with no such
        // character is returned without being copied.
        boolean needEscape = false;
        char marker;
        scan: {
            for (char c : txt.toCharArray()) {
                if (flags == null) {
                    marker = c;
                    break scan;
                }
                if ((c == '\0') || (c == '\001') || (c == '<') || (c == '>') || (c == '&')) {
                    needEscape = true;
                    break;
                }
            }
            marker = (char) (needEscape ? 1 : 0);
        }
        if (marker == '\0') {
            return (txt);
        }
        // Each of the five characters is replaced by its own table entry, and every other
        // character is copied as is. For example, a<b becomes a, then the entry for <, then b.
        StringBuilder sb = new StringBuilder();
        for (char c : txt.toCharArray()) {
            escape: {
                if (c == '\0') {
                    sb.append(strings[63]);
                    if (flags != null) {
                        break escape;
                    }
                }
                if (c == '\001') {
                    sb.append(strings[52]);
                    if (flags != null) {
                        break escape;
                    }
                }
                if (c == '<') {
                    sb.append(strings[37]);
                    if (flags != null) {
                        break escape;
                    }
                }
                if (c == '>') {
                    sb.append(strings[14]);
                    if (flags != null) {
                        break escape;
                    }
                }
                // The ampersand is handled last, and its else branch copies all characters that
                // none of the checks matched.
                if (c == '&') {
                    sb.append(strings[58]);
                    if (flags == null) {
                        sb.append(c);
                    }
                } else {
                    sb.append(c);
                }
            }
            if (flags == null) {
                break;
            }
        }
        return (sb.toString());
    }

    private static final String[] strings;

    // Decodes the string table, first with key 53, then the second part with key 16.
    static {
        // The table holds 114 entries, which is the range of indices that the output methods use.
        String[] decoded = new String[114];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        // The first chunk's length is this character's code. Each later length is read from the
        // character just after the previous chunk.
        char chunkLength = ',';
        int offset = -1;
        int key = 53;
        boolean lastPart = false;
        while (true) {
            if (data.isEmpty()) break;
            offset++;
            // Offset is moved past the length character before the chunk is cut.
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                // The mask cycles through seven values by position and is combined with the key,
                // so the same character decodes differently at different positions.
                switch (pos % 7) {
                    case 0:
                        mask = 102;
                        break;
                    case 1:
                        mask = 91;
                        break;
                    case 2:
                        mask = 121;
                        break;
                    case 3:
                        mask = 122;
                        break;
                    case 4:
                        mask = 10;
                        break;
                    case 5:
                        mask = 126;
                        break;
                    default:
                        mask = 77;
                        break;
                }
                // XORing again with the same key and mask restores the stored character, so each
                // character's value is reversible.
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            // While data remains, the next length character is read and the loop takes the next
            // chunk.
            if (offset < dataLength) {
                chunkLength = data.charAt(offset);
                continue;
            }
            // After the second part is done the loop stops. Otherwise it switches to the second
            // part with its own key and first chunk length.
            if (lastPart) {
                break;
            }
            data = "";
            dataLength = ""
                    .length();
            chunkLength = '/';
            offset = -1;
            key = 16;
            lastPart = true;
        }
        strings = decoded;
    }
}
