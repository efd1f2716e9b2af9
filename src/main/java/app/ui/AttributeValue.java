package app.ui;

import java.util.BitSet;

/**
 * The state one profile ({@link GroupNode}) keeps for one target item: flags (shown, active, required,
 * open) and the tags selected for it. An edit session takes a snapshot on activation that reset/release
 * go back to and persist/finish keep.
 */
public abstract class AttributeValue {
    private static final int SHOWN = 0;
    private static final int ACTIVE = 1;
    private static final int REQUIRED = 2;
    private static final int OPEN = 3;

    protected final GroupNode profile;
    protected final BitSet flags = new BitSet();
    private ItemSet items;
    private BitSet savedFlags;
    private ItemSet savedItems;

    protected AttributeValue(GroupNode profile) {
        this.profile = profile;
        this.flags.set(SHOWN);
    }

    /** @return the item this state belongs to */
    public abstract TreeNode3 getTarget();

    public abstract void setActive(boolean active);

    public void enable() {
        setActive(true);
    }

    public void disable() {
        setActive(false);
    }

    public void setEnabled(boolean enabled) {
        setActive(enabled);
    }

    public GroupNode getGroup() {
        return profile;
    }

    public GroupNode getSite() {
        return profile;
    }

    public TreeNode3 getKey() {
        return getTarget();
    }

    public TreeNode3 getOption() {
        return getTarget();
    }

    public boolean isSelected() {
        return flags.get(ACTIVE);
    }

    public boolean isSet() {
        return flags.get(ACTIVE);
    }

    public boolean isPresent() {
        return flags.get(ACTIVE);
    }

    public void setShown(boolean shown) {
        flags.set(SHOWN, shown);
    }

    public boolean isVisible() {
        return flags.get(SHOWN);
    }

    public void mark() {
        flags.set(REQUIRED);
    }

    public void unmark() {
        flags.clear(REQUIRED);
    }

    public boolean isRequired() {
        return flags.get(REQUIRED);
    }

    public void open() {
        flags.set(OPEN);
    }

    public void close() {
        flags.clear(OPEN);
    }

    public boolean isOpen() {
        return flags.get(OPEN);
    }

    public ItemSet getItemSet() {
        if (items == null) {
            items = new ItemSet(profile.owner);
        }
        return items;
    }

    public ItemSet getTags() {
        return getItemSet();
    }

    public ItemSet getSelections() {
        return getItemSet();
    }

    public ItemSet getSlots() {
        return getItemSet();
    }

    public ItemSet createEditor() {
        return getItemSet();
    }

    public void setItems(ItemSet items) {
        this.items = items;
    }

    /** Starts an edit session: remembers the current state. */
    public void onActivate() {
        savedFlags = (BitSet) flags.clone();
        savedItems = items == null ? null : items.copy();
    }

    /** Cancels the edit session: goes back to the remembered state. */
    public void onReset() {
        release();
        onFinish();
    }

    /** Ends the edit session, keeping the current state. */
    public void onFinish() {
        savedFlags = null;
        savedItems = null;
    }

    /** Drops the changes made since the session started. */
    public void release() {
        if (savedFlags == null) {
            return;
        }
        flags.clear();
        flags.or(savedFlags);
        items = savedItems == null ? null : savedItems.copy();
    }

    /** Keeps the changes made so far; a later release goes back to this state. */
    public void persist() {
        if (savedFlags == null) {
            return;
        }
        onActivate();
    }
}
