/*
 * Holds a named entry whose per-group Applier states are created on first request and cached in a
 * map keyed by GroupNode. writeTo walks every group node of the owner, which creates a state for
 * each one, and records only the options, resources and resource items whose state reports not
 * set. readFrom reverses this by marking each listed entry as not allowed and leaving everything
 * else at the Applier's initial state. The batch reset, apply and commit methods touch only states
 * already in the map. Two circle icons are built lazily for the selected and plain look.
 */
package app.ui;

import java.awt.Color;
import java.awt.geom.Ellipse2D;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;

/**
 * Holds applier states per group node.
 */

public class Layer {
    /**
     * Fill colour of the selected icon.
     */
    public static final Color highlightColor = new Color(50, 200, 255);

    private final AppContext owner;
    private String name = "";
    private String summary;
    private String tag;
    /**
     * Filled lazily by stateFor, so groups that were never requested have no entry.
     */
    private final Map<GroupNode, Applier> states = new HashMap<>();
    private ShapeIcon selectedIcon;
    private ShapeIcon plainIcon;

    public Layer(AppContext owner) {
        this.owner = owner;
    }

    public Icon getIcon(boolean isSelected) {
        return isSelected ? getSelectedIcon() : getPlainIcon();
    }

    private Icon getSelectedIcon() {
        if (selectedIcon == null) {
            // Built on first use and then reused; both icons are 10 by 10 circles that differ only
            // in colour.
            Ellipse2D.Double shape = new Ellipse2D.Double(0, 0, 10, 10);
            selectedIcon = new ShapeIcon(shape, highlightColor);
        }
        return selectedIcon;
    }

    private Icon getPlainIcon() {
        if (plainIcon == null) {
            Ellipse2D.Double shape = new Ellipse2D.Double(0, 0, 10, 10);
            plainIcon = new ShapeIcon(shape, Color.LIGHT_GRAY);
        }
        return plainIcon;
    }

    public void setTitles(String name, String summary) {
        this.name = name;
        this.summary = summary;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getName() {
        return name;
    }

    private String labelFor(boolean compact) {
        // In compact form the label is a string-table prefix followed by this layer's position in
        // the menu builder; for example, position 2 gives the prefix followed by "2".
        return compact ? strings[4] + owner.getMenuBuilder().indexOf(this) : name;
    }

    public String getSummary() {
        return summary;
    }

    public String getTag() {
        return tag;
    }

    @Override
    public String toString() {
        return String.format(strings[3], name, summary);
    }

    public boolean isEnabled() {
        return AppContext.isEditAllowed(owner);
    }

    public Applier stateFor(GroupNode g) {
        if (g == null) {
            // A null group means the registry root, so callers may pass null for the top level.
            g = owner.getNodeRegistry().getRoot();
        }
        Applier st = states.get(g);
        if (st == null) {
            // Created once per group and kept, so later calls return the same Applier and earlier
            // settings survive.
            st = new Applier(g);
            states.put(g, st);
        }
        return st;
    }

    public void writeTo(XmlStreamWriter writer, boolean compact) {
        writer.startElement(strings[2]);
        writer.attribute("", labelFor(compact));

        // Summary and tag are written only in full form, so a compact entry carries just its label
        // and states.
        if (!compact) {
            writer.text(summary);
            writer.element(strings[1], tag);
        }

        // Save states
        for (GroupNode grp : owner.getAllNodes()) {
            writer.startElement(strings[8]);
            writer.attribute("", grp.getDisplayName(compact));
            // Because stateFor is called for every group, writing also adds any missing states to
            // the map.
            Applier s = stateFor(grp);
            // Save options
            writer.startElement(strings[5]);
            boolean isSet;
            for (Node2 option : Registry.getOptions()) {
                isSet = s.isSet(option);
                // Only options whose state is not set are listed; readStates turns each listed
                // option back into setAllowed(false).
                if (!isSet) {
                    writer.simpleElement("", option.getTitle());
                }
            }
            writer.endElement(strings[9]);

            for (Report res : owner.getResources()) {
                isSet = s.isSet(res);
                // A resource whose own state is set is omitted together with all of its items.
                if (isSet) {
                    continue;
                }

                writer.startElement(strings[0]);
                writer.attribute("", res.getName());
                for (CatalogItem enabled : res.getFlatItems()) {
                    isSet = s.isSet(enabled);
                    if (!isSet) {
                        writer.simpleElement("", enabled.getTitle());
                    }
                }
                writer.endElement(strings[11]);
            }
            writer.endElement(strings[7]);
        }
        writer.endElement(strings[6]);
    }

    public void readFrom(XmlNode item) {
        List<XmlNode> states = item.children(strings[7]);
        for (XmlNode st : states) {
            String name = st.attribute("");
            if (name == null) {
                continue;
            }
            // Groups the owner cannot find are skipped, and their saved states are dropped.
            GroupNode grp = owner.findNode(name);
            if (grp == null) {
                continue;
            }
            Applier state = stateFor(grp);
            readStates(state, st);
        }
    }

    private void readStates(Applier a, XmlNode tag) {
        // This inner element is optional; without it, no option is changed.
        XmlNode e = tag.child(strings[9]);
        if (e != null) {
            List<XmlNode> notSet = e.children("");
            for (XmlNode t : notSet) {
                String id = t.getText();
                Node2 opt = Registry.findNode(id);
                if (opt == null) {
                    // Unknown option ids are logged and skipped instead of failing the whole read.
                    Log.logPair(strings[10], (Object) id);
                    continue;
                }
                a.setAllowed(opt, false);
            }
        }

        List<XmlNode> appList = tag.children(strings[11]);
        for (XmlNode ins : appList) {
            // Entries without any attribute are skipped before the name lookup.
            if (ins.getAttributes().isEmpty()) {
                continue;
            }
            String appId = ins.attribute("");
            if (appId == null) {
                continue;
            }

            Report app = owner.findResource(appId);
            if (app == null) {
                // An unknown resource is logged once and its items are ignored; unknown items
                // inside a known resource are skipped silently.
                AppLogger.logOnceUnknownTag(appId);
                continue;
            }

            List<XmlNode> notSet = ins.children("");
            for (XmlNode i : notSet) {
                CatalogItem appitem = app.getItem(i.getText());
                if (appitem != null) {
                    a.setAllowed(appitem, false);
                }
            }
        }
    }

    public void resetStates() {
        for (Applier st : states.values()) {
            st.reset();
        }
    }

    public void applyStates() {
        for (Applier st : states.values()) {
            st.apply();
        }
    }

    public void commitStates() {
        for (Applier st : states.values()) {
            st.commit();
        }
    }

    private static final String[] strings;

    static {
        // The string table is stored encoded in two blobs of length-prefixed chunks, each with its own key
        String[] table = new String[12];
        int count = decodeChunks(table, 0, "", 3, 78);
        decodeChunks(table, count, "", 25, 56);
        strings = table;
    }

    /**
     * Uses the same chunk layout as ItemList: the first chunk is firstLength chars, and each later
     * one is preceded by a char holding its length. Returns the next free slot in table.
     */
    private static int decodeChunks(String[] table, int count, String blob, int firstLength, int key) {
        if (blob.isEmpty()) return count;
        int pos = 0;
        int chunkLength = firstLength;
        while (true) {
            table[count++] = decode(blob.substring(pos, pos + chunkLength), key);
            pos += chunkLength;
            if (pos >= blob.length()) {
                return count;
            }
            // The next chunk's length is stored as a single char before it
            chunkLength = blob.charAt(pos);
            pos++;
        }
    }

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int k = 0;
        do {
            // Each char is XORed with key combined with a mask that repeats every seven positions.
            chars[k] = (char) (chars[k] ^ (key ^ mask(k % 7)));
            k++;
        } while (k < chars.length);
        return new String(chars).intern();
    }

    private static int mask(int index) {
        switch (index) {
            case 0:
                return 3;
            case 1:
                return 112;
            case 2:
                return 75;
            case 3:
                return 51;
            case 4:
                return 29;
            case 5:
                return 89;
            default:
                return 120;
        }
    }
}
