/*
 * Builds a two-column form that shows one record's name and a path node's label, followed by text
 * fields for count, rate and score and an "all" check box. The constructor fills the fields from
 * the given values. The getters parse whatever the user typed back into values, so callers read
 * them once editing is over.
 */
package app.ui;

import java.awt.GridLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** The fields of a path's count, rate and score under one record, and whether rate and score go to all paths. */
class EditDialogPanel extends JPanel {
    private final JTextField countField;
    private final JTextField rateField;
    private final JTextField scoreField;
    private final JCheckBox allBox;

    EditDialogPanel(RecordPanel owner, PathNode node, Record record, Value count, Value rate, Value score) {
        // Zero rows with two columns lets the grid add one row per label and field pair, with
        // 5-pixel gaps between cells.
        super(new GridLayout(0, 2, 5, 5));
        this.countField = new JTextField(textOf(count), 8);
        this.rateField = new JTextField(textOf(rate), 8);
        this.scoreField = new JTextField(textOf(score), 8);
        this.allBox = new JCheckBox(Messages.localize("all"));
        this.add(new JLabel(record.getName()));
        this.add(new JLabel(node.toString()));
        this.add(new JLabel(Messages.localize("count")));
        this.add(this.countField);
        this.add(new JLabel(Messages.localize("rate")));
        this.add(this.rateField);
        this.add(new JLabel(Messages.localize("score")));
        this.add(this.scoreField);
        this.add(this.allBox);
    }

    /**
     * A null or empty value shows as blank text rather than an amount, so that field starts empty.
     */
    private static String textOf(Value value) {
        return value == null || value.isEmpty() ? "" : String.valueOf(value.getAmount());
    }

    Value getCount() {
        return Value.parse(this.countField.getText());
    }

    Value getRate() {
        return Value.parse(this.rateField.getText());
    }

    Value getScore() {
        return Value.parse(this.scoreField.getText());
    }

    boolean getExtra() {
        return this.allBox.isSelected();
    }
}
