package app.ui;

/** The kinds of nodes shown in the trees of the program. */
public enum NodeType {
    ROOT,
    PLANES,
    SOURCES,
    PHASES,
    AZ,
    AV,
    AVT,
    NDT_RULES,
    NDT_RULES_GROUP,
    NDT_RULES_DIRECTION,
    REFERENCE,
    NDT_CHANNEL_MAPPING,
    NDT_CHANNEL_MAPPING_SRC
}
