package app.ui;

import java.util.HashMap;
import java.util.Map;

// Per-layout extensions with a saved snapshot that can be committed or rolled back.
public class SelectionHistory {

   private final Map<Mode2, Extension> current = new HashMap<Mode2, Extension>();
   private final Map<Mode2, Extension> saved = new HashMap<Mode2, Extension>();
   private final ItemList2 owner;
   private boolean dirty = false;
   private boolean savedDirty = false;

   public SelectionHistory(ItemList2 owner) { this.owner = owner; }

   // Copies the current state into the snapshot, or restores it from there.
   public void commit() { saved.clear(); saved.putAll(current); savedDirty = dirty; }
   public void rollback() { current.clear(); current.putAll(saved); dirty = savedDirty; }

   public void clear() {
       if (current.isEmpty()) return;
       current.clear();
       dirty = true;
   }

   public Extension find(Mode2 layout) {
       if (layout == null) return null;
       return current.get(layout);
   }

   public void setEntry(Mode2 layout, Extension extension) {
       if (layout == null) return;
       current.remove(layout);
       if (extension == null) return;
       // The empty extension is not stored; removing the entry is enough.
       if (extension == Extension.empty()) return;
       current.put(layout, extension);
   }

   boolean isDirty() { return dirty; }
   public void setDirty(boolean dirty) { this.dirty = dirty; }
}
