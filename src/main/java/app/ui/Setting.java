/*
 * Two profile settings whose key is the constant name. names() lists them in declaration order,
 * PRIMARY then SECONDARY.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * Named settings of a profile, see {@link ProfileFlags}.
 */
public enum Setting {
    PRIMARY,
    SECONDARY;

    public String getKey() {
        return name();
    }

    public static List<String> names() {
        List<String> names = new ArrayList<>();
        for (Setting setting : values()) {
            names.add(setting.getKey());
        }
        return names;
    }
}
