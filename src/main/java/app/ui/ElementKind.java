package app.ui;

import java.util.ArrayList;
import java.util.List;

/** Kind of a safeguard element, by the way it acts; each kind belongs to one of three groups. */
public enum ElementKind {
    PR(1),
    DR(1),
    EL(1),
    IM(1),
    CR(1),
    RC(1),
    DC(2),
    MN(2),
    AD(2),
    AW(2),
    CERT(3),
    STD(3),
    PROC(3);

    private final int group;

    ElementKind(int group) {
        this.group = group;
    }

    /** The localized name of the kind (its code when there is no translation). */
    public String getLabel() {
        return LocalizedStrings.translate(name());
    }

    /** The kind with the given code (case ignored), or null. */
    public static ElementKind parse(String code) {
        if (code == null) {
            return null;
        }
        String c = code.trim();
        for (ElementKind k : values()) {
            if (k.name().equalsIgnoreCase(c)) {
                return k;
            }
        }
        return null;
    }

    private static List<ElementKind> group(int g) {
        List<ElementKind> result = new ArrayList<>();
        for (ElementKind k : values()) {
            if (k.group == g) {
                result.add(k);
            }
        }
        return result;
    }

    /** First group: kinds acting on the threat or its effects (PR .. RC). */
    public static List<ElementKind> namespaceKinds() {
        return group(1);
    }

    /** Second group: detection, monitoring and organisation (DC .. AW). */
    public static List<ElementKind> elementKinds() {
        return group(2);
    }

    /** Third group: certification, standards, procedures. */
    public static List<ElementKind> memberKinds() {
        return group(3);
    }
}
