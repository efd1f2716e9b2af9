/*
 * Keeps a sorted set of non-blank strings for each Item2 key, together with a version number and a
 * snapshot that can be saved and restored. Each string added is also reported to the import
 * manager. saveBackup copies every set into the snapshot and records the version; restoreBackup
 * puts those snapshot sets back and restores that version. Lookups and removals on a key that has
 * no set do nothing, or report false.
 */
package app.ui;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class NameSetStore {
    private final AppContext context;
    private final Map<Item2, Set<String>> values = new HashMap<Item2, Set<String>>();
    private long version = Long.MIN_VALUE;
    private long savedVersion = Long.MIN_VALUE;
    private final Map<Item2, Set<String>> backup = new HashMap<Item2, Set<String>>();
    public NameSetStore(AppContext context) {
        this.context = context;
    }
    /**
     * Each set is copied into a new TreeSet, so edits made after the save leave the snapshot
     * unchanged. When FlowState.token() is null, the method returns after copying the first key
     * and savedVersion is left as it was.
     */
    public void saveBackup() {
        this.backup.clear();
        String token = FlowState.token();
        for(Item2 key : this.values.keySet()) {
            Set<String> value = new TreeSet<String>(this.values.get(key));
            this.backup.put(key, value);
            if(token == null) {
                return;
            }
        }
        this.savedVersion = this.version;
    }
    /**
     * The snapshot's own set objects go back into values, so edits made after a restore also reach
     * the snapshot until the next saveBackup clears it.
     */
    public void restoreBackup() {
        this.values.clear();
        this.values.putAll(this.backup);
        this.version = this.savedVersion;
    }
    public long getVersion() {
        return this.version;
    }

    /**
     * A null node or a blank value is ignored. A duplicate value leaves the set unchanged but is
     * still passed to noteName.
     */
    public void add(Item2 node, String value) {
        if(node == null) {
            return;
        }
        if(TextUtil.isBlank(value)) {
            return;
        }
        Set<String> bucket = this.values.get(node);
        if(bucket == null) {
            bucket = new TreeSet<String>();
            this.values.put(node, bucket);
        }
        bucket.add(value);
        this.context.getImportManager().noteName(value);
    }

    /**
     * Returns the live set, so callers see later changes. A key with no set gets an empty
     * immutable set.
     */
    public Collection<String> getValues(Item2 node) {
        Set<String> bucket = this.values.get(node);
        if(bucket == null) {
            return Collections.emptySet();
        }
        return bucket;
    }
    /**
     * Removes the value from every key's set. When FlowState.token() is null, only the first key
     * visited is processed.
     */
    public void removeFromAll(String value) {
        String token = FlowState.token();
        for(Item2 key : this.values.keySet()) {
            this.remove(key, value);
            if(token == null) {
                break;
            }
        }
    }
    public void remove(Item2 node, String value) {
        Set<String> bucket = this.values.get(node);
        if((bucket == null) || bucket.isEmpty()) {
            return;
        }
        bucket.remove(value);
    }
    public boolean contains(Item2 node, String value) {
        Set<String> bucket = this.values.get(node);
        if((bucket == null) || bucket.isEmpty()) {
            return false;
        }
        return bucket.contains(value);
    }
}
