/*
 * Evaluator node holding a set of classes, built either from an XML element's classes attribute or
 * from a given set. writeTo writes the set back as a sibling element, and matches tests it against
 * an option scope. The class set is the only state. Matching picks one of two checks depending on
 * whether the mode state of the scope owner is enabled.
 */
package app.ui;

import java.util.HashSet;
import java.util.Set;

/**
 * Matches when the scope's group derives from any of the given super classes
 * (or, with derived tags disabled, when one of its pages depends on one of them).
 */
public class SiblingEvaluator extends EvaluatorNode {
    private final Set<ClassNode> superClasses = new HashSet<>();

    /**
     * Names are split on commas or spaces and resolved through the type registry. Unknown names
     * are skipped, and a missing or blank attribute leaves the set empty.
     */
    SiblingEvaluator(XmlNode from) {
        String value = from.getAttribute("classes");
        if (value == null || value.trim().isEmpty()) {
            return;
        }
        for (String name : StringSplitter.splitOnCommaOrSpace(value)) {
            ClassNode cls = Registry.getTypeRegistry().find(name);
            if (cls != null) {
                superClasses.add(cls);
            }
        }
    }

    /**
     * Copies the classes into this node's own set, so later changes to the caller's set do not
     * alter it.
     */
    SiblingEvaluator(Set<ClassNode> superClasses) {
        this.superClasses.addAll(superClasses);
    }

    @Override
    public void writeTo(int indent, StringBuilder output) {
        appendIndent(indent, output);
        output.append("<sibling classes=\"");
        // Each name is followed by a space. Their order follows the hash set's iteration.
        for (ClassNode cls : superClasses) {
            output.append(cls.getName()).append(' ');
        }
        output.append("\"/>\n");
    }

    @Override
    public boolean matches(OptionScope scope) {
        GroupNode group = scope.getRoot();
        if (group.owner.getModeState().isEnabled()) {
            return group.hasDerivedTag(superClasses);
        }
        // Without derived tags, scans every page in the owner's registry for one whose definition
        // is this very group, compared by identity, and which depends on any of the classes.
        for (Item2 page : group.owner.getPageRegistry().getAllItems()) {
            if (page.getDefinition() == group && page.dependsOnAny(superClasses)) {
                return true;
            }
        }
        return false;
    }
}
