package app.ui;

/** The presentation style of a block-tree node: the element kinds it is shown with. */
public class Style3 extends AttributeSet {

    public Style3() {
    }

    public Style3(String codes) {
        super(codes);
    }

    public Style3(AttributeSet source) {
        if (source != null) {
            for (ElementKind kind : source) {
                add(kind);
            }
        }
    }
}
