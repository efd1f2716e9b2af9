package app.ui;

/**
 * Maps {@link ValueMode} constants to the case numbers used when switching over them.
 */
class EnumOrdinalMap2 {
    static final int[] ordinals = new int[ValueMode.values().length];
    static {
        try { ordinals[ValueMode.M.ordinal()] = 1; } catch ( NoSuchFieldError e) {}
        try { ordinals[ValueMode.MA.ordinal()] = 2; } catch ( NoSuchFieldError e) {}
        try { ordinals[ValueMode.P.ordinal()] = 3; } catch ( NoSuchFieldError e) {}
    }}
