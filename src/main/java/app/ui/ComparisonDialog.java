package app.ui;

import java.awt.GridLayout;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * Asks for the two records to compare and for the directions to look in: from the first record up to the second
 * (ascending) and from the second down to the first (descending).
 */
class ComparisonDialog extends JPanel {

    private final List<Record> records;
    private final JComboBox<String> firstBox;
    private final JComboBox<String> secondBox;
    private final JCheckBox ascendingBox = new JCheckBox("\u2191", true);
    private final JCheckBox descendingBox = new JCheckBox("\u2193", true);

    /** The records are offered under the labels at the same positions. */
    ComparisonDialog(AppContext context, List<Record> records, List<String> labels) {
        super(new GridLayout(0, 2, 5, 5));
        this.records = records;
        String[] names = labels.toArray(new String[0]);
        firstBox = new JComboBox<>(names);
        secondBox = new JComboBox<>(names);
        if (names.length > 1) {
            secondBox.setSelectedIndex(1);
        }
        add(firstBox);
        add(secondBox);
        add(ascendingBox);
        add(descendingBox);
    }

    Record getFirstLevel() {
        return recordAt(firstBox.getSelectedIndex());
    }

    Record getSecondLevel() {
        return recordAt(secondBox.getSelectedIndex());
    }

    boolean isAscending() {
        return ascendingBox.isSelected();
    }

    boolean isDescending() {
        return descendingBox.isSelected();
    }

    private Record recordAt(int index) {
        return index < 0 || index >= records.size() ? null : records.get(index);
    }
}
