/*
 * Keeps an ordered list of labels and an optional parallel list of alternative labels. The
 * alternative list is created only when the first alternative is given, and from then on it stays
 * the same length as the main list. reorder permutes both lists with one shared index array.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

public class ColumnLabels {
    private final String name;
    private List<String> labels;
    private List<String> altLabels;   // alternative labels, null until one is given

    public ColumnLabels(String name) {
        this.name = name;
        this.labels = new ArrayList<String>();
    }

    public ColumnLabels(ColumnLabels labels) {
        this.name = labels.name;
        this.labels = new ArrayList<String>(labels.labels);
        if (labels.altLabels != null) {
            this.altLabels = new ArrayList<String>(labels.altLabels);
        }
    }

    public int size() {
        return labels.size();
    }

    public void add(String label) {
        add(label, null);
    }

    public void add(String label, String altLabel) {
        labels.add(label);
        // Null if not used
        if (altLabels != null || altLabel != null) {
            // Once the alternative list exists, a missing alternative falls back to the label
            // itself, so both lists stay aligned.
            if (altLabel == null) {
                altLabel = label;
            }
            if (altLabels == null) {
                // Copying all labels gives earlier entries their own label as alternative before
                // the last slot is replaced; e.g. with labels [a, b], add(c, "C") yields
                // alternatives [a, b, C].
                altLabels = new ArrayList<String>(labels);
                altLabels.set(altLabels.size() - 1, altLabel);
                return;
            }
            altLabels.add(altLabel);
        }
    }

    String getLabel(int index) {
        return labels.get(index);
    }

    String getAltLabel(int index) {
        return altLabels == null ? labels.get(index) : altLabels.get(index);
    }

    public void reorder(Integer[] ndx) {
        // The snapshot is needed because writing in place would overwrite labels not yet read;
        // ndx[i] is the old position moved to i, so ndx {2, 0, 1} turns [a, b, c] into [c, a, b].
        List<String> sorted = new ArrayList<String>(labels);
        for (int i = 0; i < sorted.size(); i++) {
            labels.set(i, sorted.get(ndx[i]));
        }
        if (altLabels != null) {
            sorted = new ArrayList<String>(altLabels);
            for (int i = 0; i < sorted.size(); i++) {
                altLabels.set(i, sorted.get(ndx[i]));
            }
        }
    }
}
