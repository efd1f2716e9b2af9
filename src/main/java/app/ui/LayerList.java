/*
 * Holds the ordered layer entries (Item) for one Category2 mode of an AppContext, together with
 * per-object Dimensions states and an OverrideStore. rebuildEntries keeps the first entry and,
 * when the type registry has items whose descriptors yield hits for the mode's root frame, adds a
 * combined entry listing those items and attaches both entries as aux data to each page item that
 * has children and is flagged for that frame. saveEntries and restoreEntries take and roll back a
 * snapshot of the list, and writeStates and readStates store the states map as XML elements tagged
 * with the mode.
 */
package app.ui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LayerList {
    private final Category2 mode;
	/**
	 * Root from Registry.rootOf(mode); when it is null, rebuildEntries stops after cutting the
	 * list back to its first entry.
	 */
	private final ClassNode frame;
	private final AppContext document;
    /**
     * Set once from modeLabel and returned by toString.
     */
    private String title;
    private final List<Item> entries = new ArrayList<>();
    /**
     * restoreEntries empties this snapshot, so a second restore with no save between them leaves
     * entries empty.
     */
    private final List<Item> savedEntries = new ArrayList<>();
    private final OverrideStore overrides;
    /**
     * Keys are Item or Item2 objects, matched by their equals and hashCode.
     */
    private final Map<Object, Dimensions> states = new HashMap<>();
   
    public LayerList(Category2 newMode, AppContext context) {
        mode = newMode;
        frame = Registry.rootOf(mode);
        document = context;
        overrides = new OverrideStore(document);
        title = modeLabel(newMode);
    }
    
    /**
     * PHYS maps to labels[5], TEMPEST to labels[3], and any other value, null included, to
     * labels[6].
     */
    public static String modeLabel(Category2 newMode) {
        return newMode == Category2.PHYS
            ? Messages.styled(labels[5], TextStyle.Sentence)
            : newMode == Category2.TEMPEST
               ? Messages.styled(labels[3], TextStyle.Sentence)
               : Messages.styled(labels[6], TextStyle.Sentence);
    }
    
    public List<Item> getEntries() {
       return entries;
    }
    
    public List<Item> getEntriesWithDefault() {
       // Adds a default entry only when the list is empty, so the returned list always has at
       // least one entry.
       if (entries.isEmpty())
          addEntry(new Item(mode, document, labels[8], ""));
       return entries;
    }
   
    public void rebuildEntries() {
       // getFirstEntry creates a default entry if none exists, so groupFlag is never null and
       // stays at index 0 after the clear drops every other entry.
       Item groupFlag = getFirstEntry();
       entries.clear();
       entries.add(groupFlag);
       
       List<ClassNode> flaggedItems = collectMatchingItems();
       // These early returns come before the loop, so no page item's aux set for this mode is
       // cleared when nothing is flagged or the frame is null.
       if (flaggedItems.isEmpty()) return;
       if (frame == null) return;

       List<Item2> groupContributors = new ArrayList<>();
       for (Item2 contributor : document.getPageRegistry()
          .getAllItems()) {
          // Cleared for every page item, even those without children, before any new aux entries
          // are added.
          contributor.clearAuxSet(mode);
          if (!contributor.hasChildren()) continue;
          if (contributor.hasFlagValue(frame)) {
             groupContributors.add(contributor);
          }
       }

       if (groupContributors.isEmpty()) return;
       // The combined entry lists the flagged items in the registry's sorted order; each
       // contributor then gets both the first entry and this one.
       Item combinedFlag = new Item(mode, document, labels[1], "");
       entries.add(combinedFlag);
       for (ClassNode flagged : flaggedItems) {
          combinedFlag.getSchema().add(flagged);
       }
       for (Item2 contribute : groupContributors) {
         contribute.addAux(groupFlag);
            contribute.addAux(combinedFlag);
       }
       
    }

    private List<ClassNode> collectMatchingItems() {
       TypeRegistry catalog = Registry.getTypeRegistry();
       // No flagged entries means no item can qualify, so the per-item scan is skipped.
       if (catalog.getFlaggedEntries().isEmpty()) {
         return Collections.emptyList();
       }
       List<ClassNode> results = new ArrayList<>();
       for (ClassNode item : catalog.getSortedEntries()) {
         EnvironmentDescriptor entry = item.getInfo();
         if (entry == null) continue;
          // An item qualifies when collect adds at least one holder for the frame at scale 1.0;
          // items with no descriptor are skipped.
          float scale = 1.0f;
          List<ValueHolder> hits = new ArrayList<>();
          entry.collect(hits, scale, frame);
          if (hits.size() > 0) {
             results.add(item);
          }
       }
       return results;
    }
   
    public void insertEntry(int entryIndex, Item entry) {
       // A name clash is only logged; the entry is still inserted, so names can repeat and
       // findEntryByName returns the first match.
       for (Item existing : entries) {
          if (existing.getName().equals(entry.getName())) {
             Log.logFormat(labels[15], new Object[] {entry});
          }
       }
       // List.add throws IndexOutOfBoundsException when entryIndex is negative or larger than the
       // current size.
       entries.add(entryIndex, entry);
    }
    
    public void addEntry(Item entry) {
       for (Item existing : entries) {
       if (existing.getName().equals(entry.getName())) {
          Log.logFormat(labels[11], new Object[] {entry});
       }
         }
       entries.add(entry);
    }
    
    public void removeEntry(Item entry) {
       // The entry is detached from every page item before removal, so no contributor keeps it as
       // aux data.
       for (Item2 contributor : document.getPageRegistry()
         .getAllItems()) {
          contributor.removeAux(entry);
       }
       entries.remove(entry);
    }
    
    public Item getFirstEntry() {
       if (entries.isEmpty()) {
          addEntry(new Item(mode, document, labels[13], ""));
       }
       return entries.get(0);
    }

    public Item findEntryByName(String name) {
       for (Item entry : entries) {
         if (entry.getName().equals(name)) return entry;
       }
       return null;
    }
    
    @Override
    public String toString() {
        return title;
    }
    
    public void saveEntries() {
        savedEntries.clear();
        savedEntries.addAll(entries);
    }
    
    public void restoreEntries() {
        entries.clear();
        entries.addAll(savedEntries);
        savedEntries.clear();
    }

    public AppContext getDocument() {
        return document;
    }

    public Category2 getMode() {
        return mode;
    }
    
    public OverrideStore getOverrides() {
        return overrides;
    }
    
    /**
     * Creates and stores a default Dimensions on first request, so callers can change the returned
     * object in place, and hasStates is true after the first call.
     */
    public Dimensions stateFor(Object obj) {
        Dimensions state = states.get(obj);
        if (state == null) {
            state = new Dimensions();
            states.put(obj, state);
        }
        return state;
    }
    
    public void putState(Object obj, Dimensions state) {
        states.put(obj, state);
    }
    
    public boolean hasStates() {
        return !states.isEmpty();
    }
    
    public void writeStates(XmlStreamWriter writer, boolean relative) {
        for (Object obj : states.keySet()) {
            writer.startElement(labels[0]);
            writer.attribute(labels[12], mode);
            // A key is either an Item or a Item2; the failing cast is skipped.
            try {
                Item corner = (Item)obj;
                writer.attribute(labels[4], corner.getLabel(relative));
            }
            catch (Exception ex) {}
            try {
                Item2 node = (Item2)obj;
                writer.attribute(labels[7], node.getLabel(relative));
            }
            catch (Exception ex) {}
            // Width and then height are written for each key.
            Dimensions state = states.get(obj);
            writer.attribute("", state.getWidth());
            writer.attribute("", state.getHeight());
            writer.endElement();
        }
    }
    
    public void readStates(XmlNode node) {
        // Only elements whose mode attribute parses to this list's mode are used; elements for
        // other modes in the same node are ignored.
        for (XmlNode map : node.getChildren(labels[9])) {
            Category2 nodeMode = Item.parseKind(map.getAttribute(labels[10]));
            if (nodeMode != mode) continue;
            Object obj = null;
            if (map.hasAttribute(labels[2])) {
                String layerId = map.getAttribute(labels[7]);
                obj = document.getPageRegistry().findItem(layerId);
            }
            // When both attributes are present, this name lookup overwrites the page-item result;
            // it searches the current entries, so entries must be loaded before states are read.
            if (map.hasAttribute(labels[14])) {
                String layerLabel = map.getAttribute(labels[4]);
                obj = findEntryByName(layerLabel);
            }
            // A reference that resolves to nothing is dropped without notice.
            if (obj == null) continue;
            int x = map.getInt("", 0);
            int y = map.getInt("", 0);
            // Replaces any state already stored for the same object.
            states.put(obj, new Dimensions(x, y));
        }
    }
    
    public Item findEntryById(int id) {
       for (Item entry : entries) {
         // Linear search by id; returns null when no entry matches.
         if (entry.getId() == id) return entry;
       }
       return null;
    }
   
    private static final String[] labels;
    // Decodes the packed label table.
    static {
        String[] decoded = new String[16];
        int count = 0;
        String blob = "";
        int blobLength = blob.length();
        int chunk = 2;
        int pos = -1;
        int key = 12;
        boolean secondBlob = false;
        while (true) {
            if (blob.isEmpty()) break;
            String piece = blob.substring(++pos, pos + chunk);
            char[] chars = piece.toCharArray();
            int j = 0;
            do {
                int mask;
                switch (j % 7) {
                    case 0:
                        mask = 13;
                        break;
                    case 1:
                        mask = 52;
                        break;
                    case 2:
                        mask = 107;
                        break;
                    case 3:
                        mask = 47;
                        break;
                    case 4:
                        mask = 69;
                        break;
                    case 5:
                        mask = 7;
                        break;
                    default:
                        mask = 111;
                        break;
                }
                // Each character is XORed with key ^ mask, where mask cycles through seven values
                // by position within the piece.
                chars[j] = (char) (chars[j] ^ (key ^ mask));
                j++;
            } while (j < chars.length);
            decoded[count++] = new String(chars).intern();
            // The character after each piece gives the next piece length; the second blob, with
            // its own key and starting length, fills the remaining slots.
            if ((pos += chunk) < blobLength) {
                chunk = blob.charAt(pos);
                continue;
            }
            if (secondBlob) {
                break;
            }
            blob = "";
            blobLength = blob.length();
            chunk = 4;
            pos = -1;
            key = 3;
            secondBlob = true;
        }
        labels = decoded;
    }
}
