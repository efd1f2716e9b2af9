/*
 * Holds one editable rule linking an item to a record context. The rule carries a mode, a verdict,
 * a threshold, optional notes and a set of referenced module items, and it is written to and read
 * from a rule XML element. Owner and context are fixed, and every other part can change. writeXml
 * and load form a round trip by name: on load, the item, context and references are looked up
 * again. An unknown item or context makes load return null, and an unknown reference is lost.
 */
package app.ui;

import java.util.HashSet;
import java.util.Set;

/**
 * The rule an item holds for one context: a mode, a verdict and a threshold, with notes and the items it refers to.
 */
public class FilterSpec3 {
    private static final String ELEMENT = "rule";
    private static final String ATTR_ITEM = "item";
    private static final String ATTR_CONTEXT = "context";
    private static final String ATTR_MODE = "mode";
    private static final String ATTR_VERDICT = "verdict";
    private static final String ATTR_THRESHOLD = "threshold";
    private static final String ELEMENT_NOTES = "notes";
    private static final String ELEMENT_REF = "ref";
    private static final String ATTR_NAME = "name";

    public final Item2 owner;
    public final Record context;
    private Mode2 mode;
    private Verdict verdict;
    private double threshold;
    private String notes;
    private final Set<ModuleItem> items = new HashSet<>();

    public FilterSpec3(Item2 owner, Record context, Mode2 mode, Verdict verdict, double threshold) {
        this.owner = owner;
        this.context = context;
        this.mode = mode;
        this.verdict = verdict;
        this.threshold = threshold;
    }

    /**
     * The copy gets its own item set, so later reference changes on either rule leave the other
     * alone; the item objects themselves are shared.
     */
    public FilterSpec3(FilterSpec3 other) {
        this(other.owner, other.context, other.mode, other.verdict, other.threshold);
        this.notes = other.notes;
        this.items.addAll(other.items);
    }

    public Mode2 getMode() {
        return mode;
    }

    public void setMode(Mode2 mode) {
        this.mode = mode;
    }

    public Verdict getVerdict() {
        return verdict;
    }

    public void setVerdict(Verdict verdict) {
        this.verdict = verdict;
    }

    public double getThreshold() {
        return threshold;
    }

    public void setThreshold(double threshold) {
        this.threshold = threshold;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    /** The items this rule refers to; the returned set is the rule's own. */
    public Set<ModuleItem> getItems() {
        return items;
    }

    /**
     * Copies the given items into the rule's own set instead of keeping the argument; null clears
     * all references.
     */
    public void setItems(Set<ModuleItem> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
    }

    /**
     * A rule whose owner is missing or no longer alive counts as read-only.
     */
    public boolean isReadOnly() {
        return owner == null || !owner.isAlive();
    }

    /**
     * Owner and context must be non-null, because their names are always written. Mode and verdict
     * are left out when null, the threshold is always written, and notes appear only when compact
     * is false and they are non-empty. One ref element follows per item, in the unspecified order
     * of a HashSet.
     */
    public void writeXml(XmlStreamWriter out, boolean compact) {
        out.startElement(ELEMENT);
        out.attribute(ATTR_ITEM, owner.getName());
        out.attribute(ATTR_CONTEXT, context.getName());
        if (mode != null) {
            out.attribute(ATTR_MODE, mode.getName());
        }
        if (verdict != null) {
            out.attribute(ATTR_VERDICT, verdict.code());
        }
        out.attribute(ATTR_THRESHOLD, threshold);
        if (!compact && notes != null && !notes.isEmpty()) {
            out.simpleElement(ELEMENT_NOTES, notes);
        }
        for (ModuleItem item : items) {
            out.startElement(ELEMENT_REF);
            out.attribute(ATTR_NAME, item.getQualifiedName());
            out.endElement(ELEMENT_REF);
        }
        out.endElement(ELEMENT);
    }

    /** Reads a rule written by writeXml; null when its item or context is unknown. */
    public static FilterSpec3 load(AppContext ctx, XmlNode node) {
        Item2 owner = ctx.getPageRegistry().findItem(node.getAttribute(ATTR_ITEM, null));
        if (owner == null) {
            return null;
        }
        Record context = ctx.getCommandBinder().findRecord(node.getAttribute(ATTR_CONTEXT, null));
        if (context == null) {
            return null;
        }
        String modeName = node.getAttribute(ATTR_MODE, null);
        Mode2 mode = modeName == null ? null : Mode2.parse(modeName);
        String verdictCode = node.getAttribute(ATTR_VERDICT, null);
        // A missing verdict reads as Verdict.ANY rather than null, so a rule saved with a null
        // verdict comes back as ANY. A non-numeric code throws NumberFormatException, and so does
        // a malformed threshold below.
        Verdict verdict = verdictCode == null ? Verdict.ANY : Verdict.fromCode(Integer.parseInt(verdictCode));
        String thresholdText = node.getAttribute(ATTR_THRESHOLD, null);
        double threshold = thresholdText == null ? 0.0 : Double.parseDouble(thresholdText);

        FilterSpec3 spec = new FilterSpec3(owner, context, mode, verdict, threshold);
        XmlNode notesNode = node.getChild(ELEMENT_NOTES);
        if (notesNode != null) {
            spec.notes = notesNode.getText();
        }
        for (XmlNode ref : node.getChildren(ELEMENT_REF)) {
            ModuleItem item = ModuleRegistry.findItem(ref.getAttribute(ATTR_NAME, null));
            // References that no longer resolve are dropped instead of failing the load.
            if (item != null) {
                spec.items.add(item);
            }
        }
        return spec;
    }
}
