/*
 * Builds an evaluator node either from an XML element's "classes" attribute or from a given set of
 * classes. It writes itself back as a contains element. It matches a scope when some page in the
 * registry is defined by the scope's root group and carries one of those classes.
 */
package app.ui;

import java.util.HashSet;
import java.util.Set;

/**
 * Matches when a page defined by the scope's group carries any of the given classes.
 */
public class ContainsEvaluator extends EvaluatorNode {
    /**
     * Holds only classes the type registry could resolve; unknown names are dropped silently.
     */
    private final Set<ClassNode> classes = new HashSet<>();

    ContainsEvaluator(XmlNode from) {
        String value = from.getAttribute("classes");
        // A missing or blank attribute leaves the set empty.
        if (value == null || value.trim().isEmpty()) {
            return;
        }
        for (String name : StringSplitter.splitOnCommaOrSpace(value)) {
            ClassNode cls = Registry.getTypeRegistry().find(name);
            if (cls != null) {
                classes.add(cls);
            }
        }
    }

    ContainsEvaluator(Set<ClassNode> classes) {
        this.classes.addAll(classes);
    }

    @Override
    public void writeTo(int indent, StringBuilder output) {
        appendIndent(indent, output);
        output.append("<contains classes=\"");
        // Each name is followed by a space, so the attribute value ends in a space, and HashSet
        // iteration gives no fixed name order.
        for (ClassNode cls : classes) {
            output.append(cls.getName()).append(' ');
        }
        output.append("\"/>\n");
    }

    @Override
    public boolean matches(OptionScope scope) {
        GroupNode group = scope.getRoot();
        for (Item2 page : group.owner.getPageRegistry().getAllItems()) {
            // The definition is compared by identity, so only pages defined by this very group
            // object count.
            if (page.getDefinition() == group && page.hasAnyFlag(classes)) {
                return true;
            }
        }
        return false;
    }
}
