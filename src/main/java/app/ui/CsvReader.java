/*
 * Parses delimited text record by record. The constructor reads the first record as the header,
 * chooses the separator from it and splits it into fields. Each advance call then reads the next
 * non-empty record into values. readRecordLine joins physical lines while a quote is open, and
 * splitFields splits on the separator outside quotes, using the separator chosen once in the
 * constructor.
 */
package app.ui;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

public class CsvReader {
    private List<String> fields;
    private List<String> values;
    private char separator;
    private BufferedReader reader;
    private String line;

    private static final String quotePair = decode("", 2);

    /**
     * With empty input the constructor returns early, so fields stays null and separator keeps the
     * char default. An IOException is logged and not rethrown.
     */
    public CsvReader(Reader reader, char preferredSeparator) {
        try {
            this.reader = new BufferedReader(reader);
            String firstLine = readRecordLine();
            if (firstLine == null) {
                return;
            }
            // The preferred separator is listed first, so it wins ties in detectSeparator.
            separator = detectSeparator(firstLine, preferredSeparator, ',', ';');
            fields = splitFields(firstLine);
        } catch (IOException ex) {
            AppLogger.logValueText(LogLevel.ERROR, ex);
        }

    }

    // the pattern is kept XOR-encoded in the class file
    private static String decode(String text, int key) {
        if (text.isEmpty()) return null;
        char[] chars = text.toCharArray();
        int i = 0;
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 62;
                    break;
                case 1:
                    mask = 19;
                    break;
                case 2:
                    mask = 72;
                    break;
                case 3:
                    mask = 91;
                    break;
                case 4:
                    mask = 115;
                    break;
                case 5:
                    mask = 104;
                    break;
                default:
                    mask = 78;
                    break;
            }
            // Each char is XORed with key XOR one of seven masks chosen by position modulo 7, so
            // applying it twice with the same key restores the input.
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    /**
     * A candidate that ends the line is returned at once. Otherwise the first candidate with the
     * highest count wins. Example with tab, comma and semicolon on a;b;c,d: the counts are 0, 1
     * and 2, so semicolon is returned. A line with none of them gives all zeros and returns the
     * first candidate.
     */
    private static char detectSeparator(String line, char... possible) {
        char first = line.charAt(line.length() - 1);
        for (char candidate : possible) {
            if (first == candidate) {
                return candidate;
            }
        }

        int[] counts = new int[possible.length];

        for (char c : line.toCharArray()) {
            for (int i = 0; i < possible.length; i++) {
                if (c == possible[i]) {
                    counts[i]++;
                }
            }
        }

        int maxCount = maxOf(counts);
        for (int i = 0; i < counts.length; i++) {
            if (counts[i] == maxCount) {
                return possible[i];
            }
        }

        return possible[0]; // fallback
    }

    /**
     * Expects at least one value, since values[0] is read first.
     */
    private static int maxOf(int... values) {
        int max = values[0];
        for (int i = 1; i < values.length; i++) {
            max = Math.max(max, values[i]);
        }
        return max;
    }

    /**
     * While the text so far holds an odd number of quotes, the next physical line is appended with
     * no line break. A value spanning lines therefore loses its newline. End of input stops the
     * joining with the quote still open.
     */
    private String readRecordLine() throws IOException {
        String line = reader.readLine();
        if (line == null) {
            return null;
        }

        if (line.length() == 0) {
            return line;
        }

        while (hasOpenQuote(line)) {
            String nextLine = reader.readLine();
            if (nextLine == null) {
                break;
            }
            line += nextLine;
        }

        // quotePair is read by replaceAll as a regular expression, and each match becomes one
        // double quote.
        return line.replaceAll(quotePair, "\"");
    }

    private boolean hasOpenQuote(String line) {
        int count = 0;
        for (char c : line.toCharArray()) {
            if (c == '"') {
                count++;
            }
        }
        return count % 2 == 1;
    }

    /**
     * Skips empty lines and returns false at end of input or after a logged IOException, leaving
     * the previous values in place. values is null until the first true result.
     */
    public boolean advance() {
        try {
            do {
                line = readRecordLine();
                if (line == null)
                    return false;
            } while (line.length() == 0);
            values = splitFields(line);
            return true;
        } catch (IOException e) {
            AppLogger.logThrowable(e);
            return false;
        }
    }

    public int fieldCount() {
        return fields.size();
    }

    /**
     * Any failure, such as a bad index or no header, yields an empty string.
     */
    public String getField(int index) {
        try {
            return fields.get(index);
        } catch (Exception e) {
            return "";
        }
    }

    public int valueCount() {
        return values.size();
    }

    public String getValue(int index) {
        try {
            return values.get(index);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Outside quotes the separator ends a field, and inside quotes it is kept as text, so "x,y",z
     * gives x,y and z. The last field is added only when non-empty, so a,b, gives two fields while
     * a,,b keeps its empty middle one.
     */
    private List<String> splitFields(String line) {
        List<String> result = new ArrayList<>();
        String current = "";
        boolean inQuotes = false;
        for (int i = 0; i < line.toCharArray().length; i++) {
            char c = line.toCharArray()[i];
            if (!inQuotes && c == separator) {
                result.add(current);
                current = "";
            } else if (c == '"') {
                // Check for escaped quote (""), we want to add a single quote to the current string
                char nextChar = i + 1 < line.length() ? line.toCharArray()[i + 1] : '"';
                if (nextChar == '"') {
                    current += c;  // Add a single quote to the current string
                    i++;           // Skip the next quote
                } else {
                    inQuotes = !inQuotes;
                }
            } else {
                current += c;
            }
        }
        if (!current.isEmpty()) {
            result.add(current);
        }
        return result;
    }


}
