/*
 * Refreshes a chart frame's legend each time its component is shown. It then enables or disables
 * the chart panel according to whether a stored preference matches the primary data's name. That
 * preference is looked up under a key that the static initializer builds once.
 */
package app.ui;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ComponentShownHandler extends ComponentAdapter {
   final ChartFrame owner;
   private static final String preferenceKey;

   static {
      char[] chars = "".toCharArray();
      int length = chars.length;
      int index = 0;
      // Every character is transformed once whichever way this flag starts, because the loop
      // alternates between a bound check in the else branch and a one-character transform.
      boolean decodeNext = length <= 1 && length > 0;

      // Each character is XORed with a fixed key and a position-dependent mask.
      while(true) {
         if(decodeNext) {
            int mask;
            // The mask repeats every seven positions, so index 9 uses the case 2 mask.
            switch(index % 7) {
            case 0:
               mask = 19;
               break;
            case 1:
               mask = 18;
               break;
            case 2:
               mask = 50;
               break;
            case 3:
               mask = 45;
               break;
            case 4:
               mask = 47;
               break;
            case 5:
               mask = 49;
               break;
            default:
               mask = 76;
            }

            chars[index] = (char)(chars[index] ^ (25 ^ mask));
            ++index;
            decodeNext = false;
         } else {
            if(length <= index) {
               break;
            }

            decodeNext = true;
         }
      }

      preferenceKey = new String(chars).intern();
   }

   ComponentShownHandler(ChartFrame owner) {
      this.owner = owner;
   }

   public void componentShown(ComponentEvent event) {
      try {
         ChartFrame.getLegend(this.owner).refresh();
         boolean matches = PreferenceStore2.matchesStored(ChartFrame.getContext(this.owner), preferenceKey, ChartFrame.getPrimaryData(this.owner).getName(), "", "");
         this.owner.getChartPanel().setEnabled(matches);
      } catch (Exception ignored) {
         ;
      }

   }
}
