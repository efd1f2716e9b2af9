/*
 * An evaluator node that matches every scope. It weighs a context by scoring its colour level,
 * divided by 100, against an optional range read from the range attribute, and it writes itself
 * back as an owntext element.
 */
package app.ui;

/**
 * Matches every scope; weighs a context by how far its colour level lies outside the given range.
 */
public class OwnTextEvaluator extends EvaluatorNode {
    private final Match range;

    OwnTextEvaluator(XmlNode from) {
        String value = from.getAttribute("range");
        // A missing or blank attribute leaves no range, and weight then returns 0 for every
        // context.
        range = value == null || value.trim().isEmpty() ? null : new Match(value);
    }

    OwnTextEvaluator(Match range) {
        this.range = range;
    }

    @Override
    public void writeTo(int indent, StringBuilder output) {
        appendIndent(indent, output);
        // Without a range the attribute is written empty, which the reading constructor turns back
        // into no range.
        output.append("<owntext range=\"").append(range == null ? "" : range.toString()).append("\"/>\n");
    }

    @Override
    public boolean matches(OptionScope scope) {
        return true;
    }

    @Override
    public int weight(Context context) {
        if (range == null) {
            return 0;
        }
        ColorLevel level = context.getColor();
        if (level == null) {
            return 0;
        }
        return range.scoreFor(level.getLevel() / 100);
    }
}
