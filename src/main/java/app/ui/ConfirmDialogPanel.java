package app.ui;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Asks for the record to look at and for the directions to compare a group with its parent group: from the
 * group up to the parent (ascending) and from the parent down to the group (descending).
 */
class ConfirmDialogPanel extends JPanel {

    private final List<Record> records = new ArrayList<>();
    private final JComboBox<Record> recordBox;
    private final JCheckBox ascendingBox;
    private final JCheckBox descendingBox;

    ConfirmDialogPanel(AppContext context, String childName, String parentName, Record record) {
        super(new GridLayout(0, 1, 5, 5));
        records.addAll(context.getCommandBinder().getAllRecords());
        recordBox = new JComboBox<>(records.toArray(new Record[0]));
        if (record != null) {
            recordBox.setSelectedItem(record);
        }
        ascendingBox = new JCheckBox(childName + " \u2192 " + parentName, true);
        descendingBox = new JCheckBox(parentName + " \u2192 " + childName, true);
        add(new JLabel(childName));
        add(recordBox);
        add(ascendingBox);
        add(descendingBox);
    }

    Record getSelectedRecord() {
        return (Record) recordBox.getSelectedItem();
    }

    boolean isAscending() {
        return ascendingBox.isSelected();
    }

    boolean isDescending() {
        return descendingBox.isSelected();
    }
}
