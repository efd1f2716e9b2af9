/*
 * Models a chapter entry that is read from and written to XML elements and ordered by its display
 * label. fromNode builds a chapter from a chapter element, taking its attributes, its note and key
 * children, an optional spec child and up to three descriptor children, and writeTo emits the same
 * element shape back. writeArchive scans the XML entries of a zip archive, builds chapters from
 * them, and records a UnitInstance for each item whose note group matches one of a chapter's keys.
 * The static flag is one value for all instances, read by currentKey and replaced by setFlag.
 */
package app.ui;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A chapter of the project's export manager: a named entry with notes, the note keys it is matched
 * against, up to three descriptors and its two specifications. Items are joined to a chapter through
 * {@link UnitInstance}.
 */
public class Chapter extends Config implements Comparable<Chapter> {
    private static final String ELEMENT = "chapter";
    private static final String NOTE = "note";
    private static final String KEY = "key";
    private static final String SPEC = "spec";
    private static final String DESCRIPTOR = "descriptor";
    private static final String ATTR_NAME = "name";
    private static final String ATTR_LABEL = "label";
    private static final String ATTR_ALIAS = "alias";
    private static final String ATTR_ROLE = "role";
    private static final String ATTR_FORMULA = "formula";
    private static final String ATTR_OVERRIDE = "override";
    private static final String ATTR_PRIMARY = "primary";
    private static final String ATTR_SECONDARY = "secondary";

    /**
     * Starts as the class's fully qualified name; setFlag changes what currentKey returns for
     * every chapter at once.
     */
    private static String flag = Chapter.class.getName();

    private final AppContext project;
    private String name;
    private String label;
    private String alias;
    private Asset role;
    private String formula;
    private String override;
    private final List<String> notes = new ArrayList<>();
    private final List<String> keys = new ArrayList<>();
    /**
     * Three fixed slots read by the first, second and third descriptor getters; fromNode fills
     * them from the front, and unfilled slots stay null.
     */
    private final UrlSpec[] descriptors = new UrlSpec[3];
    private UrlSpec spec;
    private TextFilter primarySpec;
    private FormState secondarySpec;
    private String detail;

    public Chapter(AppContext project, String name) {
        this.project = project;
        this.name = name;
    }

    /** A chapter read outside a project (from an imported rule document). */
    public Chapter(String name) {
        this(null, name);
    }

    /** Run-state token tested by the loops over chapters. */
    static String currentKey() {
        return flag;
    }

    static void setFlag(String value) {
        flag = value;
    }

    public AppContext getProject() {
        return project;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKey() {
        return name;
    }

    @Override
    public String getLabel() {
        // An unset or empty label falls back to the name, so compareTo and toString have text
        // whenever the name is set.
        return label == null || label.isEmpty() ? name : label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getAlias() {
        return alias;
    }

    public Asset getRole() {
        return role;
    }

    public String getFormula() {
        return formula;
    }

    public String getOverride() {
        return override;
    }

    public Collection<String> getNotes() {
        return notes;
    }

    public void addNote(String note) {
        // Ignores null and repeated notes, keeping first occurrences in insertion order; an empty
        // string is still accepted here, unlike in setNotes.
        if (note != null && !notes.contains(note)) {
            notes.add(note);
        }
    }

    /** Replaces the notes by the given ones, dropping empty and repeated ones. */
    public void setNotes(Collection<String> notes) {
        // Clearing first means a null argument leaves the chapter with no notes rather than
        // keeping the old ones.
        this.notes.clear();
        if (notes != null) {
            for (String note : notes) {
                if (note != null && !note.isEmpty()) {
                    addNote(note);
                }
            }
        }
    }

    public Collection<String> getKeys() {
        return keys;
    }

    public UrlSpec getFirstDescriptor() {
        return descriptors[0];
    }

    public UrlSpec getSecondDescriptor() {
        return descriptors[1];
    }

    public UrlSpec getThirdDescriptor() {
        return descriptors[2];
    }

    public UrlSpec getSpec() {
        return spec;
    }

    public void setFilter(UrlSpec spec) {
        this.spec = spec;
    }

    public SettingsData getSettings() {
        if (spec instanceof SettingsData) {
            return (SettingsData) spec;
        }
        // The spec's path text is parsed; a successful parse replaces spec, so later calls return
        // it directly, while a failed parse returns null and leaves the original spec in place.
        if (spec != null) {
            SettingsData parsed = SettingsData.fromText("", spec.getPath());
            if (parsed != null) {
                spec = parsed;
            }
            return parsed;
        }
        return null;
    }

    public void setSettings(SettingsData settings) {
        this.spec = settings;
    }

    public TextFilter getPrimarySpec() {
        return primarySpec;
    }

    public FormState getSecondarySpec() {
        return secondarySpec;
    }

    public void setTextFilter(TextFilter spec) {
        this.primarySpec = spec;
    }

    public void setFormState(FormState spec) {
        this.secondarySpec = spec;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    @Override
    public int compareTo(Chapter other) {
        // Case-insensitive by display label, so chapters whose labels differ only in case compare
        // as equal.
        return getLabel().compareToIgnoreCase(other.getLabel());
    }

    @Override
    public String toString() {
        return getLabel();
    }

    /** The chapter of that name in the project's export manager. */
    static Chapter forName(AppContext project, String name) {
        return project.getExportManager().getAction(name);
    }

    static Chapter fromNode(AppContext project, XmlNode node) {
        // A null node, an element not named chapter, or a missing or empty name attribute yields
        // null, and writeArchive skips such nodes.
        if (node == null || !ELEMENT.equals(node.getName())) {
            return null;
        }
        String name = node.getAttribute(ATTR_NAME);
        if (name == null || name.isEmpty()) {
            return null;
        }
        Chapter chapter = new Chapter(project, name);
        chapter.label = node.getAttribute(ATTR_LABEL);
        chapter.alias = node.getAttribute(ATTR_ALIAS);
        String roleName = node.getAttribute(ATTR_ROLE);
        // The role is looked up only when the attribute is present; absent attributes leave their
        // fields null, which writeTo treats as nothing to write.
        if (roleName != null) {
            chapter.role = AssetRegistry.find(roleName);
        }
        chapter.formula = node.getAttribute(ATTR_FORMULA);
        chapter.override = node.getAttribute(ATTR_OVERRIDE);
        String primary = node.getAttribute(ATTR_PRIMARY);
        if (primary != null) {
            chapter.primarySpec = TextFilter.parse("", primary);
        }
        String secondary = node.getAttribute(ATTR_SECONDARY);
        if (secondary != null) {
            chapter.secondarySpec = FormState.parse("", secondary);
        }
        // Notes go through addNote, so repeated notes collapse to one, whereas keys below keep
        // repeats and drop only null or empty texts.
        for (XmlNode child : node.getChildren(NOTE)) {
            chapter.addNote(child.getText());
        }
        for (XmlNode child : node.getChildren(KEY)) {
            String key = child.getText();
            if (key != null && !key.isEmpty()) {
                chapter.keys.add(key);
            }
        }
        XmlNode specNode = node.getChild(SPEC);
        if (specNode != null && specNode.getText() != null) {
            chapter.spec = UrlSpec.parseSpec(specNode.getText());
        }
        // index advances only when a slot is filled, so empty descriptor texts use up no slot:
        // children with texts empty, a, b, c, d fill the slots with a, b and c and stop before d.
        int index = 0;
        for (XmlNode child : node.getChildren(DESCRIPTOR)) {
            if (index >= chapter.descriptors.length) {
                break;
            }
            String text = child.getText();
            if (text != null && !text.isEmpty()) {
                chapter.descriptors[index++] = UrlSpec.parseSpec(text);
            }
        }
        return chapter;
    }

    public void writeTo(XmlStreamWriter writer) {
        writer.startElement(ELEMENT);
        writer.attribute(ATTR_NAME, name);
        // The raw label is written, not getLabel's fallback, so a chapter without a label reads
        // back without one.
        if (label != null) {
            writer.attribute(ATTR_LABEL, label);
        }
        if (alias != null) {
            writer.attribute(ATTR_ALIAS, alias);
        }
        if (role != null) {
            writer.attribute(ATTR_ROLE, role.getName());
        }
        if (formula != null) {
            writer.attribute(ATTR_FORMULA, formula);
        }
        if (override != null) {
            writer.attribute(ATTR_OVERRIDE, override);
        }
        if (primarySpec != null) {
            writer.attribute(ATTR_PRIMARY, primarySpec.getPath());
        }
        if (secondarySpec != null) {
            writer.attribute(ATTR_SECONDARY, secondarySpec.getPath());
        }
        for (String note : notes) {
            writer.simpleElement(NOTE, note);
        }
        for (String key : keys) {
            writer.simpleElement(KEY, key);
        }
        if (spec != null) {
            writer.simpleElement(SPEC, spec.getPath());
        }
        // Only non-null slots are written, each as its own child, so fromNode refills them from
        // the first slot on.
        for (UrlSpec descriptor : descriptors) {
            if (descriptor != null) {
                writer.simpleElement(DESCRIPTOR, descriptor.getPath());
            }
        }
        writer.endElement(ELEMENT);
    }

    /**
     * Reads the chapters stored in the XML entries of an archive and joins each chapter to the items
     * whose note matches one of its keys.
     */
    static void writeArchive(File file, Map<String, List<Item2>> itemsByNote, Context2 context) throws IOException {
        // The project comes from the first item of the first non-empty list in map iteration
        // order; with no items at all the method returns before the archive is opened.
        AppContext project = null;
        for (List<Item2> items : itemsByNote.values()) {
            if (!items.isEmpty()) {
                project = items.get(0).project;
                break;
            }
        }
        if (project == null) {
            return;
        }
        // try-with-resources closes the archive even when reading fails; an IOException from
        // opening it or from an entry's stream reaches the caller, while a ConfigException only
        // skips that entry.
        try (ZipFile zip = new ZipFile(file)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (entry.isDirectory()) {
                    continue;
                }
                XmlNode root;
                try (InputStream in = zip.getInputStream(entry)) {
                    root = XmlReader.parse(entry.getName(), in);
                } catch (ConfigException e) {
                    continue;
                }
                // The root and its direct chapter children are all tried; fromNode returns null
                // for a root that is not a chapter element, so both a single-chapter entry and a
                // document wrapping several chapters work.
                List<XmlNode> nodes = new ArrayList<>();
                nodes.add(root);
                nodes.addAll(root.getChildren(ELEMENT));
                for (XmlNode node : nodes) {
                    Chapter chapter = fromNode(project, node);
                    if (chapter == null) {
                        continue;
                    }
                    // Every key is checked against every note group, so an item whose note matches
                    // two keys of a chapter gets two UnitInstances for it, and nothing here
                    // removes such repeats.
                    for (String key : chapter.getKeys()) {
                        for (Map.Entry<String, List<Item2>> group : itemsByNote.entrySet()) {
                            if (KeyMatcher.matches(group.getKey(), key)) {
                                for (Item2 item : group.getValue()) {
                                    context.add(new UnitInstance(item, chapter));
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
