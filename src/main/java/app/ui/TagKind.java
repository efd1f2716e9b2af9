package app.ui;

/** Kind of a catalog item. */
public enum TagKind {
    Control,
    Question,
    See,
    Reference,
    ControlLink,
    VRerefence,
    FamilyLink
}
