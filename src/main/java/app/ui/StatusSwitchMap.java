/*
 * Builds a lookup from each Category ordinal to a case number from 1 to 5. Each assignment sits in
 * its own try, so a missing constant skips only its own entry.
 */
package app.ui;

class StatusSwitchMap {
    /**
     * Sized from Category.values() so every ordinal is in range; unset entries stay 0.
     */
    static final int[] statusOrdinals = new int[Category.values().length];

    static {
        try {
            statusOrdinals[Category.Planned.ordinal()] = 1;
        }
        catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            statusOrdinals[Category.Ongoing.ordinal()] = 2;
        }
        catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            statusOrdinals[Category.Suspended.ordinal()] = 3;
        }
        catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            statusOrdinals[Category.Done.ordinal()] = 4;
        }
        catch (NoSuchFieldError noSuchFieldError) {
        }
        try {
            statusOrdinals[Category.Unknown.ordinal()] = 5;
        }
        catch (NoSuchFieldError noSuchFieldError) {
        }
    }
}
