/*
 * Keeps a score-ordered shortlist whose scores come from each candidate's color for the shared
 * scorer. Items fill unsorted up to capacity; after that, a higher score re-sorts the list and
 * trims entries below the boundary score. Ties at the boundary stay, so the list can exceed
 * capacity.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the candidates with the highest scores, sorted by score in
 * descending order, dropping those that fall below the score at the
 * capacity boundary.
 */
class BoundedTopList {
    List<Node4> items = new ArrayList<Node4>();
    private int capacity;
    int worstScore = 1000;
    private final Record scorer;

    BoundedTopList(int amount, Record scorer) {
        this.capacity = amount;
        this.scorer = scorer;
    }

    void offer(Node4 candidate) {

        int score = candidate.getColorFor(scorer).getLevel();

        if (items.size() < capacity) {
            items.add(candidate);
            worstScore = Math.min(worstScore, score);
            return;
        }
        if (score < worstScore) return;
        items.add(candidate);

        // A tie with the boundary is appended unsorted: with capacity 2 and list 5,4, offering 4
        // gives 5,4,4.
        if (score == worstScore) return;
        /* Bubble sort to keep order */
        for (boolean ordered = false; !ordered; ) {
            ordered = true;
            for (int i = 1; i < items.size(); i++) {
                Node4 a = items.get(i - 1);
                Node4 b = items.get(i);
                int scoreA = a.getColorFor(scorer).getLevel();
                int scoreB = b.getColorFor(scorer).getLevel();
                if (scoreA < scoreB) {
                    items.set(i - 1, b);
                    items.set(i, a);
                    ordered = false;
                }
            }
        }

        // With capacity 2 and list 5,3, offering 4 sorts to 5,4,3, sets worstScore to 4 and drops
        // the 3.
        worstScore = items.get(capacity - 1).getColorFor(scorer).getLevel();
        ArrayList<Node4> toRemove = new ArrayList<Node4>();
        for (int i = capacity; i < items.size(); i++) {
            Node4 c = items.get(i);
            int scoreC = c.getColorFor(scorer).getLevel();
            if (scoreC < worstScore) toRemove.add(c);
        }
        items.removeAll(toRemove);
    }
}
