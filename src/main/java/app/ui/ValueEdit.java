package app.ui;

/** A value typed into a table cell, handed to the table model's setValueAt to be unwrapped and stored. */
public class ValueEdit {

    public final Object value;

    public ValueEdit(Object value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
