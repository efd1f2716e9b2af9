package app.ui;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/** The named project items (saved selections) of a project or report, in the order added. */
public class RuleSet {

    private final AppContext owner;
    private final List<ProjectItem> rules = new ArrayList<>();

    public RuleSet(AppContext owner) {
        this.owner = owner;
    }

    public void add(ProjectItem rule) {
        rules.add(rule);
    }

    public Collection<ProjectItem> getRules() {
        return Collections.unmodifiableList(rules);
    }

    /** The first item with the given name, or null. */
    public ProjectItem find(String name) {
        for (ProjectItem rule : rules) {
            if (Objects.equals(rule.getName(), name)) {
                return rule;
            }
        }
        return null;
    }

    public void load(XmlNode node) {
        rules.addAll(ProjectItem.readAll(node, owner));
    }
}
