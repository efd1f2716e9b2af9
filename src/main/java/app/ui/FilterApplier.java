package app.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GraphicsConfiguration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The notes of a project: a text per group node, element and record (see {@link Target}),
 * with views of them per element as record rows ({@link KeyRowSet}), per group ({@link LabelRegistry})
 * and as table cells ({@link CellFormatter}).
 */
public class FilterApplier {
    /** Background of tree cells that carry a note. */
    public static final Color highlight = new Color(255, 250, 205);

    private final AppContext owner;
    private final Map<Target, String> notes = new LinkedHashMap<>();
    private final Map<List<Object>, String> cellLabels = new LinkedHashMap<>();

    public FilterApplier(AppContext owner) {
        this.owner = owner;
    }

    /** All notes by their target; read-only. */
    public Map<Target, String> getTargets() {
        return Collections.unmodifiableMap(notes);
    }

    public String describe(GroupNode group, TreeNode3 node, Record record) {
        return notes.get(new Target(group, node, record));
    }

    /** Sets the note; null or an empty text removes it. */
    public void setDescription(GroupNode group, TreeNode3 node, Record record, String text) {
        Target target = new Target(group, node, record);
        if (text == null || text.isEmpty()) {
            notes.remove(target);
        } else {
            notes.put(target, text);
        }
    }

    /** Moves the notes bound to one record over to another (a record replaced by a renamed one). */
    public void replace(Record from, Record to) {
        Map<Target, String> moved = new LinkedHashMap<>();
        for (Iterator<Map.Entry<Target, String>> it = notes.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Target, String> entry = it.next();
            Target target = entry.getKey();
            if (from != null && from.equals(target.getExtra())) {
                moved.put(new Target(target.getNode(), target.getHolder(), to), entry.getValue());
                it.remove();
            }
        }
        notes.putAll(moved);
    }

    /** Drops the notes bound to the record. */
    public void delete(Record record) {
        notes.keySet().removeIf(target -> record != null && record.equals(target.getExtra()));
    }

    /** Copies the notes of the first record to the second where the second has none. */
    public void reverse(Record from, Record into) {
        Map<Target, String> copied = new LinkedHashMap<>();
        for (Map.Entry<Target, String> entry : notes.entrySet()) {
            Target target = entry.getKey();
            if (from != null && from.equals(target.getExtra())) {
                copied.put(new Target(target.getNode(), target.getHolder(), into), entry.getValue());
            }
        }
        for (Map.Entry<Target, String> entry : copied.entrySet()) {
            notes.putIfAbsent(entry.getKey(), entry.getValue());
        }
    }

    /** The label of a page item's cell for one period; null when none is set. */
    public String labelOf(Item2 item, Asset period) {
        return cellLabels.get(Arrays.asList(item, period));
    }

    /** Sets the cell label; null or an empty text removes it. */
    public void setLabelOf(Item2 item, Asset period, String label) {
        List<Object> key = Arrays.asList(item, period);
        if (label == null || label.isEmpty()) {
            cellLabels.remove(key);
        } else {
            cellLabels.put(key, label);
        }
    }

    /** The note of the element itself, not bound to a record. */
    public String textOf(GroupNode group, TreeNode3 node) {
        return describe(group, node, null);
    }

    /** HERE when the element carries a note of the group under any record, else NONE. */
    public DropPosition positionOf(GroupNode group, TreeNode3 node) {
        TreeNode3 holder = new Target(group, node, null).getHolder();
        for (Target target : notes.keySet()) {
            if (target.getNode() == group && Objects.equals(target.getHolder(), holder)) {
                return DropPosition.HERE;
            }
        }
        return DropPosition.NONE;
    }

    /** Shows the note of the node in a dialog; when editable and confirmed, stores the new text and reports a change. */
    public void openComment(AppContext context, TreeNode3 node, CommentMode mode, GroupNode group, Record record,
            boolean editable, Consumer<Boolean> done, GraphicsConfiguration gc) {
        String old = describe(group, node, record);
        JTextArea area = new JTextArea(old == null ? "" : old, 8, 40);
        area.setLineWrap(true);
        area.setWrapStyleWord(true);
        area.setEditable(editable);
        JOptionPane pane = new JOptionPane(new JScrollPane(area), JOptionPane.PLAIN_MESSAGE,
                editable ? JOptionPane.OK_CANCEL_OPTION : JOptionPane.DEFAULT_OPTION);
        JDialog dialog = pane.createDialog(null, String.valueOf(node));
        if (gc != null) {
            dialog.setLocationRelativeTo(null);
            dialog.setLocation(gc.getBounds().x + (gc.getBounds().width - dialog.getWidth()) / 2,
                    gc.getBounds().y + (gc.getBounds().height - dialog.getHeight()) / 2);
        }
        dialog.setVisible(true);
        dialog.dispose();
        boolean changed = editable && Integer.valueOf(JOptionPane.OK_OPTION).equals(pane.getValue())
                && !Objects.equals(old == null ? "" : old, area.getText());
        if (changed) {
            setDescription(group, node, record, area.getText());
        }
        if (done != null) {
            done.accept(changed);
        }
    }

    /** Shows the lines above an editable note; returns the note as edited, or unchanged when not confirmed. */
    public static String apply(List<String> lines, String text, boolean editable, GraphicsConfiguration gc) {
        JTextArea area = new JTextArea(text == null ? "" : text, 8, 40);
        area.setLineWrap(true);
        area.setWrapStyleWord(true);
        area.setEditable(editable);
        JPanel panel = new JPanel(new BorderLayout(0, 8));
        panel.add(new JLabel("<html>" + String.join("<br>", escaped(lines)) + "</html>"), BorderLayout.NORTH);
        panel.add(new JScrollPane(area), BorderLayout.CENTER);
        JOptionPane pane = new JOptionPane(panel, JOptionPane.PLAIN_MESSAGE,
                editable ? JOptionPane.OK_CANCEL_OPTION : JOptionPane.DEFAULT_OPTION);
        JDialog dialog = pane.createDialog(null, lines.isEmpty() ? "" : lines.get(0));
        if (gc != null) {
            dialog.setLocation(gc.getBounds().x + (gc.getBounds().width - dialog.getWidth()) / 2,
                    gc.getBounds().y + (gc.getBounds().height - dialog.getHeight()) / 2);
        }
        dialog.setVisible(true);
        dialog.dispose();
        if (editable && Integer.valueOf(JOptionPane.OK_OPTION).equals(pane.getValue())) {
            return area.getText();
        }
        return text;
    }

    private static List<String> escaped(List<String> lines) {
        List<String> result = new java.util.ArrayList<String>();
        for (String line : lines) {
            result.add(line.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
        }
        return result;
    }

    /** Changes are stored at once, so a batch needs no preparation. */
    public void start() {
    }

    /** Changes are stored at once, so a batch needs no completion. */
    public void finish() {
    }

    public KeyRowSet buildKeyRows(GroupNode group, List<Record> records, TreeNode3 node) {
        KeyRowSet rows = new KeyRowSet(owner, node.getIdentifier());
        for (Record record : records) {
            rows.put(record, describe(group, node, record));
        }
        return rows;
    }

    /** The notes of the element for all records of the project. */
    public KeyRowSet buildKeyRows(GroupNode group, TreeNode3 node) {
        return buildKeyRows(group, owner.getCommandBinder().getContextList(), node);
    }

    /** Stores every row of the set as the note of the element under that record. */
    public void bindKeys(GroupNode group, TreeNode3 node, KeyRowSet rows) {
        for (Record record : rows.getKeys()) {
            setDescription(group, node, record, rows.lookup(record));
        }
    }

    /** The notes of the element under one record, by group node. */
    public LabelRegistry buildLabelRegistry(Record record, TreeNode3 node) {
        LabelRegistry labels = new LabelRegistry(owner);
        for (GroupNode group : owner.getAllNodes()) {
            String text = describe(group, node, record);
            if (text != null) {
                labels.setLabel(group, text);
            }
        }
        return labels;
    }

    /** A formatter showing the element's notes; its weight is the number of notes the element has. */
    public CellFormatter formatterFor(TreeNode3 node) {
        final TreeNode3 holder = new Target(null, node, null).getHolder();
        return new CellFormatter() {
            @Override
            public String format(GroupNode group, Record record) {
                return describe(group, node, record);
            }

            @Override
            public int getWeight() {
                int count = 0;
                for (Target target : notes.keySet()) {
                    if (target.getHolder() != null && Objects.equals(target.getHolder(), holder)) {
                        count++;
                    }
                }
                return count;
            }
        };
    }

    public void write(XmlStreamWriter writer, boolean full) {
        if (full || cellLabels.isEmpty()) {
            return;
        }
        writer.startElement("cellLabels");
        for (Map.Entry<List<Object>, String> entry : cellLabels.entrySet()) {
            Item2 item = (Item2) entry.getKey().get(0);
            Asset period = (Asset) entry.getKey().get(1);
            writer.startElement("label");
            writer.attribute("item", item.getTitle());
            if (period != null) {
                writer.attribute("period", period.getName());
            }
            writer.text(entry.getValue());
            writer.endElement();
        }
        writer.endElement();
    }

    public void read(XmlNode root) {
        XmlNode labels = root.getChild("cellLabels");
        if (labels == null) {
            return;
        }
        for (XmlNode node : labels.getChildren("label")) {
            Item2 item = owner.getPageRegistry().findItem(node.getAttribute("item", ""));
            if (item == null) {
                continue;
            }
            String periodName = node.getAttribute("period");
            Asset period = periodName == null ? null : AssetRegistry.find(periodName);
            if (periodName != null && period == null) {
                continue;
            }
            setLabelOf(item, period, node.getText());
        }
    }
}
