package app.ui;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Asks what the next-match search looks for: the record to score against, the verdict below which a node counts,
 * the depth limit (3 and above: the nodes outside a chosen catalog item count instead) and that catalog item.
 */
class FindSettingsPanel extends JPanel {

    private final List<Record> records;
    private final JComboBox<String> recordBox;
    private final JComboBox<Verdict> thresholdBox = new JComboBox<>(Verdict.MATURITY_05);
    private final JSpinner limitSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 99, 1));
    private final JComboBox<String> sourceBox;

    FindSettingsPanel(AppContext context, List<Record> records) {
        super(new GridLayout(0, 1, 5, 5));
        this.records = records;
        List<String> names = new ArrayList<>();
        for (Record r : records) {
            names.add(r == null ? "" : r.getName());
        }
        recordBox = new JComboBox<>(names.toArray(new String[0]));
        List<String> sources = new ArrayList<>();
        for (ProjectItem item : context.getResourceCache().getItems()) {
            sources.add(item.getName());
        }
        sourceBox = new JComboBox<>(sources.toArray(new String[0]));
        thresholdBox.setSelectedItem(Verdict.L3);
        add(recordBox);
        add(thresholdBox);
        add(limitSpinner);
        add(sourceBox);
    }

    Record getCriteria() {
        int index = recordBox.getSelectedIndex();
        return index < 0 || index >= records.size() ? null : records.get(index);
    }

    Verdict getThreshold() {
        return (Verdict) thresholdBox.getSelectedItem();
    }

    int getLimit() {
        return (Integer) limitSpinner.getValue();
    }

    String getSource() {
        return (String) sourceBox.getSelectedItem();
    }
}
