/*
 * Holds an ordered list of DateRecord entries for an AppContext, with a snapshot that can be
 * restored. apply writes the entries into an XML element, and loadItems reads them back from child
 * nodes of a root node. findItem looks up a record by type and by a label that covers the given
 * one. validate logs warnings for records whose type is unusable, whose label name is
 * unregistered, or which have no match anywhere in the label's subtree. Message and element texts
 * come from STRING_LITERALS, which the static block fills.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

public class ResultList {
    private final AppContext context;
    // Records currently held by this list.
    private final List<DateRecord> items = new ArrayList<DateRecord>();
    // Copy of the records taken by saveBackup().
    private final List<DateRecord> backup = new ArrayList<DateRecord>();
    private static final String[] STRING_LITERALS;

    // The literals are stored XOR-encoded in two blobs; each further chunk is preceded by its length.
    static {
        // Each chunk starts one character after the current offset, and the character just after a
        // chunk gives the length of the next chunk. When the first blob runs out, the loop
        // switches once to the second blob with its own starting length and seed, then stops.
        String[] decoded = new String[7];
        int count = 0;
        String blob = "";
        int blobLength = "".length();
        int chunkLength = 20;
        int offset = -1;
        int seed = 42;
        boolean lastBlob = false;
        while(true) {
            if (blob.isEmpty()) break;
            offset++;
            decoded[count++] = decode(blob.substring(offset, offset + chunkLength), seed);
            offset += chunkLength;
            if(offset < blobLength) {
                chunkLength = blob.charAt(offset);
                continue;
            }
            if(lastBlob) {
                break;
            }
            blob = "";
            blobLength = "".length();
            chunkLength = 24;
            offset = -1;
            seed = 117;
            lastBlob = true;
        }
        STRING_LITERALS = decoded;
    }

    /**
     * XORs each character with the seed combined with a key that repeats every seven positions,
     * then interns the result. The do-while reads chars[0] before any check, so the chunk must be
     * non-empty.
     */
    private static String decode(String chunk, int seed) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int key;
            switch(index % 7) {
                case 0:
                    key = 58;
                    break;
                case 1:
                    key = 17;
                    break;
                case 2:
                    key = 4;
                    break;
                case 3:
                    key = 8;
                    break;
                case 4:
                    key = 83;
                    break;
                case 5:
                    key = 61;
                    break;
                default:
                    key = 23;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (seed ^ key));
            index++;
        } while(index < chars.length);
        return new String(chars).intern();
    }

    public ResultList(AppContext context) {
        this.context = context;
    }
    /**
     * Copies only the references, so changes made inside a DateRecord after the save are not
     * undone by restoreBackup.
     */
    public void saveBackup() {
        backup.clear();
        backup.addAll(this.items);
    }
    public void commit() {
    }
    public void end() {
        backup.clear();
    }
    public void restoreBackup() {
        this.items.clear();
        this.items.addAll(backup);
    }
    public List<DateRecord> getItems() {
        return this.items;
    }
    public void addItem(DateRecord item) {
        this.items.add(item);
    }
    public int getItemCount() {
        return this.items.size();
    }
    /**
     * Writes nothing when the list is empty. An exception from one record's save ends the loop and
     * shows an error dialog, and the end element is still written. When FlowState.token() is null,
     * the method returns after the first record, before the end element. Any other Throwable is
     * passed through rethrow.
     */
    public void apply(XmlStreamWriter xmlw, boolean writeDescendants) {
        try {
            String token = FlowState.token();
            if(this.items.isEmpty()) {
                return;
            }
            xmlw.startElement(STRING_LITERALS[3]);
            try {
                for(DateRecord item : this.items) {
                    item.save(xmlw, writeDescendants);
                    if(token == null) {
                        return;
                    }
                }
            } catch(Exception ex) {
                MessageDialogs.showError(this.context, STRING_LITERALS[1], ex);
            }
            xmlw.endElement(STRING_LITERALS[1]);
        } catch(Throwable thrown) {
            throw rethrow(thrown);
        }
    }
    /**
     * Loads nothing in edition four or when rootNode is null. Child nodes whose load returns null
     * are skipped. When FlowState.token() is null, only the first child is read.
     */
    public void loadItems(XmlNode rootNode) {
        String token = FlowState.token();
        if(Edition.isEditionFour()) {
            return;
        }
        if(rootNode == null) {
            return;
        }
        for(XmlNode itemNode : rootNode.childrenNamed(STRING_LITERALS[4])) {
            DateRecord item = DateRecord.load(itemNode, this.context);
            if(item != null) {
                this.items.add(item);
            }
            if(token == null) {
                break;
            }
        }
    }
    /**
     * Returns the first record whose type is the same object as type and whose label covers label.
     * A different label object that covers the given label is logged before the type test, so it
     * may be logged even when the type does not match.
     */
    public DateRecord findItem(Item2 type, Asset label) {
        String token = FlowState.token();
        if(type == null) {
            return null;
        }
        if(label == null) {
            return null;
        }
        for(DateRecord item : this.items) {
            if(item.getLabel() == null && token != null) {
                continue;
            }
            if((item.getLabel() != label) && item.getLabel().covers(label)) {
                Log.log(STRING_LITERALS[5]);
            }
            if((type == item.getType()) && item.getLabel().covers(label)) {
                return item;
            }
            if(token == null) {
                break;
            }
        }
        return null;
    }
    public boolean isEmpty() {
        return this.items.isEmpty();
    }
    /**
     * Failures while checking one record are logged, and the loop moves on to the next record.
     * Example: a record whose type is alive and accessible, whose label name is registered and
     * whose subtree has no monitor match logs only the third warning.
     */
    public void validate() {
        String token = FlowState.token();
        this.context.getStartupMonitor().requestRefresh();
        for(DateRecord item : this.items) {
            try {
                Item2 type = item.getType();
                if(!(type.isAliveFlag() && this.context.canAccessPage(type))) {
                    AppLogger.logLocalized(LogLevel.WARNING, Messages.format(STRING_LITERALS[6], type.getTitle()));
                }
                Asset label = item.getLabel();
                if(AssetRegistry.find(label.getName()) == null) {
                    AppLogger.logLocalized(LogLevel.WARNING, Messages.format(STRING_LITERALS[0], label.getName()));
                }
                int matchCount = this.countMatches(type, label);
                if(matchCount == 0) {
                    AppLogger.logFormat(LogLevel.WARNING, STRING_LITERALS[2], type.getTitle(), label.getName());
                }
            } catch(Exception ex) {
                Log.logException(ex);
            }
            if(token == null) {
                break;
            }
        }
    }

    /**
     * Counts the label itself plus all its descendants for which the startup monitor finds a match
     * with type. Example: a label with two children, where the label and one child match, gives 1
     * + 1 + 0 = 2.
     */
    private int countMatches(Item2 type, Asset label) {
        String token = FlowState.token();
        if(type == null || label == null) {
            return 0;
        }
        int count = 0;
        if(this.context.getStartupMonitor().find(type, label) != null) {
            count++;
        }
        for(Asset child : label.getChildren()) {
            count += this.countMatches(type, child);
            if(token == null) {
                return count;
            }
        }
        return count;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
