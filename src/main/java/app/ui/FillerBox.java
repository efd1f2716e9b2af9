package app.ui;

import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A small level box for tool bars: a number field with a button to lower and one to raise the number, which never
 * goes below its minimum. Every change of the number is passed to the listeners (the trees and panels that open
 * themselves down to that level).
 */
class FillerBox extends JPanel {
    private final int minimum;
    private int value;
    private final JTextField field;
    private final List<ChangeListener> listeners = new ArrayList<>();

    FillerBox(int value, int minimum) {
        super(new FlowLayout(FlowLayout.LEFT, 0, 0));
        this.minimum = minimum;
        this.value = Math.max(value, minimum);
        setOpaque(false);
        field = new JTextField(Integer.toString(this.value), 2);
        field.setHorizontalAlignment(JTextField.RIGHT);
        field.addActionListener(new IntFieldApplyAction(this));
        add(stepButton("-", -1));
        add(field);
        add(stepButton("+", 1));
    }

    private JButton stepButton(String text, final int step) {
        JButton button = new JButton(new AbstractAction(text) {
            @Override
            public void actionPerformed(ActionEvent e) {
                setValue(value + step);
            }
        });
        button.setMargin(new Insets(0, 2, 0, 2));
        button.setFocusable(false);
        return button;
    }

    int getValue() {
        return value;
    }

    int getIndex() {
        return value;
    }

    /** Sets the number (at least the minimum) and tells the listeners when it changed. */
    void setValue(int newValue) {
        int next = Math.max(newValue, minimum);
        field.setText(Integer.toString(next));
        if (next == value) {
            return;
        }
        value = next;
        ChangeEvent event = new ChangeEvent(this);
        for (ChangeListener listener : new ArrayList<>(listeners)) {
            listener.stateChanged(event);
        }
    }

    /** Sets the level the box starts with. */
    void setMode(int level) {
        setValue(level);
    }

    /** Sets the level the box starts with. */
    void setStyle(int level) {
        setValue(level);
    }

    void addChangeListener(ChangeListener listener) {
        listeners.add(listener);
    }

    void addListener(ChangeListener listener) {
        addChangeListener(listener);
    }

    void addRefresher(ChangeListener listener) {
        addChangeListener(listener);
    }

    void attach(ChangeListener listener) {
        addChangeListener(listener);
    }

    void setRefresher(ChangeListener listener) {
        addChangeListener(listener);
    }

    void setSelectionRefresher(ChangeListener listener) {
        addChangeListener(listener);
    }

    void setSelectionSync(ChangeListener listener) {
        addChangeListener(listener);
    }

    void setSizeListener(ChangeListener listener) {
        addChangeListener(listener);
    }

    void addFilterListener(ChangeListener listener) {
        addChangeListener(listener);
    }

    static JTextField getField(FillerBox box) {
        return box.field;
    }

    /** Answers input that is no number: a beep, and the field shows the current number again. */
    static void reportBadInput(FillerBox box) {
        Toolkit.getDefaultToolkit().beep();
        box.field.setText(Integer.toString(box.value));
    }
}
