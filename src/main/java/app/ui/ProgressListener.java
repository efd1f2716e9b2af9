package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The files recorded in a section of a project or profile element (one child element each: the file name as text,
 * its digest as attribute), collected while the project is read and checked against DigestRegistry afterwards.
 */
public class ProgressListener {
    private static final String DIGEST = "digest";

    private final List<ProgressEntry> entries = new ArrayList<ProgressEntry>();
    private boolean complete;

    /** The entries of the named section of the element; empty when there is no such section. */
    public static ProgressListener create(XmlNode element, String sectionName) {
        ProgressListener listener = of(element, sectionName);
        return listener != null ? listener : new ProgressListener();
    }

    /** The entries of the named section of the element, or null when there is no such section. */
    public static ProgressListener of(XmlNode element, String sectionName) {
        if (element == null || sectionName == null) {
            return null;
        }
        XmlNode section = element.getChild(sectionName);
        if (section == null) {
            return null;
        }
        ProgressListener listener = new ProgressListener();
        for (XmlNode child : section.getChildElements()) {
            listener.read(child);
        }
        return listener;
    }

    /** Ends the reading of the project: the context gets its own (empty) record if none was read, and no record takes more entries. */
    public static void complete(AppContext context, Map<Object, ProgressListener> listeners) {
        if (context != null && listeners.get(context) == null) {
            listeners.put(context, new ProgressListener());
        }
        for (ProgressListener listener : listeners.values()) {
            if (listener != null) {
                listener.complete = true;
            }
        }
    }

    private void read(XmlNode child) {
        String name = child.getText();
        if (name == null || name.trim().isEmpty()) {
            name = child.getName();
        }
        add(new ProgressEntry(name.trim(), child.getAttribute(DIGEST, "")));
    }

    public void add(ProgressEntry entry) {
        if (!this.complete && entry != null) {
            this.entries.add(entry);
        }
    }

    public boolean isComplete() {
        return this.complete;
    }

    public List<ProgressEntry> getEntries() {
        return Collections.unmodifiableList(this.entries);
    }
}
