package app.ui;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a relations file that maps the items of one report to the items
 * of another, and answers lookups in both directions.
 */
public class RelationFile {

    /** Left item → list of right items. */
    private final Map<String, List<String>> forward  = new HashMap<>();
    /** Inverse: right item → list of left items. */
    private final Map<String, List<String>> backward = new HashMap<>();

    private String leftName  = "";
    private String rightName = "";

    /** Left side of the last mapping line, reused when a line has none. */
    private String lastLeft;

    private static final String[] constants;

    static {
        String[] table = new String[7];
        int count = decode("", '\u0002', 72, table, 0);
        decode("", '\u0003', 84, table, count);
        constants = table;
    }

    /**
     * Decodes the length-prefixed, XOR-encoded chunks of {@code data} into
     * {@code table} from position {@code count} on, and returns the new count.
     */
    private static int decode(String data, int firstLength, int seed, String[] table, int count) {
        int length = firstLength;
        int pos = 0;
        while (true) {
            if (data.isEmpty()) return count;
            char[] chars = data.substring(pos, pos + length).toCharArray();
            int i = 0;
            do {
                chars[i] = (char) (chars[i] ^ (seed ^ keyAt(i)));
                i++;
            } while (i < chars.length);
            table[count++] = new String(chars).intern();
            pos += length;
            if (pos >= data.length()) {
                return count;
            }
            length = data.charAt(pos);
            pos++;
        }
    }

    private static int keyAt(int index) {
        switch (index % 7) {
            case 0: return 19;
            case 1: return 115;
            case 2: return 44;
            case 3: return 25;
            case 4: return 63;
            case 5: return 4;
            default: return 63;
        }
    }

    private RelationFile() {}

    public static RelationFile read(File file) {
        RelationFile rf = new RelationFile();
        ReadContext ctx = new ReadContext(file);
        try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            String line;
            while ((line = br.readLine()) != null) {
                ctx.lineNumber++;
                rf.parseLine(ctx, line);
            }

        } catch (Exception e) { return null; }
        return rf;
    }

    private void parseLine(ReadContext ctx, String line) {
        int cutPos;
        try {
            if (line.isEmpty()) return;

            if ((cutPos = line.indexOf(RelationFile.constants[4])) >= 0) {
                line = line.substring(0, cutPos).trim();
            }
            if (line.isEmpty()) return;

            if (line.equalsIgnoreCase(RelationFile.constants[2])) return;

            parseEntry(ctx, line);

        } catch (Exception e) {
            AppLogger.logLocalized(LogLevel.ERROR, String.format(RelationFile.constants[3], ctx.file.getName(), ctx.lineNumber, line));
        }
    }

    private void parseEntry(ReadContext ctx, String line) {
        // ── header ───────────────────────────────────────────────────────
        int sep = line.indexOf(RelationFile.constants[1]);
        if (sep > 0) {
            ctx.leftName = leftName = line.substring(0, sep).trim();
            ctx.rightName = rightName = line.substring(sep + 3).trim();
            return;
        }

        // ── mapping inside a block ───────────────────────────────────────
        if (ctx.leftName == null || ctx.rightName == null) return;

        // supported mapping operators, tried in this order
        String op = null;
        int opPos = -1;
        for (String candidate : new String[]{
                RelationFile.constants[5], RelationFile.constants[0], RelationFile.constants[6]
        }) {
            int p = line.indexOf(candidate);
            if (p >= 0) { op = candidate; opPos = p; break; }
        }

        if (op == null) return;

        String left = line.substring(0, opPos).trim();
        if (left.isEmpty()) {
            left = lastLeft;
        }
        lastLeft = left;
        String right = line.substring(opPos + op.length()).trim();

        if (left.isEmpty() || right.isEmpty()) return;
        addPair(left, right);
    }

    private void addPair(String left, String right) {
        forward .computeIfAbsent(left,  k -> new ArrayList<>()).add(right);
        backward.computeIfAbsent(right, k -> new ArrayList<>()).add(left);
    }

    /**
     * Returns the items related to {@code itemId} as seen from {@code reportName}:
     * if reportName is the left report, itemId is looked up on the left side,
     * if it is the right report, on the right side.
     */
    public List<String> getRelated(String reportName, String itemId) {
        List<String> r = null;
        if (reportName.equals(leftName))  r = forward.get(itemId);
        if (reportName.equals(rightName)) r = backward.get(itemId);
        return r != null ? r : Collections.<String>emptyList();
    }

    public String getLeftName()  { return leftName;  }
    public String getRightName() { return rightName; }

    public boolean isEndpoint(String reportName) {
        return reportName.equals(leftName) || reportName.equals(rightName);
    }
}
