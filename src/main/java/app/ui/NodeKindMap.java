package app.ui;

/** Maps tree branch kinds to switch case indexes. */
class NodeKindMap {
    static final int[] ordinalMap = new int[NodeType.values().length];

    static {
        ordinalMap[NodeType.ROOT.ordinal()] = 1;
        ordinalMap[NodeType.PLANES.ordinal()] = 2;
        ordinalMap[NodeType.SOURCES.ordinal()] = 3;
        ordinalMap[NodeType.PHASES.ordinal()] = 4;
    }
}
