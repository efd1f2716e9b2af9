package app.ui;

/**
 * The three channel categories a session keeps apart (log, physical, tempest).
 */
public enum Category2 {
    LOG,
    PHYS,
    TEMPEST;

    /**
     * The category whose name starts with the given letter (case ignored), or null.
     */
    public static Category2 fromCode(char code) {
        char c = Character.toUpperCase(code);
        for (Category2 category : values()) {
            if (category.name().charAt(0) == c) {
                return category;
            }
        }
        return null;
    }
}
