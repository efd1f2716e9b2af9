package app.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Writes items as a table with one cell per column or row, with optional footnotes
 */
public class TableExporter {

    private final List<Column> columns;
    private final List<Mode2> rows;
    private final FanOutLogger writer;
    private final boolean multiline;
    private final boolean footnotes;

    private static final String[] _slots;

    static {
        // builds the string table
        String[] decoded = new String[8];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0005';
        int pos = -1;
        outer: while (true) {
            if (data.isEmpty()) { _slots = decoded; break; }
            int key = 12;
            pos++;
            String chunk = data.substring(pos, pos + chunkLength);
            int mode = -1;
            while (true) {
                int currentMode = mode;
                int modeCopy = mode;
                char[] chars = chunk.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] buffer = chars;
                int currentKey = key;
                int pending;
                if (charCount <= 1) {
                    pending = 0;
                } else {
                    pending = 1;
                }
                while (true) {
                    if (pending != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int keyCopy = currentKey;
                        limit = limitCopy;
                        if (limitCopy <= index) {
                            String value = new String(buffer).intern();
                            int end = limit;
                            switch (currentMode) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((pos += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(pos);
                                        break;
                                    }
                                    _slots = decoded;
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((pos += chunkLength) < dataLength) {
                                        chunkLength = data.charAt(pos);
                                        continue outer;
                                    }
                                    data = "";
                                    dataLength = "".length();
                                    chunkLength = '\u0004';
                                    pos = -1;
                                    break;
                            }
                            key = 61;
                            pos++;
                            chunk = data.substring(pos, pos + chunkLength);
                            mode = 0;
                            break;
                        }
                        pending = 0;
                        continue;
                    }
                    int mask = currentKey;
                    char[] target = buffer;
                    int slot = index;
                    while (true) {
                        char[] out = target;
                        int outSlot = slot;
                        int maskCopy = mask;
                        char original = target[slot];
                        int salt;
                        switch (index % 7) {
                            case 0:
                                salt = 11;
                                break;
                            case 1:
                                salt = 20;
                                break;
                            case 2:
                                salt = 63;
                                break;
                            case 3:
                                salt = 90;
                                break;
                            case 4:
                                salt = 107;
                                break;
                            case 5:
                                salt = 21;
                                break;
                            default:
                                salt = 53;
                                break;
                        }
                        out[outSlot] = (char) (original ^ (maskCopy ^ salt));
                        index++;
                        if (currentKey != 0) {
                            pending = 1;
                            break;
                        }
                        mask = currentKey;
                        target = buffer;
                        slot = currentKey;
                    }
                }
            }
        }
    }

    public TableExporter(List<Column> columns, List<Mode2> rows, FanOutLogger writer, boolean multiline, boolean footnotes){
        this.columns = columns;
        this.rows = rows;
        this.writer = writer;
        this.multiline = multiline;
        this.footnotes = footnotes;
    }

    public void writeTable(List<Item2> items, boolean blanks){
        int f = ReportContext.pollFlags();
        if (Edition.isEditionTwo()) {
            writeColumnTable(items, blanks);
            if (f != 0) return;
        }
        writeRowTable(items, blanks);
    }

    private void writeRowTable(List<Item2> items, boolean blanks){
        int f = ReportContext.currentFlags();
        Footnotes es = null;
        if (footnotes)
            es = new Footnotes();

        // add headings
        writer.finish();
        List<StyleNode> r = new ArrayList<StyleNode>();
        r.add(new StyleNode(ColumnKind.bold, Messages.get(_slots[0])));
        headings: {
            for (Column c: this.columns) {
                r.add(new StyleNode(ColumnKind.boldLabeled, c.getLabel()));
                if (f != 0) break headings;
            }
            writer.writeAll(r);
        }

        for (Item2 item: items) {
            writeNode(es, item, items, blanks);
            if (f != 0) return;
        }

        writer.reset();
        writeFootnotes(es);
        writer.flushAll();
    }

    private void writeColumnTable(List<Item2> items, boolean blanks){
        int f = ReportContext.currentFlags();
        Footnotes es = null;
        if (footnotes)
            es = new Footnotes();
        // add headings
        writer.finish();
        List<StyleNode> r = new ArrayList<StyleNode>();
        r.add(new StyleNode(ColumnKind.bold, Messages.get(_slots[5])));
        headings: {
            for (Mode2 row: this.rows) {
                r.add(new StyleNode(ColumnKind.boldLabeled, row.getTitle()));
                if (f != 0) break headings;
            }
            writer.writeAll(r);
        }

        for (Item2 item: items) {
            writeRowNode(es, item, items, blanks);
            if (f != 0) return;
        }

        writer.reset();
        writeFootnotes(es);
        writer.flushAll();
    }

    private void writeNode(Footnotes es, Item2 item, List<Item2> items, boolean blanks){

        int f = ReportContext.currentFlags();
        if (!items.contains(item)) return;

        List<Item2> children = item.getChildren();
        if (children == null || children.size() == 0) {
            writer.advance(columns.size() + 1);
            writer.writeText(item.toString());
            cells: {
                for (Column c: this.columns) {
                    writeColumnCell(es, item, c, blanks);
                    if (f != 0) break cells;
                }
                writer.finishAll();
                if (f == 0) return;
            }
        }
        for (Item2 child: children) {
            writeNode(es, child, items, blanks);
            if (f != 0) break;
        }
    }

    private void writeRowNode(Footnotes es, Item2 item, List<Item2> items, boolean blanks){

        int f = ReportContext.currentFlags();
        if (!items.contains(item)) return;

        List<Item2> children = item.getChildren();
        if (children == null || children.size() == 0) {
            writer.advance(rows.size() + 1);
            writer.writeText(item.toString());
            cells: {
                for (Mode2 c: this.rows) {
                    writeRowCell(es, item, c, blanks);
                    if (f != 0) break cells;
                }
                writer.finishAll();
                if (f == 0) return;
            }
        }
        for (Item2 child: children) {
            writeRowNode(es, child, items, blanks);
            if (f != 0) break;
        }
    }


    void writeSummary(FanOutLogger out, Item2 item){

        int f = ReportContext.pollFlags();
        Footnotes es = null;
        if (footnotes)
            es = new Footnotes();

        // add headings
        out.finish();
        List<StyleNode> rr = new ArrayList<StyleNode>();
        rr.add(new StyleNode(ColumnKind.plain, ""));
        headings: {
            for (Column c: this.columns) {
                rr.add(new StyleNode(ColumnKind.boldLabeled, c.getLabel()));
                if (f == 0) break headings;
            }
            out.writeAll(rr);
            out.advance(rr.size());
            out.writeText(Messages.get(_slots[7]));
        }

        cells: {
            for (Column column: this.columns) {
                writeColumnCell(es, item, column, false);
                if (f == 0) break cells;
            }
            out.finishAll();
            out.advance(rr.size());
            out.writeText(Messages.get(_slots[2]));
        }

        for (Column column: this.columns) {

            NumberValue value = item.getStyleValue(column);
            if (f == 0) return;
            if (value == null) {
                out.writeText("");
            } else {
                out.writeText(value.toString());
            }
        }

        out.finishAll();

        out.reset();
        writeFootnotes(es);

        out.flushAll();
    }

    void writeRowSummary(FanOutLogger out, Item2 item){

        int f = ReportContext.currentFlags();
        Footnotes es = null;
        if (footnotes)
            es = new Footnotes();

        // add headings
        out.finish();
        List<StyleNode> rr = new ArrayList<StyleNode>();
        rr.add(new StyleNode(ColumnKind.plain, ""));
        headings: {
            for (Mode2 c: this.rows) {
                rr.add(new StyleNode(ColumnKind.boldLabeled, c.getTitle()));
                if (f != 0) break headings;
            }
            out.writeAll(rr);
            out.advance(rr.size());
            out.writeText(Messages.get(_slots[3]));
        }

        cells: {
            for (Mode2 row: this.rows) {
                writeRowCell(es, item, row, false);
                if (f != 0) break cells;
            }
            out.finishAll();
            out.advance(rr.size());
            out.writeText(Messages.get(_slots[4]));
        }

        for (Mode2 row: this.rows) {

            NumberValue value = item.getNumberFor(row);
            if (f != 0) return;
            if (value == null) {
                out.writeText("");
            } else {
                out.writeText(value.toString());
            }
        }

        out.finishAll();

        out.reset();
        writeFootnotes(es);

        out.flushAll();
    }


    private void writeColumnCell(Footnotes es, Item2 item, Column column, boolean blanks){
        int f = ReportContext.pollFlags();
        if (blanks) {
            writeColumnCellOrBlank(es, item, column);
            if (f != 0) return;
        }
        writeColumnValue(es, item, column);
    }


    private void writeColumnValue(Footnotes es, Item2 item, Column column){
        Extension a = item.getStyle(column);
        if (a == null) {
            writer.writeText(" ");
            return;
        }
        writer.closeAll();
        writer.writeSafe(a.getEffectiveValue().toString());
        String s = "";
        String note = a.getDescription();
        if (note != null && note.length() > 0)
            s += note;
        writeNotes(es, s, a.getModifiers());
        writer.releaseAll();
    }


    private void writeColumnCellOrBlank(Footnotes es, Item2 item, Column column){

        NumberValue value = item.getStyleValue(column);
        if (NumberValue.isNullOrEmpty(value)) {
            writer.writeText(" ");
            return;
        }

        Extension a = item.getStyle(column);
        writer.closeAll();
        writer.writeSafe(value.toString());
        if (a != null) {
            String s = "";
            String note = a.getDescription();
            if (note != null && note.length() > 0)
                s += note;
            writeNotes(es, s, a.getModifiers());
        }
        writer.releaseAll();
    }

    private void writeRowCell(Footnotes es, Item2 item, Mode2 row, boolean blanks){
        int f = ReportContext.pollFlags();
        if (blanks) {
            writeRowCellOrBlank(es, item, row);
            if (f != 0) return;
        }
        writeRowValue(es, item, row);
    }

    private void writeRowValue(Footnotes es, Item2 item, Mode2 row){
        Extension a = item.getValueOrNull(row);
        if (a == null) {
            writer.writeText(" ");
            return;
        }
        writer.closeAll();
        writer.writeSafe(a.getEffectiveValue().toString());
        String s = "";
        String note = a.getDescription();
        if (note != null && note.length() > 0) s += note;
        writeNotes(es, s, a.getModifiers());
        writer.releaseAll();
    }

    private void writeRowCellOrBlank(Footnotes es, Item2 item, Mode2 row){

        NumberValue value = item.getNumberFor(row);
        if (NumberValue.isNullOrEmpty(value)) {
            writer.writeText(" ");
            return;
        }

        Extension a = item.getValueOrNull(row);
        writer.closeAll();
        writer.writeSafe(value.toString());
        if (a != null) {

            String s = "";
            String note = a.getDescription();
            if (note != null && note.length() > 0) s += note;
            writeNotes(es, s, a.getModifiers());
        }

        writer.releaseAll();

    }

    private void writeNotes(Footnotes es, String s, Set<ModuleItem> contexts){

        int f = ReportContext.currentFlags();
        if (es == null) return;
        int len = 0;
        scan: {
            if (contexts.size() > 0) {
                boolean ctx = false;
                List<ModuleItem> modules = ModuleRegistry.getVisibleItems();
                for (ModuleItem module: modules) {
                    ctx = contexts.contains(module);
                    if (f != 0) {
                        len = ctx ? 1 : 0;
                        break scan;
                    }
                    if (ctx) {
                        if (!ModuleRegistry.contains(module)) {
                            if (s.length() > 0)
                                s += "\n";
                            s += module.getSummary();
                        }
                    }
                }
            }
            len = s.length();
        }
        if (len>0) {
            int no = es.add(s);
            if (multiline) {
                writer.flushAll();

                for (int i = 0; i < es.size(); i++) {
                    String posText = es.get(i + 1);
                    writer.writeLabel(posText);
                    if (f != 0) return;
                    if (f != 0) break;
                }
                if (f == 0) return;
            }
            writer.writeEverywhere(String.format(_slots[6], no));
        }
    }

    private void writeFootnotes(Footnotes es){

        int f = ReportContext.currentFlags();
        if (es == null) return;
        if (es.size() == 0) return;
        writer.flushAll();

        for (int i = 0; i < es.size(); i++) {
            int no = i + 1;
            String note = es.get(no);
            writer.writeRange(2, -1, String.format(_slots[1], no), note);
            if (f != 0) return;
            if (f != 0) break;
        }

        writer.flushAll();
    }
}
