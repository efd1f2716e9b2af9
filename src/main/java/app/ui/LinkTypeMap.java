/*
 * Turns each TagKind constant into a fixed case number from 1 to 7. Switches elsewhere, such as
 * the link walk in ReferenceTreeBuilder, can then use stable labels whatever order the enum
 * declares its constants in.
 */
package app.ui;

class LinkTypeMap {
    /**
     * Indexed by TagKind ordinal. Kinds not set below stay 0, which matches no case label.
     */
    static final int[] ordinals;

    static {
        ordinals = new int[TagKind.values().length];
        // If a constant is absent at run time, catching NoSuchFieldError leaves its slot at 0
        // instead of failing class initialisation.
        try {
            ordinals[TagKind.Control.ordinal()] = 1;
        }
        catch (NoSuchFieldError _ex) {
        }
        try {
            ordinals[TagKind.Question.ordinal()] = 2;
        }
        catch (NoSuchFieldError _ex) {
        }
        try {
            ordinals[TagKind.See.ordinal()] = 3;
        }
        catch (NoSuchFieldError _ex) {
        }
        try {
            ordinals[TagKind.Reference.ordinal()] = 4;
        }
        catch (NoSuchFieldError _ex) {
        }
        try {
            ordinals[TagKind.ControlLink.ordinal()] = 5;
        }
        catch (NoSuchFieldError _ex) {
        }
        try {
            ordinals[TagKind.VRerefence.ordinal()] = 6;
        }
        catch (NoSuchFieldError _ex) {
        }
        try {
            ordinals[TagKind.FamilyLink.ordinal()] = 7;
        }
        catch (NoSuchFieldError _ex) {
        }
    }
}
