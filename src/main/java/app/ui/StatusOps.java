/*
 * Combines ColorMarker values as a minimum or maximum by enum order, and grades how one Verdict
 * level stands against another.
 */
package app.ui;

import java.awt.Color;

/**
 * Class offering operations for Status classes
 * 
 *
 */
public class StatusOps {
    
    /**
     * Blue accent color
     */
    public static final Color            accentColor           = new Color(0, 150, 255);

    /**
     * Kind of "Minimum" for colors
     */
    public static ColorMarker lowerOf(ColorMarker a, ColorMarker b) {
        // Null, NA and NONE count as absent and yield the other argument, which may itself be
        // absent. IGNORED on either side wins; otherwise the marker with the smaller ordinal is
        // returned.
        if (a == null || a == ColorMarker.NA || a == ColorMarker.NONE) return b; else if (b == null || b == ColorMarker.NA || b == ColorMarker.NONE) return a;
        if (a == ColorMarker.IGNORED || b == ColorMarker.IGNORED) return ColorMarker.IGNORED;
        int ia = a.ordinal();
        int ib = b.ordinal();
        int ic = Math.min(ia, ib);
        return ColorMarker.values()[ic];
    }

    /**
     * Kind of "Maximum" for colors
     */
    public static ColorMarker higherOf(ColorMarker a, ColorMarker b) {
        // Uses the same absent and IGNORED rules as lowerOf, but the larger ordinal wins.
        if (a == null || a == ColorMarker.NA || a == ColorMarker.NONE) return b; else if (b == null || b == ColorMarker.NA || b == ColorMarker.NONE) return a;
        if (a == ColorMarker.IGNORED || b == ColorMarker.IGNORED) return ColorMarker.IGNORED;
        int c = Math.max(a.ordinal(), b.ordinal());
        return ColorMarker.values()[c];
    }

    public static ColorMarker compareLevels(Verdict aim, Verdict level) {
        // NS on either side yields NONE without comparing.
        if (aim == Verdict.NS || level == Verdict.NS) return ColorMarker.NONE;
        int ie = Math.max(0, aim.ordinal());
        int ii = Math.max(0, level.ordinal());
        // A positive difference means aim's ordinal is greater. For example, aim ordinal 3 against
        // level ordinal 5 gives -2, which is FAR_BELOW, while 4 against 5 gives -1, which is
        // BELOW.
        int diff = ie - ii;

        if (diff > 0)
            return ColorMarker.ABOVE;
        else if (diff == 0)
            return ColorMarker.EQUALS;
        else if (diff == -1)
            return ColorMarker.BELOW;
        else
            return ColorMarker.FAR_BELOW;
    }

}
