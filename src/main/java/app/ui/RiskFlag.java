package app.ui;

import java.util.EnumSet;

/**
 * Security dimensions an {@link Asset} has as properties: availability, integrity, confidentiality,
 * authenticity and traceability.
 */
public enum RiskFlag {
    D,
    I,
    C,
    A,
    T;

    /** Attribute of an asset element that lists its properties, comma or space separated. */
    static final String ATTRIBUTE = "properties";

    /** @return the flag of that name (case ignored), or null */
    public static RiskFlag parse(String name) {
        if (name == null) {
            return null;
        }
        String key = name.trim();
        for (RiskFlag flag : values()) {
            if (flag.name().equalsIgnoreCase(key)) {
                return flag;
            }
        }
        return null;
    }

    /** Replaces the content of the set by the flags listed on the element, if it has the attribute. */
    public static void readFlags(EnumSet<RiskFlag> flags, XmlNode node) {
        String text = node.getAttribute(ATTRIBUTE, (String) null);
        if (text == null) {
            return;
        }
        flags.clear();
        for (String part : StringSplitter.splitOnCommaOrSpace(text)) {
            RiskFlag flag = parse(part);
            if (flag == null) {
                AppLogger.logOnceBadType(part);
                continue;
            }
            flags.add(flag);
        }
    }
}
