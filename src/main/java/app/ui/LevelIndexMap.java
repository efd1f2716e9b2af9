/*
 * Builds a lookup table indexed by Level2 ordinal, in which None maps to 1, Low maps to 2 and
 * every other constant keeps 0.
 */
package app.ui;

/*synthetic*/ class LevelIndexMap {
    static final int[] levelIndex;
    static {
        levelIndex = new int[Level2.values().length];
        // Each assignment sits in its own try, so a NoSuchFieldError for one constant leaves that
        // slot at 0 without stopping the other assignment.
        try {
            levelIndex[Level2.None.ordinal()] = 1;
        } catch(NoSuchFieldError ignored) {
        }
        try {
            levelIndex[Level2.Low.ordinal()] = 2;
        } catch(NoSuchFieldError ignored) {
        }
    }
}
