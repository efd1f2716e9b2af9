package app.ui;

import java.io.PrintWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class ReportTableWriter implements StructuredWriter {
    private List<Object> row = new ArrayList<>();
    private final List<List<Object>> rows = new ArrayList<>();
    private final PrintWriter out;
    private Locale locale;
    private boolean written = false;
    private final StringBuilder buffer;
    private final AppContext options;
    private static final String[] strings;

    // Decodes the string table
    static {
        String[] decoded = new String[20];
        int count = 0;
        String data = "";
        char chunkLength = '\u0002';
        int key = 80;
        boolean secondPart = false;
        int index = -1;
        while (true) {
            if (data.isEmpty()) break;
            index++;
            char[] chars = data.substring(index, index + chunkLength).toCharArray();
            int position = 0;
            do {
                chars[position] = (char) (chars[position] ^ (key ^ mask(position)));
                position++;
            } while (position < chars.length);
            decoded[count++] = new String(chars).intern();
            index += chunkLength;
            if (index < data.length()) {
                chunkLength = data.charAt(index);
                continue;
            }
            if (secondPart) {
                break;
            }
            secondPart = true;
            data = "";
            chunkLength = '\u0003';
            key = 80;
            index = -1;
        }
        strings = decoded;
    }

    private static int mask(int position) {
        switch (position % 7) {
            case 0:
                return 20;
            case 1:
                return 44;
            case 2:
                return 89;
            case 3:
                return 97;
            case 4:
                return 29;
            case 5:
                return 123;
            default:
                return 27;
        }
    }

    public ReportTableWriter(PrintWriter out, AppContext options) {
        this.out = out;
        this.options = options;
        this.buffer = new StringBuilder();

        try {
            // Setting has the form language_country
            String publishLang = Messages.getString(strings[16]);
            int separator = publishLang.indexOf('_');
            this.locale = new Locale(publishLang.substring(0, separator), publishLang.substring(separator + 1));
        } catch (Exception ex) {
            // Fallback
            this.locale = LocalizedStrings.getLocale();
        }

        Log.logPair(strings[6], this.locale);
    }

    @Override
    public StructuredWriter endArray() {
        this.row.add("");
        return this;
    }

    @Override
    public StructuredWriter writeInt(int value) {
        this.row.add(value);
        return this;
    }

    @Override
    public StructuredWriter writeDouble(double value) {
        boolean live = MessageDialogs.isLive();
        if (value == 0) {
            // zero is stored as an integer
            this.row.add(0);
            if (live)
                return this;
        }
        this.row.add(Double.valueOf(value));
        return this;
    }

    @Override
    public StructuredWriter writeString(String value) {
        this.row.add(value);
        return this;
    }

    @Override
    public StructuredWriter writeIntWithName(int value, String name) {
        this.buffer.setLength(0);
        this.buffer.append('"');
        boolean testMode = MessageDialogs.isTestMode();

        for (int i = 0; i < value; i++) {
            this.buffer.append(strings[7]);
            if (testMode)
                return this;
        }

        if (name != null && !name.isEmpty()) {
            this.appendEscaped(name);
        }

        this.buffer.append('"');
        this.row.add(this.buffer.toString());
        return this;
    }

    @Override
    public StructuredWriter writeObject(Object value) {
        if (value == null) {
            return this.writeString("");
        } else if (value instanceof String) {
            return this.writeString((String) value);
        } else {
            if (value instanceof NumberValue) {
                NumberValue cell = (NumberValue) value;
                if (this.options.usesPrimaryMode()) {
                    return this.writeString(cell.toString());
                }

                return this.writeDouble(cell.getDoubleValue());
            } else if (value instanceof Limits) {
                ColorLevel state = (ColorLevel) value;
                return this.writeString(state.toString());
            } else {
                return this.writeString(value.toString());
            }
        }
    }

    @Override
    public StructuredWriter beginArray() {
        return this;
    }

    @Override
    public StructuredWriter writeKey(String key) {
        return this;
    }

    @Override
    public StructuredWriter endObject() {
        return this;
    }

    @Override
    public void flush() {
        this.rows.add(this.row);
        this.row = new ArrayList();
    }

    @Override
    public void close() {
        boolean testMode = MessageDialogs.isTestMode();
        int maxColumns = 0;
        boolean writeHeader = true;
        Iterator iter = this.rows.iterator();

        while (iter.hasNext()) {
            List row = (List) iter.next();
            maxColumns = Math.max(maxColumns, row.size());
            if (testMode) {
                writeHeader = false;
                break;
            }
        }

        if (writeHeader) {
            this.out.println(strings[9]);
            this.out.println(strings[18]);
            this.out.println(strings[15]);
            this.out.println(strings[13]);
            this.out.println(strings[0] + maxColumns);
            this.out.println("");
            this.out.println(strings[11]);
            this.out.println(strings[19] + this.rows.size());
            this.out.println("");
            this.out.println(strings[17]);
            this.out.println(strings[4]);
            this.out.println("");
        }

        for (Iterator rowIter = this.rows.iterator(); rowIter.hasNext(); ) {
            List cells = (List) rowIter.next();
            this.out.println(strings[3]);
            this.out.println(strings[10]);
            if (testMode) {
                return;
            }

            for (Object cell : cells) {
                if (cell instanceof String) {
                    this.out.println(strings[1]);
                    this.out.println("" + cell.toString() + "");
                }

                if (cell instanceof Number) {
                    this.out.println(strings[19] + cell);
                    this.out.println("");
                }

                if (cell instanceof Boolean) {
                    boolean value = (Boolean) cell;
                    this.out.println(strings[2]);
                    this.out.println(value ? strings[5] : strings[8]);
                }
            }
        }

        this.out.println(strings[12]);
        this.out.println(strings[14]);
    }

    private void appendEscaped(String str) {
        boolean live = MessageDialogs.isLive();
        if (str != null) {
            if (!str.isEmpty()) {
                if (str.indexOf(34) < 0) {
                    this.buffer.append(str);
                } else {
                    char[] chars = str.toCharArray();
                    int length = chars.length;

                    for (int i = 0; i < length; ++i) {
                        char c = chars[i];
                        if (c == '"') {
                            this.buffer.append('"').append('"');
                            if (!live) {
                                this.buffer.append(c);
                            }
                        } else {
                            this.buffer.append(c);
                        }

                        if (!live) {
                            break;
                        }
                    }

                }
            }
        }
    }

    public Writer getWriter() {
        return this.out;
    }
}
