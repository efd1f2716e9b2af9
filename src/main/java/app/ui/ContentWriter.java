package app.ui;

/**
 * Result of evaluating the rules for an item: fully met, partly met, not met, or no rule applies.
 * Results combine like three-valued logic; NO_RULE leaves the other operand unchanged.
 */
public enum ContentWriter {
    FULL,
    PARTIAL,
    NO,
    NO_RULE;

    public static ContentWriter and(ContentWriter a, ContentWriter b) {
        if (a == NO_RULE) {
            return b;
        }
        if (b == NO_RULE) {
            return a;
        }
        if (a == NO || b == NO) {
            return NO;
        }
        if (a == FULL && b == FULL) {
            return FULL;
        }
        return PARTIAL;
    }

    public static ContentWriter or(ContentWriter a, ContentWriter b) {
        if (a == NO_RULE) {
            return b;
        }
        if (b == NO_RULE) {
            return a;
        }
        if (a == FULL || b == FULL) {
            return FULL;
        }
        if (a == NO && b == NO) {
            return NO;
        }
        return PARTIAL;
    }
}
