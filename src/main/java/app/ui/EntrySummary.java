package app.ui;

import java.util.Objects;

class EntrySummary {
    private final Item entry;

    private static final String[] txt;



    // Builds the string table from its encoded form.
    static {
        String[] strings = new String[4];
        int count = 0;
        String encoded = "";
        int encodedLength = ""
                .length();
        char shift = '\u0002';
        int pos = -1;
        decode: while (true) {
            if (encoded.isEmpty()) { txt = strings; break; }
            int seed = 74;
            pos++;
            String chunk = encoded.substring(pos, pos + shift);
            int step = -1;
            while (true) {
                int kind = step;
                int saved = step;
                char[] chars = chunk.toCharArray();
                int chunkLength = chars.length;
                int k = 0;
                int limit = chunkLength;
                char[] work = chars;
                int key = seed;
                int more;
                if (chunkLength <= 1) {
                    more = 0;
                } else {
                    more = 1;
                }
                while (true) {
                    if (more != 0) {
                        int lim = limit;
                        char[] buf = work;
                        int idx = key;
                        limit = lim;
                        if (lim <= k) {
                            String decoded = new String(work).intern();
                            int limitCopy = limit;
                            switch (kind) {
                                case 0:
                                    strings[count++] = decoded;
                                    if ((pos += shift) < encodedLength) {
                                        shift = encoded.charAt(pos);
                                        break;
                                    }
                                    txt = strings;
                                    break decode;
                                default:
                                    strings[count++] = decoded;
                                    if ((pos += shift) < encodedLength) {
                                        shift = encoded.charAt(pos);
                                        continue decode;
                                    }
                                    encoded = "";
                                    encodedLength = "".length();
                                    shift = '\u0002';
                                    pos = -1;
                                    break;
                            }
                            seed = 32;
                            pos++;
                            chunk = encoded.substring(pos, pos + shift);
                            step = 0;
                            break;
                        }
                        more = 0;
                        continue;
                    }
                    int lim = key;
                    char[] buf = work;
                    int idx = k;
                    while (true) {
                        char[] buf2 = buf;
                        int idx2 = idx;
                        int keyed = lim;
                        char ch = buf[idx];
                        int mask;
                        switch (k % 7) {
                            case 0:
                                mask = 'Q';
                                break;
                            case 1:
                                mask = '_';
                                break;
                            case 2:
                                mask = '\u0014';
                                break;
                            case 3:
                                mask = 'x';
                                break;
                            case 4:
                                mask = '\u001b';
                                break;
                            case 5:
                                mask = 'l';
                                break;
                            default:
                                mask = 26;
                                break;
                        }
                        buf2[idx2] = (char) (ch ^ (keyed ^ mask));
                        k++;
                        if (key != 0) {
                            more = 1;
                            break;
                        }
                        lim = key;
                        buf = work;
                        idx = key;
                    }
                }
            }
        }
    }

    EntrySummary(Item entry) {
        this.entry = entry;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(entry.toString());
        appendTags(builder);
        appendLabels(builder);
        return builder.toString();
    }

    private void appendTags(StringBuilder builder) {
        Messages[] context = Item.getContext();
        if (entry.getSchema().isEmpty()) {
            return;
        }
        builder.append(txt[3]);
        int first = 1;
        for (ClassNode node : entry.getSchema()) {
            if (context != null) {
                return;
            }
            if (first == 0) {
                builder.append(txt[0]);
            }
            builder.append(node.getName());
            first = 0;

            if (context != null) {
                break;
            }
        }
        builder.append("");
    }

    private void appendLabels(StringBuilder builder) {
        Messages[] context = Item.getContext();
        if (entry.getProperties().isEmpty()) {
            return;
        }
        builder.append(txt[2]);
        int first = 1;
        for (Tag tag : entry.getProperties()) {
            if (context != null) {
                return;
            }
            if (first == 0) {
                builder.append(txt[1]);
            }
            builder.append(tag.getName());
            first = 0;

            if (context != null) {
                break;
            }
        }
        builder.append("");
    }

    public Item getEntry() {
        return entry;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o != null) {
            if (getClass() == o.getClass()) {
                EntrySummary other = (EntrySummary) o;
                return Objects.equals(entry, other.entry);
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        return entry != null ? entry.hashCode() : 0;
    }
}
