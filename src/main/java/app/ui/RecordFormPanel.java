/*
 * Builds an editing form from a Chapter: a name field, notes and detail areas, and nine combo
 * boxes preset from the chapter's TextFilter. Every combo box change rebuilds a throwaway preview
 * filter from the current selections and shows its speed in a label. The caller reads the edited
 * values back through the getters. When the project forbids edits, the name, detail and combo
 * boxes are made read-only or disabled.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/** Edits a chapter whose spec is a TextFilter: its name, notes, detail and the filter's nine settings. */
class RecordFormPanel extends JPanel {
    private final JTextField nameField = new JTextField(20);
    private final JTextArea notesArea;
    private final JTextArea detailArea;
    private final JComboBox<BorderStyle> borderBox = new JComboBox<>(BorderStyle.values());
    private final JComboBox<ColorStyle> colorBox = new JComboBox<>(ColorStyle.values());
    private final JComboBox<PaddingStyle> paddingBox = new JComboBox<>(PaddingStyle.values());
    private final JComboBox<LengthValue> slotBox = new JComboBox<>(LengthValue.values());
    private final JComboBox<LengthValue> altSlotBox = new JComboBox<>(LengthValue.values());
    private final JComboBox<LengthValue> thirdSlotBox = new JComboBox<>(LengthValue.values());
    private final JComboBox<ShadowStyle> shadowBox = new JComboBox<>(ShadowStyle.values());
    private final JComboBox<GradientStyle> gradientBox = new JComboBox<>(GradientStyle.values());
    private final JComboBox<OpacityStyle> opacityBox = new JComboBox<>(OpacityStyle.values());
    private final JLabel speedLabel = new JLabel();

    RecordFormPanel(AppContext project, Chapter entry) {
        super(new BorderLayout());
        // Computed once here; this flag governs the name field, the detail area and every box
        // wired through addBox.
        boolean readOnly = !AppContext.isEditAllowed(project);
        setBackground(Color.WHITE);
        FormPanel form = new FormPanel();
        form.setBackground(Color.WHITE);
        nameField.setText(entry.getName());
        nameField.setEditable(!readOnly);
        form.addRow(Messages.get("name"), nameField);
        // Each note is written on its own line, each followed by a newline, so getNotes can split
        // the text back into the same lines.
        StringBuilder notes = new StringBuilder();
        for (String note : entry.getNotes()) {
            notes.append(note).append("\n");
        }
        notesArea = new JTextArea(notes.toString(), 4, 70);
        notesArea.setLineWrap(true);
        notesArea.setWrapStyleWord(true);
        form.addRow(Messages.get("notes"), new JScrollPane(notesArea));
        detailArea = new JTextArea(entry.getDetail(), 5, 70);
        detailArea.setLineWrap(true);
        detailArea.setWrapStyleWord(true);
        detailArea.setEditable(!readOnly);
        form.addRow(Messages.get("description"), new JScrollPane(detailArea));
        // With no filter, each box keeps the selection JComboBox starts with, which is the first
        // enum constant.
        TextFilter filter = entry.getPrimarySpec();
        if (filter != null) {
            borderBox.setSelectedItem(filter.getBorder());
            colorBox.setSelectedItem(filter.getColor());
            paddingBox.setSelectedItem(filter.getPadding());
            slotBox.setSelectedItem(filter.getSlot());
            altSlotBox.setSelectedItem(filter.getAltSlot());
            thirdSlotBox.setSelectedItem(filter.getThirdSlot());
            shadowBox.setSelectedItem(filter.getShadow());
            gradientBox.setSelectedItem(filter.getGradient());
            opacityBox.setSelectedItem(filter.getOpacity());
        }
        // Listeners are attached only here, after the presets above, so presetting the boxes does
        // not trigger refreshSpeed nine times.
        addBox(form, "border", borderBox, readOnly);
        addBox(form, "color", colorBox, readOnly);
        addBox(form, "padding", paddingBox, readOnly);
        addBox(form, "slot", slotBox, readOnly);
        addBox(form, "altSlot", altSlotBox, readOnly);
        addBox(form, "thirdSlot", thirdSlotBox, readOnly);
        addBox(form, "shadow", shadowBox, readOnly);
        addBox(form, "gradient", gradientBox, readOnly);
        addBox(form, "opacity", opacityBox, readOnly);
        form.addRow(Messages.get("speed"), speedLabel);
        // Fills the speed label once for the initial selections; later updates come only from the
        // box listeners.
        refreshSpeed();
        add(form, BorderLayout.CENTER);
    }

    private void addBox(FormPanel form, String key, JComboBox<?> box, boolean readOnly) {
        box.setEnabled(!readOnly);
        // Any change of selection in any of the nine boxes recomputes the speed.
        box.addActionListener(event -> refreshSpeed());
        form.addRow(Messages.get(key), box);
    }

    /** Shows the value the chosen settings give. */
    private void refreshSpeed() {
        // The preview is not stored anywhere; only its speed is kept, as the label text.
        TextFilter preview = new TextFilter("");
        preview.set(getBorderStyle());
        preview.set(getColor());
        preview.set(getPadding());
        // All three slots share the LengthValue type, so the second and third slots need their own
        // setters instead of the overloaded set.
        preview.set(getSlot());
        preview.setAlt(getAltSlot());
        preview.setThird(getThirdSlot());
        preview.set(getShadow());
        preview.set(getGradient());
        preview.set(getOpacity());
        speedLabel.setText(String.valueOf(preview.getSpeed()));
    }

    String getEntryName() {
        return nameField.getText();
    }

    List<String> getNotes() {
        List<String> lines = new ArrayList<>();
        // Lines are trimmed and blank ones dropped, so the text "a\n\n b \n" gives the list ["a",
        // "b"].
        for (String line : notesArea.getText().split("\n")) {
            if (!line.trim().isEmpty()) {
                lines.add(line.trim());
            }
        }
        return lines;
    }

    String getDescription() {
        return detailArea.getText();
    }

    /**
     * These boxes are not editable, so the selection is one of the enum constants the box was
     * built with.
     */
    BorderStyle getBorderStyle() {
        return (BorderStyle) borderBox.getSelectedItem();
    }

    ColorStyle getColor() {
        return (ColorStyle) colorBox.getSelectedItem();
    }

    PaddingStyle getPadding() {
        return (PaddingStyle) paddingBox.getSelectedItem();
    }

    LengthValue getSlot() {
        return (LengthValue) slotBox.getSelectedItem();
    }

    LengthValue getAltSlot() {
        return (LengthValue) altSlotBox.getSelectedItem();
    }

    LengthValue getThirdSlot() {
        return (LengthValue) thirdSlotBox.getSelectedItem();
    }

    ShadowStyle getShadow() {
        return (ShadowStyle) shadowBox.getSelectedItem();
    }

    GradientStyle getGradient() {
        return (GradientStyle) gradientBox.getSelectedItem();
    }

    OpacityStyle getOpacity() {
        return (OpacityStyle) opacityBox.getSelectedItem();
    }
}
