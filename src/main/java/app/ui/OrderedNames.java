/*
 * Keeps distinct non-empty names sorted by RankComparator, which ranks them by two fixed priority
 * lists before plain string order.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class OrderedNames {

    private static final List<String> priorityFirst =
            Arrays.asList("", "", "");

    private static final List<String> prioritySecond =
            Arrays.asList("", "", "");

    private final List<String> names = new ArrayList<>();

    /**
     * Returns the internal list itself, not a copy.
     */
    public Collection<String> getNames() {
        return names;
    }

    /**
     * Empty and duplicate names are ignored, and the list is re-sorted after each add.
     */
    public void addName(String name) {
        if (name.isEmpty()) {
            return;
        }
        if (names.contains(name)) {
            return;
        }
        names.add(name);
        names.sort(new RankComparator(this));
    }

    static List getFirstPriority() {
        return priorityFirst;
    }

    static List getSecondPriority() {
        return prioritySecond;
    }
}
