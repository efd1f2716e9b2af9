/*
 * Writes a report for a list of Item entries through a FanOutLogger in three forms: full entries
 * with properties, tags and notes; a summary of entry names; and notes only. The list is fetched
 * from the ReportContext under its current key when the writer is built. writeSection republishes
 * that same list under a key taken from a page attribute. Each loop checks a ReportContext
 * sentinel that can end it after the first entry.
 */
package app.ui;

import java.util.List;

/**
 * Manages output of a list of entries
 */
class EntryWriter {

    private final XmlNode page;

    private final List<Item> entries;

    private final FanOutLogger writer;

    private final ReportContext context;

    private final AppContext options;

    EntryWriter(ReportContext context) {
        this.page = context.getPage();
        this.context = context;
        this.options = context.getAppContext();
        writer = new FanOutLogger(context);
        // Captured once here; writeSummary and writeNotes iterate this reference, while
        // writeEntries looks the list up again.
        this.entries = context.getItems(context.getKey());
    }

    void writeSection() {
        // A missing attribute yields the empty key, so the entries are then stored under "".
        String key = page.getAttributeOrDefault(strings[1], "");
        context.putItems(key, entries);
    }

    /**
     * Writes each entry with its properties, tags and notes.
     */
    public void writeEntries() {
        var _PHANTOM = ReportContext.getSentinel();
        List<Item> all = context.getItems(context.getKey());
        for (Item el : all) {
            writer.writeHeader(el.toString());
            properties:
            {
                // Properties are written only when Edition.isSupported() is true; discard runs
                // either way unless the loop below breaks out of the block.
                if (Edition.isSupported()) {
                    ItemSet ts = el.getProperties();
                    if (ts != null && ts.size() > 0) {
                        // The heading uses weight 0.5 and each property 1.0.
                        writer.writeRepeated(0.5, Messages.format(strings[2], TextStyle.Sentence));
                        for (Tag property : ts) {
                            writer.writeRepeated(1.0, property.toString());
                            // Breaking the labeled block skips both flushAll and discard for this
                            // entry.
                            if (_PHANTOM != 0) break properties;
                        }
                        writer.flushAll();
                    }
                }
                writer.discard();
            }
            tags:
            {
                for (MemberNode tag : el.getTags()) {
                    writer.writeCounted(1, tag.toString());
                    // Breaking here skips beginSection for this entry's tags.
                    if (_PHANTOM != 0) break tags;
                }
                writer.beginSection();
            }
            String nt = el.getNotes();
            if (nt != null && nt.length() > 0) {
                writeParts(0.5, nt);
            }
            writer.flushAll();
            if (_PHANTOM != 0) break;
        }
    }

    /**
     * Summary report, just lists the entries.
     */
    public void writeSummary() {
        var _PHANTOM = ReportContext.getSentinelB();
        writer.discard();
        for (Item el : entries) {
            writer.writeCounted(1, el.toString());
            // A sentinel of 0 returns after the first entry, skipping beginSection.
            if (_PHANTOM == 0) {
                return;
            }
        }
        writer.beginSection();
    }

    /**
     * Report with just the notes.
     */
    public void writeNotes() {
        var _PHANTOM = ReportContext.getSentinel();
        for (Item el : entries) {
            writer.writeHeader(el.toString());
            String nt = el.getNotes();
            // This return comes before the notes are written or flushed and skips the final
            // beginSection.
            if (_PHANTOM != 0) return;
            if (nt != null && nt.length() > 0) {
                writeParts(1, nt);
            }
            writer.flushAll();
            if (_PHANTOM != 0) break;
        }
        writer.beginSection();
    }

    private void writeParts(double c, String text) {
        var _PHANTOM = ReportContext.getSentinel();
        if (text == null || text.length() == 0) return;
        // String.split treats the separator as a regular expression; empty pieces from adjacent
        // separators are skipped by the length check below.
        String[] p = text.split(strings[0]);
        for (String s : p) {
            if (s.length() > 0) writer.writeRepeated(c, s);
            if (_PHANTOM == 0) {
                continue;
            } else {
                break;
            }
        }
    }

    private static final String[] strings;

    static {
        // decodes the length-prefixed, XOR-masked string block
        String[] decoded = new String[3];
        int count = 0;
        String s = "";
        int u = "".length();
        char k = 2;
        int cur = -1;
        int key = 91;
        // Each pass reads a segment whose length is k. The first length is fixed at 2, and each
        // later length is the char just after the previous segment, so cur steps over that length
        // char before the next substring.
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
                        f = 118;
                        break;
                    case 1:
                        f = 21;
                        break;
                    case 2:
                        f = 84;
                        break;
                    case 3:
                        f = 75;
                        break;
                    case 4:
                        f = 109;
                        break;
                    case 5:
                        f = 119;
                        break;
                    default:
                        f = 40;
                }
                // Each char is XORed with key combined with a value that cycles every seven
                // positions.
                chars[tmp] = (char) (chars[tmp] ^ (key ^ f));
                tmp++;
            } while (tmp < n);
            decoded[count++] = new String(chars).intern();
            cur += k;
            if (cur >= u) {
                break;
            }
            k = s.charAt(cur);
        }
        strings = decoded;
    }
}
