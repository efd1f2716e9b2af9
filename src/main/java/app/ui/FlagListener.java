package app.ui;

/**
 * Told when a flag (a class node) is set on or taken off an item.
 */
public interface FlagListener {

    void flagChanged(Item2 item, ClassNode flag, boolean set);
}
