package app.ui;

/** The short type code of a tree node, shown in the first column of the tree tables. */
public class TypeCode {

    public final String code;

    public TypeCode(NodeType type) {
        this.code = type == null ? "" : type.name();
    }
}
