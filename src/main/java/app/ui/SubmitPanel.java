package app.ui;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Panel with one text field whose trimmed text is handed to {@link #submit(String)}
 * when the user presses Enter in the field.
 */
abstract class SubmitPanel extends JPanel {
    private final JTextField field;

    SubmitPanel(int columns) {
        super(new BorderLayout());
        this.field = new JTextField(columns);
        this.field.addActionListener(new TextFieldSubmitAction(this, null));
        add(this.field, BorderLayout.CENTER);
    }

    abstract void submit(String text);

    static JTextField getField(SubmitPanel panel) {
        return panel.field;
    }
}
