/*
 * Matches when the scope's root group has a rule tag for the class nodes named in the "packages"
 * attribute. The names are written back the same way.
 */
package app.ui;

import java.util.HashSet;
import java.util.Set;

/**
 * Matches when the scope's group carries a rule tag for any of the given packages.
 */
public class ClassEvaluator extends EvaluatorNode {
    private final Set<ClassNode> packages = new HashSet<>();

    ClassEvaluator(XmlNode from) {
        String value = from.getAttribute("packages");
        // A missing or blank attribute leaves the set empty, and hasRuleTag is then called with an
        // empty set.
        if (value == null || value.trim().isEmpty()) {
            return;
        }
        for (String name : StringSplitter.splitOnCommaOrSpace(value)) {
            ClassNode cls = Registry.getTypeRegistry().find(name);
            if (cls != null) {
                packages.add(cls);
            }
        }
    }

    @Override
    public void writeTo(int indent, StringBuilder output) {
        appendIndent(indent, output);
        output.append("<class packages=\"");
        // The HashSet gives no fixed order, so the written names may come out in a different order
        // than they were read.
        for (ClassNode cls : packages) {
            output.append(cls.getName()).append(' ');
        }
        output.append("\"/>\n");
    }

    @Override
    public boolean matches(OptionScope scope) {
        return scope.getRoot().hasRuleTag(packages);
    }
}
