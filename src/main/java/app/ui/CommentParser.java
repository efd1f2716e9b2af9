package app.ui;

import java.util.Set;

/**
 * A constraint of an item: either a condition tree ({@link EvaluatorNode}) or the name of a flag that
 * must be set in the scope.
 */
public class CommentParser {
    private final EvaluatorNode condition;
    private final String property;

    public CommentParser(String property) {
        this.condition = null;
        this.property = property;
    }

    private CommentParser(EvaluatorNode condition) {
        this.condition = condition;
        this.property = null;
    }

    /** @return a constraint for the condition, null if there is none */
    public static CommentParser of(EvaluatorNode condition) {
        return condition == null ? null : new CommentParser(condition);
    }

    public static CommentParser parse(EvaluatorNode condition) {
        return of(condition);
    }

    /** Reads the condition held by the children of the element; null if the element or condition is missing. */
    public static CommentParser parse(XmlNode node) {
        if (node == null) {
            return null;
        }
        return of(EvaluatorNode.parseChildren(node));
    }

    public EvaluatorNode getCondition() {
        return condition;
    }

    public boolean matches(OptionScope scope) {
        if (condition != null) {
            return condition.matches(scope);
        }
        if (property == null || property.isEmpty()) {
            return true;
        }
        return scope != null && scope.isSet(property);
    }

    /** @return the node kinds the condition asks for, null if it names none */
    public Set getNodes() {
        return null;
    }

    /** @return the columns the condition asks for, null if it names none */
    public Set getColumns() {
        return null;
    }

    public FlagSet getFlags() {
        return condition == null ? null : condition.getGroups();
    }

    @Override
    public String toString() {
        if (condition != null) {
            return condition.toString();
        }
        return property == null ? "" : property;
    }
}
