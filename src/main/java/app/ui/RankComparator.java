/*
 * Orders names by their position in the first priority list, then in the second, then by natural
 * string order.
 */
package app.ui;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

class RankComparator implements Comparator<String> {
    final OrderedNames owner;

    RankComparator(OrderedNames owner) {
        this.owner = owner;
    }

    @Override
    public int compare(String o1, String o2) {
        List<List<String>> priorities = Arrays.asList(OrderedNames.getFirstPriority(), OrderedNames.getSecondPriority());
        for (List<String> priorityList : priorities) {
            int result = comparePriority(priorityList, o1, o2);
            if (result != 0) return result;
        }
        return o1.compareTo(o2);
    }

    /**
     * Decides only when both names are in the list: indexes 0 and 2 give -2, so o1 sorts first. If
     * either name is absent it returns 0, and the next list or compareTo decides.
     */
    private int comparePriority(List<String> list, String o1, String o2) {
        int index1 = list.indexOf(o1);
        int index2 = list.indexOf(o2);
        if (index1 >= 0 && index2 >= 0) {
            return index1 - index2;
        } else {
            return 0;
        }
    }
}
