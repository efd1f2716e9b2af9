package app.ui;

/**
 * Maps {@link Formatter} constants to the case numbers used when switching over them.
 */
class EnumOrdinalMap2 {
    static final int[] ordinals = new int[Formatter.values().length];
    static {
        try { ordinals[Formatter.M.ordinal()] = 1; } catch ( NoSuchFieldError e) {}
        try { ordinals[Formatter.MA.ordinal()] = 2; } catch ( NoSuchFieldError e) {}
        try { ordinals[Formatter.P.ordinal()] = 3; } catch ( NoSuchFieldError e) {}
    }}
