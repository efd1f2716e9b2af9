package app.ui;

/** The security mode of operation of a node. */
public enum NodeKind {
    DEDICATED,
    SYSTEM_HIGH,
    COMPARTMENTED,
    MULTILEVEL;

    /** The key written to and read from files. */
    public String getKey() {
        return name();
    }

    public int getId() {
        return ordinal();
    }

    public String displayName() {
        String[] words = name().toLowerCase().split("_");
        StringBuilder sb = new StringBuilder();
        for (String w : words) {
            if (sb.length() > 0)
                sb.append(' ');
            sb.append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return displayName();
    }

    /** The kind with the given key or display name, or null. */
    public static NodeKind fromString(String text) {
        if (text == null)
            return null;
        String t = text.trim();
        for (NodeKind k : values()) {
            if (k.getKey().equalsIgnoreCase(t) || k.displayName().equalsIgnoreCase(t))
                return k;
        }
        return null;
    }

    public static NodeKind parse(String text) {
        return fromString(text);
    }
}
