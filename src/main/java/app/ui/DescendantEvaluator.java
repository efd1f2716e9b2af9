/*
 * Keeps a bit set of NodeKind ordinals, which is read from or written to a kinds attribute, and
 * matches a scope by the ordinal of its root's priority.
 */
package app.ui;

import java.util.BitSet;

/**
 * Matches when the kind of the scope's group is one of the given node kinds (bits by ordinal).
 */
public class DescendantEvaluator extends EvaluatorNode {
    private final BitSet kinds;

    DescendantEvaluator(XmlNode from) {
        kinds = new BitSet();
        String value = from.getAttribute("kinds");
        if (value == null || value.trim().isEmpty()) {
            return;
        }
        // Names match kind names ignoring case, and unknown names are dropped; a missing or blank
        // attribute leaves the set empty, so nothing matches.
        for (String name : StringSplitter.splitOnCommaOrSpace(value)) {
            for (NodeKind kind : NodeKind.values()) {
                if (kind.name().equalsIgnoreCase(name)) {
                    kinds.set(kind.ordinal());
                }
            }
        }
    }

    DescendantEvaluator(BitSet kinds) {
        // Cloned so that later changes to the caller's set do not change this evaluator.
        this.kinds = (BitSet) kinds.clone();
    }

    @Override
    public void writeTo(int indent, StringBuilder output) {
        appendIndent(indent, output);
        output.append("<descendant kinds=\"");
        for (NodeKind kind : NodeKind.values()) {
            if (kinds.get(kind.ordinal())) {
                output.append(kind.name()).append(' ');
            }
        }
        output.append("\"/>\n");
    }

    @Override
    public boolean matches(OptionScope scope) {
        return kinds.get(scope.getRoot().getPriority().ordinal());
    }
}
