package app.ui;

/**
 * One rule waiting in {@link OrderedEntries}: group node, record and option; entries are ordered by the option's priority.
 */
class Entry3 {
    private final GroupNode group;
    private final Record record;
    private final Node2 node;

    Entry3(GroupNode group, Record record, Node2 node) {
        this.group = group;
        this.record = record;
        this.node = node;
    }

    static int ratingOf(Entry3 entry) {
        return entry.node.getPriority();
    }

    static GroupNode groupOf(Entry3 entry) {
        return entry.group;
    }

    static Record recordOf(Entry3 entry) {
        return entry.record;
    }

    static Node2 nodeOf(Entry3 entry) {
        return entry.node;
    }
}
