/*
 * Maps each LayoutKind ordinal to a case number: LAYERS to 1, VERT to 2, any other constant to 0.
 */
package app.ui;

class LayoutModeOrdinals {
   static final int[] layoutOrdinals;

   static {
      layoutOrdinals = new int[LayoutKind.values().length];

      try {
         layoutOrdinals[LayoutKind.LAYERS.ordinal()] = 1;
      } catch (NoSuchFieldError ignored) {
      }

      try {
         layoutOrdinals[LayoutKind.VERT.ordinal()] = 2;
      } catch (NoSuchFieldError ignored) {
      }
   }
}
