/*
 * Maps each listed TagKind constant, by ordinal, to a fixed number from 1 to 7, and constants not
 * listed keep 0. Each assignment catches NoSuchFieldError, so the table still loads when TagKind
 * lacks one of these constants at run time.
 */
package app.ui;

class JavadocKindMap
{
    static final int[] ordinalMap = new int[TagKind.values().length];
    static {
        try { ordinalMap[TagKind.Control.ordinal()] = 1; } catch (NoSuchFieldError ignored) {}
        try { ordinalMap[TagKind.Question.ordinal()] = 2; } catch (NoSuchFieldError ignored) {}
        try { ordinalMap[TagKind.See.ordinal()] = 3; } catch (NoSuchFieldError ignored) {}
        try { ordinalMap[TagKind.Reference.ordinal()] = 4; } catch (NoSuchFieldError ignored) {}
        try { ordinalMap[TagKind.ControlLink.ordinal()] = 5; } catch (NoSuchFieldError ignored) {}
        try { ordinalMap[TagKind.VRerefence.ordinal()] = 6; } catch (NoSuchFieldError ignored) {}
        try { ordinalMap[TagKind.FamilyLink.ordinal()] = 7; } catch (NoSuchFieldError ignored) {}
    }
}
