/*
 * Maps each CellStatus constant to a case number from 1 to 3 for switch statements. Any status not
 * listed keeps 0, and a constant absent at run time is skipped.
 */
package app.ui;

class ValueLevelMap {
    static final int[] ordinals;

    static {
        ordinals = new int[CellStatus.values().length];
        try {
            ordinals[CellStatus.NONE.ordinal()] = 1;
        }
        catch (NoSuchFieldError _ex) {
        }
        try {
            ordinals[CellStatus.SOME.ordinal()] = 2;
        }
        catch (NoSuchFieldError _ex) {
        }
        try {
            ordinals[CellStatus.OVER_SOME.ordinal()] = 3;
        }
        catch (NoSuchFieldError _ex) {
        }
    }
}
