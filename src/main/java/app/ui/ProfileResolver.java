package app.ui;

import java.awt.GraphicsConfiguration;

/** Resolves a report name that no loaded report carries: a placeholder report registered under that name. */
public final class ProfileResolver {

    private ProfileResolver() {
    }

    public static Report resolveImage(GroupNode document, String name, GraphicsConfiguration gc) {
        return Report.forName(name);
    }
}
