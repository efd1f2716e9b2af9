/*
 * Pairs an Item2 with an Asset so the pair can serve as a hash-map key. Both parts are compared
 * with equals, and a null part equals only null. The hash is computed lazily and cached, and set
 * clears the cache so that one instance can be reused for lookups.
 */
package app.ui;

class ModifierKey {
   private Item2 owner;
   private Asset slot;
   /**
    * Zero means not yet computed, so a pair whose real hash is 0 is recomputed on every call.
    */
   private int hash;

   ModifierKey() {
      super();
   }

   ModifierKey(Item2 owner, Asset slot) {
      super();
      this.set(owner, slot);
   }

   ModifierKey(ModifierKey other) {
      super();
      this.set(other.owner, other.slot);
   }

   void set(Item2 owner, Asset slot) {
      this.owner = owner;
      this.slot = slot;
      // Clearing the cache makes hashCode reflect the new pair; a key must not be changed this way
      // while it is stored in a map.
      this.hash = 0;
   }

   @Override
   public boolean equals(Object object) {
      if (this == object) {
         return true;
      } else if (object != null && this.getClass() == object.getClass()) {
         ModifierKey other = (ModifierKey)object;
         if (this.owner != null) {
            if (!this.owner.equals(other.owner)) {
               return false;
            }
         } else if (other.owner != null) {
            return false;
         }

         if (this.slot != null) {
            if (!this.slot.equals(other.slot)) {
               return false;
            }
         } else if (other.slot != null) {
            return false;
         }

         return true;
      } else {
         return false;
      }
   }

   @Override
   public int hashCode() {
      if (this.hash == 0) {
         this.hash = this.owner != null ? this.owner.hashCode() : 0;
         // Standard 31-based combination: owner hash 2 and slot hash 5 give 31 * 2 + 5 = 67.
         this.hash = 31 * this.hash + (this.slot != null ? this.slot.hashCode() : 0);
      }

      return this.hash;
   }

   static Item2 getOwner(ModifierKey key) {
      return key.owner;
   }

   static Asset getSlot(ModifierKey key) {
      return key.slot;
   }
}
