/*
 * Builds the editor form for one extension: a level combo box, a ratio field only when the project
 * uses the secondary mode, a description area, and a tree of modifier items below them. Editing is
 * disabled as a whole when the project does not allow edits. getChoice reads the widgets back into
 * a new Extension, and getMenuBuilder wraps that result in a map keyed by the panel's unit.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.text.ParseException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/** Edits an item's extension for a column or a unit: level, ratio, modifier items and description. */
public class ChoicePanel extends JPanel {
    private final AppContext project;
    private final Mode2 unit;
    private final boolean readOnly;
    /**
     * The extension's original ratio, used when there is no ratio field or the entered text cannot
     * be used.
     */
    private final double ratio;
    private final JComboBox<String> levelBox;
    /**
     * Stays null unless the secondary mode is on; getRatio checks for that.
     */
    private JTextField ratioField;
    private final JTextArea descriptionArea;
    private final GroupedTree modifierTree;

    public ChoicePanel(Item2 node, Column column, Mode2 unit, Extension choice) {
        super(new BorderLayout());
        this.project = node.project;
        this.unit = unit;
        this.readOnly = !AppContext.isEditAllowed(project);
        this.ratio = choice.getRatio();

        FormPanel form = new FormPanel();

        ContextBinder binder = project.getContextBinder();
        levelBox = new JComboBox<>();
        // The empty first entry stands for no level, so each binder entry k sits at index k + 1.
        levelBox.addItem("");
        for (int k = 0; k < binder.count(); k++) {
            levelBox.addItem(String.valueOf(binder.get(k)));
        }
        int level = choice.getLevel();
        // Example: level 2 selects index 3; a level of -1, or of binder.count() or more, selects
        // the empty entry.
        levelBox.setSelectedIndex(level >= 0 && level < binder.count() ? level + 1 : 0);
        levelBox.setEnabled(!readOnly);
        form.addRow(Messages.text("level"), levelBox);

        if (project.usesSecondaryMode()) {
            ratioField = new JTextField();
            // A ratio of zero or below leaves the field blank.
            if (ratio > 0.0) {
                ratioField.setText(NumberFormatter.formatNumber(ratio, false));
            }
            ratioField.setEditable(!readOnly);
            form.addRow(Messages.text("ratio"), ratioField);
        }

        descriptionArea = new JTextArea();
        descriptionArea.setText(choice.getDescription());
        descriptionArea.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
        descriptionArea.setEditable(!readOnly);
        descriptionArea.setLineWrap(true);
        descriptionArea.setRows(2);
        descriptionArea.setWrapStyleWord(true);
        descriptionArea.addMouseListener(new TextPopupHandler(descriptionArea, readOnly));
        form.addRow(Messages.text("description"), descriptionArea);

        add(form, BorderLayout.NORTH);

        modifierTree = new GroupedTree(node, column, choice.getModifiers());
        add(new JScrollPane(modifierTree), BorderLayout.CENTER);
    }

    public Extension getChoice() {
        Set<ModuleItem> modifiers = new HashSet<>();
        modifierTree.collectCollapsed(modifiers);
        // Subtracting 1 undoes the shift of the empty entry, so choosing it gives level -1.
        return new Extension(project, levelBox.getSelectedIndex() - 1, getRatio(), modifiers,
                descriptionArea.getText());
    }

    /** The edited extension keyed by the panel's unit (empty without a unit), for Item2.applyMenu. */
    public Map<Mode2, Extension> getMenuBuilder() {
        Map<Mode2, Extension> values = new HashMap<>();
        // Without a unit the map stays empty.
        if (unit != null) {
            values.put(unit, getChoice());
        }
        return values;
    }

    private double getRatio() {
        // Without a ratio field the original ratio comes back unchanged.
        if (ratioField == null) {
            return ratio;
        }
        String text = ratioField.getText().trim();
        if (text.isEmpty()) {
            // A cleared field sets the ratio to 0.0, not back to the original.
            return 0.0;
        }
        try {
            double parsed = NumberFormatter.parseAmount(text);
            // A negative amount is ignored and the original ratio is kept, with no warning.
            return parsed < 0.0 ? ratio : parsed;
        } catch (ParseException ex) {
            // After the warning, the code falls through to return the original ratio.
            MessageDialogs.showWarning(getGraphicsConfiguration(), Messages.text("ratio"), text);
        }
        return ratio;
    }
}
