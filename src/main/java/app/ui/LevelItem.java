/*
 * Wraps a Verdict as a list entry whose string form is the verdict's label, and builds ordered
 * Vectors of such entries for choosing a level.
 */
package app.ui;

import java.util.Vector;

public class LevelItem {

    private final Verdict level;
    private final AppContext item;

    private LevelItem(Verdict level, AppContext item) {
        this.level = level;
        this.item = item;
    }

    public Verdict getLevel() {
        return level;
    }

    @Override
    public String toString() {
        return level.getLabel();
    }

    /**
     * Order is ANY (optional), L0 to L5, then NA (optional). With both flags the Vector holds 8
     * entries, with neither it holds 6, and every entry shares the given context.
     */
    public static Vector<LevelItem> createLevels(AppContext item, boolean includeAny, boolean includeNA) {
        Vector<LevelItem> levels = new Vector<>();
        if (includeAny)
            levels.add(new LevelItem(Verdict.ANY, item));
        levels.add(new LevelItem(Verdict.L0,  item));
        levels.add(new LevelItem(Verdict.L1,  item));
        levels.add(new LevelItem(Verdict.L2,  item));
        levels.add(new LevelItem(Verdict.L3,  item));
        levels.add(new LevelItem(Verdict.L4,  item));
        levels.add(new LevelItem(Verdict.L5,  item));
        if (includeNA)
            levels.add(new LevelItem(Verdict.NA, item));
        return levels;
    }

    public static Vector<LevelItem> createLevels(AppContext item) {
        return createLevels(item, false, false);
    }
}
