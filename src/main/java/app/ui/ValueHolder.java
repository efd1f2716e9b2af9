/*
 * Pairs a fixed Asset with a ScaleFactor limit; setLimit replaces the limit outright, while
 * updateIfGreater can only raise it.
 */
package app.ui;

public class ValueHolder {
   private final Asset value;
   private ScaleFactor limit;

   public ValueHolder(Asset state, ScaleFactor val) {
      this.value = state;
      this.limit = val;
   }

   public Asset getValue() {
      return this.value;
   }

   @Override
   public String toString() {
      return this.value.toString();
   }

   public void setLimit(ScaleFactor newLim) {
      this.limit = newLim;
   }

   /**
    * The test is strict: with a limit of 2.5, a value of 3.0 replaces it, but 2.5 leaves it
    * unchanged.
    */
   public void updateIfGreater(float val) {
      if (val > this.limit.getValue()) {
         this.limit = ScaleFactor.of(val);
      }
   }
}
