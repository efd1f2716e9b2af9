package app.ui;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Editor for the value of one property of a property dialog: the property's title and a field holding its current
 * value (the value set in the dialog, else the property's default).
 */
class LinkTarget extends JPanel {

    private final JTextField field;

    LinkTarget(PropertyDialog owner, String propertyId) {
        super(new BorderLayout(5, 5));
        PropertyMap properties = PropertyDialog.getTopics(owner);
        String value = PropertyDialog.getSettings(owner).getValue(propertyId);
        if (value == null || value.isEmpty()) {
            value = properties.getDefaultValue(propertyId);
        }
        field = new JTextField(value, 30);
        add(new JLabel(properties.getNodeTitle(propertyId)), BorderLayout.NORTH);
        add(field, BorderLayout.CENTER);
    }

    String getValue() {
        return field.getText();
    }
}
