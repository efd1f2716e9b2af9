/*
 * Collects notes for nodes while a table report is written, then prints them as a numbered list
 * after the table. Each attach call stores the last node of the given list and either a label set
 * or an attribute registry at the same index of two parallel lists, and returns that entry's note
 * number. Empty or missing notes are not stored and return 0. render writes each entry, calls
 * finish on the sink and clears both lists; flush does the same with no formatter.
 */
package app.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * Emitter for table reports: every node with labels or attributes gets a note number, which the caller
 * appends to the node's cell; the numbered notes are written after the table.
 *
 * @see Emitter
 */
public class TableEmitter extends Emitter {
    private final FanOutLogger sink;
    /**
     * Parallel to notes: index i holds the node that note i + 1 belongs to, or null.
     */
    private final List<TreeNode3> notedNodes = new ArrayList<>();
    private final List<Object> notes = new ArrayList<>();

    TableEmitter(FanOutLogger sink) {
        this.sink = sink;
    }

    @Override
    int attachLabels(List<TreeNode3> nodes, KeyRowSet labels) {
        if (labels == null || !labels.hasValues()) {
            return 0;
        }
        return addNote(nodes, labels);
    }

    @Override
    int attachAttributes(List<TreeNode3> nodes, LabelRegistry attributes) {
        if (attributes == null || attributes.getLabeledNodes().isEmpty()) {
            return 0;
        }
        return addNote(nodes, attributes);
    }

    private int addNote(List<TreeNode3> nodes, Object note) {
        // The note belongs to the last node of the list; an empty list records null, and that
        // entry prints with no node text.
        notedNodes.add(nodes.isEmpty() ? null : nodes.get(nodes.size() - 1));
        notes.add(note);
        // The number is one-based and counts all notes so far. The first note returns 1 and the
        // third returns 3, whether it holds labels or attributes.
        return notes.size();
    }

    @Override
    void flush() {
        render(null);
    }

    @Override
    void render(LinkFormatter formatter) {
        if (notes.isEmpty()) {
            return;
        }
        for (int i = 0; i < notes.size(); i++) {
            TreeNode3 node = notedNodes.get(i);
            // With no node the text is empty. With no formatter it is the node's toString, which
            // is the case for flush.
            String text = node == null ? "" : formatter == null ? node.toString() : formatter.format(node);
            // The line starts with the note number, so the second note appears as "2 " followed by
            // the node text.
            sink.writeRepeated(0.0, (i + 1) + " " + text);
            Object note = notes.get(i);
            if (note instanceof KeyRowSet) {
                KeyRowSet labels = (KeyRowSet) note;
                for (Record key : labels.getKeys()) {
                    writeEntry(key.getName(), labels.lookup(key));
                }
            } else {
                // Only label sets and attribute registries are ever stored, so any note that is
                // not a KeyRowSet is a LabelRegistry.
                LabelRegistry attributes = (LabelRegistry) note;
                for (GroupNode key : attributes.getLabeledNodes()) {
                    writeEntry(key.getName(), attributes.getLabel(key));
                }
            }
        }
        // Clearing afterwards lets a later render start a fresh numbered list. An empty list
        // returns earlier and never calls finish.
        sink.finish();
        notes.clear();
        notedNodes.clear();
    }

    private void writeEntry(String key, String value) {
        // Keys whose value is null or empty are left out entirely, with no key line either.
        if (value == null || value.length() == 0) {
            return;
        }
        sink.writeRepeated(0.5, key);
        sink.writeRepeated(1.0, value);
    }
}
