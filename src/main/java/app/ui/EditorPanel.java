package app.ui;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JTextField;

/** A text field whose text, each time the field loses the focus, is recorded in a history. */
class EditorPanel extends JPanel {

    private final JTextField textField;
    private final History history;
    String lastText;

    EditorPanel(String text, History history) {
        super(new BorderLayout());
        this.history = history;
        this.lastText = text;
        this.textField = new JTextField(text, 30);
        this.textField.addFocusListener(new TextFieldFocusHandler(this));
        add(this.textField, BorderLayout.CENTER);
    }

    String getText() {
        return textField.getText();
    }

    static History getHistory(EditorPanel panel) {
        return panel.history;
    }

    static JTextField getTextField(EditorPanel panel) {
        return panel.textField;
    }
}
