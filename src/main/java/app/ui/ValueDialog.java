/*
 * Builds and shows a modeless dialog with a GraphPanel2 under a toolbar, whose text field sets a
 * percentage value applied to the panel. The constructor sets readOnly and value before
 * buildToolBar reads them. It then adds the toolbar and the scrolled panel, sizes and centres the
 * dialog, and shows it. Listeners and actions receive the dialog and reach its fields only through
 * the static accessors at the end.
 */
package app.ui;

import java.awt.Dimension;
import java.awt.Window;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;

public class ValueDialog {
    private JDialog dialog;
    private GraphPanel2 table;
    private final AppContext model;
    private JTextField textField;
    private final boolean readOnly;
    private double value;
    private JCheckBox checkBox;

    private static final String[] labels;

    static {
        // Unpacks the encoded string table
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 4;
        int offset = -1;
        while (true) {
            if (packed.isEmpty()) break;
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 124;
                        break;
                    case 1:
                        mask = 13;
                        break;
                    case 2:
                        mask = 24;
                        break;
                    case 3:
                        mask = 111;
                        break;
                    case 4:
                        mask = 31;
                        break;
                    case 5:
                        mask = 36;
                        break;
                    default:
                        mask = 75;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (3 ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            if (offset >= packedLength) {
                break;
            }
            chunkLength = packed.charAt(offset);
        }
        labels = decoded;
    }

    public ValueDialog(AppContext model, String title, Window owner) {
        // Decided once per dialog; when true, the three edit actions are left out of the toolbar.
        this.readOnly = Edition.isUnverified();
        // Starting value, shown in the text field after formatting as a percentage.
        this.value = 1.0;
        this.model = model;
        dialog = new JDialog(owner);
        dialog.setTitle(title);
        JToolBar toolbar = buildToolBar();
        // The content pane uses a BorderLayout, so the second table entry is the toolbar's layout
        // constraint; the panel added next without a constraint takes the centre.
        dialog.getContentPane().add(toolbar, labels[1]);
        table = new GraphPanel2(model);
        dialog.getContentPane().add(new JScrollPane(table));
        dialog.setSize(WindowUtils.fitSize(dialog, 80, 100));
        WindowUtils.centerOnScreen(dialog);
        // Shown last, after content and size are final.
        dialog.setVisible(true);
    }

    private JToolBar buildToolBar() {
        JToolBar toolbar = new JToolBar();
        toolbar.setFloatable(false);
        if (!readOnly) {
            toolbar.add(new LeadingEditAction(this));
            toolbar.add(new MiddleEditAction(this));
            toolbar.add(new TrailingEditAction(this));
        }
        textField = new JTextField();
        textField.setColumns(5);
        // Taken after setColumns(5), so it reflects five columns; using it as the maximum stops
        // the toolbar from stretching the field across spare width.
        Dimension size = textField.getPreferredSize();
        textField.setMaximumSize(size);
        textField.setText(NumberFormatter.formatPercent(value));
        // Pressing Enter in the field parses its text and applies it as the panel's zoom.
        textField.addActionListener(new ValueFieldListener(this));
        toolbar.add(textField);
        // The two glues share the spare width, placing the check box between the field and the
        // close action at the far end.
        toolbar.add(Box.createHorizontalGlue());
        checkBox = new JCheckBox(labels[0]);
        checkBox.addActionListener(new CheckBoxListener(this));
        toolbar.add(checkBox);
        toolbar.add(Box.createHorizontalGlue());
        toolbar.add(new CloseAction(dialog));
        return toolbar;
    }

    public void setVisible(boolean visible) {
        dialog.setVisible(visible);
    }

    public void setRecord(Graph record) {
        table.setGraph(record);
    }

    public void setObject(Object object) {
        table.select(object);
    }

    // Accessors used by the toolbar listeners and actions
    static JTextField getTextField(ValueDialog d) { return d.textField; }
    /**
     * Returns the value just assigned.
     */
    static double setValue(ValueDialog d, double v) { return d.value = v; }
    static double getValue(ValueDialog d) { return d.value; }
    static GraphPanel2 getTable(ValueDialog d) { return d.table; }
    static AppContext getModel(ValueDialog d) { return d.model; }
    static JDialog getDialog(ValueDialog d) { return d.dialog; }
    static JCheckBox getCheckBox(ValueDialog d) { return d.checkBox; }
}
