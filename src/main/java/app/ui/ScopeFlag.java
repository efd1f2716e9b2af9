package app.ui;

import java.util.EnumSet;

/**
 * Kinds of {@link Asset} in the scope model (essential, architecture, data, keys, services, software, hardware,
 * communications, media, auxiliary equipment, installations, personnel).
 */
public enum ScopeFlag {
    ESSENTIAL,
    ARCH,
    D,
    K,
    S,
    SW,
    HW,
    COM,
    MEDIA,
    AUX,
    L,
    P;

    /** Attribute of an asset element that lists its kinds, comma or space separated. */
    static final String ATTRIBUTE = "flags";

    /** @return the flag of that name (case ignored), or null */
    public static ScopeFlag parse(String name) {
        if (name == null) {
            return null;
        }
        String key = name.trim();
        for (ScopeFlag flag : values()) {
            if (flag.name().equalsIgnoreCase(key)) {
                return flag;
            }
        }
        return null;
    }

    /** Replaces the content of the set by the flags listed on the element, if it has the attribute. */
    public static void readFlags(EnumSet<ScopeFlag> flags, XmlNode node) {
        String text = node.getAttribute(ATTRIBUTE, (String) null);
        if (text == null) {
            return;
        }
        flags.clear();
        for (String part : StringSplitter.splitOnCommaOrSpace(text)) {
            ScopeFlag flag = parse(part);
            if (flag == null) {
                AppLogger.logOnceBadType(part);
                continue;
            }
            flags.add(flag);
        }
    }
}
