/*
 * Builds a Swing editor panel for one Chapter entry: text fields for name, notes, summary and
 * title on top, eleven enum combo boxes in three groups, and a readout of values derived from a
 * FormState. The constructor resolves the working FormState and keeps a separate originalState
 * built from it. It then creates the combo boxes before laying them out and finishes with
 * syncSelectors. Each combo box listener writes its selection into the shared state and calls
 * refreshLabels, so the readout labels and the title field follow every change. Callers read the
 * edited values back through the package-private getters.
 */
package app.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Panel that owns both the working FormState and its starting snapshot. It assumes state is
 * non-null whenever a combo box listener or refreshLabels runs.
 */
class EntryEditorPanel extends JPanel {
    private JTextField nameField;
    private JTextArea notesArea;
    private JTextArea summaryArea;
    private JTextField sourceField;
    private JTextField titleField;
    private JComboBox<FontStyle> typeBox;
    private JComboBox<Alignment> kindBox;
    private JComboBox<Level2> tierBox;
    private JComboBox<AnimationStyle> rankBox;
    private JComboBox<EffectStyle> statusBox;
    private JComboBox<Verdict> levelBox;
    private JComboBox<Verdict> minLevelBox;
    private JComboBox<Verdict> maxLevelBox;
    private JComboBox<Phase> phaseBox;
    private JComboBox<Mode> modeBox;
    private JComboBox<SizeStyle> zoomBox;
    /**
     * Snapshot taken in the constructor after state is resolved; syncSelectors and resetSelectors
     * move the boxes back to its values.
     */
    private final FormState originalState;
    /**
     * Working state that the combo box listeners change. It must be assigned before any box fires,
     * because every listener dereferences it.
     */
    private FormState state = null;
    private final JLabel idLabel = new JLabel();
    private final JLabel valueLabel = new JLabel();
    private final JLabel widthLabel = new JLabel();
    private final JLabel heightLabel = new JLabel();
    private final JLabel ratioLabel = new JLabel();
    private final JLabel infoLabel = new JLabel();
    private final JLabel sizeLabel = new JLabel();
    /**
     * Read once from the context's mode state in the constructor and passed to ScaleFactor.format
     * in refreshLabels.
     */
    private final int depth;

    /**
     * Creates every selector with all values of its enum. The first constant stays selected until
     * syncSelectors runs, and no listener fires here because each is attached after its box is
     * built. Each listener copies the box's current item into the matching FormState setter and
     * then redraws the readout. This method must run before createSelectorPanel, because the row
     * builders add these same box instances.
     */
    private void createSelectorBoxes() {
        this.typeBox = new JComboBox<FontStyle>(FontStyle.values());
        this.typeBox.addActionListener(event -> {
            this.state.setType(this.getSelectedType());
            this.refreshLabels();
            return;
        });
        this.kindBox = new JComboBox<Alignment>(Alignment.values());
        this.kindBox.addActionListener(event -> {
            this.state.setKind(this.getSelectedKind());
            this.refreshLabels();
            return;
        });
        this.tierBox = new JComboBox<Level2>(Level2.values());
        this.tierBox.addActionListener(event -> {
            this.state.setTier(this.getSelectedTier());
            this.refreshLabels();
            return;
        });
        this.rankBox = new JComboBox<AnimationStyle>(AnimationStyle.values());
        this.rankBox.addActionListener(event -> {
            this.state.setRank(this.getSelectedRank());
            this.refreshLabels();
            return;
        });
        this.statusBox = new JComboBox<EffectStyle>(EffectStyle.values());
        this.statusBox.addActionListener(event -> {
            this.state.setStatus(this.getSelectedStatus());
            this.refreshLabels();
            return;
        });
        this.levelBox = new JComboBox<Verdict>(Verdict.values());
        this.levelBox.addActionListener(event -> {
            this.state.setLevel(this.getSelectedLevel());
            this.refreshLabels();
            return;
        });
        this.minLevelBox = new JComboBox<Verdict>(Verdict.values());
        this.minLevelBox.addActionListener(event -> {
            this.state.setMinLevel(this.getSelectedMinLevel());
            this.refreshLabels();
            return;
        });
        this.maxLevelBox = new JComboBox<Verdict>(Verdict.values());
        this.maxLevelBox.addActionListener(event -> {
            this.state.setMaxLevel(this.getSelectedMaxLevel());
            this.refreshLabels();
            return;
        });
        this.phaseBox = new JComboBox<Phase>(Phase.values());
        this.phaseBox.addActionListener(event -> {
            this.state.setPhase(this.getSelectedPhase());
            this.refreshLabels();
            return;
        });
        this.modeBox = new JComboBox<Mode>(Mode.values());
        this.modeBox.addActionListener(event -> {
            this.state.setMode(this.getSelectedMode());
            this.refreshLabels();
            return;
        });
        this.zoomBox = new JComboBox<SizeStyle>(SizeStyle.values());
        this.zoomBox.addActionListener(event -> {
            this.state.setZoom(this.getSelectedZoom());
            this.refreshLabels();
        });
    }

    /**
     * Recomputes every readout label from the current state. The title field also gets the state's
     * id, so changing a selector can overwrite text typed there.
     */
    private void refreshLabels() {
        // refreshLabels is first reached from createReadoutPanel, after createFormPanel has built
        // titleField, but the null check keeps it usable if that order changes.
        if (this.titleField != null) {
            this.titleField.setText(this.state.getId());
        }
        this.idLabel.setText(this.state.getId());
        // Value, width and height come from one Metrics object. The ratio is taken from the state
        // for that same value, so all four labels reflect one snapshot.
        Metrics metrics = this.state.getMetrics();
        this.valueLabel.setText(String.format(labels[35], metrics.value));
        this.widthLabel.setText(String.format(labels[25], metrics.width));
        this.heightLabel.setText(String.format(labels[25], metrics.height));
        this.ratioLabel.setText(String.format(labels[25], this.state.ratioOf(metrics.value)));
        // The scale factor depends on the state's scale style and is rendered at the panel's
        // depth.
        ScaleFactor scale = ScaleFactor.of(this.state.getScaleStyle());
        this.infoLabel.setText(String.format(labels[16], scale.format(this.depth)));
        // Shows the state's index for each of the three CommandRegistry defaults, in the order C,
        // B, then the plain default.
        this.sizeLabel.setText(String.format(labels[22], this.state.indexOf(CommandRegistry.getDefaultC()), this.state.indexOf(CommandRegistry.getDefaultB()), this.state.indexOf(CommandRegistry.getDefault())));
    }

    /**
     * Builds the panel in a fixed order: resolve state, snapshot it, create the boxes, lay out the
     * form and selector panels, add the update button, then sync. Edits are allowed only when
     * AppContext.isEditAllowed returns true for the context.
     */
    EntryEditorPanel(AppContext context, Chapter entry) {
        super(new BorderLayout());
        String strictMode = Chapter.currentKey();
        this.notesArea = null;
        boolean readOnly = !AppContext.isEditAllowed(context);
        this.setBackground(Color.WHITE);
        // If the entry has no secondary spec, a default FormState is created and stored on the
        // entry through setFormState. When Chapter.currentKey() returns null, state is then read
        // back from getSecondarySpec(); otherwise it keeps the created default.
        if (entry.getSecondarySpec() == null) {
            this.state = FormState.createDefault();
            entry.setFormState(this.state);
            if (strictMode == null) {
                this.state = entry.getSecondarySpec();
            }
        } else {
            this.state = entry.getSecondarySpec();
        }

        // Must follow state resolution, since the snapshot is built from whichever state was
        // chosen.
        this.originalState = new FormState(this.state);
        this.depth = context.getModeState().getDepth();
        // Runs before the panels are built, because their row builders add these boxes and
        // createReadoutPanel calls refreshLabels.
        this.createSelectorBoxes();
        JPanel formPanel = this.createFormPanel(entry, readOnly);
        this.add(formPanel, labels[12]);
        JPanel previewPanel = this.createSelectorPanel(this.state, readOnly);
        this.add(previewPanel, labels[31]);
        JButton updateButton = new JButton(labels[33]);
        // The button's handler is RefreshAction6 bound to this panel. The button is disabled in
        // read-only mode so the action cannot be triggered then.
        updateButton.addActionListener(new RefreshAction6(this));
        updateButton.setEnabled(!readOnly);
        this.add(updateButton, labels[17]);
        // JComboBox.setSelectedItem fires the box's action listeners, so this call also writes
        // each snapshot value into state and refreshes the labels.
        this.syncSelectors();
    }

    /**
     * Lays out the text inputs row by row. The name, summary and title follow readOnly, and the
     * source field is always read-only.
     */
    private JPanel createFormPanel(Chapter entry, boolean readOnly) {
        FormPanel formPanel = new FormPanel();
        formPanel.setBackground(Color.WHITE);
        this.nameField = new JTextField(20);
        this.nameField.setText(entry.getName());
        this.nameField.setEditable(!readOnly);
        formPanel.addRow(labels[24], this.nameField);
        // The source row appears only when the entry has a spec, so sourceField can remain null.
        if (entry.getSpec() != null) {
            this.sourceField = new JTextField(entry.getSpec().toString());
            this.sourceField.setEditable(false);
            formPanel.addRow(Messages.get(labels[2]), this.sourceField);
        }
        this.notesArea = new JTextArea(this.joinNotes(entry), 4, 70);
        this.notesArea.setLineWrap(true);
        this.notesArea.setWrapStyleWord(true);
        this.notesArea.setEditable(true);
        formPanel.addRow(labels[1], new JScrollPane(this.notesArea));
        // The key count row is added only for a non-empty key list. For 3 keys the format receives
        // (3, 3).
        int repeatCount = entry.getKeys().size();
        if (repeatCount > 0) {
            formPanel.addRow(labels[38], new JLabel(String.format(labels[20], repeatCount, repeatCount)));
        }
        this.summaryArea = new JTextArea(entry.getDetail(), 5, 70);
        this.summaryArea.setLineWrap(true);
        this.summaryArea.setWrapStyleWord(true);
        this.summaryArea.setEditable(!readOnly);
        formPanel.addRow(Messages.get(labels[30]), new JScrollPane(this.summaryArea));
        this.titleField = new JTextField(30);
        // The title starts from the entry's secondary spec id. Later, refreshLabels replaces it
        // with the state's id.
        if (entry.getSecondarySpec() != null) {
            this.titleField.setText(entry.getSecondarySpec().getId());
        }
        this.titleField.setEditable(!readOnly);
        formPanel.addRow(labels[0], this.titleField);
        // On Enter, the typed text is parsed into a FormState. A null result is ignored. A parsed
        // state is applied by selecting its values in the boxes, and their listeners then copy
        // those values into the working state.
        this.titleField.addActionListener(event -> {
            FormState parsed = FormState.of("", this.titleField.getText());
            if (parsed != null) {
                this.applyState(parsed);
            }
            return;
        });
        return formPanel;
    }

    /**
     * Concatenates the entry's notes, each followed by a newline, to seed the notes area.
     */
    private String joinNotes(Chapter entry) {
        String strictMode = Chapter.currentKey();
        StringBuilder stringBuilder = new StringBuilder();
        Iterator<String> notes = entry.getNotes().iterator();
        while (notes.hasNext()) {
            String note = notes.next();
            stringBuilder.append(note).append("\n");
            // When Chapter.currentKey() returns null, the loop stops after the first note.
            if (strictMode == null) break;
            if (strictMode != null) continue;
        }
        return stringBuilder.toString();
    }

    /**
     * Two-column grid with the primary and secondary groups in the first row and the tertiary
     * group and readout in the second. nextRow closes each row.
     */
    private JPanel createSelectorPanel(FormState state, boolean readOnly) {
        RowColumnBuilder grid = new RowColumnBuilder(2);
        grid.setSizes(15, 10);
        grid.setSpec(new String[]{labels[36], labels[8]});
        grid.add(this.createPrimaryRow(state, readOnly));
        grid.add(this.createSecondaryRow(state, readOnly));
        grid.nextRow();
        grid.add(this.createTertiaryRow(state, readOnly));
        grid.add(this.createReadoutPanel());
        grid.nextRow();
        JPanel panel = grid.getPanel();
        panel.setBackground(Color.WHITE);
        // Empty border of 10 px on top, bottom and right, with a 100 px left inset.
        panel.setBorder(BorderFactory.createEmptyBorder(10, 100, 10, 10));
        return panel;
    }

    /**
     * In read-only mode each row shows the state's current constant name as a formatted label. The
     * box is added as well only when Chapter.currentKey() returns null. In edit mode only the box
     * is added.
     */
    private JPanel createPrimaryRow(FormState state, boolean readOnly) {
        String strictMode = Chapter.currentKey();
        RowColumnBuilder grid = new RowColumnBuilder(2);
        grid.setSizes(5, 2);
        grid.setSpec(new String[]{labels[18], labels[3]});
        grid.addSpanning(2, new JLabel(labels[15]));
        grid.nextRow();
        grid.addLabel(FontStyle.getDisplayName());
        if (readOnly) {
            grid.addLabel(String.format(labels[13], state.getType().name()));
            if (strictMode == null) {
                grid.add(this.typeBox);
            }
        } else {
            grid.add(this.typeBox);
        }
        grid.nextRow();
        grid.addLabel(Alignment.getDisplayName());
        if (readOnly) {
            grid.addLabel(String.format(labels[13], state.getKind().name()));
            if (strictMode == null) {
                grid.add(this.kindBox);
            }
        } else {
            grid.add(this.kindBox);
        }
        grid.nextRow();
        grid.addLabel(Level2.getDisplayName());
        if (readOnly) {
            grid.addLabel(String.format(labels[13], state.getTier().name()));
            if (strictMode == null) {
                grid.add(this.tierBox);
            }
        } else {
            grid.add(this.tierBox);
        }
        grid.nextRow();
        grid.addLabel(AnimationStyle.getDisplayName());
        if (readOnly) {
            grid.addLabel(String.format(labels[13], state.getRank().name()));
            if (strictMode == null) {
                grid.add(this.rankBox);
            }
        } else {
            grid.add(this.rankBox);
        }
        grid.nextRow();
        grid.addLabel(EffectStyle.getDisplayName());
        if (readOnly) {
            grid.addLabel(String.format(labels[13], state.getStatus().name()));
            if (strictMode == null) {
                grid.add(this.statusBox);
            }
        } else {
            grid.add(this.statusBox);
        }
        grid.nextRow();
        JPanel panel = grid.getPanel();
        panel.setBackground(Color.WHITE);
        return panel;
    }

    /**
     * Same read-only and edit pattern as the primary row, for the three Verdict selectors, with
     * captions looked up through Messages.
     */
    private JPanel createSecondaryRow(FormState state, boolean readOnly) {
        RowColumnBuilder grid = new RowColumnBuilder(2);
        grid.setSizes(5, 2);
        grid.setSpec(new String[]{labels[18], labels[3]});
        String strictMode = Chapter.currentKey();
        grid.addSpanning(2, new JLabel(labels[34]));
        grid.nextRow();
        grid.addLabel(Messages.get(labels[32]));
        if (readOnly) {
            grid.addLabel(String.format(labels[13], state.getLevel().name()));
            if (strictMode == null) {
                grid.add(this.levelBox);
            }
        } else {
            grid.add(this.levelBox);
        }
        grid.nextRow();
        grid.addLabel(Messages.get(labels[11]));
        if (readOnly) {
            grid.addLabel(String.format(labels[13], state.getMinLevel().name()));
            if (strictMode == null) {
                grid.add(this.minLevelBox);
            }
        } else {
            grid.add(this.minLevelBox);
        }
        grid.nextRow();
        grid.addLabel(Messages.get(labels[14]));
        if (readOnly) {
            grid.addLabel(String.format(labels[13], state.getMaxLevel().name()));
            if (strictMode == null) {
                grid.add(this.maxLevelBox);
            }
        } else {
            grid.add(this.maxLevelBox);
        }
        grid.nextRow();
        JPanel panel = grid.getPanel();
        panel.setBackground(Color.WHITE);
        return panel;
    }

    /**
     * Same pattern for phase, mode and zoom. The phase row formats its read-only label with a
     * different label entry from the others.
     */
    private JPanel createTertiaryRow(FormState state, boolean readOnly) {
        String indeterminate = Chapter.currentKey();
        RowColumnBuilder grid = new RowColumnBuilder(2);
        grid.setSizes(5, 2);
        grid.setSpec(new String[]{labels[9], labels[29]});
        grid.addSpanning(2, new JLabel(labels[10]));
        grid.nextRow();
        grid.addLabel(Phase.getDisplayName());
        if (readOnly) {
            grid.addLabel(String.format(labels[37], state.getPhase().name()));
            if (indeterminate == null) {
                grid.add(this.phaseBox);
            }
        } else {
            grid.add(this.phaseBox);
        }
        grid.nextRow();
        grid.addLabel(Mode.getDisplayName());
        if (readOnly) {
            grid.addLabel(String.format(labels[13], state.getMode().name()));
            if (indeterminate == null) {
                grid.add(this.modeBox);
            }
        } else {
            grid.add(this.modeBox);
        }
        grid.nextRow();
        grid.addLabel(SizeStyle.getDisplayName());
        if (readOnly) {
            grid.addLabel(String.format(labels[13], state.getZoom().name()));
            if (indeterminate == null) {
                grid.add(this.zoomBox);
            }
        } else {
            grid.add(this.zoomBox);
        }
        grid.nextRow();
        JPanel panel = grid.getPanel();
        panel.setBackground(Color.WHITE);
        return panel;
    }

    /**
     * Pairs each caption with a field label that refreshLabels updates in place. The final
     * refreshLabels call fills them before the panel is shown, which needs state and the boxes to
     * exist already.
     */
    private JPanel createReadoutPanel() {
        RowColumnBuilder grid = new RowColumnBuilder(2);
        grid.setSizes(5, 2);
        grid.setSpec(new String[]{labels[18], labels[3]});
        grid.addLabel(labels[27]);
        grid.add(this.idLabel);
        grid.nextRow();
        grid.addLabel(labels[28]);
        grid.add(this.valueLabel);
        grid.nextRow();
        grid.addLabel(labels[6]);
        grid.add(this.widthLabel);
        grid.nextRow();
        grid.addLabel(labels[5]);
        grid.add(this.heightLabel);
        grid.nextRow();
        grid.addLabel(labels[21]);
        grid.add(this.ratioLabel);
        grid.nextRow();
        grid.addLabel(labels[23] + Messages.get(labels[26]) + "");
        grid.add(this.infoLabel);
        grid.nextRow();
        grid.addLabel(labels[4] + Messages.get(labels[7]) + "");
        grid.add(this.sizeLabel);
        grid.nextRow();
        this.refreshLabels();
        JPanel panel = grid.getPanel();
        panel.setBackground(Color.WHITE);
        return panel;
    }


    /**
     * Selects each of the given state's values in its box. Each selection fires that box's
     * listener, which updates the working state and the readout one field at a time.
     */
    private void applyState(FormState formState) {
        this.typeBox.setSelectedItem(formState.getType());
        this.kindBox.setSelectedItem(formState.getKind());
        this.tierBox.setSelectedItem(formState.getTier());
        this.rankBox.setSelectedItem(formState.getRank());
        this.statusBox.setSelectedItem(formState.getStatus());
        this.levelBox.setSelectedItem(formState.getLevel());
        this.minLevelBox.setSelectedItem(formState.getMinLevel());
        this.maxLevelBox.setSelectedItem(formState.getMaxLevel());
        this.phaseBox.setSelectedItem(formState.getPhase());
        this.modeBox.setSelectedItem(formState.getMode());
        this.zoomBox.setSelectedItem(formState.getZoom());
    }

    /**
     * Same as applyState but always from originalState. A value no box model contains leaves that
     * box's selection unchanged.
     */
    private void syncSelectors() {
        this.typeBox.setSelectedItem(this.originalState.getType());
        this.kindBox.setSelectedItem(this.originalState.getKind());
        this.tierBox.setSelectedItem(this.originalState.getTier());
        this.rankBox.setSelectedItem(this.originalState.getRank());
        this.statusBox.setSelectedItem(this.originalState.getStatus());
        this.levelBox.setSelectedItem(this.originalState.getLevel());
        this.minLevelBox.setSelectedItem(this.originalState.getMinLevel());
        this.maxLevelBox.setSelectedItem(this.originalState.getMaxLevel());
        this.phaseBox.setSelectedItem(this.originalState.getPhase());
        this.modeBox.setSelectedItem(this.originalState.getMode());
        this.zoomBox.setSelectedItem(this.originalState.getZoom());
    }

    String getEntryName() {
        // Returns null only if the form panel has not been built yet.
        return this.nameField == null ? null : this.nameField.getText();
    }

    /**
     * Splits the notes text on the labels[19] pattern and trims each piece. Blank pieces are
     * dropped, and missing or empty text yields an immutable empty list.
     */
    List<String> getNoteLines() {
        String strictMode = Chapter.currentKey();
        if (this.notesArea == null) {
            return Collections.emptyList();
        }
        String text = this.notesArea.getText();
        if (text.isEmpty()) {
            return Collections.emptyList();
        }
        ArrayList<String> lines = new ArrayList<String>();
        for (String line : text.split(labels[19])) {
            if (!line.trim().isEmpty()) {
                lines.add(line.trim());
            }
            // When Chapter.currentKey() returns null, only the first piece is examined.
            if (strictMode == null) break;
        }
        return lines;
    }

    String getSummary() {
        return this.summaryArea == null ? null : this.summaryArea.getText();
    }

    /**
     * The casts hold because each box is created only from its own enum's values.
     */
    FontStyle getSelectedType() {
        return (FontStyle)this.typeBox.getSelectedItem();
    }

    Alignment getSelectedKind() {
        return (Alignment)this.kindBox.getSelectedItem();
    }

    Level2 getSelectedTier() {
        return (Level2)this.tierBox.getSelectedItem();
    }

    AnimationStyle getSelectedRank() {
        return (AnimationStyle)this.rankBox.getSelectedItem();
    }

    EffectStyle getSelectedStatus() {
        return (EffectStyle)this.statusBox.getSelectedItem();
    }

    Verdict getSelectedLevel() {
        return (Verdict)this.levelBox.getSelectedItem();
    }

    Verdict getSelectedMinLevel() {
        return (Verdict)this.minLevelBox.getSelectedItem();
    }

    Verdict getSelectedMaxLevel() {
        return (Verdict)this.maxLevelBox.getSelectedItem();
    }

    Phase getSelectedPhase() {
        return (Phase)this.phaseBox.getSelectedItem();
    }

    Mode getSelectedMode() {
        return (Mode)this.modeBox.getSelectedItem();
    }

    SizeStyle getSelectedZoom() {
        return (SizeStyle)this.zoomBox.getSelectedItem();
    }

    // Resets the selectors to the state the panel was opened with.
    static void resetSelectors(EntryEditorPanel panel) {
        panel.syncSelectors();
    }

    /**
     * Indexed table of captions and format strings used throughout the panel. It is filled once by
     * the static initializer below.
     */
    private static final String[] labels;

    // Decodes the label strings when the class is loaded.
    static {
        // Room for 39 entries, and index advances by one for each decoded chunk.
        String[] decoded = new String[39];
        int index = 0;
        int key = 70;
        String data = "";
        int dataLen = data.length();
        int offset = -1;
        // The first chunk's length is fixed at 4. Each later length is read from the character
        // that follows the previous chunk.
        int chunkLen = 4;
        boolean secondPart = false;
        while (true) {
            // The loop stops at once if the current data string is empty.
            if (data.isEmpty()) break;
            offset++;
            // offset was left on the length character, so the increment moves it to the first
            // character of the chunk.
            char[] ch = data.substring(offset, offset + chunkLen).toCharArray();
            int i = 0;
            do {
                int mask;
                switch (i % 7) {
                    case 0:
                        mask = 45;
                        break;
                    case 1:
                        mask = 3;
                        break;
                    case 2:
                        mask = 102;
                        break;
                    case 3:
                        mask = 25;
                        break;
                    case 4:
                        mask = 84;
                        break;
                    case 5:
                        mask = 100;
                        break;
                    default:
                        mask = 42;
                        break;
                }
                // Each character is XORed with key ^ mask, with the mask cycling every seven
                // positions. In the first part, position 0 uses 70 ^ 45 = 107, and position 7 uses
                // the same value.
                ch[i] = (char) (ch[i] ^ (key ^ mask));
                i++;
            } while (i < ch.length);
            // Decoded strings are interned and stored in the order they appear.
            decoded[index++] = new String(ch).intern();
            offset += chunkLen;
            // While characters remain, the one at offset gives the next chunk's length.
            if (offset < dataLen) {
                chunkLen = data.charAt(offset);
                continue;
            }
            // After the second data string is consumed the loop ends. Otherwise it switches to the
            // second part.
            if (secondPart) {
                break;
            }
            // The second part restarts at offset -1 with its own key of 89 and a first chunk
            // length of 6. It keeps filling the same array where the first part stopped.
            data = "";
            dataLen = data.length();
            chunkLen = 6;
            offset = -1;
            key = 89;
            secondPart = true;
        }
        labels = decoded;
    }
}
