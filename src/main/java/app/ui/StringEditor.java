/*
 * Text-field cell editor that refuses to start while the context disallows edits, needs a double
 * click when started by mouse, and hands back trimmed text.
 */
package app.ui;

import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.DefaultCellEditor;
import javax.swing.JTextField;

/** Text cell editor that edits only while the project allows editing, starting on a double click. */
public class StringEditor extends DefaultCellEditor {
    private final AppContext context;

    public StringEditor(AppContext context) {
        super(new JTextField());
        this.context = context;
        setClickCountToStart(2);
    }

    @Override
    public boolean isCellEditable(EventObject event) {
        if (!AppContext.isEditAllowed(context)) {
            return false;
        }
        if (event instanceof MouseEvent) {
            // Mouse events need at least the click count set in the constructor, 2; keyboard and
            // other events start editing at once.
            return ((MouseEvent) event).getClickCount() >= getClickCountToStart();
        }
        return true;
    }

    @Override
    public Object getCellEditorValue() {
        Object value = super.getCellEditorValue();
        // A null value becomes the empty string, and "  abc " comes back as "abc".
        return value == null ? "" : value.toString().trim();
    }
}
