/*
 * Matches a scope when a page whose definition is the scope's root group has a dependent whose
 * style for any command column carries one of the configured modifier items. The item list comes
 * from the comma or space separated "methods" attribute and is written back in the same form.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * Matches when a dependent of a page defined by the scope's group has a decoration with one of the given methods.
 */
public class ChildEvaluator extends EvaluatorNode {
    private final List<ModuleItem> methods = new ArrayList<>();

    ChildEvaluator(XmlNode from) {
        String value = from.getAttribute("methods");
        // A missing or blank attribute leaves the list empty, and then matches always returns
        // false.
        if (value == null || value.trim().isEmpty()) {
            return;
        }
        for (String key : StringSplitter.splitOnCommaOrSpace(value)) {
            ModuleItem method = ModuleRegistry.findItem(key);
            // Keys the registry does not resolve are dropped, so they are not written back by
            // writeTo.
            if (method != null) {
                methods.add(method);
            }
        }
    }

    @Override
    public void writeTo(int indent, StringBuilder output) {
        appendIndent(indent, output);
        output.append("<child methods=\"");
        for (ModuleItem method : methods) {
            // Each item is followed by a space, the last one included.
            output.append(method).append(' ');
        }
        output.append("\"/>\n");
    }

    @Override
    public boolean matches(OptionScope scope) {
        GroupNode group = scope.getRoot();
        for (Item2 page : group.owner.getPageRegistry().getAllItems()) {
            if (page.getDefinition() != group) {
                // Compares identity: only pages whose definition is this exact group object are
                // searched.
                continue;
            }
            for (Item2 dependent : page.getDependents()) {
                for (Column column : CommandRegistry.getEntries()) {
                    Extension decoration = dependent.getStyle(column);
                    if (decoration == null) {
                        continue;
                    }
                    // Returns true at the first modifier found, so the order of the loops only
                    // affects how much work is done.
                    for (ModuleItem method : methods) {
                        if (decoration.getModifiers().contains(method)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
}
