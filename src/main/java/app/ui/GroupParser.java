package app.ui;

import java.util.HashSet;
import java.util.Set;

/**
 * Parses a comma or space separated list of type names into the known class nodes.
 */
class GroupParser {

    private GroupParser() {
    }

    static Set<ClassNode> parseGroups(String text) {
        Set<ClassNode> groups = new HashSet<>();
        if (text == null || text.trim().isEmpty()) {
            return groups;
        }
        for (String name : StringSplitter.splitOnCommaOrSpace(text)) {
            ClassNode group = Registry.getTypeRegistry().find(name);
            if (group != null) {
                groups.add(group);
            }
        }
        return groups;
    }
}
