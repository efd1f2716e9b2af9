package app.ui;

import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ProfileExporter
extends CommandProcessor {
    private BufferedInputStream input;
    private PrintStream output;
    private TableBuilder writer;
    private static final String[] stringTable = ProfileExporter.decodeStrings();

    public ProfileExporter(AppContext project, File sourceFile, File targetFile) {
        super(project, sourceFile, targetFile);
        int flowFlag = ReportContext.zero();
        for (LabelRecord e : project.getProjectSettings().getEntries()) {
            String k = e.getName();
            String v = e.getComment();
            this.variables.put(stringTable[3] + ReportWriter3.escape(k), v);
            if (flowFlag == 0) continue;
            break;
        }
    }

    public void process(Map<String, String> overrides) throws Exception {
        if (overrides != null) {
            this.variables.putAll(overrides);
        }
        try {
            try {
                AppLogger.logLocalized(LogLevel.INFO, stringTable[1] + this.sourceFile.getName());
                this.context.getStartupMonitor().requestRefresh();
                this.input = new BufferedInputStream(new FileInputStream(this.sourceFile));
                this.output = new PrintStream(new BufferedOutputStream(new FileOutputStream(this.targetFile)));
                this.writer = new TableBuilder(this.output);
                this.findPlugins(new ReportContext(this.context, this.writer, this.variables));
            }
            catch (EOFException e) {
                // the end of the input ends the scan
            }
            try {
                if (this.input != null) {
                    this.input.close();
                }
            }
            catch (Exception e) {
            }
            if (this.targetFile != null) {
                AppLogger.logLocalized(LogLevel.INFO, stringTable[0] + this.targetFile.getName());
            }
        }
        finally {
            if (this.output != null) {
                this.output.close();
            }
        }
    }

    private void findPlugins(ReportContext renderContext) throws Exception {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        int flowFlag = ReportContext.one();
        StringBuilder xmlText = null;
        int depth = 0;
        int state = 0;
        int index = -1;
        int pos = -1;
        char c = this.readChar(null, '\u0000');
        scan:
        while (true) {
            switch (state) {
                case 0: {
                    if (c == '\\') {
                        c = this.readValue(this.output, c);
                        if (flowFlag != 0) continue;
                    }
                    if (c == stringTable[14].charAt(0)) {
                        index = 1;
                        stream = new ByteArrayOutputStream();
                        c = this.readChar(stream, c);
                        state = 11;
                        if (flowFlag != 0) continue;
                    }
                    c = this.readChar(this.output, c);
                    if (flowFlag != 0) continue;
                }
                case 11: {
                    if (index == stringTable[17].length()) {
                        xmlText = new StringBuilder();
                        state = 20;
                        if (flowFlag != 0) continue;
                    }
                    if (c == stringTable[17].charAt(index)) {
                        ++index;
                        c = this.readChar(stream, c);
                        if (flowFlag != 0) continue;
                    }
                    if (c == '{') {
                        ++depth;
                        c = this.readChar(stream, c);
                        if (flowFlag != 0) continue;
                    }
                    if (c == '}') {
                        --depth;
                        c = this.readChar(stream, c);
                        if (flowFlag != 0) continue;
                    }
                    if (c == '\\') {
                        c = this.readValue(stream, c);
                        if (flowFlag != 0) continue;
                    }
                    if (c == '\n' || c == '\r') {
                        c = this.readChar(stream, c);
                        if (flowFlag != 0) continue;
                    }
                    // no marker: pass the buffered text through unchanged
                    this.output.print(stream.toString());
                    depth = 0;
                    state = 0;
                    if (flowFlag != 0) continue;
                }
                case 20: {
                    if (c == '{') {
                        ++depth;
                        c = this.readChar(null, c);
                        if (flowFlag != 0) continue;
                    }
                    if (c == '}') {
                        --depth;
                        c = this.readChar(null, c);
                        if (flowFlag != 0) continue;
                    }
                    if (c == '\\') {
                        c = this.readValue(null, c);
                        if (flowFlag != 0) continue;
                    }
                    if (c == '\n' || c == '\r') {
                        c = this.readChar(null, c);
                        if (flowFlag != 0) continue;
                    }
                    if (c == stringTable[4].charAt(0)) {
                        pos = 1;
                        c = this.readChar(null, c);
                        state = 21;
                        if (flowFlag != 0) continue;
                    }
                    xmlText.append(c);
                    c = this.readChar(null, c);
                    if (flowFlag != 0) continue;
                }
                case 21: {
                    if (pos == stringTable[16].length()) {
                        state = 30;
                        if (flowFlag != 0) continue;
                    }
                    if (c == stringTable[16].charAt(pos)) {
                        ++pos;
                        c = this.readChar(null, c);
                        if (flowFlag != 0) continue;
                    }
                    if (c == '{') {
                        ++depth;
                        c = this.readChar(null, c);
                        if (flowFlag != 0) continue;
                    }
                    if (c == '}') {
                        --depth;
                        c = this.readChar(null, c);
                        if (flowFlag != 0) continue;
                    }
                    if (c == '\\') {
                        c = this.readValue(null, c);
                        if (flowFlag != 0) continue;
                    }
                    if (c == '\n' || c == '\r') {
                        c = this.readChar(null, c);
                        if (flowFlag != 0) continue;
                    }
                    // partial end marker: keep the matched part as text
                    xmlText.append(stringTable[16], 0, pos);
                    state = 20;
                    if (flowFlag != 0) continue;
                }
                case 30: {
                    XmlNode conf = null;
                    try {
                        conf = XmlReader.parse(xmlText.toString().getBytes(StandardCharsets.ISO_8859_1));
                    }
                    catch (ConfigException e) {
                        AppLogger.logLocalized(LogLevel.ERROR, String.format(stringTable[8], e.getMessage(), xmlText.toString()));
                    }
                    if (conf != null) {
                        this.processDocument(renderContext, conf);
                    }
                    // re-emit the braces consumed inside the replaced block
                    balance: {
                        while (depth < 0) {
                            this.output.print('}');
                            ++depth;
                            if (flowFlag == 0) break balance;
                        }
                        while (depth > 0) {
                            this.output.print('{');
                            --depth;
                            if (flowFlag == 0) continue scan;
                        }
                    }
                    state = 0;
                    continue;
                }
                default:
                    continue;
            }
        }
    }

    private char readValue(OutputStream stream, char c) throws IOException {
        CharBuffer buffer = new CharBuffer();
        int flowFlag = ReportContext.one();
        c = this.readToken(c, buffer);
        parse: {
            if (Character.isLetter(c)) {
                // control word: letters, optional numeric parameter, optional delimiting space
                do {
                    c = this.readToken(c, buffer);
                } while (Character.isLetter(c));
                if (c == '-' || Character.isDigit(c)) {
                    do {
                        c = this.readToken(c, buffer);
                    } while (Character.isDigit(c));
                }
                if (c == ' ') {
                    c = this.readToken(c, buffer);
                }
                break parse;
            }
            if (c == '\'') {
                if (buffer.toString().equals("")) {
                    char c1 = this.readToken(c, buffer);
                    char c2 = this.readToken(c1, buffer);
                    c = (char)(HexDigits.digitValue(c1) * 16 + HexDigits.digitValue(c2));
                    buffer.clear();
                    if (flowFlag != 0) break parse;
                }
                c = this.readToken(c, buffer);
                if (flowFlag != 0) break parse;
            }
            c = this.readToken(c, buffer);
        }
        if (buffer.matches(stringTable[5])) {
            c = this.writeColors(stream);
            if (flowFlag != 0) return c;
        }
        buffer.writeTo(stream);
        return c;
    }

    private char readChar(OutputStream stream, char c) throws IOException {
        if (stream != null) {
            stream.write(c);
        }
        int b = this.input.read();
        if (b >= 0) return (char)b;
        throw new EOFException();
    }

    private char readToken(char c, CharBuffer buffer) throws IOException {
        buffer.append(c);
        int b = this.input.read();
        if (b >= 0) return (char)b;
        throw new EOFException();
    }

    private char writeColors(OutputStream stream) throws IOException {
        int flowFlag = ReportContext.one();
        StringBuilder builder = new StringBuilder();
        do {
            char c = this.readChar(null, 'x');
            if (c == '}') {
                if (flowFlag == 0) continue;
                break;
            }
            builder.append(c);
        } while (flowFlag != 0);
        ArrayList<Color> colors = new ArrayList<Color>();
        String data = builder.toString().replaceAll(stringTable[12], "").replaceAll(stringTable[9], "");
        for (String p : StringSplitter.splitToList(data, ';', ' ')) {
            colors.add(this.expandVariables(p));
            if (flowFlag == 0) break;
        }
        ColorMarker[] markers = ColorMarker.values();
        int count = markers.length;
        int i = 0;
        while (i < count) {
            ColorMarker marker = markers[i];
            if (colors.indexOf(marker.color) < 0) {
                colors.add(marker.color);
            }
            ++i;
        }
        this.writer.setPalette(colors);
        this.writeString(stream, stringTable[2]);
        for (Color color : colors) {
            this.writeString(stream, String.format(stringTable[6], color.getRed(), color.getGreen(), color.getBlue()));
            if (flowFlag == 0) break;
        }
        return '}';
    }

    private void writeString(OutputStream stream, String text) throws IOException {
        int flowFlag = ReportContext.zero();
        char[] chars = text.toCharArray();
        int length = chars.length;
        int i = 0;
        while (i < length) {
            char c = chars[i];
            stream.write(c);
            ++i;
            if (flowFlag == 0) continue;
            return;
        }
    }

    private Color expandVariables(String text) {
        int r = this.parseField(text, stringTable[15]);
        int g = this.parseField(text, stringTable[7]);
        int b = this.parseField(text, stringTable[11]);
        return new Color(r, g, b);
    }

    private int parseField(String text, String fieldName) {
        int pos = text.indexOf(fieldName);
        if (pos < 0) {
            throw new IllegalArgumentException();
        }
        int end = text.indexOf(92, pos += fieldName.length());
        if (end < 0) {
            return Integer.parseInt(text.substring(pos));
        }
        return Integer.parseInt(text.substring(pos, end));
    }

    @Override
    void write(String text) {
        this.output.print(ReportWriter3.escape(text));
    }

    @Override
    void writeLine(String text) {
        this.writer.newLine();
        this.output.print(ReportWriter3.escape(text));
        this.writer.newLine();
    }

    @Override
    void newPage() {
        this.writer.newLine();
    }

    @Override
    void endSection() {
        Column defaultMarker = CommandRegistry.getDefault();
        int flowFlag = ReportContext.one();
        this.writer.skipLine();
        for (Column marker : this.context.getMarkers()) {
            if (Edition.isEditionTwo() && marker != defaultMarker) continue;
            this.writer.printIndented(1, marker.getTitle());
            if (flowFlag == 0) break;
        }
        this.writer.skipBlock();
    }

    @Override
    void startTable() {
        int flowFlag = ReportContext.one();
        this.writer.skipLine();
        for (Mode2 tool : this.context.getToolRegistry().getItems()) {
            if (tool.isActive()) {
                this.writer.printIndented(1, tool.toString());
            }
            if (flowFlag == 0) break;
        }
        this.writer.skipBlock();
    }

    @Override
    void clear() {
        this.writer.skipLine();
        int flowFlag = ReportContext.zero();
        Verdict[] verdicts = Verdict.MATURITY_05;
        int count = verdicts.length;
        int i = 0;
        while (i < count) {
            Verdict verdict = verdicts[i];
            this.writer.printIndented(1, verdict.describe(this.context));
            ++i;
            if (flowFlag != 0) return;
        }
        this.writer.skipBlock();
    }

    @Override
    void finish() {
        int flowFlag = ReportContext.zero();
        this.writer.skipLine();
        int i = Limits.levelCount();
        while (i > 0) {
            int n = i - 1;
            this.writer.printIndented(1, String.format(stringTable[10], n, Messages.text(stringTable[13] + n)));
            --i;
            if (flowFlag != 0) return;
        }
        this.writer.skipBlock();
    }

    static void writeList(TableBuilder writer, List<String> items) {
        int flowFlag = ReportContext.zero();
        writer.skipLine();
        for (String item : items) {
            writer.printIndented(1, item);
            if (flowFlag == 0) continue;
            return;
        }
        writer.skipBlock();
    }

    private static String[] decodeStrings() {
        String[] strings = new String[18];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char partLength = '\u000b';
        int pos = -1;
        outer: while (true) {
            if (encoded.isEmpty()) return strings;
            int key = 92;
            String part = encoded.substring(++pos, pos + partLength);
            int segment = -1;
            while (true) {
                char[] chars = part.toCharArray();
                int charCount = chars.length;
                int index = 0;
                do {
                    int mask = index % 7;
                    chars[index] = (char)(chars[index] ^ (key ^ (mask != 0 ? (mask != 1 ? (mask != 2 ? (mask != 3 ? (mask != 4 ? (mask != 5 ? 99 : 1) : 60) : 21) : 47) : 15) : 122)));
                    ++index;
                } while (index < charCount);
                String decoded = new String(chars).intern();
                switch (segment) {
                    case 0: {
                        strings[count++] = decoded;
                        if ((pos += partLength) < length) {
                            partLength = encoded.charAt(pos);
                            break;
                        }
                        return strings;
                    }
                    default: {
                        strings[count++] = decoded;
                        if ((pos += partLength) < length) {
                            partLength = encoded.charAt(pos);
                            continue outer;
                        }
                        // continue with the second encoded segment
                        encoded = "";
                        length = "".length();
                        partLength = '\b';
                        pos = -1;
                        break;
                    }
                }
                key = 88;
                part = encoded.substring(++pos, pos + partLength);
                segment = 0;
            }
        }
    }
}
