/*
 * Represents a pair of items and the set of nodes that satisfy both of them, where each endpoint
 * is checked with hasLocalAux. Instances are made through create and filled by addLink.
 * collectTargets walks the class tree under rootElement, which is resolved from the start item's
 * category at construction, and hands the flagged classes to a node's lookup. The static helpers
 * turn a node's score data into numbers: valueFor averages accumulated scores per command group,
 * while maxScaled and maxValue take the largest weight entry among a node's flagged classes for
 * one asset.
 */
package app.ui;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lombok.Getter;

/**
 * Links two items and keeps the nodes that cover both of them.
 */
public class SegmentLink {

    /**
     * Taken from the start item's kind only, and used once more to resolve rootElement.
     */
    private final Category2 category;

    /** The two endpoints of this link. */
    private final Item startNode;
    private final Item endNode;

    /** The root class resolved for the category of the start item. */
    private final ClassNode rootElement;

    /**
     * The nodes linked to this segment.
     * -- GETTER --
     *  Returns the set of linked nodes.
     */
    @Getter
    private final Set<Item2> links = new HashSet<>();

    private final AppContext model;

    /** Encoded string constants, decoded once when the class loads. */
    private static final String[] STRINGS;

    static {
        // The table is filled chunk by chunk: each chunk's length is read from the character that
        // follows the previous chunk, and the chunk's characters are transformed in place before
        // being interned into the next free slot.
        String[] decoded = new String[2];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0015';
        int offset = -1;
        decode: while (true) {
            if (data.isEmpty()) { STRINGS = decoded; break; }
            offset++;
            char[] chars = data.substring(offset, offset + chunkLength).toCharArray();
            int limit = chars.length;
            int pos = 0;
            int key = 79;
            int state;
            if (limit <= 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    int keyCopy = key;
                    char[] target = chars;
                    int index = pos;
                    while (true) {
                        char ch = target[index];
                        int salt;
                        // The salt cycles through seven values by position, so the same input
                        // character is transformed differently depending on where it sits; it is
                        // XORed with the key before being applied.
                        switch (pos % 7) {
                            case 0:
                                salt = 49;
                                break;
                            case 1:
                                salt = 48;
                                break;
                            case 2:
                                salt = 93;
                                break;
                            case 3:
                                salt = 45;
                                break;
                            case 4:
                                salt = 66;
                                break;
                            case 5:
                                salt = 61;
                                break;
                            default:
                                salt = 3;
                                break;
                        }
                        target[index] = (char) (ch ^ (keyCopy ^ salt));
                        pos++;
                        if (key != 0) {
                            break;
                        }
                        keyCopy = key;
                        target = chars;
                        index = key;
                    }
                    state = 1;
                    continue;
                }
                if (limit <= pos) {
                    String value = new String(chars).intern();
                    decoded[count++] = value;
                    // Stepping past the chunk lands on the next chunk's length character; once
                    // offset reaches the data length, the table is complete and assigned.
                    if ((offset += chunkLength) < dataLength) {
                        chunkLength = data.charAt(offset);
                        break;
                    }
                    STRINGS = decoded;
                    break decode;
                }
                state = 0;
            }
        }
    }

    static SegmentLink create(Item start, Item end) {
        return new SegmentLink(start, end);
    }

    /**
     * The end item's kind is never consulted, so rootElement always reflects the start item's
     * category.
     */
    public SegmentLink(Item start, Item end) {
        this.category = start.getKind();
        this.model = start.workspace;
        this.startNode = start;
        this.endNode = end;
        this.rootElement = Registry.rootOf(this.category);
    }

    public String toString() {
        // STRINGS[1] serves as the format pattern, receiving the start endpoint first and the end
        // endpoint second.
        return String.format(STRINGS[1], startNode, endNode);
    }

    void addLink(Item2 node) {
        // The check only logs; a node without a flag value for the root class is still added to
        // the set.
        if (!node.hasFlagValue(rootElement)) {
            Log.logPair(STRINGS[0], node);
        }
        links.add(node);
    }

    void removeLink(Item2 node) {
        links.remove(node);
    }

    void clearLinks() {
        links.clear();
    }

    /** The nodes this link is attached to. */
    public Set<Item2> getLinks() {
        return links;
    }

    /**
     * Compares by identity, so an equal but distinct item does not match; the order of the two
     * endpoints is irrelevant.
     */
    boolean hasEndpoint(Item node) {
        return node == startNode || node == endNode;
    }

    /**
     * Returns the other endpoint of this link, or {@code null} if {@code source} is neither endpoint.
     */
    public Item opposite(Item source) {
        if (source == startNode) return endNode;
        if (source == endNode)   return startNode;
        return null;
    }

    /**
     * Collects the classes under the root class that the linked nodes flag
     * and resolves them through the lookup of {@code node}.
     */
    public Collection<ValueHolder> collectTargets(PathNode node) {
        // roots is filled by the tree walk over every linked node, and all is then filled by the
        // lookup from those roots.
        Set<ValueHolder> all = new HashSet<>();
        Set<ClassNode> roots = new HashSet<>();
        for (Item2 n : links) {
            collectReachable(roots, n, rootElement);
        }
        node.getLookup().collect(all, node.getBonus(), roots);
        return all;
    }


    /**
     * Depth-first walk. Children are visited even when the parent is not flagged, so a flagged
     * descendant under an unflagged class is still collected. A null root adds nothing.
     */
    private void collectReachable(Set<ClassNode> acc, Item2 n, ClassNode e) {
        if (e == null) return;
        if (n.hasFlag(e)) acc.add(e);
        for (ClassNode child : e.getVisibleChildren()) {
            collectReachable(acc, n, child);
        }
    }

    /** Returns {@code true} if {@code node} satisfies both endpoint properties. */
    public boolean coversBoth(Item2 node) {
        // This is the same test the registry applies when it builds links and when it prunes them.
        return node.hasLocalAux(startNode) && node.hasLocalAux(endNode);
    }

    /**
     * The array has one slot per command group, and slot i holds acc.average(i); with three
     * groups, the result has length three.
     */
    private static double[] computeValues(Category2 category, Item2 node, Asset asset) {
        AppContext model = node.project;
        ScoreAccumulator acc = new ScoreAccumulator(model);
        acc.accumulate(new Evaluator(category, node), asset);
        List<Record> groups = model.getCommandBinder().getGroups();
        double[] arr = new double[groups.size()];
        for (int i = 0; i < groups.size(); i++) {
            arr[i] = acc.average(i);
        }
        return arr;
    }

    public static double valueFor(Category2 category, Item2 node, Asset asset, Record column) {
        double[] values = computeValues(category, node, asset);
        // Every call recomputes the whole array. The column's depth must be below the group count,
        // or the indexing throws ArrayIndexOutOfBoundsException.
        return values[column.getDepth()];
    }

    /**
     * Percents 40 and 75 give a max of 75 and a result of 0.75. A class with no weight for the
     * asset counts as 0, no flagged classes yields 0.0, and because max starts at 0, negative
     * percents never win.
     */
    public static double maxScaled(Item2 node, ClassNode root, Asset asset, Column column) {
        int max = 0;
        EnvironmentDescriptor states = root.getInfo();
        Set<ClassNode> leaves = node.getFlagValues();
        for (ClassNode e : leaves) {
            Weight sv = states.getWeights(e).get(asset);
            int score = sv != null ? sv.getPercent(column) : 0;
            max = Math.max(max, score);
        }
        return max / 100.0;
    }

    /**
     * Works like maxScaled but uses raw weights without dividing, so the result is at least 0.
     */
    public static double maxValue(Item2 node, ClassNode root, Asset asset) {
        double max = 0;
        EnvironmentDescriptor states = root.getInfo();
        Set<ClassNode> leaves = node.getFlagValues();
        for (ClassNode e : leaves) {
            Weight sv = states.getWeights(e).get(asset);
            double score = sv != null ? sv.getWeight() : 0;
            max = Math.max(max, score);
        }
        return max;
    }
}
